/*
 * Receives upload progress as total bytes, bytes left and a done flag.
 */
package com.norvalia.youxuan.net.okhttp;

public interface IProgressListener {
    public void onProgress(long totalBytes, long remainBytes, boolean done);
}
