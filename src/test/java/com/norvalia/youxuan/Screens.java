package com.norvalia.youxuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: let the app's threads and main looper run, read what a screen shows. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper for the given time while the app's background tasks and the server work. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Runs the main looper until the server has answered every request and heard none for half a second (at most
     * 10 s), then forgets the screens: a test ends after its screens' replies, so none of them toasts in the next test.
     */
    public static void settleRequests(com.norvalia.stub.StubServer server) {
        long end = System.currentTimeMillis() + 10000;
        do {
            settle(100);
        } while (server.busy(500) && System.currentTimeMillis() < end);
        forgetScreens();
    }

    /**
     * Drops the local-broadcast receivers of the screens opened so far: LocalBroadcastManager is a static
     * singleton, so a later test's login broadcast would reload those screens and their replies would toast there.
     */
    public static void forgetScreens() {
        try {
            java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts of the screen's shown TextViews. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Stores the member's login as a finished login does (mid, p, phone, nickname) and marks the app logged in. */
    public static void loggedIn(com.norvalia.stub.Member m) {
        com.norvalia.youxuan.utils.UserInfoUtils.saveMid(m.mid);
        com.norvalia.youxuan.utils.UserInfoUtils.saveServerPassword(m.p);
        com.norvalia.youxuan.utils.UserInfoUtils.saveName(m.member_mobile);
        com.norvalia.youxuan.utils.UserInfoUtils.saveNickname(m.nickname);
        com.norvalia.youxuan.utils.UserLoginUtils.setLoggedIn();
    }

    /** The texts of the pop-up (PopupWindow) or dialog shown last, if it is still showing. */
    public static List<String> popupTexts() {
        List<String> texts = new ArrayList<>();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (popup != null && popup.isShowing()) {
            collect(popup.getContentView(), texts);
        } else if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> into) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
