/*
 * Stand-in for weavey's LoadingLayout, in the obfuscated build the project calls. It hosts one
 * content child and shows, by status, the content (0), the empty text (1), the error text (2), the
 * no-network text (3) or the loading text (4); a tap on the error or no-network text reloads.
 */
package com.weavey.loading.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    public interface c {
        void a(View v);
    }

    private TextView statusView;
    private String emptyText = "暂无数据";
    private String errorText = "加载失败，点击重试";
    private c reloadListener;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusView = new TextView(getContext());
        statusView.setGravity(Gravity.CENTER);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setStatus(4);
    }

    public void setStatus(int status) {
        getChildAt(0).setVisibility(status == 0 ? VISIBLE : GONE);
        statusView.setVisibility(status == 0 ? GONE : VISIBLE);
        String[] texts = {"", emptyText, errorText, "网络连接失败，点击重试", "加载中…"};
        statusView.setText(texts[status]);
        statusView.setOnClickListener(status == 2 || status == 3 ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) reloadListener.a(v);
            }
        } : null);
    }

    /** Sets the empty text. */
    public LoadingLayout a(String text) {
        emptyText = text;
        return this;
    }

    /** Sets the error text. */
    public LoadingLayout b(String text) {
        errorText = text;
        return this;
    }

    /** Sets the reload listener. */
    public LoadingLayout a(c listener) {
        reloadListener = listener;
        return this;
    }
}
