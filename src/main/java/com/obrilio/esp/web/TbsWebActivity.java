/*
 * Previews a local file as a PDF inside a frame: initView reads the path from the intent extra
 * intent_data, and initData then either loads it into a PDFView built in code or, on an empty path
 * or any failure, fills the frame with centered failure text. initData needs initView to have run
 * first, since it reads the filePath set there.
 */
package com.obrilio.esp.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;

import java.io.File;

/**
 * 预览文件
 */

public class TbsWebActivity extends BaseEspAct {

    @BindView(R.id.framelayout)
    FrameLayout frame;
    private String filePath = "";


    @Override
    protected int setViewId() {
        return R.layout.esp_act_tbsweb;
    }


    @Override
    public void initView() {
        super.initView();
        setImmersionBar();
        setTopTitle("文件");

        //拿到intent
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing; TextUtils.isEmpty in initData
        // treats that the same as an empty path.
        filePath = intent.getStringExtra("intent_data");


    }

    @Override
    public void initData() {
        super.initData();

        if (TextUtils.isEmpty(filePath)) {
            showFailure();

        } else {

            try {

                // Built with a null AttributeSet because it is created in code rather than
                // inflated from the layout.
                PDFView pdfView = new PDFView(this, null);

                frame.addView(pdfView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                pdfView.fromFile(new File(filePath))
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // The file is read in the background, so its failure comes here,
                                // not to the catch below.
                                showFailure();
                            }
                        })
                        .load();
            } catch (Exception e) {

                // Failures raised while building or starting the load end here with the same
                // failure view.
                showFailure();
            }

        }

    }

    /** The failure message over the whole frame. */
    private void showFailure() {
        // Added after any existing child, so after a failed load the text is drawn over the
        // PDFView rather than replacing it.
        TextView tv = new TextView(this);
        frame.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tv.setText("文件预览失败，请稍后再试");
    }
}
