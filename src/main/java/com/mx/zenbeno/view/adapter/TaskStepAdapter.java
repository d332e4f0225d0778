/*
 * Lists a task's steps. Each row has an icon, an HTML description, a reward amount and an arrow.
 * The first row uses icon 01 and the others use icon 02. The last row hides the arrow, and when
 * there are several rows it shows a fixed label instead of its description. The reward is the
 * step's points divided by the point rate read through CpaInitBean, formatted by MathUtils.
 */
package com.mx.zenbeno.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.zenbeno.R;
import com.mx.zenbeno.util.MathUtils;
import com.mx.zenbeno.data.CpaInitBean;
import com.mx.zenbeno.data.TaskDetailBean;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TaskStepAdapter extends BaseAdapter2 {
    /**
     * Held by reference, and its size is the item count.
     */
    private List<TaskDetailBean.TaskDetailItemResponseBean> steps;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // 加载布局文件
        return createStepViewHolder(viewGroup, viewType);
    }

    public TaskStepAdapter(List<TaskDetailBean.TaskDetailItemResponseBean> steps) {
        this.steps = steps;
    }

    public StepViewHolder createStepViewHolder(final ViewGroup viewGroup, int viewType) {
        super.onCreateViewHolder(viewGroup, viewType);
        // Inflated against the parent without attaching, so the row's layout parameters apply.
        return new StepViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mxlib_tasking_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final StepViewHolder stepHolder = (StepViewHolder) holder;
        // Set on every bind because holders are recycled between positions.
        if (position==0){//第一块
            stepHolder.stepIcon.setImageResource(R.drawable.mxlib_icon_xq_01);
        }else {//第二块
            stepHolder.stepIcon.setImageResource(R.drawable.mxlib_icon_xq_02);
        }
        // Example: with three steps, rows 0 and 1 show their HTML with an arrow, and row 2 shows
        // the label with no arrow. With one step, row 0 is both first and last, so it shows icon
        // 01 and its own HTML with no arrow.
        if (position == getItemCount() - 1) {
            if(getItemCount()>1){
                //  在有多项任务的情况下
                stepHolder.stepName.setText(  "更多签到任务");
            }else {
                //只要一项任务的情况下
                stepHolder.stepName.setHtml(steps.get(position).getDesc(),new HtmlHttpImageGetter(  stepHolder.stepName) );
            }

            stepHolder.arrowIcon.setVisibility(View.GONE);//箭头图标
        } else {
            // HtmlHttpImageGetter loads remote images referenced in the HTML into this view.
            stepHolder.stepName.setHtml(steps.get(position).getDesc(),new HtmlHttpImageGetter(  stepHolder.stepName));
            // Set visible again to undo the GONE left by a recycled last row.
            stepHolder.arrowIcon.setVisibility(View.VISIBLE);
        }
        // Reward equals task points divided by the point rate, as the header shows it, e.g. 300
        // points at rate 100 shows 3. parseDouble throws if the stored rate is not numeric, and a
        // new bean is made on each bind.
        stepHolder.moneyView.setText(MathUtils.format(MathUtils.divide(steps.get(position).getTaskPoints(), Double.parseDouble(new CpaInitBean().getPointRate(holder.itemView.getContext()))))); //积分
    }
    @Override
    public int getItemCount() {
        return steps.size();
    }


    class StepViewHolder extends RecyclerView.ViewHolder {
        public ImageView stepIcon;
        private HtmlTextView stepName;
        private TextView moneyView;
        public ImageView arrowIcon;

        public StepViewHolder(View view) {
            super(view);
            stepIcon = (ImageView) view.findViewById(R.id.app_step_icon);
            stepName = (HtmlTextView) view.findViewById(R.id.app_step_name);
            moneyView = (TextView) view.findViewById(R.id.app_money);
            // The arrow is the imageView2 view of the row layout.
            arrowIcon=(ImageView)view.findViewById(R.id.imageView2);
        }
    }
}
