/*
 * Stand-in for FlycoTabLayout's CommonTabLayout: one tab a entry, its title beside its icon, the
 * current tab in red with its selected icon; a tap selects a tab and tells the listener.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.a.a;
import com.flyco.tablayout.a.b;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {

    private ArrayList<a> tabs = new ArrayList<>();
    private int current;
    private b listener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        // The layout's attributes are not read, so colours and icon place are fixed;
        // FlycoTabLayout takes them from attributes.
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<a> tabData) {
        tabs = tabData;
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabs.get(i).a());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        paint();
    }

    public void setOnTabSelectListener(b listener) {
        this.listener = listener;
    }

    private void select(int position) {
        boolean again = position == current;
        current = position;
        paint();
        if (listener == null) return;
        if (again) {
            listener.b(position);
        } else {
            listener.a(position);
        }
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == current ? Color.RED : Color.DKGRAY);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, i == current ? tabs.get(i).b() : tabs.get(i).c(), 0);
        }
    }
}
