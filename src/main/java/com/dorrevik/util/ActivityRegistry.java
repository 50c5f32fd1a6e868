/*
 * Static registry of live activities grouped by runtime class name, used to finish them in bulk.
 * register appends an instance to the list for its class, and unregister removes it and drops the
 * top reference if it matched. finishAll calls finish on every registered activity and then
 * empties the map. All state sits in unsynchronized static fields.
 */
package com.dorrevik.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity注册器
 */
public final class ActivityRegistry {

    /**
     * Keyed by fully qualified class name; an instance registered twice appears twice in its list.
     */
    public static final Map<String, List<Activity>> activityMap =
        new HashMap<String, List<Activity>>();

    private static Activity topActivity = null;

    /**
     * 注册Activity
     * 
     * @param pActivity
     */
    public static void register(Activity pActivity) {
        String name = pActivity.getClass().getName();
        List<Activity> activityList = activityMap.get(name);
        if (activityList == null) {
            activityList = new ArrayList<Activity>();
            activityMap.put(name, activityList);
        }
        activityList.add(pActivity);
    }
    
    /**
     * 注销Activity
     * 
     * @param pActivity
     */
    public static void unregister(Activity pActivity) {
        String name = pActivity.getClass().getName();
        List<Activity> activityList = activityMap.get(name);
        if (activityList != null) {
            // The list stays in the map even when it becomes empty; the name-based lookups below
            // treat an empty list like a missing one.
            activityList.remove(pActivity);
        }
        if (pActivity == topActivity) {
            // Cleared so the top reference does not outlive the activity's registration.
            topActivity = null;
        }
    }
    
    /**
     * 指定顶部Activity
     * 
     * @param pActivity 顶部Activity
     */
    public static void setTopActivity(Activity pActivity) {
        topActivity = pActivity;
    }

    private static Activity getTopActivity() {
        return topActivity;
    }

    /**
     * 结束所有Activity，并清空注册表
     */
    public static final void finishAll() {
        for(String key : activityMap.keySet()) {
            List<Activity> activityList = activityMap.get(key);
            if(activityList != null && !activityList.isEmpty()) {
                for(Activity act : activityList) {
                    if(act != null) {
                        act.finish();
                    }
                }
                activityList.clear();
            }
        }
        // Each list is cleared first, then the map itself, so no activity stays registered
        // afterwards.
        activityMap.clear();
    }

    /**
     * 结束指定类型的Activity，并从注册表中移除
     * @param pName Activity的类全名
     */
    private static void finishActivitiesNamed(String pName) {
        List<Activity> activitys = activityMap.get(pName);
        if (activitys == null || activitys.isEmpty()) {
            return;
        }
        for (Activity act : activitys) {
            if (act != null) {
                act.finish();
            }
        }
        // Unlike finishAll, the key is kept in the map with an empty list.
        activitys.clear();
    }
    

    private static boolean hasActivitiesNamed(String pName) {
        List<Activity> activitys = activityMap.get(pName);
        // False both for an unknown name and for a name whose list has been emptied.
        return activitys == null || activitys.isEmpty() ? false : true;
    }
}
