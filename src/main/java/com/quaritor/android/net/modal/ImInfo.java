/*
 * A user's NetEase IM login: account and token.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;

public class ImInfo implements Serializable {

    private String account;
    private String accessToken;

    public String getAccount() {
        return account;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
