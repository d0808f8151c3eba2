/*
 * A process-wide singleton that plays one audio path at a time through a single, lazily created
 * MediaPlayer. play resets the player, sets the source and prepares it asynchronously, and
 * onPrepared then starts playback. release stops and frees the player, so the next play creates a
 * new one.
 */
package com.zaldarix.adapter.listener;

import android.media.MediaPlayer;

public class VoicePlayListener implements MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;
    private static VoicePlayListener instance;

    private VoicePlayListener() {
    }

    public static VoicePlayListener getInstance() {
        // The check is repeated inside the lock so that two threads racing here build only one
        // instance.
        if (instance == null) {
            synchronized (VoicePlayListener.class) {
                if (instance == null) {
                    instance = new VoicePlayListener();
                }
            }
        }
        return instance;
    }

    public void play(String path) {

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);//播放
            mediaPlayer.setOnPreparedListener(this);
        }

        try {
            // Reset returns the player to idle, so a new source can be set even while an earlier
            // clip is still playing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    public void release(){
        if(mediaPlayer!=null){
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
