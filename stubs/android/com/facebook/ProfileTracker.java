/*
 * Stand-in for the Facebook Android SDK's ProfileTracker. The stand-in sign-in never changes a
 * profile while a screen is open, so a tracker is never called.
 */
package com.facebook;

public abstract class ProfileTracker {
    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
