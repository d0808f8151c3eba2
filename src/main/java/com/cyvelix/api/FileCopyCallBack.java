/*
 * Callback with a single method, signalled when a copy has finished.
 */
package com.cyvelix.api;

public interface FileCopyCallBack {
    void onCopyFinished();
}
