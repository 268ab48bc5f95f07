package com.obrilio.esp.bean;

import java.util.List;

/**
 * Response of getBanners: the banner list, each with the id its image is shown by and its target.
 */
public class BannerBean {

    private String code;
    private String msg;
    private List<BodyBean> body;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {

        private String id;
        private String toUri;

        public String getId() {
            return id;
        }

        public String getToUri() {
            return toUri;
        }
    }
}
