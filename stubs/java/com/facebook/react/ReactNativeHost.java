/*
 * Stand-in for React Native's com.facebook.react.ReactNativeHost: holds the app's one
 * ReactInstanceManager, made on first use. Only the members the app calls.
 */
package com.facebook.react;

public class ReactNativeHost {

    private ReactInstanceManager reactInstanceManager;

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager();
        }
        return reactInstanceManager;
    }
}
