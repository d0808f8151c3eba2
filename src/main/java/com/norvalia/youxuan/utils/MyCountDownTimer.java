package com.norvalia.youxuan.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.norvalia.youxuan.callback.ITimerCounterListener;

/**
 * The handler is built without a Looper argument, so it binds to the constructing thread's Looper.
 * The timer must be created on a thread that has one, and callbacks run there. The two-argument
 * constructor leaves the listener null, so its tick and finish do nothing.
 */
public class MyCountDownTimer {

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    /**
     * 0x01 tick
     */
    private static final int MSG_TICK = 1;

    private boolean cancelled = false;

    /**
     * millisInFuture The number of millis in the future from the call to {@link
     * #start()} until the countdown is done and {@link #notifyFinish()}
     * is called.
     **/
    private final long millisInFuture;

    private long stopTimeMillis;


    /**
     * Constructor
     *
     * @param millisInFuture    The number of milliseconds in the future from the call to {@link
     *                          #start()}() until
     *                          the countdown is done and {@link #notifyFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #notifyTick(long)} callbacks.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Constructor
     *
     * @param millisInFuture    The number of milliseconds in the future from the call to {@link
     *                          #start()}() until
     *                          the countdown is done and {@link #notifyFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #notifyTick(long)} callbacks.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval, ITimerCounterListener listener) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.listener = listener;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // This holds the same lock as handleMessage. Once it returns, no further tick or finish
        // runs until start is called again.
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Start the countdown.
     */
    public synchronized final MyCountDownTimer start() {
        cancelled = false;

        // A non-positive duration finishes at once, synchronously on the caller's thread, with no
        // tick.
        if (millisInFuture <= 0) {
            notifyFinish();
        } else {
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            // The first tick is posted right away, so onTick first receives close to the full
            // duration.
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }

        return this;
    }


    private ITimerCounterListener listener;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (MyCountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                // elapsedRealtime keeps counting through deep sleep, so the deadline holds across
                // it.
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    notifyFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    notifyTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) {
                        // Example: with an interval of 1000 ms and an onTick that took 2500 ms,
                        // delay goes from -1500 to -500 to 500. The next tick then lands 3000 ms
                        // after this one started.
                        delay += countDownInterval;
                    }

                    // never wait past the deadline, so finish fires on time
                    delay = Math.min(delay, stopTimeMillis - SystemClock.elapsedRealtime());

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };

    public void notifyTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    public void notifyFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }
}
