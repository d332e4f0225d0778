/*
 * Binds a list of ExpandableGroup headers and their TaskItem children into group rows and child
 * rows. Each overridden one-letter method forwards to a named method here. a() gives the group
 * count and b(int) gives the group. d and c create the group and child holders. The two a(...)
 * overloads bind them, casting to this file's holder and bean types. Group rows show the title,
 * subtitle and an arrow for the expansion state. Child rows show text and a button, and a tap on
 * the button reports the parent group's title to an optional listener.
 */
package com.belraro.qk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraro.qk.R;
import com.hgdendi.expandablerecycleradapter.b;

import java.util.List;

public class ExpandableGroupAdapter extends b {
    /**
     * Kept by reference and read on each call, so changes to the caller's list show up in a() and
     * b(int).
     */
    private List<ExpandableGroup> groups;

    public ExpandableGroupAdapter(List<ExpandableGroup> groups){
        this.groups = groups;
    }


    @Override
    public int a() {
        return groups.size();
    }

    @Override
    public a b(int position) {
        return getGroup(position);
    }

    @Override
    public b_2 d(ViewGroup parentViewGroup, int viewType) {
        return createGroupViewHolder(parentViewGroup, viewType);
    }

    @Override
    public RecyclerView.ViewHolder c(ViewGroup parentViewGroup, int viewType) {
        return createChildViewHolder(parentViewGroup, viewType);
    }

    /**
     * The casts assume group holders come from createGroupViewHolder and group beans are
     * ExpandableGroup. Any other type throws ClassCastException.
     */
    @Override
    public void a(b_2 groupViewHolder, a groupBean, boolean isExpand) {
        bindGroupViewHolder((GroupViewHolder) groupViewHolder, (ExpandableGroup) groupBean, isExpand);
    }

    @Override
    public void a(RecyclerView.ViewHolder childViewHolder, a groupBean, Object childBean) {
        bindChildViewHolder((ChildViewHolder) childViewHolder, (ExpandableGroup) groupBean, (TaskItem) childBean);
    }

    public ExpandableGroup getGroup(int position) {
        return groups.get(position);
    }

    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_group, parent, false));
    }

    public ChildViewHolder createChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_child, parent, false));
    }

    /**
     * The arrow is shown only for groups with children. INVISIBLE, unlike GONE, keeps the space
     * the arrow takes in the layout.
     */
    public void bindGroupViewHolder(GroupViewHolder groupViewHolder, ExpandableGroup group, boolean isExpanded) {
        groupViewHolder.name.setText(group.getTitle());
        groupViewHolder.groupText.setText(group.getSubtitle());

        if(group.b()) {
            groupViewHolder.arrow.setVisibility(View.VISIBLE);
            // Uses ic_arrow_expanding when expanded and ic_arrow_folding when collapsed, the same
            // mapping as GroupViewHolder.a.
            groupViewHolder.arrow.setImageResource(isExpanded ? R.drawable.ic_arrow_expanding : R.drawable.ic_arrow_folding);
        } else {
            groupViewHolder.arrow.setVisibility(View.INVISIBLE);
        }
    }

    public void bindChildViewHolder(ChildViewHolder childViewHolder, final ExpandableGroup group, TaskItem item) {
        childViewHolder.text.setText(item.getText());
        childViewHolder.button.setText(item.getButtonText());
        // The listener field is read at click time, not bind time, so a listener set after rows
        // are bound still gets clicks. With no listener set, a tap does nothing. Only the group's
        // title is passed, so the listener cannot tell apart groups that share a title.
        childViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onChildClick(group.getTitle());
                }
            }
        });
    }

    private ExpandableGroupAdapter.OnChildClickListener itemClickListener;

    public interface OnChildClickListener {
        void onChildClick(String group);
    }

    public void setItemClickListener(ExpandableGroupAdapter.OnChildClickListener _itemClickListener) {
        itemClickListener = _itemClickListener;
    }

    public class GroupViewHolder extends b_2 {
        TextView name;
        TextView groupText;

        ImageView arrow;

        GroupViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_GroupName);
            arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            groupText = (TextView) itemView.findViewById(R.id.tv_group);
        }

        /**
         * Sets the arrow for the given expanding flag with the same drawables bindGroupViewHolder
         * uses, so the holder can update its arrow without a full rebind.
         */
        @Override
        protected void a(RecyclerView.Adapter adapter, boolean isExpanding) {
            arrow.setImageResource(isExpanding ? R.drawable.ic_arrow_expanding : R.drawable.ic_arrow_folding);
        }
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView button;

        ChildViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_text);
            button = (TextView) itemView.findViewById(R.id.tv_bt);
        }
    }
}
