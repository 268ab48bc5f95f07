/*
 * Parses the unread-count reply. The code sits at the top and the count one level down in
 * body.unread, so callers go through getBody() first.
 */
package com.obrilio.esp.bean;

/**
 * Response of getusermessagecount: the number of unread messages.
 */
public class MsgUnReadBean {

    private String code;
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        private int unread;

        public int getUnread() {
            return unread;
        }
    }
}
