/*
 * Stand-in for TakePhoto (com.jph.takephoto), which no registry serves: only the members this app
 * calls. The camera and the gallery are devices: it asks them for a picture through the system
 * intents and takes the image file or Uri they hand back.
 */
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

/**
 * Takes a picture with the camera or picks one from the gallery into a given file. The host
 * activity passes its onActivityResult on to it.
 */
public interface TakePhoto {

    /** Takes a picture with the camera into the file outPutUri names. */
    void onPickFromCapture(Uri outPutUri);

    /** Picks a picture from the gallery, crops it as the options say and saves it to outPutUri. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Told the outcome, on the main thread. */
    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
