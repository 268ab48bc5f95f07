/*
 * Holds the phone-number reply: the inherited BaseBean fields, plus a body whose only field, tel,
 * carries the number.
 */
package com.obrilio.esp.bean;

import com.obrilio.commlib.bean.BaseBean;

/**
 * Reply of /rest/getUserTel: the account's phone number.
 */
public class LoginGetPhoneBean extends BaseBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String tel;

        public String getTel() {
            return tel;
        }
    }
}
