package com.belraro.qk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belraro.qk.R;
import com.belraro.qk.mvp.presenter.AddProblemPresenter;
import com.belraro.qk.mvp.view.LoadView;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 常见问题: reports a problem, a title and its content (AddProblemPresenter); closes once it is
 * taken.
 */
public class ActivityAddProblem extends AllActivity implements View.OnClickListener, LoadView {

    private AddProblemPresenter presenter;
    private EditText titleEdit, contentEdit;
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_problem);
        // Pads the title bar by the status bar height, as every screen does.
        paddingTop(findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.ib_text_bar)).setText("问题反馈");
        findViewById(R.id.ib_back_image_bar).setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.ed_problem_title);
        contentEdit = (EditText) findViewById(R.id.ed_problem_content);
        submitButton = findViewById(R.id.bt_problem_submit);
        submitButton.setOnClickListener(this);
        presenter = new AddProblemPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_image_bar:
                finish();
                break;
            case R.id.bt_problem_submit:
                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                // Both fields are trimmed, so a title or content of only spaces counts as empty.
                if (title.equals("")) {
                    onErrorMessage("请输入问题标题");
                } else if (content.equals("")) {
                    onErrorMessage("请描述您遇到的问题");
                } else {
                    // Stays disabled until onRequestFinished, so repeated taps cannot submit the
                    // same problem twice.
                    submitButton.setEnabled(false);
                    presenter.submitProblem(title, content);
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
        submitButton.setEnabled(true);
    }

    @Override
    public void onLoadDone() {
        // The toast is shown before finish, so it stays visible after the screen closes.
        onErrorMessage("提交成功，感谢您的反馈");
        finish();
    }
}
