/*
 * Stand-in for React Native's com.facebook.react.ReactInstanceManager. With no JavaScript engine
 * there is no script to hand events to, so it does what React Native does while no script has
 * loaded: back goes straight to the host's default handler (kept from onHostResume until
 * onHostPause), and activity results and the developer menu reach no one. Only the members the app
 * calls.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {

    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        this.defaultBackButtonImpl = defaultBackButtonImpl;
    }

    public void onHostPause(Activity activity) {
        defaultBackButtonImpl = null;
    }

    public void onBackPressed() {
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    /** No developer support in this stand-in. */
    public void showDevOptionsDialog() {
    }

    /** No native module listens for results without a script. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
