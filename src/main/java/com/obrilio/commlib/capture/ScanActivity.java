/*
 * Decodes one picture and finishes on success. initData decodes the Intent's data Uri when there
 * is one, and the pick button opens a content chooser whose result onActivityResult sends to the
 * same decode. loadBitmap reads the image twice, first for its size only and then at a
 * power-of-two sample size. decode turns the pixels into a luminance source and asks
 * MultiFormatReader for a result. An unreadable picture, or one with no code, leaves the screen
 * open with a message so the user can pick another.
 */
package com.obrilio.commlib.capture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obrilio.commlib.base.BaseActivity;
import com.obrilio.commlib.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code (or bar code) from a picture: the image Uri the Intent carries as its data, or
 * one the user picks. On success it returns RESULT_OK with the text under "codedContent".
 * The "zxingConfig" extra callers send (settings of a live camera view) is not read: a picture is
 * tried against every format zxing knows.
 */
public class ScanActivity extends BaseActivity {

    private static final int REQUEST_CODE_PICK = 1;
    /**
     * Pictures are decoded at most this wide and high, which is plenty for a code.
     */
    private static final int MAX_SIDE = 2048;

    @Override
    protected int setViewId() {
        return R.layout.comm_act_scan;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle("扫一扫");
        setImmersionBar();
        findViewById(R.id.comm_scan_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Uri image = getIntent().getData();
        if (image != null) {
            decode(image);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no Uri, is ignored and leaves the screen as it is.
        if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decode(data.getData());
        }
    }

    private void decode(Uri image) {
        Bitmap bitmap;
        try {
            bitmap = loadBitmap(image);
        } catch (IOException e) {
            // A stream that cannot be opened or read is reported with the same message as an image
            // that cannot be decoded.
            bitmap = null;
        }
        // decodeStream returns null for data it cannot decode as an image.
        if (bitmap == null) {
            showMsg("图片读取失败");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel; at the 2048 cap this is at most 2048 × 2048 = 4,194,304 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching, which suits a still picture that is decoded only
        // once.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Tells zxing to read byte-mode text as UTF-8 when the code itself does not name a
        // character set.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            Intent data = new Intent();
            data.putExtra("codedContent", result.getText());
            setResult(RESULT_OK, data);
            finish();
        } catch (ReaderException e) {
            showMsg("未识别到二维码");
        }
    }

    private Bitmap loadBitmap(Uri image) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(image)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        // The sample size doubles until both sides fit. For a 5000×3000 picture, 5000/2 = 2500 is
        // still over 2048, so the size becomes 4 and the image decodes at about 1250×750. If the
        // first pass could not read the image, its sizes are -1, the loop stops at 1 and the
        // second decode returns null.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // New options are used so that inJustDecodeBounds is off and this pass returns a bitmap.
        // The stream is reopened because the first one was read and closed.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = getContentResolver().openInputStream(image)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
