// Stand-in replacement for the app's backend (NOT the real server): the reply envelope.
package com.norvalia.stub;

/** {"code": int, "message": string, "data": ...}; a null data is sent as JSON null. */
public final class Reply {
    public final int code;
    public final String message;
    public final Object data;

    public Reply(int code, String message, Object data) {
        this.code = code;
        this.message = message == null ? "" : message;
        this.data = data;
    }

    public static Reply ok(String message, Object data) {
        return new Reply(0, message, data);
    }

    public static Reply ok(Object data) {
        return new Reply(0, "成功", data);
    }

    /** 999: the app toasts the message. */
    public static Reply fail(String message) {
        return new Reply(999, message, null);
    }
}
