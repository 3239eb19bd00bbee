/*
 * Feedback form with an optional contact field and a required message. A click on commit trims
 * both inputs and runs the checks in order, showing the first failing tip. Only when every check
 * passes does it build a FeedBackInfo and send it, with FeedBackCallback handling the reply.
 */
package com.belvilix.client.ui.about;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.FeedBackInfo;
import com.belvilix.client.session.InputValidator;
import com.belvilix.client.ui.home.MenuFragment;

/**
 * 反馈处理
 */
public class FeedBackFragment extends MenuFragment implements View.OnClickListener {

    private EditText phoneEdit;

    private EditText contentEdit;

    private View commitView;

    void showNoConnectTip() {
        showTip(R.string.net_prompt_no_connect);
    }

    void showCommitErrorTip() {
        showTip(R.string.feedback_commit_error);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected final void initView(View view) {
        phoneEdit = (EditText) view.findViewById(R.id.feed_back_phone);
        contentEdit = (EditText) view.findViewById(R.id.feed_back_content);
        commitView = view.findViewById(R.id.feed_back_commit);
        commitView.setOnClickListener(this);
    }

    @Override
    protected final int getTopBarId() {
        return R.id.feed_back_topbar;
    }

    @Override
    public void onClick(View v) {
        // The checks run in a fixed order and the first failure wins. For example, an empty
        // contact with 201 characters of content passes the contact check, then fails the length
        // check.
        switch (v.getId()) {
            case R.id.feed_back_commit:
                try {
                    String phone = phoneEdit.getText().toString().trim();
                    String content = contentEdit.getText().toString().trim();
                    // 判断联系方式是否合法
                    if (!TextUtils.isEmpty(phone)
                            && !InputValidator.isValidContact(phone)) {
                        showTip(R.string.prompt_contact_is_illegal);
                    } else if (TextUtils.isEmpty(content)) {
                        showTip(R.string.feedback_content_is_null);
                    } else if (content.length() > 200) {
                        showTip(R.string.feedback_content_is_more);
                    } else if (InputValidator.hasIllegalContent(content)) {
                        // 检验内容是否合法
                        showTip(R.string.feedback_content_is_illegal);
                    } else {
                        FeedBackInfo info = new FeedBackInfo();
                        info.setMessage(content);
                        // The app's version name is attached so the feedback carries the client
                        // version.
                        info.setVersion(MyApplication.getInstance()
                                .getVersionName());
                        info.setContact(phone);
                        info.setPhonemodel("");
                        showLoading(R.string.feedback_commit);
                        // 提交意见反馈
                        addCallback(DoorbellApi.submitFeedback(info, new FeedBackCallback(this)));
                    }
                } catch (Exception e) {
                    // A thrown exception shows the same tip as a failed submission, and no loading
                    // indicator is left behind because one is only shown just before the send.
                    e.printStackTrace();
                    showTip(R.string.feedback_commit_error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The commit listener is detached before the fragment is destroyed, so this fragment is
        // not reached through a stale view.
        commitView.setOnClickListener(null);
        super.onDestroy();
    }

}
