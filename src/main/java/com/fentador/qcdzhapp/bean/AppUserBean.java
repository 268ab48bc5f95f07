/*
 * Read-only holder for saved user info nested as body.user. It has no setters or constructors, so
 * deserialization fills the fields, and any level missing from the data stays null.
 */
package com.fentador.qcdzhapp.bean;

/**
 * esp 登录后保存的用户信息（share_preferences_esp_name / userInfo），只取 body.user 中的身份字段
 */
public class AppUserBean {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    /**
     * Callers need to null-check getBody() and then getUser() before reading identity fields,
     * because nothing here initialises them.
     */
    public static class BodyBean {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String username;
            private String elepapernumber;
            private String elename;
            private String tel;
            private String elepaper;

            public String getUsername() {
                return username;
            }

            public String getElepapernumber() {
                return elepapernumber;
            }

            public String getElename() {
                return elename;
            }

            public String getTel() {
                return tel;
            }

            public String getElepaper() {
                return elepaper;
            }
        }
    }
}
