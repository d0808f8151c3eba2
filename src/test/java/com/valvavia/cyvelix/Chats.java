package com.valvavia.cyvelix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvelix.api.CallBack;
import com.norvalia.youxuan.controllers.main.me.KF5CustomChatActivity;
import com.norvalia.youxuan.utils.CYVELIXHelper;
import com.norvalia.youxuan.utils.UserInfoUtils;
import com.norvalia.youxuan.utils.UserLoginUtils;
import com.zaldarix.model.IMMessage;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.norvalia.youxuan.Screens.settle;

/** Test helpers for the customer-service chat: the seeded member signed in, the module logged in, the chat screen. */
public final class Chats {

    private static final List<Activity> opened = new ArrayList<>();

    private Chats() {
    }

    /** Leaves the chat screens a test opened (they unbind their service and leave the event bus, which outlives a test). */
    public static void closeChats() {
        for (Activity chat : opened) {
            chat.finish();
        }
        opened.clear();
        settle(200);
    }

    /** The seeded member (13800000001) as the app keeps a signed-in user, with the given server password. */
    public static void signIn(String p) {
        UserInfoUtils.saveMid("1");
        UserInfoUtils.saveServerPassword(p);
        UserInfoUtils.savePhone("13800000001");
        UserInfoUtils.saveNickname("小优");
        UserLoginUtils.setLoggedIn();
    }

    /** CYVELIXHelper.initSdk then initWithCallBack, as the Mine tab does; returns {a result, b error}. */
    public static String[] moduleLogin(final Activity activity) {
        final String[] result = new String[2];
        CYVELIXHelper.getInstance().initSdk(activity, new CallBack() {
            @Override
            public void onSuccess(String s) {
                CYVELIXHelper.getInstance().initWithCallBack(activity, new CallBack() {
                    @Override
                    public void onSuccess(String s) {
                        result[0] = s;
                    }

                    @Override
                    public void onFailure(String s) {
                        result[1] = s;
                    }
                });
            }

            @Override
            public void onFailure(String s) {
                result[1] = s;
            }
        });
        until(() -> result[0] != null || result[1] != null, 15000);
        return result;
    }

    /** Signs in, logs in to the module and opens the chat screen; returns once the list shows that row (null: at once). */
    public static KF5CustomChatActivity openChat(String row) {
        signIn("seedpass0000001");
        moduleLogin(Robolectric.buildActivity(Activity.class).setup().get());
        KF5CustomChatActivity chat = Robolectric.buildActivity(KF5CustomChatActivity.class).setup().get();
        opened.add(chat);
        if (row != null) {
            until(() -> rows(chat).contains(row), 30000);
            org.junit.Assert.assertTrue(row + " not in " + rows(chat), rows(chat).contains(row));
        }
        return chat;
    }

    /** The texts of the chat list's rows (IMMessage.getMessage holds a row's text). */
    public static List<String> rows(Activity chat) {
        List<String> texts = new ArrayList<>();
        ListView list = (ListView) chat.findViewById(com.norvalia.youxuan.R.id.kf5_listview);
        if (list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i); // null: the list's header
                if (row != null) {
                    texts.add(((IMMessage) row).getMessage());
                }
            }
        }
        return texts;
    }

    /** Lets the app and the servers work until the condition holds (or the time is up). */
    public static void until(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(100);
        }
    }

    /** The shown TextView under root with that text, or null. */
    public static View shown(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
