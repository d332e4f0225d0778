/*
 * Lets a pull-to-refresh gesture start only while the attached WebView is scrolled to its top, and
 * otherwise leaves the touch to the page.
 */
package com.mx.zenbeno.view.weight;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private WebView webView;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebView(WebView view) {
        webView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (webView != null) {
            // Scrolled more than 1 pixel means the page is not at its top, so the gesture is never
            // intercepted and scrolling stays with the WebView.
            if (webView.getScrollY() > 1)
                return false;
            else
                return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

}
