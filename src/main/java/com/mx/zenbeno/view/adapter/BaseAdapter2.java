/*
 * Base RecyclerView adapter for the task adapters. It creates a Glide RequestManager lazily from
 * the first parent's context, and on each bind it forwards a tap on the item root to
 * itemClickListener with that position. Subclasses call super in both create and bind, then return
 * their own holders and counts.
 */
package com.mx.zenbeno.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

abstract public class BaseAdapter2 extends RecyclerView.Adapter {
    public RequestManager requestManager;
    private ItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        if (requestManager == null) {
            requestManager = Glide.with(viewGroup.getContext());
        }

        // Subclasses call this only for its side effect and return their own holder.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The listener is replaced on each bind, so the position passed is the one from the latest
        // bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // Subclasses override this with their list size.
        return 0;
    }
}
