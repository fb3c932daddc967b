/*
 * Stand-in for the Facebook Android SDK's FacebookSdk, written for Miim from the app's calls: no
 * sign-in service is reached. sdkInitialize brings back the sign-in that the stand-in LoginManager
 * kept in this stand-in's own SharedPreferences.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {
    private static Context applicationContext;

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        String token = preferences().getString("token", null);
        AccessToken.current = token == null ? null : new AccessToken(token);
    }

    static SharedPreferences preferences() {
        return applicationContext.getSharedPreferences("facebook_stand_in", 0);
    }
}
