package com.norvalia.youxuan.controllers.distribution;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalia.stub.DistributionState;
import com.norvalia.stub.Member;
import com.norvalia.stub.StubServer;
import com.norvalia.youxuan.Screens;
import com.norvalia.youxuan.utils.UserInfoUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the distribution screens: the seeded member signed in, taps on texts and pop-ups. */
public final class Distributor {

    private Distributor() {
    }

    /** Signs the seeded member (mid 1, WeChat bound) in as the login screen would; makes them a distributor when asked. */
    public static DistributionState signIn(StubServer server, boolean distributor) {
        Member m = server.state().memberByMid("1");
        Screens.loggedIn(m);
        UserInfoUtils.saveWechatBound(true);
        DistributionState d = server.state().part("distribution", DistributionState.class);
        if (distributor) {
            d.member_type.put(m.mid, 2);
        }
        return d;
    }

    /** The content of the pop-up window shown last. */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** True when the pop-up shown last holds the text. */
    public static boolean popupShows(String text) {
        ArrayList<View> found = new ArrayList<>();
        if (popup() != null) {
            popup().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    /** Taps the shown text (or the clickable view around it); false when no such text is shown. */
    public static boolean tapText(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
