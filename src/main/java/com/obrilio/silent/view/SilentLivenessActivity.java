package com.obrilio.silent.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.obrilio.silent.R;
import com.obrilio.silent.util.SimpleImageStore;

import java.util.UUID;

/**
 * 静默活体检测页面。
 * <p>
 * The SenseID liveness stand-in (stubs/com/sensetime) has no detector, so the frame is taken with
 * the system camera and no liveness judgement is made; the face rect is the whole frame.
 * Results, as the SDK's screen gives them:
 * RESULT_OK with "result_image_key" (key into SimpleImageStore) and "result_face_rect";
 * RESULT_CANCELED when the user backs out; otherwise the SDK's error code as result code with
 * "result_info".
 */
public class SilentLivenessActivity extends AppCompatActivity {

    private static final String RESULT_IMAGE_KEY = "result_image_key";
    private static final String RESULT_FACE_RECT = "result_face_rect";
    private static final String RESULT_INFO = "result_info";

    /**
     * SDK error codes (see CretZjActivity.showErrorMessage)
     */
    private static final int ERROR_CAMERA_PERMISSION = 2;
    private static final int ERROR_DETECT_FAIL = 15;

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.silent_act_liveness);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finishWithError(ERROR_CAMERA_PERMISSION, getString(R.string.txt_error_permission));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            finishWithError(ERROR_DETECT_FAIL, getString(R.string.txt_detect_fail));
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap image = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            image = (Bitmap) data.getExtras().get("data");
        }
        if (image == null) {
            finishWithError(ERROR_DETECT_FAIL, getString(R.string.txt_detect_fail));
            return;
        }
        String key = UUID.randomUUID().toString();
        SimpleImageStore.getInstance().put(key, image);
        Intent result = new Intent();
        result.putExtra(RESULT_IMAGE_KEY, key);
        result.putExtra(RESULT_FACE_RECT, new Rect(0, 0, image.getWidth(), image.getHeight()));
        setResult(RESULT_OK, result);
        finish();
    }

    private void finishWithError(int code, String info) {
        Intent result = new Intent();
        result.putExtra(RESULT_INFO, info);
        setResult(code, result);
        finish();
    }
}
