/*
 * A WebView with JavaScript on and a progress bar added as a child view. Its chrome client drives
 * the bar; its web view client toggles the close button each time a page starts and shows the
 * error view when the main page fails. Both views are optional and set after construction; until
 * then the callbacks skip them.
 */
package com.altara.genshang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A web view with a progress line on top. It shows the close button once the page can go back, and
 * the network error view when the page fails to load.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;
    private ImageView finishView;
    private LinearLayout netWorkErrorView;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // These are the WebView's absolute-layout params (width, height, x, y): full width, 6 px
        // tall, at the top-left corner.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides at 100 and shows again for any lower value, so it comes back on
                // the next load.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (finishView != null) {
                    // The close button is shown only while there is history to go back to, checked
                    // each time a page starts loading.
                    finishView.setVisibility(canGoBack() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only failures of the main page show the error view, not failed images or
                // scripts; this class only ever shows it, so hiding it again is up to the caller.
                if (netWorkErrorView != null && request.isForMainFrame()) {
                    netWorkErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setFinishView(ImageView finishView) {
        this.finishView = finishView;
        // The button starts hidden, and the next onPageStarted decides whether to show it.
        finishView.setVisibility(View.GONE);
    }

    public void setNetWorkErrorView(LinearLayout netWorkErrorView) {
        this.netWorkErrorView = netWorkErrorView;
    }
}
