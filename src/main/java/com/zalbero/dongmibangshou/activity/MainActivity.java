/*
 * Shows the four bottom tabs, each a RadioButton tied by index to one Fragment in fragments.
 * OnActCreate adds the tabs in order, reusing any fragment that was restored under the tag
 * "tab"+index. It then shows the tab chosen from the launch intent, and onNewIntent does the same
 * for later intents. showTab is the only path that switches tabs, and it records the visible tab
 * in current. All tabs must be added before tabOf or showTab runs, because both read positions in
 * fragments.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.fragment.DongmiPersonBookFragment;
import com.zalbero.dongmibangshou.fragment.MessageFragment;
import com.zalbero.dongmibangshou.fragment.MyFragment;
import com.zalbero.dongmibangshou.fragment.TabsFragment_index;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: 底部标签切换首页, 消息, 人脉, 我的
 */
public class MainActivity extends BaseActivity {
    /** 打开 "我的" 标签 (intent extra "flag") */
    public static final int FLAG_MY = 1001;
    private RadioGroup tabGroup;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the visible tab. It is -1 before the first showTab, so the first call hides nothing
     * and always counts as a change.
     */
    private int current = -1;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // each main screen holds its own tabs: a copy added to another screen's fragments shows nothing here
        addTab("首页", tabFragment(0, new TabsFragment_index()));
        addTab("消息", tabFragment(1, new MessageFragment()));
        addTab("人脉", tabFragment(2, new DongmiPersonBookFragment()));
        addTab("我的", tabFragment(3, new MyFragment()));
        showTab(tabOf(getIntent()));
    }

    /** the main screen is brought forward (singleTask) on the tab that the new intent asks for */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(tabOf(intent));
    }

    /**
     * After re-creation the old fragment still exists under its tag. Reusing it keeps its state
     * and avoids stacking a second copy in main_content. The new instance passed in is then
     * discarded.
     */
    private Fragment tabFragment(int index, Fragment created) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + index);
        if (restored == null) {
            return created;
        }
        // A restored fragment comes back visible, so it is hidden here and only the tab that
        // showTab picks stays on screen.
        getSupportFragmentManager().beginTransaction().hide(restored).commitAllowingStateLoss();
        return restored;
    }

    private int tabOf(Intent intent) {
        // FLAG_MY is the only flag that is recognised. With four tabs it maps to the last index,
        // 3. A missing or different flag maps to the home tab, 0.
        return intent.getIntExtra("flag", 0) == FLAG_MY ? fragments.size() - 1 : 0;
    }

    /** 加入一个标签, 点击时显示它的 Fragment */
    private void addTab(String title, Fragment fragment) {
        final int index = fragments.size();
        fragments.add(fragment);
        RadioButton button = new RadioButton(this);
        // A unique id lets the RadioGroup track the checked button, so checking one button
        // unchecks the others.
        button.setId(View.generateViewId());
        button.setText(title);
        button.setButtonDrawable(null);
        button.setGravity(android.view.Gravity.CENTER);
        button.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(index);
            }
        });
        tabGroup.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void showTab(int index) {
        // Ignores repeat clicks and intents for the tab already shown, so no transaction is built.
        if (index == current) {
            return;
        }
        ((RadioButton) tabGroup.getChildAt(index)).setChecked(true);
        Fragment fragment = fragments.get(index);
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments.get(current));
        }
        // A fragment is added only the first time it is shown. After that it is only hidden and
        // shown, so its views and state survive tab switches.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.main_content, fragment, "tab" + index);
        }
        // commitAllowingStateLoss does not throw when the activity state has already been saved.
        ft.commitAllowingStateLoss();
        current = index;
    }

    @Override
    public void OnViewClick(View v) {
    }
}
