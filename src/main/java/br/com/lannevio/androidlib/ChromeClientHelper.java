package br.com.lannevio.androidlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens an address in the browser as a Custom Tab (the browser's own tab, with the app's toolbar
 * colour); browsers without Custom Tabs open it as a plain page.
 */
public class ChromeClientHelper {

    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    private static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    private final Activity activity;
    private String url;
    private Integer color;

    public ChromeClientHelper(Activity activity) {
        this.activity = activity;
    }

    public ChromeClientHelper withUrl(String url) {
        this.url = url;
        return this;
    }

    public ChromeClientHelper withColor(int color) {
        this.color = color;
        return this;
    }

    public void open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Bundle extras = new Bundle();
        extras.putBinder(EXTRA_SESSION, null);
        intent.putExtras(extras);
        if (color != null) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color.intValue());
        }
        activity.startActivity(intent);
    }
}
