/*
 * Stand-in for SmartRefreshLayout 1.0.x, in the obfuscated build the project calls (a, b, c, g, h, m).
 * It hosts one child: pulling down while the child is at its top refreshes, pulling up while it is
 * at its bottom loads more, each through the listener, and the finish calls end the state. A
 * header and footer, when set, show while refreshing and loading more.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.e;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class SmartRefreshLayout extends ViewGroup implements h {

    private boolean loadMoreEnabled;
    private boolean refreshEnabled = true;
    private e listener;
    private RefreshState state = RefreshState.None;
    private float downY;
    private View header, footer;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enables loading more. */
    public SmartRefreshLayout a(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    /** Enables refreshing. */
    public SmartRefreshLayout b(boolean enabled) {
        refreshEnabled = enabled;
        return this;
    }

    /** Sets the refresh and load-more listener. */
    public SmartRefreshLayout a(e listener) {
        this.listener = listener;
        return this;
    }

    /** Ends a refresh after the delay in ms. */
    public SmartRefreshLayout g(int delayed) {
        return finish(RefreshState.Refreshing, delayed);
    }

    /** Ends a load more after the delay in ms. */
    public SmartRefreshLayout h(int delayed) {
        return finish(RefreshState.Loading, delayed);
    }

    /** Ends a load more now. */
    public SmartRefreshLayout m(boolean success) {
        // The success flag is ignored here, whereas SmartRefreshLayout shows its footer's failed
        // state when it is false.
        return finish(RefreshState.Loading, 0);
    }

    /** Sets the header, shown at the top while refreshing. */
    public SmartRefreshLayout a(ClassicsHeader header) {
        this.header = attach(header);
        return this;
    }

    /** Sets the footer, shown at the bottom while loading more. */
    public SmartRefreshLayout a(ClassicsFooter footer) {
        this.footer = attach(footer);
        return this;
    }

    /** Enables loading more on reaching the bottom; this stand-in loads more by pulling up only, so it changes nothing. */
    public SmartRefreshLayout c(boolean enabled) {
        return this;
    }

    private View attach(View view) {
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    private void setState(RefreshState state) {
        this.state = state;
        if (header != null) header.setVisibility(state == RefreshState.Refreshing ? VISIBLE : GONE);
        if (footer != null) footer.setVisibility(state == RefreshState.Loading ? VISIBLE : GONE);
    }

    public RefreshState getState() {
        return state;
    }

    private SmartRefreshLayout finish(final RefreshState which, int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == which) setState(RefreshState.None);
            }
        }, delayed);
        return this;
    }

    private float pulled(MotionEvent ev) {
        return ev.getY() - downY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(pulled(ev)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && getChildCount() > 0 && !getChildAt(0).canScrollVertically(pulled(ev) > 0 ? -1 : 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        float far = 64 * getResources().getDisplayMetrics().density;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && state == RefreshState.None && listener != null) {
            if (pulled(ev) > far && refreshEnabled) {
                setState(RefreshState.Refreshing);
                listener.a(this);
            } else if (pulled(ev) < -far && loadMoreEnabled) {
                setState(RefreshState.Loading);
                listener.b(this);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), i == 0 ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == footer ? b - t - child.getMeasuredHeight() : 0;
            child.layout(0, top, r - l, i == 0 ? b - t : top + child.getMeasuredHeight());
        }
    }
}
