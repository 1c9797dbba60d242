package com.garmedor.translate.service.trans.request;

import com.garmedor.translate.service.trans.BaseRequest;

/**
 * Logs in with a social account: its open id, nickname and picture, sex (0 = unknown, as in User)
 * and the login type (1 = Facebook).
 */
public class OAuthLoginRequest extends BaseRequest {
    private final String openid;
    private final String nickname;
    private final String faceurl;
    private final int sex;
    private final int logintype;

    public OAuthLoginRequest(String openid, String nickname, String faceurl, int sex, int logintype) {
        this.openid = openid;
        this.nickname = nickname;
        this.faceurl = faceurl;
        this.sex = sex;
        this.logintype = logintype;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public int getSex() {
        return sex;
    }

    public int getLogintype() {
        return logintype;
    }
}
