/*
 * Download results: the finished File, an error without detail, or progress.
 */
package com.obrilio.esp.callback;

import java.io.File;

public interface UpDataCallback {
    void onSuccess(File file);
    void onError();
    void downloadProgress(int currentLength);
}
