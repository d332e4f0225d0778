/*
 * Stand-in for AgentWeb 4.x over the platform WebView, with the builder chain the project calls:
 * the parent is the web view itself when it is one (else a new WebView is added to it), the default
 * indicator is a thin progress bar on top, the clients are set on the web view, go(url) loads it.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public static class Builder {
        private final Activity activity;
        private WebView webView;
        private ProgressBar indicator;
        private WebChromeClient chromeClient = new WebChromeClient();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            if (parent instanceof WebView) {
                webView = (WebView) parent;
            } else {
                webView = new WebView(activity);
                parent.addView(webView, params);
            }
            return this;
        }

        public Builder useDefaultIndicator() {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            webView.addView(indicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            webView.setWebViewClient(client);
            return this;
        }

        /** Enables JavaScript; the chrome client moves the indicator and hands the progress on to the given one. */
        public AgentWeb createAgentWeb() {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (indicator != null) {
                        indicator.setProgress(newProgress);
                        indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                    }
                    chromeClient.onProgressChanged(view, newProgress);
                }
            });
            return new AgentWeb(webView);
        }
    }
}
