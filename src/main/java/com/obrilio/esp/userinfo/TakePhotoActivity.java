package com.obrilio.esp.userinfo;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.utils.EspConstants;

import java.io.File;

/**
 * Base for screens that take a picture with the camera or pick one from the gallery through
 * TakePhoto. The picture arrives in {@link #takeSuccess(TResult)}.
 */
public abstract class TakePhotoActivity extends BaseEspAct implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    /**
     * A new picture file under the app's folder (EspConstants.BASE_FILE_PATH, shared through the
     * app's FileProvider), named by the current time so that each call gives a file of its own.
     */
    public Uri getFiles() {
        File file = new File(EspConstants.BASE_FILE_PATH + "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }

    /**
     * Square crop, for head pictures.
     */
    public CropOptions getCropOptions() {
        return new CropOptions.Builder().setAspectX(1).setAspectY(1).create();
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showMsg(msg);
    }

    @Override
    public void takeCancel() {
    }
}
