/*
 * Shows a screen offering two paths for a category change. Tapping the image asks for confirmation
 * through showSpeakDialog. On yes, it stores duty 2 and the marker "Change_Company" in the shared
 * preferences, then opens ChangeDuty. Tapping the next text opens Change_Details. Each time the
 * screen resumes, the next view's visibility follows the stored visible flag, and the image dims
 * while pressed.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;

public class Change_Company extends BaseActivity {
    private ImageView img_09;
    private TextView next;
    private ImageView img_07;

    @Override
    public int getLayout() {
        return R.layout.activity_me_change_company;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("类别变更");

        img_09 = (ImageView) findViewById(R.id.img_091);
        setViewClick(R.id.img_091);

        setViewClick(R.id.change_company_next);

        // Returning false from this listener leaves the touch unconsumed, so the click registered
        // with setViewClick still fires after the alpha feedback.
        img_09.setOnTouchListener(new AlphaTouchListener());
        next = (TextView) findViewById(R.id.change_company_next);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()){
            case R.id.img_091:
                showSpeakDialog(Change_Company.this, "身份变更", "确定身份变更？", "确定", "取消", new MyDialogInterface() {
                    @Override
                    public void yes() {
                        // Change_Info later sends getChangeDuty as its role parameter, so the 2
                        // stored here becomes the requested category there.
                        DemoApplication.getInstance().getBaseSharePreference().setChangeDuty(2);
                        DemoApplication.getInstance().getBaseSharePreference().setLei("Change_Company");
                        startActivity(new Intent(Change_Company.this,ChangeDuty.class));

                    }

                    @Override
                    public void no() {
                    }
                });

                break;
            case R.id.change_company_next:
                startActivity(Change_Details.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only ever shows the view and never hides it, so while the flag is false the view
        // keeps the visibility the layout gave it. Change_Details may set this flag to false.
        if (DemoApplication.getInstance().getBaseSharePreference().getVisible()){
            next.setVisibility(View.VISIBLE);
        }
    }

    private class AlphaTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down and move dim the view to 30% opacity, and up and cancel restore full opacity,
            // so a cancelled gesture does not leave the image faded.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.3f);

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setAlpha(0.3f);

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setAlpha(1.0f);

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1.0f);
            } else {
                event.getAction();
            }
            return false;
        }
    }
}
