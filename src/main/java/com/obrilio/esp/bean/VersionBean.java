/*
 * A Serializable holder for update information: a numeric and a display version, an upgrade-needed
 * flag, a download address and the upgrade text. It has only plain accessors, so any comparison
 * with the installed version, and the decision to download, happen in its callers.
 */
package com.obrilio.esp.bean;

import java.io.Serializable;

public class VersionBean implements Serializable {

    private int versionCode;        //版本号
    private boolean ifNeed;         //是否需要升级
    private String downLoadUrl;     //下载地址
    private String msg;             //升级内容
    private String versionName;     //版本名称

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returns false when the field was never set, because a boolean field defaults to false.
     */
    public boolean isIfNeed() {

        return ifNeed;
    }

    public void setIfNeed(boolean ifNeed) {
        this.ifNeed = ifNeed;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
