package com.belraro.qk.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.adapter.FeedbackAdapter;
import com.belraro.qk.mvp.bean.Feedback;
import com.belraro.qk.mvp.presenter.FeedbackPresenter;
import com.belraro.qk.mvp.view.FeedbackView;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

/**
 * 我的反馈: the conversation with the administrators (FeedbackPresenter.loadFeedbackList) and a
 * message to send; a sent message reloads the conversation.
 */
public class ActivityFeedback extends AllActivity implements View.OnClickListener, FeedbackView {

    private FeedbackPresenter presenter;
    /**
     * Created with the activity and attached in onCreate. showFeedback refills it in place.
     */
    private final FeedbackAdapter adapter = new FeedbackAdapter();
    private EditText contentEdit;
    private View sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        paddingTop(findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.ib_text_bar)).setText("我的反馈");
        findViewById(R.id.ib_back_image_bar).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        contentEdit = (EditText) findViewById(R.id.ed_feedback);
        sendButton = findViewById(R.id.bt_feedback_send);
        sendButton.setOnClickListener(this);
        presenter = new FeedbackPresenter(this);
        presenter.loadFeedbackList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_image_bar:
                finish();
                break;
            case R.id.bt_feedback_send:
                String content = contentEdit.getText().toString().trim();
                // Trimmed, so a message of only spaces is refused.
                if (content.equals("")) {
                    onErrorMessage("请输入反馈内容");
                } else {
                    // Stays disabled until onRequestFinished, so one message cannot be sent twice.
                    sendButton.setEnabled(false);
                    presenter.submitFeedback(content);
                }
                break;
        }
    }

    @Override
    public void onErrorMessage(String msg) {
        ToastUtils.a(msg);
    }

    @Override
    public void onRequestFinished() {
        sendButton.setEnabled(true);
    }

    @Override
    public void onFeedbackDone() {
        // The box is cleared before the reload, so the sent text shows only in the conversation.
        contentEdit.setText("");
        presenter.loadFeedbackList();
    }

    @Override
    public void showFeedback(List<Feedback.DataBean.RowsBean> rows) {
        // Clearing first makes each load replace the list; otherwise a reload after sending would
        // repeat earlier messages.
        adapter.clearItems();
        adapter.addItems(rows);
    }
}
