/*
 * Stand-in for the support library's RecyclerView (recyclerview-v7), which Maven Central does not
 * serve as a jar. Only the members the project calls: it really creates one holder per item from
 * its Adapter, binds it, and lets its LayoutManager lay the holders out with the decorations'
 * offsets. It does not recycle or scroll by itself; a scrolling parent scrolls it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    private Adapter adapter;
    private LayoutManager layout;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        this.adapter = adapter;
        if (adapter != null) adapter.recyclerView = this;
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    /**
     * Does nothing here; the library uses it to skip relayout when only item contents change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for every item on each rebuild; the library reuses holders from its
            // recycled pool.
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int spans = layout == null ? 1 : layout.spans();
        boolean horizontal = layout != null && layout.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int main = 0, cross = 0, line = 0;
        Rect offsets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            offsets(child, offsets);
            int childWidth = inner / spans - offsets.left - offsets.right;
            // Vertical items are forced to the cell width whatever their LayoutParams say; the
            // library measures each child from its LayoutParams.
            child.measure(horizontal ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                            : MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight() + offsets.top + offsets.bottom;
            if (horizontal) {
                main += child.getMeasuredWidth() + offsets.left + offsets.right;
                cross = Math.max(cross, h);
            } else {
                line = Math.max(line, h);
                if (i % spans == spans - 1 || i == getChildCount() - 1) {
                    main += line;
                    line = 0;
                }
            }
        }
        int height = (horizontal ? cross : main) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(horizontal && MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? main : width,
                resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int spans = layout == null ? 1 : layout.spans();
        boolean horizontal = layout != null && layout.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / spans;
        int x = getPaddingLeft(), y = getPaddingTop(), line = 0;
        Rect offsets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            offsets(child, offsets);
            int left = horizontal ? x : getPaddingLeft() + (i % spans) * cellWidth;
            child.layout(left + offsets.left, y + offsets.top,
                    left + offsets.left + child.getMeasuredWidth(), y + offsets.top + child.getMeasuredHeight());
            if (horizontal) {
                x += child.getMeasuredWidth() + offsets.left + offsets.right;
            } else {
                line = Math.max(line, child.getMeasuredHeight() + offsets.top + offsets.bottom);
                if (i % spans == spans - 1) {
                    y += line;
                    line = 0;
                }
            }
        }
    }

    private void offsets(View child, Rect out) {
        out.setEmpty();
        Rect one = new Rect();
        for (ItemDecoration decoration : decorations) {
            one.setEmpty();
            decoration.getItemOffsets(one, child, this, state);
            out.left += one.left;
            out.top += one.top;
            out.right += one.right;
            out.bottom += one.bottom;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            final RecyclerView view = recyclerView;
            if (view == null) return;
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (view.adapter == Adapter.this) view.rebuild();
                }
            });
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        int spans() {
            return 1;
        }

        int getOrientation() {
            return LinearLayoutManager.VERTICAL;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
    }
}
