/*
 * Lists a task's text boxes. Each row shows the bean's name as its title and the bean's value as
 * the hint of an input field. Row creation runs the base class's Glide setup, and binding runs its
 * root click wiring.
 */
package com.mx.zenbeno.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.zenbeno.R;
import com.mx.zenbeno.data.TaskDetailBean;

import java.util.List;

public class TaskInputAdapter extends BaseAdapter2 {
    private List<TaskDetailBean.TextBoxListBean> textBoxes;
    private double defaultValue = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Delegates to createInputViewHolder so callers can get the typed holder directly.
        return createInputViewHolder(viewGroup, viewType);
    }

    public TaskInputAdapter(List<TaskDetailBean.TextBoxListBean> textBoxes) {
        this.textBoxes = textBoxes;
    }

    public InputViewHolder createInputViewHolder(final ViewGroup viewGroup, int viewType) {
        // Run only for the base class's lazy Glide setup. Its null return is discarded.
        super.onCreateViewHolder(viewGroup, viewType);
        // Inflated against the parent without attaching, so the row's layout parameters apply.
        return new InputViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mxlib_taskinput_item_layout, viewGroup, false));
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final InputViewHolder inputHolder = (InputViewHolder) holder;
        inputHolder.titleView.setText(textBoxes.get(position).getName());
        // The value appears only as a hint, so the field's text stays empty unless the user types.
        inputHolder.inputView.setHint(textBoxes.get(position).getValue());
    }
    @Override
    public int getItemCount() {
        // The list is held by reference, so outside changes show after a notify call.
        return textBoxes.size();
    }


     class InputViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private EditText inputView;

        public InputViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            inputView = (EditText) view.findViewById(R.id.input);
        }
    }
}
