/*
 * Shows the about screen: initView finds the version label and OnActCreate adds the back image,
 * sets the title and fills that label, so OnActCreate relies on initView having run first.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.util.VersionUtils;

/**
 * 关于: 应用名和版本
 */
public class AboutAcitvity extends BaseActivity {
    private TextView tvVersion;

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        tvVersion = (TextView) findViewById(R.id.activity_about_version);
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("关于");
        // The version name gets a V prefix, so a version name of 2.1 shows as V2.1.
        tvVersion.setText("V" + VersionUtils.getVersionName(this));
    }

    @Override
    public void OnViewClick(View v) {
    }
}
