/*
 * Stand-in for the Mosia chat SDK's entry point (the SDK is not served by any registry): only
 * startChat, which the app calls. Instead of the SDK's own chat screen it opens the chat address
 * in the browser, carrying the token, the caller's information and the theme colour as extras.
 */
package br.com.lannevio.mosia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Mosia {

    public static void startChat(Context context, String url, String token, String info, String color) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("token", token);
        intent.putExtra("info", info);
        intent.putExtra("color", color);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
