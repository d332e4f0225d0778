/* Stand-in for SmartRefreshLayout's ClassicsFooter: the text SmartRefreshLayout shows at its bottom while loading more. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        setText("正在加载...");
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        setTextColor(Color.parseColor("#666666"));
    }
}
