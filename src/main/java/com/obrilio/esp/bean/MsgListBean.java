package com.obrilio.esp.bean;

import java.util.List;

/**
 * Response of listusermessage: one page of messages and the page count.
 */
public class MsgListBean {

    private String code;
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private int pageNum;
        private List<MsgBean> data;

        public int getPageNum() {
            return pageNum;
        }

        public List<MsgBean> getData() {
            return data;
        }
    }
}
