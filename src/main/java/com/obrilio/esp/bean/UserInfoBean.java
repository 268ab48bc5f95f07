/*
 * Maps the personal-info reply: code and msg at the top, and in body the account's id and user
 * name, certificate fields, contact details, address and head picture address.
 */
package com.obrilio.esp.bean;

/**
 * Reply of /rest/myInfo.
 */
public class UserInfoBean {

    private String code;
    private String msg;
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String id;
        private String username;
        private String elename;
        private String elepaper;
        private String elepapernumber;
        private String tel;
        private String email;
        private String ageaddr;
        private String headerImgUrl;
        /**
         * Because isRealName is a primitive boolean, a reply without it reads as false. Its getter
         * is named isIsRealName, after the field.
         */
        private boolean isRealName;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getElename() {
            return elename;
        }

        public String getElepaper() {
            return elepaper;
        }

        public String getElepapernumber() {
            return elepapernumber;
        }

        public String getTel() {
            return tel;
        }

        public String getEmail() {
            return email;
        }

        public String getAgeaddr() {
            return ageaddr;
        }

        public String getHeaderImgUrl() {
            return headerImgUrl;
        }

        public boolean isIsRealName() {
            return isRealName;
        }
    }
}
