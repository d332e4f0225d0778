/*
 * Holds one expandable group: a title, a subtitle, an icon resource and its list of TaskItem
 * children, which the overridden a and b methods expose. The group counts as expandable only when
 * it has at least one child.
 */
package com.belraro.qk.adapter;

import android.support.annotation.NonNull;

import com.hgdendi.expandablerecycleradapter.b;

import java.util.List;

public class ExpandableGroup implements b.a {

    private int iconResId;
    private String title;
    private String subtitle;
    /**
     * The caller's list is stored as given, so later changes to that list change the count that
     * a() reports.
     */
    private List<TaskItem> children;

    public ExpandableGroup(@NonNull List<TaskItem> children, @NonNull String title, int iconResId, String subtitle) {
        this.children = children;
        this.title = title;
        this.iconResId = iconResId;
        this.subtitle = subtitle;
    }

    @Override
    public int a() {
        return children.size();
    }

    /**
     * Returns true only when a() > 0, so a group with an empty children list cannot open.
     */
    @Override
    public boolean b() {//是否可展开
        return a() > 0;
    }

    @Override
    public Object b(int index) {
        return getChild(index);
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getSubtitle() { return subtitle; }

    /**
     * An index at or past the end returns null instead of throwing. For example, with three
     * children getChild(3) returns null. A negative index still reaches List.get.
     */
    public TaskItem getChild(int index) {
        return children.size() <= index ? null : children.get(index);
    }
}
