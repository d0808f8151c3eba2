/*
 * Hold-to-talk button that records AMR voice notes into a new file for each press. A press calls
 * start, which creates the file path and the MediaRecorder; release stops and frees it. On lift
 * the press length and finger position decide whether the file is kept and passed to the listener
 * or deleted. A failed start leaves recorder null, so the following lift is treated as a cancel.
 */
package com.cyvelix.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.zaldarix.model.FilePath;

import java.io.File;
import java.util.UUID;

/**
 * 按住录音(amr), 松开后把时长和文件交给 AudioFinishRecorderListener; 上滑松开或不足1秒则取消
 */
public class AudioRecordButton extends Button {

    private MediaRecorder recorder;
    private String filePath;
    /**
     * Time of the press, used on lift to compute the recording length.
     */
    private long startTime;
    private AudioFinishRecorderListener listener;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
                // A lift after 2500 ms gives 2.5 seconds; anything under 1 second is cancelled.
                float seconds = (System.currentTimeMillis() - startTime) / 1000f;
                // getY below 0 means the finger was lifted above the top edge of the button.
                boolean cancel = event.getY() < 0 || seconds < 1 || recorder == null;
                // Stops the recorder before the file is deleted or handed on, so the file is
                // complete and closed.
                release();
                if (cancel) {
                    new File(filePath).delete();
                } else if (listener != null) {
                    listener.onFinished(seconds, filePath);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only releases the recorder; the file is neither deleted nor
                // sent to the listener.
                release();
                break;
        }
        // Consumes every event so the button receives the matching move and lift for each press.
        return true;
    }

    private void start() {
        setText("松开 结束");
        // A random name for each press, so a new recording never overwrites an earlier one.
        filePath = FilePath.VOICE_DIR + UUID.randomUUID() + ".amr";
        startTime = System.currentTimeMillis();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees a half-set-up recorder and sets it to null, which makes the next lift count as
            // a cancel.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * 停止并释放录音
     */
    public void release() {
        setText("按住 说话");
        if (recorder != null) {
            try {
                // stop throws when nothing was recorded, such as after a very short press; the
                // error is logged and the recorder is still released.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            // Set to null so a second release does nothing.
            recorder = null;
        }
    }

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }
}
