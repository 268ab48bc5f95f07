/*
 * Callbacks for a download: preparation, bytes so far, result path, failure.
 */
package com.obrilio.esp.callback;

public interface AndroidDownloadManagerListener {
    public void onPrepare();
    public void onSuccess(String path);
    public void onProgress(long currentBytes);
    public void onFailed(Throwable throwable);
}
