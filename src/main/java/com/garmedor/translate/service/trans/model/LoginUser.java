package com.garmedor.translate.service.trans.model;

/**
 * The OAuth login reply: the account and the token for its later requests.
 */
public class LoginUser {
    private User uinfo;
    private String utoken;

    public User getUinfo() {
        return uinfo;
    }

    public String getUtoken() {
        return utoken;
    }
}
