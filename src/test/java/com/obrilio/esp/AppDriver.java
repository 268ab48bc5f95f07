package com.obrilio.esp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Drives the app as Android would under Robolectric: the launcher intent, the user's answer to the permission
 * request, the clock, the screens each one starts, and waiting for the server stand-in's replies.
 */
public final class AppDriver {

    public Activity current;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static StandInServer server() {
        return TestEspApp.server;
    }

    /** Logs the user in at the server stand-in and saves the reply as the app saves it after login. */
    public static void saveLogin(String username) {
        StandInServer.User user = server().getState().user(username);
        String json = "{\"username\":\"" + username + "\",\"password\":\"" + user.password + "\",\"sjyzm\":\"\"}";
        okhttp3.Request request = new okhttp3.Request.Builder().url(server().getBaseUrl() + "/api/v1.0/rest/login")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            EspApp.getMyApplication().saveUserBean(new com.google.gson.Gson().fromJson(response.body().string(),
                    com.obrilio.esp.bean.User.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a business of the user to the server stand-in's state: state 1..3 in hand, 4 finished. */
    public static void addProgress(String busId, String username, String appCode, String titleName, int state) {
        StandInServer.Progress p = new StandInServer.Progress();
        p.busId = busId;
        p.username = username;
        p.appCode = appCode;
        p.titleName = titleName;
        p.state = state;
        synchronized (server().getState()) {
            server().getState().progress.add(p);
        }
    }

    /** Starts the launcher activity, grants its permission request as a user would, runs the welcome's 3 s. */
    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        android.content.pm.ActivityInfo info = app().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        Activity welcome = start(launcher);
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        idle(3100);
        return follow();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screens that the app has asked for since the last call; the last one is on screen. */
    public Activity follow() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // the permission dialog, answered in launch()
            }
            start(next);
        }
        return current;
    }

    /** The screen on top has closed: the screen below it, left resumed by start(), is paused and resumed as Android does. */
    public Activity back(Activity below) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, below, "performPause");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, below, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back"));
        current = below;
        return below;
    }

    /** Runs the main looper and the clock for the given time. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * A user's tap on a view: ButterKnife's click guard (a static flag set again by a task on the main looper) is
     * on as in a fresh process (a test that ended right after a tap leaves it off: the looper reset drops that
     * task), the view is clicked, and the main looper runs.
     */
    public static void click(View view) {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's typing into a field of the screen. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** What a web view gets from the server stand-in for the URL (with form, a posted form): "status body". */
    public static String fetch(String url, String form) throws java.io.IOException {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url);
        if (form != null) {
            request.post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/x-www-form-urlencoded"), form));
        }
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    /** Lets the main looper run while the server stand-in answers, until the condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for the replies that are on their way: until the main looper has had nothing new for a while. */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 400) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The texts of the visible TextViews (buttons and fields included) under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
