/*
 * Defines the integer codes that a SocketConnectMessage carries in its what field to say what kind
 * of event it is. The connection states run from 0 to 11, and the other event codes are multiples
 * of 100. Receivers compare what against these constants, so every value must stay distinct, and
 * all of them currently are.
 */
package com.zaldarix.model;

/**
 * Integer codes for SocketConnectMessage.what.
 */
public class SocketStatus {
    /**
     * The upload task posts FILE_UPLOADED (2100). VOICE_UPLOADED is a different code, so a
     * listener that checks for one does not match events sent with the other.
     */
    public static final int VOICE_UPLOADED = 1600;
    public static final int SYSTEM_MESSAGE = 1700;
    public static final int SAVE_FILE = 1800;
    public static final int COPY_TEXT = 1900;
    public static final int RESEND_IMAGE = 2000;
    public static final int FILE_UPLOADED = 2100;
    public static final int SESSION_ENDED = 2200;
    public static final int RESEND_VOICE = 2300;
    public static final int RATING_REQUESTED = 2400;
    public static final int RATED = 2500;
    public static final int HISTORY_LOADED = 2600;
    public static final int AI_REPLY = 2700;
    public static final int REQUEST_AGENT = 2800;
    public static final int ASSIGN_AGENT_ERROR = 2900;
    public static final int CANCEL_QUEUE = 3000;
    public static final int QUEUE_POSITION = 3100;
    public static final int CANCEL_QUEUE_FAILED = 3200;
    public static final int AGENT_ASSIGNED = 3300;
    public static final int QUEUE_MESSAGE_SENT = 3400;
    public static final int QUEUE_UPDATE = 3500;
    public static final int QUEUE_CANCELLED = 3600;

    /**
     * 0 is also the default of an int field, so a SocketConnectMessage built with the no-argument
     * constructor and no setWhat call reads as NONE.
     */
    public static final int NONE = 0;
    public static final int INIT_REPLY = 1;
    public static final int CONNECT_ERROR = 2;
    public static final int CONNECT_TIMEOUT = 3;
    public static final int DISCONNECT = 4;
    public static final int SOCKET_ERROR = 5;
    public static final int RECONNECT = 6;
    public static final int RECONNECT_ATTEMPT = 7;
    public static final int RECONNECT_ERROR = 8;
    public static final int RECONNECT_FAILED = 9;
    public static final int RECONNECTING = 10;
    public static final int RECONNECTED = 11;
    /**
     * Codes from 100 upward cannot collide with the 0 to 11 connection states, so both groups can
     * share the what field.
     */
    public static final int AGENT_LIST = 200;
    public static final int MESSAGE_RECEIVED = 300;
    public static final int IMAGE_RECEIVED = 400;
    public static final int SEND_TIMEOUT = 500;
    public static final int RESEND_TEXT = 600;
    public static final int UNUSED_100 = 100;

    public static final int AGENT_ONLINE = 700;
    public static final int UNUSED_800 = 800;
    public static final int UNUSED_900 = 900;
    public static final int NO_AGENT_ONLINE = 1000;
    public static final int UNUSED_1100 = 1100;
    public static final int UNUSED_1200 = 1200;
    public static final int OPEN_IMAGE = 1300;
    public static final int MESSAGE_SENT = 1400;
}
