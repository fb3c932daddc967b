/*
 * Stand-in for the Facebook Android SDK's Profile: there is a current profile whenever the stand-in
 * sign-in holds a token.
 */
package com.facebook;

public final class Profile {
    public static Profile getCurrentProfile() {
        return AccessToken.getCurrentAccessToken() == null ? null : new Profile();
    }
}
