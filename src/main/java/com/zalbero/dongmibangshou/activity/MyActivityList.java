/*
 * Fragment that hosts MyActivityluyanFragment, reached through a single shared instance.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.fragment.MyActivityluyanFragment;

public class MyActivityList extends BaseFragment {

    private static MyActivityList activityFragment;

    /**
     * The double-checked lock creates one instance on the first call and returns that same
     * instance from then on.
     */
    public static MyActivityList getInstance() {
        if (activityFragment == null) {
            synchronized (MyActivityList.class) {
                if (activityFragment == null) {
                    activityFragment = new MyActivityList();
                }
            }
        }
        return activityFragment;
    }

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied
        // against the container.
        return inflater.inflate(R.layout.activity_fragment_container, null);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Each call puts a fresh MyActivityluyanFragment into the container through the host
        // activity's fragment manager, not a child manager.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_containermact_myfm,new MyActivityluyanFragment() ).commit();
    }

    @Override
    public void OnViewClick(View v) {

    }
}
