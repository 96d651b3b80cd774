/*
 * A WebView that overlays a horizontal progress bar along its top edge. Every one-argument loadUrl
 * goes through ServerAddress.resolve, which replaces the first host matching its fixed pattern
 * with the configured host.
 */
package com.oblario.mpos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.oblario.mpos.util.ServerAddress;

/**
 * 顶部带细进度条的 WebView; 地址经 ServerAddress.resolve 换成设置的服务器。
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out its children as an AbsoluteLayout; the bar is full width, 6 pixels
        // high, at the top-left.
        addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(ServerAddress.resolve(url));
    }
}
