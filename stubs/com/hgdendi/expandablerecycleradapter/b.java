/*
 * Stand-in for hgdendi's ExpandableRecyclerView adapter base (obfuscated b), which Maven Central
 * does not serve: a RecyclerView adapter of groups (b.a) whose children follow their group while it
 * is expanded. A tap on an expandable group's row expands or collapses it and tells its holder (b_2).
 * Only the members the project reaches, under the names it reaches them by.
 */
package com.hgdendi.expandablerecycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public abstract class b extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int GROUP = 0, CHILD = 1;
    private final Set<a> expanded = new HashSet<>();

    /** The group count. */
    public abstract int a();

    /** The group at the index. */
    public abstract a b(int groupIndex);

    /** A new group holder. */
    public abstract b_2 d(ViewGroup parent, int viewType);

    /** A new child holder. */
    public abstract RecyclerView.ViewHolder c(ViewGroup parent, int viewType);

    public abstract void a(b_2 holder, a group, boolean isExpand);

    public abstract void a(RecyclerView.ViewHolder holder, a group, Object child);

    /** The group (and child index, -1 for the group's own row) at an adapter position. */
    private int[] locate(int position) {
        for (int g = 0; g < a(); g++) {
            if (position == 0) return new int[]{g, -1};
            position--;
            int children = expanded.contains(b(g)) ? b(g).a() : 0;
            if (position < children) return new int[]{g, position};
            position -= children;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = a();
        for (int g = 0; g < a(); g++) {
            if (expanded.contains(b(g))) count += b(g).a();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == GROUP ? d(parent, viewType) : c(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        final a group = b(at[0]);
        if (at[1] >= 0) {
            a(holder, group, group.b(at[1]));
            return;
        }
        a((b_2) holder, group, expanded.contains(group));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!group.b()) return;
                boolean expanding = expanded.add(group);
                if (!expanding) expanded.remove(group);
                ((b_2) holder).a(b.this, expanding);
                notifyDataSetChanged();
            }
        });
    }

    /** A group of children. */
    public interface a {
        /** The child count. */
        int a();

        /** Whether the group can expand. */
        boolean b();

        /** The child at the index. */
        Object b(int childIndex);
    }

    /** A group's row holder. */
    public abstract static class b_2 extends RecyclerView.ViewHolder {
        public b_2(View itemView) {
            super(itemView);
        }

        /** Told when the group starts to expand or collapse. */
        protected void a(RecyclerView.Adapter adapter, boolean isExpanding) {
        }
    }
}
