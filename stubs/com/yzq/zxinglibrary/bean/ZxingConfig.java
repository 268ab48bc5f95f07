/*
 * Stand-in for zxinglibrary (com.yzq.zxinglibrary), which no registry serves: only the members
 * this app calls.
 */
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * Scanner settings, passed to the scan screen as an intent extra. They set up a live camera view,
 * which the app's scan screen (commlib ScanActivity) does not have, so none is kept.
 */
public class ZxingConfig implements Serializable {

    public void setPlayBeep(boolean playBeep) {
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
    }

    public void setReactColor(int reactColor) {
    }

    public void setFrameLineColor(int frameLineColor) {
    }

    public void setScanLineColor(int scanLineColor) {
    }

    public void setFullScreenScan(boolean fullScreenScan) {
    }
}
