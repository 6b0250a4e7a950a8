package br.com.lannevio.util.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView with JavaScript and DOM storage on, held in a layout (getLayout) that also shows
 * the page's full-screen content, such as a video, over it.
 */
public class HTML5WebView extends WebView {

    private final FrameLayout layout;

    public HTML5WebView(Context context) {
        super(context);
        layout = new FrameLayout(context);
        layout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            private View telaCheia;
            private CustomViewCallback callback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (telaCheia != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                telaCheia = view;
                this.callback = callback;
                layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                HTML5WebView.this.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                if (telaCheia == null) {
                    return;
                }
                layout.removeView(telaCheia);
                telaCheia = null;
                callback.onCustomViewHidden();
                HTML5WebView.this.setVisibility(View.VISIBLE);
            }
        });
    }

    public FrameLayout getLayout() {
        return layout;
    }
}
