package com.obrilio.esp.bean;

import java.util.List;

/**
 * Login reply with code ESP210: the accounts that match, each with its user name.
 */
public class UserMore {

    private List<UserMore> body;
    private String username;

    public List<UserMore> getBody() {
        return body;
    }

    public String getUsername() {
        return username;
    }
}
