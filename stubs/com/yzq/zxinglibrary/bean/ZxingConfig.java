/*
 * Stand-in for zxinglibrary (com.yzq.zxinglibrary), which no registry serves: only the members
 * this app calls.
 */
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/** Scanner settings, passed to the scan screen as an intent extra. */
public class ZxingConfig implements Serializable {

    private boolean playBeep;
    private boolean decodeBarCode;
    private int reactColor;
    private int frameLineColor;
    private int scanLineColor;
    private boolean fullScreenScan;

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
