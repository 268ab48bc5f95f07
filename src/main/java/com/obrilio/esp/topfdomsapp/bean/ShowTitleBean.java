/*
 * Holds the show-title reply. TopFdomsWebActPresenter treats code "0" as success and only then
 * reads showTitle to choose the header state.
 */
package com.obrilio.esp.topfdomsapp.bean;

import java.io.Serializable;

public class ShowTitleBean implements Serializable {
    private String code;
    private Boolean showTitle;//是否显示标题 true  显示  false  不显示

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(Boolean showTitle) {
        this.showTitle = showTitle;
    }
}
