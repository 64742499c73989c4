/*
 * Shakes a view sideways to signal bad input.
 */
package com.zalbero.dongmibangshou.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * 输入有误时左右抖动
     */
    public static void failAnimation(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator(5) swings the offset through five full cycles between -10 and +10
        // pixels within 500 ms and ends back at 0.
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(500);
        view.startAnimation(shake);
    }
}
