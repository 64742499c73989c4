/*
 * Inflates the company finance layout and nothing more: no setup runs after creation, and
 * OnViewClick handles no clicks.
 */
package com.zalbero.dongmibangshou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseFragment;

public class CompanyPerFinanceFragment extends BaseFragment {

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle s) {
        return inflater.inflate(R.layout.fragment_companyperfinance, null);
    }

    @Override
    public void OnActCreate(Bundle s) {
    }

    @Override
    public void OnViewClick(View p) {


    }
}
