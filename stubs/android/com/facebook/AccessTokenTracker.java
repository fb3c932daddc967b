/*
 * Stand-in for the Facebook Android SDK's AccessTokenTracker. The stand-in sign-in never changes a
 * token while a screen is open, so a tracker is never called.
 */
package com.facebook;

public abstract class AccessTokenTracker {
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
