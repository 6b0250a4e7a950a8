/*
 * Stand-in for React Native's com.facebook.react.ReactRootView: the view a script's component
 * would draw into. It keeps the component's name and initial properties while it is started; with
 * no JavaScript engine it draws nothing. Only the members the app calls.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
    }

    public void unmountReactApplication() {
        reactInstanceManager = null;
        jsModuleName = null;
        appProperties = null;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
