/*
 * Shows a first-run walkthrough when the app version differs from the stored welcome version, and
 * otherwise goes straight to MainActivity. The walkthrough is a ViewPager of full-screen images
 * with an indicator row, plus a start button that bounces in on the last page. Reaching the last
 * page stores the current version, so the walkthrough is shown once per version. The start button
 * opens RegisterLoginActivity and finishes, and onRestart finishes the screen whenever it comes
 * back from the background.
 */
package com.zalbero.dongmibangshou.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.WelcomeViewPagerAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private ViewPager viewPager;
    private LinearLayout launcher_lin;
    private Button launcher_btn;
    private WelcomeViewPagerAdapter adapter;
    private List<View> list;
    /**
     * One page is built for each entry, and the last index (2 with three images) is where the
     * start button appears.
     */
    private int[] images_id = new int[]{R.drawable.welcome1,R.drawable.welcome2,R.drawable.welcome3};
    @Override
    public int getLayout() {
        // Returns 0 when the stored welcome version already matches. OnActCreate makes the same
        // comparison and then skips every view lookup.
        if (!SystemUtil.getVersion(this).equals(BaseApplication.getInstance().getBaseSharePreference().readWelcomeVer())){
            return R.layout.welcome_activity;
        }
        return 0;
    }

    /**
     * Looks up a view and passes it to setAnimation before returning it.
     */
    protected View findViewByIdwithAnimation(int id) {
        View v = findViewById(id);
        setAnimation(v);
        return v;
    }
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Same comparison as getLayout, so the lookups below run only when the walkthrough layout
        // was returned.
        if (!SystemUtil.getVersion(this).equals(BaseApplication.getInstance().getBaseSharePreference().readWelcomeVer())){
            list = new ArrayList<>();
            viewPager = (ViewPager) findViewById(R.id.launcher_viewpager);
            launcher_lin = (LinearLayout) findViewById(R.id.launcher_lin);
            launcher_btn = (Button) findViewByIdwithAnimation(R.id.launcher_btn);
            launcher_btn.setOnClickListener(this);
            // Hidden and collapsed to scaleX 0 at once (zero duration), so the scale-up on the
            // last page starts from nothing.
            launcher_btn.setVisibility(View.GONE);
            ObjectAnimator.ofFloat(launcher_btn, "scaleX",launcher_btn.getScaleX(),0).setDuration(0).start();

            for (int i = 0;i<images_id.length;i++){
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(images_id[i]);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // MATCH_PARENT together with FIT_XY stretches each image to fill its page.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                list.add(imageView);
                ImageView iv_round = new ImageView(this);
            }
            adapter = new WelcomeViewPagerAdapter(list);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // With three images, position 2 is the last page. There the indicator row is
                    // hidden, the button is shown, and the version is saved.
                    if (position == list.size()-1){
                        launcher_lin.setVisibility(View.GONE);
                        launcher_btn.setVisibility(View.VISIBLE);
                        BaseApplication.getInstance().getBaseSharePreference().saveWelcomeVer(SystemUtil.getVersion(WelcomeActivity.this));
                        // Only scaleX is animated. The update listener copies each animated value
                        // into scaleY, so both axes grow together from the current scale to 1.0
                        // with a bounce.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(launcher_btn, "scaleX", launcher_btn.getScaleX(), 1.0f).setDuration(500);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Float f = (Float)animation.getAnimatedValue();
                                Log.i(TAG, "onAnimationUpdate: "+f);
                                launcher_btn.setScaleY(f);
                            }
                        });
                        animator.setInterpolator(new BounceInterpolator());
                        animator.start();

                    }else{
                        launcher_lin.setVisibility(View.VISIBLE);
                        launcher_btn.setVisibility(View.GONE);
                        // Leaving the last page shrinks the button back toward 0 in the same way,
                        // with scaleY following scaleX.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(launcher_btn, "scaleX", launcher_btn.getScaleX(), 0).setDuration(500);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Float f = (Float)animation.getAnimatedValue();
                                launcher_btn.setScaleY(f);
                            }
                        });
                        animator.setInterpolator(new BounceInterpolator());
                        animator.start();
                    }

                    // Indicator dots are matched to pages by child index: the child at position
                    // gets round_select and all the others get round.
                    for (int i=0;i<launcher_lin.getChildCount();i++){
                        if (i == position){
                            launcher_lin.getChildAt(i).setBackgroundResource(R.drawable.round_select);
                            // Whatever the named property does, the listener scales the selected
                            // dot from 0 to 1 on both axes with a bounce.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(launcher_lin.getChildAt(i), "ylx", 0f, 1f).setDuration(500);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float f = (Float)animation.getAnimatedValue();
                                    launcher_lin.getChildAt(position).setScaleX(f);
                                    launcher_lin.getChildAt(position).setScaleY(f);
                                }
                            });
                            animator.setInterpolator(new BounceInterpolator());
                            animator.start();
                        }else{
                            launcher_lin.getChildAt(i).setBackgroundResource(R.drawable.round);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }else{
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }

    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()){
            case R.id.launcher_btn:
                Log.i("myTag", "OnViewClick: launcher_btn");
                // The start button exists only in the walkthrough layout, so this path always goes
                // to RegisterLoginActivity rather than MainActivity.
                startActivity(new Intent(this,RegisterLoginActivity.class));

                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void initView() {
    }
}
