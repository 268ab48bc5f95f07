package com.obrilio.commlib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, so that {@link #exit()} can close them all.
 */
public class SystemUtils {

    private static SystemUtils instance;

    private final List<Activity> activities = new ArrayList<>();

    private SystemUtils() {
    }

    public static synchronized SystemUtils getInstanse() {
        if (instance == null) {
            instance = new SystemUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open screen, which leaves the app.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
