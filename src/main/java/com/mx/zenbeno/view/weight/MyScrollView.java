/*
 * Takes over a touch gesture from its children once the finger has moved vertically past the
 * platform touch slop since it went down, so small jitters still reach the children.
 */
package com.mx.zenbeno.view.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private int touchSlop;
    private int lastTouchY;

    public MyScrollView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();// 认为按下和松开之间滑动的最短距离。
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取一个表示touch slop的距离，为了避免轻微的move时不必要轻扫，这个值一般用于类似移动距离的比较
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y is used, so the distance does not depend on the child the finger is
                // over.
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentTouchY = (int) ev.getRawY();
                // lastTouchY is only set on ACTION_DOWN, so the distance is counted from the start
                // of the gesture, not from the last move.
                if (Math.abs(currentTouchY - lastTouchY) > touchSlop) {// 判断是否达到轻扫移动最短距离
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
