/*
 * Stand-in for TakePhoto (com.jph.takephoto), which no registry serves: only the members this app
 * calls. The camera and the gallery are devices: it asks them for a picture through the system
 * intents and takes the image file or Uri they hand back.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Capture: starts the camera (MediaStore.ACTION_IMAGE_CAPTURE) with the output file as
 * EXTRA_OUTPUT (through the app's FileProvider); when it comes back, the picture is that file, or,
 * when the camera handed back a Uri instead, that picture copied into the file. Gallery: starts
 * ACTION_GET_CONTENT for an image, cuts the largest centred area of the crop ratio out of the
 * picture handed back and saves it to the output file as a JPEG. Either way the listener gets the
 * output file as the image's original path, takeCancel when the user backed out, or takeFail when
 * no picture came.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 0x7101;
    private static final int REQUEST_GALLERY_CROP = 0x7102;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        this.cropOptions = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shared(outPutUri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY_CROP);
    }

    /**
     * The camera is another app: from Android 7 on it is handed the file through the app's
     * FileProvider (the provider whose authority ends in ".fileprovider"), as TakePhoto does.
     */
    private Uri shared(Uri fileUri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return fileUri;
        }
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                if (provider.authority.endsWith(".fileprovider")) {
                    return FileProvider.getUriForFile(activity, provider.authority, new File(fileUri.getPath()));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        return fileUri;
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), "没有可用的应用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File outFile = new File(outPutUri.getPath());
        Uri picked = data == null ? null : data.getData();
        try {
            if (requestCode == REQUEST_CAPTURE) {
                if (picked != null && !outPutUri.equals(picked)) {
                    copy(picked, outFile);
                }
            } else if (picked != null) {
                crop(picked, outFile);
            }
        } catch (IOException e) {
            listener.takeFail(new TResult(null), "图片保存失败");
            return;
        }
        if (!outFile.isFile() || outFile.length() == 0) {
            listener.takeFail(new TResult(null), "没有获取到图片");
            return;
        }
        listener.takeSuccess(new TResult(new TImage(outFile.getAbsolutePath())));
    }

    private void copy(Uri from, File to) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            if (in == null) {
                throw new IOException("cannot open " + from);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private void crop(Uri from, File to) throws IOException {
        Bitmap source;
        try (InputStream in = activity.getContentResolver().openInputStream(from)) {
            source = in == null ? null : BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IOException("not a picture: " + from);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (cropOptions != null && cropOptions.getAspectX() > 0 && cropOptions.getAspectY() > 0) {
            // the widest area of the ratio that fits, centred
            if ((long) width * cropOptions.getAspectY() > (long) height * cropOptions.getAspectX()) {
                width = (int) ((long) height * cropOptions.getAspectX() / cropOptions.getAspectY());
            } else {
                height = (int) ((long) width * cropOptions.getAspectY() / cropOptions.getAspectX());
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source,
                (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        try (OutputStream out = new FileOutputStream(to)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
