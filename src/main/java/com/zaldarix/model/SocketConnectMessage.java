package com.zaldarix.model;

/**
 * Event payload. what holds a SocketStatus code and data holds any object; uploads send
 * FILE_UPLOADED or VOICE_UPLOADED with the result JSON string.
 */
public class SocketConnectMessage extends BaseModel {

    private static final long serialVersionUID = 1L;

    private Object data;

    private int what;

    public SocketConnectMessage(int what, Object data) {
        this.data = data;
        this.what = what;
    }

    /**
     * Leaves what at 0 and data null until set.
     */
    public SocketConnectMessage() {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }
}
