package com.obrilio.esp.bean;

import java.io.Serializable;

/**
 * One message; Serializable so the list can hand it to the detail screen. umState "N" = unread.
 */
public class MsgBean implements Serializable {

    private String id;
    private String title;
    private String sendTime;
    private String content;
    private String umState;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getContent() {
        return content;
    }

    public String getUmState() {
        return umState;
    }
}
