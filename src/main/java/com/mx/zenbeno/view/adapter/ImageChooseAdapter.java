/*
 * Shows a grid of sample images, each with a choose button. Tapping an image opens a full-screen
 * preview dialog. Tapping choose records the position in index and calls pickListener so the host
 * can open a picker. The host then passes the result to replaceSelectedPath, which stores it in
 * chosenPaths at that position and rebinds. Cells holding a stored path show the picked image and
 * an overlay. chosenPaths runs parallel to imagePaths by position but may be shorter and may
 * contain nulls, and getChosenPaths returns that live list.
 */
package com.mx.zenbeno.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mx.zenbeno.R;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.view.weight.ThemedAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ImageChooseAdapter extends BaseAdapter2 {
    /**
     * Held by reference; its size is the item count.
     */
    private List<String> imagePaths;
    private List<String> chosenPaths = new ArrayList<>();
    /**
     * Taken from the first parent in onCreateViewHolder. ImageViewHolder reads it in its
     * constructor, so it must be set before any holder is made.
     */
    private Context context = null;
    private ItemClickListener pickListener;  //用于选择图片的回调

    /**
     * Stays -1 until the first choose tap, and replaceSelectedPath ignores calls while it is -1.
     */
    private int index=-1;//记录最后一次点击的index

    public ImageChooseAdapter(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * Sets the choose-button callback, not BaseAdapter2's root-click listener.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.pickListener = itemClickListener;
    }

    public List<String> getChosenPaths() {
        return chosenPaths;
    }

    /**
     * Stores the picked path at the last tapped index, overwriting any earlier pick there. Cells
     * before it that have no pick yet hold null, so the cells can be picked in any order.
     */
    public void replaceSelectedPath(String path) {
        if(index==-1)
            return;
        // Example: with chosenPaths [a] and index 3, padding gives [a, null, null]. Since 3 equals
        // the size, nothing is removed, and the path is added at 3. With four entries and index 1,
        // entry 1 is removed and the path is inserted in its place.
        while (chosenPaths.size() < index)
            chosenPaths.add(null);
        if (index < chosenPaths.size()) {
            chosenPaths.remove(index);
        }
           chosenPaths.add(index,path);
            // Rebinds every cell, so the overlay and picked image update.
            notifyDataSetChanged();

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        // Inflated without a parent, so the row root's layout attributes are not applied.
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.mxlib_img_item, null));
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, final int position) {
        // The base class sets the root click listener, which only forwards when its own listener
        // is set.
        super.onBindViewHolder(viewHolder,  position);
        final ImageViewHolder imageHolder = (ImageViewHolder) viewHolder;
        //填充图片
        Glide.with(context).load(imagePaths.get(position)).apply(new RequestOptions().placeholder(R.color.mxlib_gray)).into(imageHolder.imageView);
        // The preview image is sized to the first and second values of getScreenSize. It uses the
        // cell's current drawable as the placeholder, so the thumbnail shows while the full image
        // loads.
        imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = LayoutInflater.from(context).inflate(R.layout.mxlib_dialog_img_layout, null);
                ImageView imageView = (ImageView) dialogView.findViewById(R.id.image);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CodecUtils.getScreenSize(context)[0], CodecUtils.getScreenSize(context)[1]);
                imageView.setLayoutParams(params);
                Glide.with(context).load(imagePaths.get(position)).apply(new RequestOptions().placeholder(imageHolder.imageView.getDrawable())).into(imageView);
                final ThemedAlertDialog dialog = new ThemedAlertDialog(context, R.style.Dialog);
                dialog.setView(dialogView);
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.CENTER);
                // Both a tap outside and a tap on the image close the preview.
                dialog.setCanceledOnTouchOutside(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });
        imageHolder.chooseButton.setOnClickListener(new View.OnClickListener() {// 选择图片
            @Override
            public void onClick(View v) {
                // index is recorded only when a listener exists, so without one a later
                // replaceSelectedPath keeps the old index.
                if (pickListener != null) {
                    //记录该index
                    index=position;
                    //回调调用图片选择的方法
                    pickListener.onItemClick(v, position);
                }

            }
        });
        // Cells past the end of chosenPaths, or null there, have no pick yet, so the overlay and
        // picked image are hidden to clear recycled state.
        if (position < chosenPaths.size() && chosenPaths.get(position) != null) {//表示已选择的路径
            imageHolder.chosenImageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(chosenPaths.get(position)).into(imageHolder.chosenImageView);
            imageHolder.view.setVisibility(View.VISIBLE);
        } else {
            imageHolder.view.setVisibility(View.GONE);
            imageHolder.chosenImageView.setVisibility(View.GONE);
        }

    }
    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View chooseButton;
        ImageView chosenImageView;
       View  view;

        public ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            // Width is half of the first getScreenSize value minus dip2px of 20, and height is 1.5
            // times width. For example, 1080 and 60 give 480 by 720.
            int width = CodecUtils.getScreenSize(context)[0] / 2 - CodecUtils.dip2px(context, 20.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) (width * 1.5));
            imageView.setLayoutParams(params);
            chooseButton = view.findViewById(R.id.choose_pic);
            chosenImageView = (ImageView) view.findViewById(R.id.choosedpic);
            // This overlay is shown only over cells that have a picked path.
            this.view = view.findViewById(R.id.view);

        }
    }
}
