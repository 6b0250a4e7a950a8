package br.com.lannevio;

import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

/**
 * The app's Application: keeps the application context for code that has no Activity at hand.
 */
public class Application extends android.app.Application implements ReactApplication {

    private static Context appContext;
    private final ReactNativeHost reactNativeHost = new ReactNativeHost();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
