/*
 * A fragment that fetches one task's detail, using the app id and task id from its arguments, and
 * fills the page with it. It lets the user copy a search keyword, start the task, fill text
 * inputs, pick screenshots and submit them. The start callbacks write a shared taskStatus. onClick
 * reads that status to refuse restarting, and onResume uses it to relabel the start button.
 * Arguments must be set before onCreateView, because initViews immediately starts loading the
 * detail. setScreenshotListener only takes effect if called before that detail arrives.
 */
package com.mx.zenbeno.view;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mx.zenbeno.R;
import com.mx.zenbeno.event.Analytics;
import com.mx.zenbeno.util.CodecUtils;
import com.mx.zenbeno.util.MathUtils;
import com.mx.zenbeno.util.StringUtils2;
import com.mx.zenbeno.utils.VisibilityHelper;
import com.mx.zenbeno.data.CpaInitBean;
import com.mx.zenbeno.data.TaskDetailBean;
import com.mx.zenbeno.data.TaskResultBean;
import com.mx.zenbeno.data.TaskSubmitBean;
import com.mx.zenbeno.statics.EventNames;
import com.mx.zenbeno.statics.ResultCodes;
import com.mx.zenbeno.task.ApptaskManager;
import com.mx.zenbeno.task.listener.TaskListener;
import com.mx.zenbeno.task.listener.TaskResultListener;
import com.mx.zenbeno.view.adapter.ImageChooseAdapter;
import com.mx.zenbeno.view.adapter.ItemClickListener;
import com.mx.zenbeno.view.adapter.TaskInputAdapter;
import com.mx.zenbeno.view.adapter.TaskStepAdapter;
import com.mx.zenbeno.view.weight.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MxTaskFragement extends Fragment implements View.OnClickListener {
    /**
     * Argument keys read by loadTaskDetail; both values must be non-blank or no request is sent.
     */
    public static String APPID = "appid";
    public static String TASKID = "taskid";

    private View rootView;
    private HtmlTextView taskStepText;
    private RecyclerView stepsRecycler, inputsRecycler, screenshotsRecycler;
    private TaskStepAdapter stepAdapter;
    private TaskInputAdapter inputAdapter;
    private ImageChooseAdapter screenshotAdapter;
    private TaskDetailBean taskDetail;

    private TextView appNameText, appSizeText, downloadCountText, appMoneyText, startTaskButton, keywordText, screenshotsNotice;
    private Button submitButton;
    private ImageView appLogo, taskLogo;
    private View screenshotsLayout, keywordLayout, view, copyButton, taskListLayout, inputsLayout, screenshotsNoticeLayout;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private ItemClickListener screenshotListener;

    private ProgressBar progressBar;
    public int pickRequestCode = 1023;
    /**
     * -1 nothing started, 0 started, 1 failed, 2 finished with points, 3 experience time done
     * without points, 4 after a STATE_9 failure; values above 1 block another start.
     */
    private int taskStatus = -1;

    private RequestManager requestManager;
    private String appId, taskId;

    /**
     * Bound to both the keyword text and the copy button; a blank keyword is ignored, otherwise it
     * goes to the clipboard and a toast confirms it.
     */
    View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String key = keywordText.getText().toString();
            if (StringUtils2.isBlank(key)) return;
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            clipboard.setText(key);
            CodecUtils.showToast(getActivity(), "复制了搜索关键词");
        }
    };
    /**
     * Kept so onDestroyView knows the static VisibilityHelper listener was registered and must be
     * cleared.
     */
    private VisibilityHelper visibilityHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which looks up every child view through it.
        rootView = inflater.inflate(R.layout.mxlib_taskdetail_layout, null);
        initViews();
        return rootView;
    }

    /**
     * Registered statically on VisibilityHelper to show or hide the content container held in the
     * field view.
     */
    private VisibilityHelper.VisibilityListener visibility = new VisibilityHelper.VisibilityListener() {
        @Override
        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void hide() {
            view.setVisibility(View.GONE);
        }
    };

    private void initViews() {
        requestManager = Glide.with(getActivity());
        taskStepText = (HtmlTextView) rootView.findViewById(R.id.taskstep);
        stepsRecycler = (RecyclerView) rootView.findViewById(R.id.tasksteps);
        inputsRecycler = (RecyclerView) rootView.findViewById(R.id.inputs);
        screenshotsRecycler = (RecyclerView) rootView.findViewById(R.id.imgs);
        appNameText = (TextView) rootView.findViewById(R.id.app_name);
        appLogo = (ImageView) rootView.findViewById(R.id.app_logo);
        taskLogo = (ImageView) rootView.findViewById(R.id.task_logo);
        appSizeText = (TextView) rootView.findViewById(R.id.app_size);
        downloadCountText = (TextView) rootView.findViewById(R.id.app_downcount);
        appMoneyText = (TextView) rootView.findViewById(R.id.app_money);
        screenshotsNotice = (TextView) rootView.findViewById(R.id.imgs_text);
        startTaskButton = (TextView) rootView.findViewById(R.id.mxlib_starttask);
        keywordText = (TextView) rootView.findViewById(R.id.task_keyword);
        submitButton = (Button) rootView.findViewById(R.id.mxlib_submit);
        keywordLayout = rootView.findViewById(R.id.line_keyword);
        view = rootView.findViewById(R.id.view);
        copyButton = rootView.findViewById(R.id.mxlib_copy);
        taskListLayout = rootView.findViewById(R.id.task_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.mxlib_progress));
        inputsLayout = rootView.findViewById(R.id.view0);
        screenshotsLayout = rootView.findViewById(R.id.view1);
        screenshotsNoticeLayout = rootView.findViewById(R.id.view2);

        // Each RecyclerView needs its own layout manager instance, so a fresh one is built for the
        // inputs list and the field ends up holding that second one.
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        stepsRecycler.setLayoutManager(linearLayoutManager);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        inputsRecycler.setLayoutManager(linearLayoutManager);
        // Screenshots are laid out as a two-column grid.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        screenshotsRecycler.setLayoutManager(gridLayoutManager);
        screenshotsRecycler.addItemDecoration(new ListDividerDecoration(10));

        startTaskButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        keywordText.setOnClickListener(copyClickListener);
        copyButton.setOnClickListener(copyClickListener);

        visibilityHelper = VisibilityHelper.getInstance(getActivity());
        VisibilityHelper.setListener(visibility);

        // Loading starts last so every view the callback fills is already looked up.
        loadTaskDetail();
    }

    /**
     * Reads the ids into fields, which are later used by startTask and the submit events; a blank
     * id returns with the page left as inflated.
     */
    private void loadTaskDetail() {
        appId = getArguments().getString(APPID);
        taskId = getArguments().getString(TASKID);
        if (StringUtils2.isBlank(appId) || StringUtils2.isBlank(taskId))
            return;
        ApptaskManager.taskDetail(getActivity(), appId, taskId, new TaskResultListener() {
            @Override
            public void fail(int code) {

            }

            @Override
            public void resultList(Object result) {
                showTaskDetail((TaskDetailBean) result);
            }

            // Skips filling when the activity is gone, destroyed or the root view is null. Any
            // exception while filling is discarded, leaving the steps already applied in place.
            public void showTaskDetail(TaskDetailBean result) {
                if (getActivity() == null)
                    return;
                // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (
                        getActivity() != null && getActivity().isDestroyed() || rootView == null))
                    return;
                try {
                    view.setVisibility(View.VISIBLE);
                    // Stored here because the start branch of onClick needs it non-null and submit
                    // sends it.
                    taskDetail = result;
                    requestManager.load(result.getAppIcon()).into(appLogo);
                    // The byte count goes to MathUtils.divide with 1024*1024 as divisor, and "M"
                    // is appended.
                    appSizeText.setText(MathUtils.divide(result.getAppSize(), 1024 * 1024d) + "M");
                    downloadCountText.setText(result.getVirtualNumber() + "人已试玩");
                    new CpaInitBean().getPointStr(getActivity());
                    // Total points are divided by the point rate parsed from CpaInitBean; a
                    // non-numeric rate throws NumberFormatException, which the catch below
                    // swallows.
                    String str = "+" + MathUtils.format(
                            MathUtils.divide(result.getAppTotalPoints(), Double.parseDouble(new CpaInitBean().getPointRate(getActivity()))))
                            + "元";
                    // The range runs from index 1 to just before the trailing unit, e.g. "+3.5元"
                    // has length 5, so characters 1 to 4, "3.5", get the 20dp size.
                    StringUtils2.setSizedText(appMoneyText, str, 1, str.length() - "元".length(), CodecUtils.dip2px(getActivity(), 20));

                    // From four items on, everything after the second is merged into one entry carrying the summed points
                    List<TaskDetailBean.TaskDetailItemResponseBean> list = new ArrayList<>();
                    if (result.getTaskDetailItemResponse().size() < 4) {
                        list.addAll(result.getTaskDetailItemResponse());
                    } else {
                        list.addAll(result.getTaskDetailItemResponse().subList(0, 2));
                        // Example: five items with points 10, 20, 30, 40, 50 give three rows: the
                        // first two items and a new bean holding 30+40+50 = 120; three items are
                        // kept as they are.
                        int past = 0;
                        for (int i = 2; i < result.getTaskDetailItemResponse().size(); i++) {
                            past += result.getTaskDetailItemResponse().get(i).getTaskPoints();
                        }
                        // The merged bean carries only the summed points; its other fields keep
                        // their defaults.
                        TaskDetailBean.TaskDetailItemResponseBean bean = new TaskDetailBean.TaskDetailItemResponseBean();
                        bean.setTaskPoints(past);
                        list.add(bean);
                    }
                    // A keyword on the first row switches to keyword mode: the keyword line, task
                    // name, HTML steps and task logo are shown, and the step list is hidden.
                    if (list.size() > 0 && !StringUtils2.isBlank(list.get(0).getKeyWord())) {
                        keywordLayout.setVisibility(View.VISIBLE);
                        taskListLayout.setVisibility(View.GONE);
                        keywordText.setText(list.get(0).getKeyWord());
                        appNameText.setText(result.getTaskDetailItemResponse().get(0).getTaskName());
                        taskStepText.setHtml(list.get(0).getDesc(), new HtmlHttpImageGetter(taskStepText));
                        requestManager.load(result.getAppIcon()).into(taskLogo);
                    } else {
                        appNameText.setText(result.getAppName());
                        if (list.size() > 0) {
                            taskListLayout.setVisibility(View.VISIBLE);
                            stepAdapter = new TaskStepAdapter(list);
                            stepsRecycler.setAdapter(stepAdapter);
                        }
                    }

                    view.setVisibility(View.VISIBLE);
                    // Submit starts hidden and is shown only if the first item asks for text
                    // inputs or screenshots.
                    submitButton.setVisibility(View.GONE);
                    // Only the first detail item decides which inputs and screenshot slots are
                    // offered.
                    if (result.getTaskDetailItemResponse().size() > 0) {
                        TaskDetailBean.TaskDetailItemResponseBean bean = result.getTaskDetailItemResponse().get(0);
                        if (bean.getFTextBoxList().size() > 0) {
                            inputsLayout.setVisibility(View.VISIBLE);
                            inputAdapter = new TaskInputAdapter(bean.getFTextBoxList());
                            inputsRecycler.setAdapter(inputAdapter);
                            submitButton.setVisibility(View.VISIBLE);
                        } else {
                            inputsLayout.setVisibility(View.GONE);
                        }
                        if (bean.getfScreensHotDescs().size() > 0) {
                            screenshotsLayout.setVisibility(View.VISIBLE);
                            screenshotAdapter = new ImageChooseAdapter(bean.getfScreensHotDescs());
                            screenshotsRecycler.setAdapter(screenshotAdapter);
                            // The listener is attached only when set before this callback runs; a
                            // later setScreenshotListener call does not reach an existing adapter.
                            if (screenshotListener != null)
                                screenshotAdapter.setItemClickListener(screenshotListener);
                            // Colours the first two characters of the notice red.
                            StringUtils2.setColoredText(screenshotsNotice, "注意：请参照示例图，否者无法返奖", 0, 2, getResources().getColor(R.color.mxlib_red));
                            submitButton.setVisibility(View.VISIBLE);
                            screenshotsNoticeLayout.setVisibility(View.VISIBLE);
                        } else {
                            screenshotsLayout.setVisibility(View.GONE);
                            screenshotsNoticeLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void setScreenshotListener(ItemClickListener listener) {
        screenshotListener = listener;
    }

    /**
     * Converts the picked URI to a file path and hands it to the screenshot adapter; picks that
     * arrive before that adapter exists are dropped.
     */
    public void onImagePicked(Uri uri) {
        if (screenshotAdapter != null)
            screenshotAdapter.replaceSelectedPath(CodecUtils.getPathFromUri(uri, getActivity()));
    }

    @Override
    public void onClick(View view) {
        // Starting is possible only once the detail has loaded, and only while taskStatus is -1, 0
        // or 1.
        if (view.getId() == R.id.mxlib_starttask && taskDetail != null) {
            if (taskStatus > 1)
                return;
            // Disabled to prevent a second start; onResume and a CODE_INVALID_PARAM failure
            // re-enable it.
            startTaskButton.setEnabled(false);
            ApptaskManager.startTask(getActivity(), taskId, new TaskListener() {
                // Tracks the background switch: the first report below 100 makes it transparent,
                // and 100 restores the shape only after that switch. A first report of exactly 100
                // changes nothing.
                boolean started = false;

                @Override
                public void progress(int process) {
                    progressBar.setProgress(process);
                    startTaskButton.setText("正在下载" + process + "%");
                    if (!started && process < 100) {
                        started = true;
                        startTaskButton.setBackgroundResource(android.R.color.transparent);
                    } else if (started && process == 100) {
                        startTaskButton.setBackgroundResource(R.drawable.mxlib_shape_btn);
                    }
                }

                // STATE_9 sets status 4 and waits for the reward. CODE_INVALID_PARAM re-enables
                // the button for a retry without changing the status. Any other code sets status
                // 1. STATE_8 also shows a toast, and every failure posts a finish event with id
                // "-1".
                @Override
                public void fail(int state) {
                    startTaskButton.setEnabled(false);
                    if (state == ResultCodes.STATE_9) {
                        taskStatus = 4;
                        startTaskButton.setText("返奖中请稍后查询...");
                    } else {
                        if (state == ResultCodes.CODE_INVALID_PARAM) {
                            startTaskButton.setText("重新打开权限");
                            startTaskButton.setEnabled(true);
                        } else {
                            taskStatus = 1;
                            startTaskButton.setText("任务失败");
                        }
                    }
                    if (state == ResultCodes.STATE_8) {
                        CodecUtils.showToast(getActivity(), "任务已申请完 ，请稍后来！");
                    }
                    Analytics.getInstance().post(EventNames.EVENT_SELF_TASK_FINISH, new TaskResultBean("-1", state));
                }

                // Positive points set status 2, close the web activity for this task and post a
                // finish event with the points. Zero or negative points set status 3 and post
                // nothing. The button is disabled either way.
                @Override
                public void addPoints(double points) {
                    if (points > 0) {
                        startTaskButton.setText("任务完成");
                        taskStatus = 2;
                        ApptaskManager.finshWebActivity(taskId);
                        Analytics.getInstance().post(EventNames.EVENT_SELF_TASK_FINISH, new TaskResultBean(taskId, points));
                    } else {
                        startTaskButton.setText("体验时间完成");
                        taskStatus = 3;
                    }
                    startTaskButton.setEnabled(false);
                }

                // Marks the task as started, which makes onResume show the continue label.
                @Override
                public void start() {
                    taskStatus = 0;
                    if (taskStatus == 0) {
                        startTaskButton.setText("正在申请任务...");
                    }
                }

                @Override
                public void instull(String path) {

                }
            });
        } else if (view.getId() == R.id.mxlib_submit) {
            // Disabled while submitting; only the fail callback re-enables it.
            submitButton.setEnabled(false);
            // Submits the picks and the texts of a task that asks for either.
            if (screenshotAdapter != null || inputAdapter != null) {
                // One text is collected per attached row of the inputs list, in child order.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < inputsRecycler.getChildCount(); i++) {
                    EditText editText = (EditText) inputsRecycler.getChildAt(i).findViewById(R.id.input);
                    list.add(editText.getText().toString());
                }
                submitButton.setText("正在提交...");
                // With no screenshot adapter an empty path list is sent alongside the texts.
                ApptaskManager.submit(getActivity(), taskDetail, screenshotAdapter != null ? screenshotAdapter.getChosenPaths() : new ArrayList<String>(), list, new TaskResultListener() {
                    // Codes 0 to 7 map to messages and any other code leaves the toast text empty;
                    // the button is re-enabled and its label restored.
                    @Override
                    public void fail(int state) {
                        String res = "";
                        switch (state) {
                            case 0:
                                res = "类型不对不能提交";
                                break;
                            case 1:
                                res = "图片数量不正确";
                                break;
                            case 2:
                                res = "填写的数据的数量不正确";
                                break;
                            case 3:
                                res = "图片数据不能有空";
                                break;
                            case 4:
                                res = "填写的数据不能有空";
                                break;
                            case 5:
                                res = "数据错误";
                                break;
                            case 6:
                                res = "任务还未体验到相应时间";
                                break;
                            case 7:
                                res = " 上传截图失败";
                                break;
                        }
                        submitButton.setEnabled(true);
                        submitButton.setText("提交审核");
                        CodecUtils.showToast(getActivity(), res);
                    }

                    @Override
                    public void resultList(Object result) {
                        showSubmitResult((TaskSubmitBean) result);
                    }

                    // Labels the button as submitted, posts the finish event with the returned
                    // money and tells the user to wait for review.
                    public void showSubmitResult(TaskSubmitBean result) {
                        if (result != null) submitButton.setText("提交完成");
                        Analytics.getInstance().post(EventNames.EVENT_SELF_TASK_FINISH, new TaskResultBean(taskId, result.getMoney()));
                        CodecUtils.showToast(getActivity(), "等待审核");
                    }
                });
            }
        }
    }

    /**
     * Relabels the start button for statuses 0 to 3, while -1 and 4 keep the current text.
     * Whenever the button exists it is then re-enabled and its background made transparent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (taskStatus == 0) {
            startTaskButton.setText("返回继续任务");
        } else if (taskStatus == 1) {
            startTaskButton.setText("任务失败");
        } else if (taskStatus == 2) {
            startTaskButton.setText("任务完成");
            if (taskDetail.getAppPackName().size() > 1)
                startTaskButton.append(",奖励发放至余额");
        } else if (taskStatus == 3) {
            startTaskButton.setText("体验时间完成");
        }
        if (startTaskButton != null) {
            startTaskButton.setEnabled(true);
            startTaskButton.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Releases ApptaskManager state for this activity and clears the static visibility listener so
     * the helper stops pointing at this fragment's views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApptaskManager.destory(getActivity());
        if (visibilityHelper != null) {
            VisibilityHelper.setListener(null);
            visibilityHelper = null;
        }
        try {
            // Both request manager calls sit in a try whose exceptions are discarded.
            requestManager.h();
            requestManager.i();
        } catch (Exception e) {
        }
    }
}
