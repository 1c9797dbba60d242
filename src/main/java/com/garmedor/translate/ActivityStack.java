/*
 * Keeps a process-wide list of live activities by acting as lifecycle callbacks: each created
 * activity is pushed and each destroyed one is removed. finishMainActivities walks that list from
 * newest to oldest and finishes MMainActivity instances, leaving the oldest entry untouched.
 */
package com.garmedor.translate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garmedor.translate.feature.main.MMainActivity;

import java.util.Stack;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance of this class feeds and reads the same stack.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    public static void push(Activity activity){
        if (activityStack != null){
            activityStack.add(activity);
        }
    }
    public static void remove(Activity activity){
        if (activity != null) {
            // Stack.remove(Object) drops only the first matching entry, so an activity pushed
            // twice would stay listed once.
            if (activityStack.contains(activity)) {
                activityStack.remove(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }

    // Finishes every MMainActivity above the bottom of the stack; index 0 is left alone
    public static void finishMainActivities(){
        if (activityStack != null && activityStack.size() >=1){
            int index = activityStack.size()-1;
            // With three entries, indexes 2 and 1 are checked and the loop stops before 0.
            while (index > 0){
                Activity activity = activityStack.get(index);
                if (activity != null){
                    // Exact class-name match, so subclasses of MMainActivity are not finished.
                    if (activity.getClass().getName().equals(MMainActivity.class.getName())){
                        // finish() does not remove the entry right away; removal waits for
                        // onActivityDestroyed, so indexes do not shift during this loop.
                        activityStack.get(index).finish();
                    }
                }
                index--;
            }
        }
    }
}
