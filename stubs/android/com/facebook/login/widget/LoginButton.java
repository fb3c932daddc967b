/*
 * Stand-in for the Facebook Android SDK's LoginButton; the app declares one and uses its own
 * button instead.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }
}
