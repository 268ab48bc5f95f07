/*
 * Maps the in-progress reply in three levels: code and body at the top, body.data as the item
 * list, and each ItemChild as one item's strings. Nothing here checks or converts the values, so a
 * field the reply leaves out reads back as null.
 */
package com.obrilio.esp.bean;

import java.util.List;

/**
 * Response of getAllAppInfo: the user's business items in progress.
 */
public class ProgressHandleBean {

    private String code;
    private Child body;

    public String getCode() {
        return code;
    }

    public Child getBody() {
        return body;
    }

    public static class Child {

        /**
         * When the reply omits data, the list is null rather than empty, so callers test for null
         * before looping.
         */
        private List<ItemChild> data;

        public List<ItemChild> getData() {
            return data;
        }
    }

    /**
     * One business item: its state text, title, labelled values, date, return opinion and the
     * app code and business id it is opened with.
     */
    public static class ItemChild {

        private String showState;
        private String titleName;
        /**
         * title1/value1, title2/value2 and title6/value6 are label-and-value pairs; title5 has no
         * value field of its own.
         */
        private String title1;
        private String value1;
        private String title2;
        private String value2;
        private String title5;
        private String title6;
        private String value6;
        private String appDate;
        private String handOptitle;
        private String handOpinions;
        private String appCode;
        private String busId;
        /**
         * isApprove is kept as text, not a boolean, so callers compare its string value instead of
         * testing it as a flag.
         */
        private String isApprove;

        public String getShowState() {
            return showState;
        }

        public String getTitleName() {
            return titleName;
        }

        public String getTitle1() {
            return title1;
        }

        public String getValue1() {
            return value1;
        }

        public String getTitle2() {
            return title2;
        }

        public String getValue2() {
            return value2;
        }

        public String getTitle5() {
            return title5;
        }

        public String getTitle6() {
            return title6;
        }

        public String getValue6() {
            return value6;
        }

        public String getAppDate() {
            return appDate;
        }

        public String getHandOptitle() {
            return handOptitle;
        }

        public String getHandOpinions() {
            return handOpinions;
        }

        public String getAppCode() {
            return appCode;
        }

        public String getBusId() {
            return busId;
        }

        public String getIsApprove() {
            return isApprove;
        }
    }
}
