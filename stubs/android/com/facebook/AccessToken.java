// Stand-in for com.facebook.AccessToken (Facebook SDK, not used: the share service can't be reached). It only holds
// the token string.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
