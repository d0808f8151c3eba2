// Stand-in for the TalkingData App Analytics SDK (TCAgent), not the real SDK: keeps what it is given in memory, sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {

    /**
     * Nothing in this stub reads LOG_ON, so setting it changes no output, unlike the TalkingData
     * SDK, where it switches the SDK's own logging.
     */
    public static boolean LOG_ON = true;

    public static String appId;
    public static String channelId;
    public static boolean reportUncaughtExceptions;

    /** 收到的事件，按调用顺序 */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static void init(Context context, String appId, String channelId) {
        TCAgent.appId = appId;
        TCAgent.channelId = channelId;
    }

    /**
     * Only the flag is stored and no uncaught-exception handler is installed, so crashes are never
     * reported, unlike the SDK, which reports them when this is on.
     */
    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new Event(eventId, label, null));
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        EVENTS.add(new Event(eventId, label, params));
    }

    public static class Event {
        public final String id;
        public final String label;
        public final Map<String, Object> params;

        Event(String id, String label, Map<String, Object> params) {
            this.id = id;
            this.label = label;
            this.params = params;
        }
    }
}
