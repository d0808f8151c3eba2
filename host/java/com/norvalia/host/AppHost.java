// The start: runs the app in its host, Robolectric, from the launcher in the manifest, with the server
// stand-in of stubs/ on this machine, driven by a user's steps read from a file or standard input.
// It does the host's part (starting and finishing activities, delivering results) and no more.
package com.norvalia.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvalia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps, one a line ('#' starts a comment):
 * <pre>
 *   tap &lt;view id name&gt; | tap "text"     click the view (the first visible one with that id or text)
 *   type &lt;view id name&gt; text            put text into an EditText
 *   swipe left | swipe right             turn the page of the pager on screen (next | previous)
 *   scroll down | scroll up              scroll the list or scroll view on screen by most of a screen
 *   pull up | pull down                  draw a finger up | down over the screen (at a list's end: its next page)
 *   back                                 the back key
 *   wait [ms]                            let the app work (network, timers); default 1000
 *   agent &lt;mid&gt; text                     the customer-service agent (server side) answers that member's chat
 *   relaunch                             close every screen and start the launcher again
 *   newest &lt;code&gt; &lt;name&gt;                 the server stand-in offers that version as the newest
 *   minimum &lt;name&gt;                       the server stand-in answers 997 to versions older than that
 *   push &lt;account|*&gt; &lt;intent uri&gt;         the push server (XG stand-in) sends a notification opening that intent
 *   notification                         tap the newest notification
 *   photo &lt;name&gt;                         the phone's camera takes a photo (it lands in the media store's camera folder)
 *   wechat &lt;openid&gt; &lt;nickname&gt;          WeChat is installed on the phone and signed in as that user
 * </pre>
 * After each step it prints the screen's class and its visible texts, and saves a PNG of the screen
 * into the folder of -Dhost.screens (default target/screens).
 */
public class AppHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final java.util.Set<Intent> delivered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * As Android does for the receivers in the manifest: each broadcast the app sent since the last call reaches a
     * new instance of every manifest receiver whose filter matches it (Robolectric only delivers to registered ones).
     */
    public static void deliverBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (!delivered.add(intent)) {
                continue;
            }
            for (android.content.pm.ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                try {
                    ((android.content.BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor()
                            .newInstance()).onReceive(app, intent);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowServiceBinding.class, ShadowCircularReveal.class})
    public static class Session {

        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final List<Integer> requestCodes = new ArrayList<>();
        /** The closed screens whose results wait for the screen that asked, until it is back on top. */
        private final java.util.Map<Activity, List<Activity>> results = new java.util.HashMap<>();
        private int shot;
        private StubServer server;
        private String lastToast;
        /** The last request for a result that went outside the app (a system picker), and the screen waiting for it. */
        private Intent outside;
        private Activity outsideFor;

        @Test
        public void run() throws Exception {
            server = StubServer.start();
            File[] old = new File(System.getProperty("host.screens", "target/screens")).listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
            try {
                launch();
                show("start");
                BufferedReader in = System.getProperty("host.steps", "").isEmpty()
                        ? new BufferedReader(new InputStreamReader(System.in, "UTF-8"))
                        : new BufferedReader(new FileReader(System.getProperty("host.steps")));
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    try {
                        step(line);
                    } catch (RuntimeException e) {
                        System.out.println("! " + e);
                    }
                    show(line);
                }
            } finally {
                server.stop();
            }
        }

        private void step(String line) {
            String[] parts = line.split("\\s+", 3);
            switch (parts[0]) {
                case "tap":
                    if (tapLink(line.substring(4).trim())) {
                        break;
                    }
                    // as a finger would: the view, or the nearest clickable view around it, takes the tap
                    View target = find(line.substring(4).trim());
                    while (!target.isClickable() && !(target.getParent() instanceof AdapterView) && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    if (!target.isClickable() && target.getParent() instanceof AdapterView) {
                        // an item of a list or grid: the list takes the tap for it
                        AdapterView<?> items = (AdapterView<?>) target.getParent();
                        int position = items.getPositionForView(target);
                        items.performItemClick(target, position, items.getItemIdAtPosition(position));
                    } else if (!target.isClickable()) {
                        // nothing around it takes clicks: the finger's touch goes to the view (a pager reads taps so)
                        View touched = find(line.substring(4).trim());
                        long t = android.os.SystemClock.uptimeMillis();
                        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                            touched.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * action, action, touched.getWidth() / 2f, touched.getHeight() / 2f, 0));
                        }
                    } else if (target.isEnabled()) {
                        target.performClick();
                    } else {
                        System.out.println("  (disabled: the tap does nothing)");
                    }
                    break;
                case "type":
                    // as a finger does first: the field takes the focus, then the text
                    EditText field = (EditText) find(parts[1]);
                    field.requestFocus();
                    field.setText(parts.length > 2 ? parts[2] : "");
                    break;
                case "swipe":
                    ViewPager pager = (ViewPager) visibleIn(roots(), v -> v instanceof ViewPager);
                    pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(parts[1]) ? 1 : -1), false);
                    break;
                case "scroll":
                    View list = visibleIn(roots(), v -> v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView);
                    int by = ("down".equals(parts[1]) ? 1 : -1) * list.getHeight() * 3 / 4;
                    if (list instanceof AbsListView) {
                        ((AbsListView) list).scrollListBy(by);
                    } else if (list instanceof RecyclerView) {
                        ((RecyclerView) list).smoothScrollBy(0, by); // a list comes to rest after a scroll (its idle state)
                    } else {
                        list.scrollBy(0, by);
                    }
                    break;
                case "pull": {
                    // a finger drawn up (past the end of a list or page: the next page) or down over the screen
                    View screen = top().getWindow().getDecorView();
                    float x = screen.getWidth() / 2f, from = screen.getHeight() * ("up".equals(parts[1]) ? 0.8f : 0.3f);
                    float to = screen.getHeight() * ("up".equals(parts[1]) ? 0.2f : 0.7f);
                    long t = android.os.SystemClock.uptimeMillis();
                    for (int i = 0; i <= 11; i++) {
                        int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                        android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 20, action, x, from + (to - from) * Math.min(i, 10) / 10, 0);
                        screen.dispatchTouchEvent(e);
                        e.recycle();
                    }
                    break;
                }
                case "page": {
                    // the shown page's script calls the app's bridge, inAppjs.runOnJavaScript(<json>), as its buttons and
                    // its loading do (Robolectric's WebView runs no JavaScript)
                    android.webkit.WebView web = null;
                    java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(roots());
                    while (web == null && !views.isEmpty()) {
                        View v = views.pop();
                        if (v instanceof android.webkit.WebView) {
                            web = (android.webkit.WebView) v;
                        }
                        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                            views.add(((ViewGroup) v).getChildAt(i));
                        }
                    }
                    Object bridge = shadowOf(web).getJavascriptInterface("inAppjs");
                    try {
                        bridge.getClass().getMethod("runOnJavaScript", String.class).invoke(bridge, line.substring(5).trim());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                }
                case "back":
                    // as the back key does: a screen that handles the key itself (onKeyDown/onKeyUp) gets it
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "key":
                    // a key of the keyboard (enter, del, ...), as the focused view gets it
                    int code = KeyEvent.keyCodeFromString("KEYCODE_" + parts[1].toUpperCase());
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                case "wait":
                    settle(parts.length > 1 ? Long.parseLong(parts[1]) : 1000);
                    return;
                case "agent":
                    server.chat().agentReply(parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "rate":
                    server.chat().requestRating(parts[1]);
                    break;
                case "end":
                    server.chat().endChat(parts[1]);
                    break;
                case "chat":
                    // the chat server goes down (its connections drop) or comes back
                    try {
                        server.chatUp("up".equals(parts[1]));
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                    break;
                case "photo":
                    DeviceMediaStore.addPhoto(parts[1]);
                    break;
                case "wechat":
                    // from now on the phone has WeChat installed and signed in as that user: wechat <openid> <nickname>
                    DeviceWeChat.signIn(parts[1], parts[2]);
                    break;
                case "pick":
                    // the system's picker, outside the app, hands back a photo the phone holds (the media store's row)
                    if (outside == null) {
                        throw new IllegalStateException("no picker is open");
                    }
                    shadowOf(outsideFor).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(DeviceMediaStore.photo(parts[1])));
                    outside = null;
                    break;
                case "crop":
                    // the phone's crop screen, outside the app: the middle of the picture it was given, at the asked size
                    if (outside == null || !"com.android.camera.action.CROP".equals(outside.getAction())) {
                        throw new IllegalStateException("no crop screen is open");
                    }
                    Bitmap whole;
                    try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(outside.getData())) {
                        whole = android.graphics.BitmapFactory.decodeStream(in);
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                    int side = Math.min(whole.getWidth(), whole.getHeight());
                    Bitmap square = Bitmap.createBitmap(whole, (whole.getWidth() - side) / 2, (whole.getHeight() - side) / 2, side, side);
                    Bitmap cropped = Bitmap.createScaledBitmap(square, outside.getIntExtra("outputX", side), outside.getIntExtra("outputY", side), true);
                    shadowOf(outsideFor).receiveResult(outside, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
                    outside = null;
                    break;
                case "reply":
                    // the agent answers the ticket of that number (工单编号 on its attributes screen)
                    server.state().kf.agentComment(Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : "", null);
                    break;
                case "room":
                    // how many visitors that agent takes at once (0: the next ones wait in the queue)
                    synchronized (server.state().kf) {
                        server.state().kf.agent(Integer.parseInt(parts[1])).max_chats = Integer.parseInt(parts[2]);
                    }
                    server.chat().setAgentOnline(Integer.parseInt(parts[1]), true);
                    break;
                case "newest":
                    // the version the server stand-in offers as newest (app_update, 997): newest <code> <name>
                    synchronized (server.state()) {
                        server.state().appVersion.addProperty("app_vercode", Integer.parseInt(parts[1]));
                        server.state().appVersion.addProperty("app_vername", parts[2]);
                        server.state().appVersion.addProperty("app_downurl", "https://api.shop.example/download/youxuan-" + parts[2] + ".apk");
                    }
                    break;
                case "minimum":
                    // the oldest version the server stand-in still serves; older apps get 997
                    synchronized (server.state()) {
                        server.state().minAppVersion = parts[1];
                    }
                    break;
                case "push":
                    // the push server (XG stand-in) sends a notification to that account (* all): push <account> <intent uri>
                    try {
                        System.out.println(com.tencent.android.tpush.XGPushManager.notify(RuntimeEnvironment.getApplication(),
                                "*".equals(parts[1]) ? null : parts[1], "优选", parts[2]) ? "  (notification shown)" : "  (not registered: no notification)");
                    } catch (java.net.URISyntaxException e) {
                        throw new IllegalArgumentException(e);
                    }
                    break;
                case "notification":
                    // the user taps the newest notification in the status bar
                    List<android.app.Notification> shown = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                            .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
                    try {
                        shown.get(shown.size() - 1).contentIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                case "relaunch":
                    while (!stack.isEmpty()) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    launch();
                    return;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            settle(300);
        }

        private void launch() {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            start(intent, -1, null);
            settle(300);
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        /** Prints a crash before the app's own handler (if it installed one) takes it. */
        private void reportCrashes() {
            final Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
            if (app == null || !app.getClass().getName().startsWith("com.norvalia.host")) {
                Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        System.out.println("! the app crashed:");
                        e.printStackTrace(System.out);
                        if (app != null) {
                            app.uncaughtException(t, e);
                        }
                    }
                });
            }
        }

        /** Runs the main looper and the app's threads for the given time, following screen changes. */
        private void settle(long millis) {
            reportCrashes();
            long end = System.currentTimeMillis() + millis;
            do {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                follow();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            } while (System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }

        /** Starts the activities the app asked for and closes the finished ones. */
        private void follow() {
            deliverBroadcasts();
            ShadowActivity.IntentForResult next;
            // Robolectric logs each start in both lists: an intent taken from the first is not started again
            List<Intent> started = new ArrayList<>();
            while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                started.add(next.intent);
                start(next.intent, next.requestCode, next.options);
            }
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (!started.remove(intent)) {
                    start(intent, -1, null);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    int requestCode = requestCodes.remove(i);
                    ActivityController<? extends Activity> closed = stack.remove(i);
                    if (!activity.isDestroyed()) {
                        closed.pause().stop().destroy();
                    }
                    if (requestCode >= 0 && i > 0) {
                        // the one below asked for the result: it gets it when it comes back to the top (also when this one
                        // closed under a newer screen), as Android hands it on
                        results.computeIfAbsent(stack.get(i - 1).get(), asker -> new ArrayList<>()).add(activity);
                    }
                    if (wasTop && !stack.isEmpty()) {
                        ActivityController<? extends Activity> back = stack.get(stack.size() - 1).restart().start();
                        // before its onResume, as Android does
                        for (Activity answered : results.getOrDefault(back.get(), new ArrayList<>())) {
                            shadowOf(back.get()).receiveResult(answered.getIntent(), shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
                        }
                        results.remove(back.get());
                        back.resume();
                    }
                }
            }
        }

        private void start(Intent intent, int requestCode, android.os.Bundle options) {
            Application app = RuntimeEnvironment.getApplication();
            if (intent.getComponent() == null) {
                intent = new Intent(intent).setComponent(intent.resolveActivity(app.getPackageManager()));
                if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("~ outside the app: " + intent);
                    if (requestCode >= 0) {
                        outside = intent;
                        outsideFor = top();
                    }
                    return;
                }
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // the manifest's launch mode: a singleTask screen comes back to the top (those over it close), a singleTop
                // one on top takes the intent; either gets it in onNewIntent, as Android does
                int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
                int found = stack.size() - 1;
                while (found >= 0 && stack.get(found).get().getClass() != cls) {
                    found--;
                }
                boolean reused = found >= 0 && (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                        || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP && found == stack.size() - 1);
                if (reused || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    for (int i = stack.size() - 1; i > found; i--) {
                        stack.get(i).get().finish();
                    }
                }
                if (reused) {
                    stack.get(found).newIntent(intent);
                    return;
                }
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                stack.add(Robolectric.buildActivity(cls, intent).setup());
                requestCodes.add(requestCode);
                android.view.Window window = top().getWindow();
                if (options != null && window.getSharedElementEnterTransition() != null) {
                    // the screen before asked for a scene transition: the phone's window plays the shared elements' entrance
                    android.transition.TransitionManager.beginDelayedTransition((android.view.ViewGroup) window.getDecorView(), window.getSharedElementEnterTransition());
                }
            } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
                System.out.println("~ no such screen: " + intent);
            }
        }

        /** The view with that id name or (in quotes) that text, in the dialog, pop-up or screen on top. */
        private View find(String target) {
            for (View root : roots()) {
                View found = target.startsWith("\"") ? byText(root, target.replace("\"", "")) : byId(root, target);
                if (found != null) {
                    return found;
                }
            }
            throw new IllegalArgumentException("no visible view " + target);
        }

        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing() && !stack.isEmpty() && activityOf(popup.getContentView().getContext()) == top()) {
                roots.add(popup.getContentView().getRootView());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && !stack.isEmpty() && activityOf(dialog.getContext()) == top()) {
                roots.add(dialog.getWindow().getDecorView());
            }
            if (!stack.isEmpty()) {
                roots.add(top().getWindow().getDecorView());
            }
            return roots;
        }

        private View visibleIn(List<View> roots, java.util.function.Predicate<View> match) {
            for (View root : roots) {
                View found = visible(root, match);
                if (found != null) {
                    return found;
                }
            }
            throw new IllegalArgumentException("no such view on screen");
        }

        private Activity activityOf(android.content.Context context) {
            while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            return context instanceof Activity ? (Activity) context : null;
        }

        private View byId(View root, String name) {
            int id = root.getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
            return id == 0 ? null : visible(root, v -> v.getId() == id);
        }

        /** A link inside a longer text (a ClickableSpan over that text): a finger on it runs the link, as LinkMovementMethod does. */
        private boolean tapLink(String target) {
            String text = target.replace("\"", "");
            for (View root : target.startsWith("\"") ? roots() : new ArrayList<View>()) {
                TextView view = (TextView) visible(root, v -> v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned
                        && ((TextView) v).getText().toString().contains(text) && !text.equals(((TextView) v).getText().toString()));
                if (view != null) {
                    int at = view.getText().toString().indexOf(text);
                    android.text.style.ClickableSpan[] links = ((android.text.Spanned) view.getText()).getSpans(at, at + text.length(), android.text.style.ClickableSpan.class);
                    if (links.length > 0) {
                        links[0].onClick(view);
                        return true;
                    }
                }
            }
            return false;
        }

        private View byText(View root, String text) {
            return visible(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        }

        /** Shown and at least partly on the screen (not on a pager's page beside the current one). */
        private boolean onScreen(View view) {
            return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
        }

        private View visible(View view, java.util.function.Predicate<View> match) {
            if (!onScreen(view)) {
                return null;
            }
            if (match.test(view)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = visible(((ViewGroup) view).getChildAt(i), match);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private void texts(View view, List<String> into) {
            if (!onScreen(view)) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                into.add(((TextView) view).getText().toString().replace('\n', ' '));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }

        /** Prints the screen's class and visible texts and saves its picture. */
        private void show(String step) throws Exception {
            System.out.println("> " + step);
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("  toast: " + toast);
            }
            lastToast = toast;
            if (stack.isEmpty()) {
                System.out.println("  (no screen: the app has closed)");
                return;
            }
            List<View> roots = roots();
            List<String> texts = new ArrayList<>();
            for (int i = roots.size() - 1; i >= 0; i--) {
                texts(roots.get(i), texts);
            }
            System.out.println("  screen: " + top().getClass().getName());
            System.out.println("  texts: " + String.join(" | ", texts));
            File dir = new File(System.getProperty("host.screens", "target/screens"));
            dir.mkdirs();
            File png = new File(dir, String.format("%02d-%s.png", shot++, top().getClass().getSimpleName()));
            View root = roots.get(0);
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                if (root != top().getWindow().getDecorView()) {
                    top().getWindow().getDecorView().draw(new Canvas(bitmap));
                }
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  picture: " + png.getPath());
            }
        }
    }
}
