package com.norvalia.youxuan.controllers.goods;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvalia.stub.Member;
import com.norvalia.stub.StubServer;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;

/** Test helpers of the goods screens: the seeded member logged in, a finger's drag, a view by its text. */
public final class GoodsTests {

    private GoodsTests() {
    }

    /** Logs the seeded member 13800000001 in, as a finished login leaves the app. */
    public static Member logIn(StubServer server) {
        Member m = server.state().memberByPhone("13800000001");
        UserInfoUtils.saveMid(m.mid);
        UserInfoUtils.saveServerPassword(m.p);
        UserInfoUtils.savePhone(m.member_mobile);
        UserLoginUtils.setLoggedIn();
        return m;
    }

    /** A finger put down on the view at fromY, moved to toY and lifted. */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY + toY) / 2},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            MotionEvent event = MotionEvent.obtain(t, t += 50, (int) e[0], x, e[1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The shown view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
