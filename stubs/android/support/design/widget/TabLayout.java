/* Stand-in for the design library's TabLayout: the project only looks it up, so it is a plain scrolling row. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabLayout extends HorizontalScrollView {
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
