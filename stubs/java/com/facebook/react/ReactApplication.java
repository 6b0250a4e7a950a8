/*
 * Stand-in for React Native's com.facebook.react.ReactApplication (React Native is an engine that
 * cannot run on the JVM): an Application that gives its ReactNativeHost. Only the members the app calls.
 */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
