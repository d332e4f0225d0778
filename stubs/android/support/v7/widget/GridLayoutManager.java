/* Stand-in for the support library's GridLayoutManager: lays RecyclerView items in rows of spanCount cells. */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    /**
     * Takes any spanCount unchecked; the library throws for one below 1.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    int spans() {
        return spanCount;
    }
}
