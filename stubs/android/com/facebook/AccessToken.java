/*
 * Stand-in for the Facebook Android SDK's AccessToken: the token of the stand-in sign-in, which
 * the replacement server takes for its one user.
 */
package com.facebook;

public final class AccessToken {
    static AccessToken current;
    final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Sets the token and keeps it for the next sdkInitialize. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        FacebookSdk.preferences().edit().putString("token", accessToken.token).commit();
    }
}
