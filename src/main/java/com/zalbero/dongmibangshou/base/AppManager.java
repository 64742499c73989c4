/*
 * Keeps a process-wide stack of open activities. Screens push themselves with addActivity and pop
 * with removeActivity.
 */
package com.zalbero.dongmibangshou.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的 Activity 栈
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Created on first use. synchronized stops two threads from each creating an instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry, wherever it sits in the stack.
        activityStack.remove(activity);
    }
}
