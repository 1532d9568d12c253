/*
 * Shows a web page inside the app's layout system. onAttach wires the left button, finds the
 * WebView, turns on JavaScript and zoom support, and installs a WebViewClient that shows the
 * shared TProgress indicator when a page starts and hides it when the page finishes or fails.
 * onDisplay then reads the URL and an optional title from its arguments and loads the URL. The
 * back key and the left button both call goBack first, and ask LayoutManager to leave the screen
 * only when the WebView has no earlier page. onDisplay depends on onAttach having run, since it
 * uses mWebView and title.
 */
package com.selnetro.wristband.layout;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;

import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;

/**
 * Shows a page in a WebView. args[0] is the URL and an optional args[1] is a title.
 * The back key and the left button step back through page history before leaving the screen.
 */
public class WebLayout extends TLayout {

    private WebView mWebView;
    private String mURL = "";
    private String mTitle = "";

    TextView title;

    @Override
    public int getLayout() {
        return R.layout.web_layout;
    }

    @Override
    public void onDisplay(String tag, View view, int flag, Object... args) {
        super.onDisplay(tag, view, flag, args);
        if (null != args && args.length > 0) {
            mURL = (String) args[0];
            // The URL is loaded only once onAttach has created the WebView; before that it is just
            // kept in mURL.
            if (null != mWebView) {
                mWebView.loadUrl(mURL);
            }
        }

        if (null != args && args.length > 1) {
            mTitle = (String) args[1];
            title.setText(mTitle);
            title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        com.selnetro.wristband.client.T.setOnClickListener(view, this, R.id.btn_left);
        com.selnetro.wristband.client.T.show(view, R.id.btn_left);

        mWebView = U.findViewById(view, R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false); // 隐藏控件
        title = findViewById(R.id.title);


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Paired with TProgress.show in onPageStarted, so the indicator is hidden when the
                // load completes.
                TProgress.hide();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                TProgress.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Also hides the indicator when a load fails, since onPageFinished is not relied
                // on to clear it in that case.
                TProgress.hide();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!goBack())
                LayoutManager.getInstance().goBack();
            // The back key is consumed in both branches, whether the page stepped back or the
            // layout was left.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClick(int id) {
        if (id == R.id.btn_left) {
            if (!goBack())
                LayoutManager.getInstance().goBack();
        }
        // The base handler runs for every id, including btn_left after the back navigation above.
        super.onClick(id);
    }

    /**
     * Returns true after stepping back one page in history. Returns false when there is no WebView
     * yet or no earlier page, so callers fall back to LayoutManager.
     */
    public boolean goBack() {
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
