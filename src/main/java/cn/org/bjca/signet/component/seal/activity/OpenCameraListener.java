/*
 * Switches the capture screen from the signature view to a live camera preview when CameraUtils
 * reports a camera. It shows the camera layout and surface and hides the signature views. It then
 * opens a camera and binds its preview to the surface, with the activity as the surface callback.
 * Finally it starts the preview through the activity and swaps the capture controls for the
 * take-picture and cancel buttons. All state it reads and writes lives in fields of the activity
 * passed to the constructor.
 */
package cn.org.bjca.signet.component.seal.activity;

import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.View;

import cn.org.bjca.signet.component.seal.utils.CameraUtils;

import java.io.IOException;

final class OpenCameraListener implements View.OnClickListener {
    private CaptureSignActivity activity;

    OpenCameraListener(CaptureSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (CameraUtils.isCameraAvailable()) {
            // Hidden views keep their place in the layout.
            this.activity.cameraLayout.setVisibility(View.VISIBLE);
            this.activity.surfaceView.setVisibility(View.VISIBLE);
            this.activity.signatureLayout.setVisibility(View.INVISIBLE);
            this.activity.signatureImage.setVisibility(View.INVISIBLE);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
                try {
                    this.activity.camera = Camera.open(0);
                } catch (Exception e) {
                    e.printStackTrace();

                    // If the camera fails to open, the activity finishes with result code 20, the
                    // same code used when the preview cannot be bound.
                    this.activity.setResult(20);
                    this.activity.finish();
                }
            }else{
                this.activity.camera = Camera.open();
            }

            this.activity.surfaceHolder = this.activity.surfaceView.getHolder();
            // The activity is registered as the SurfaceHolder.Callback, so it receives the
            // surface's created, changed and destroyed events.
            this.activity.surfaceHolder.addCallback(this.activity);
            // Camera preview needs push buffers on old Android versions.
            this.activity.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Camera.open() returns null when there is no back-facing camera, so binding is
            // skipped rather than dereferencing null.
            if (this.activity.camera != null) {
                try {
                    this.activity.camera.setPreviewDisplay(this.activity.surfaceHolder);
                    this.activity.camera.setDisplayOrientation(0);
                } catch (IOException e) {
                    e.printStackTrace();

                    this.activity.setResult(20);
                    this.activity.finish();

                }
            }
            this.activity.startPreview();
            this.activity.captureButton.setVisibility(View.INVISIBLE);
            this.activity.captureHint.setVisibility(View.INVISIBLE);
            this.activity.takePictureButton.setVisibility(View.VISIBLE);
            this.activity.cancelButton.setVisibility(View.VISIBLE);

        }
    }
}
