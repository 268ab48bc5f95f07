package com.obrilio.esp.bean;

/**
 * Login result as saved by EspApp (prefs "userInfo"). The login JSON
 * {"code","msg","body":{"token","user":{...}}} parses into the same class at both levels:
 * the outer object carries body, the inner one token and user.
 */
public class User {

    private User body;
    private String token;
    private UserBean user;

    public User getBody() {
        return body;
    }

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * The account. elename, elepaper, elepapernumber and tel are not read here; they are kept so
     * that the saved JSON still carries them for the embedded module (AppUserBean).
     */
    public static class UserBean {
        private String id;
        private String username;
        private String userType;
        private String elename;
        private String elepaper;
        private String elepapernumber;
        private String tel;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getUserType() {
            return userType;
        }
    }
}
