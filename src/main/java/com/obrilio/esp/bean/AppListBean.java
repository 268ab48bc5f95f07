package com.obrilio.esp.bean;

import java.util.List;

/**
 * Response of getOftenApps: groups of apps, each with its top flag ("y" = pinned) and its entries.
 */
public class AppListBean {

    private String code;
    private List<BodyBean> body;

    public String getCode() {
        return code;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        private String top;
        private List<AppChildrensBean> appEntities;

        public String getTop() {
            return top;
        }

        public List<AppChildrensBean> getAppEntities() {
            return appEntities;
        }
    }
}
