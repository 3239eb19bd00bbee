/*
 * One-button message dialog whose button cancels it by default. setPrompt must be called with
 * non-empty text before show, because show throws rather than display an empty prompt.
 */
package com.belvilix.client.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvilix.client.R;

public final class PromptDialog extends BaseDialog {

	/**提示文本*/
	private String prompt;

	/**显示提示文本的视图*/
	private TextView promptView;

	/**确定按钮*/
	private View button;
	
	public PromptDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_simple_prompt;
	}

	@Override
	protected void bindViews(View root) {
		promptView = (TextView) root.findViewById(R.id.dialog_simple_prompt);
		button = root.findViewById(R.id.dialog_simple_button);
		button.setOnClickListener(new PromptDismissListener(this));

	}

	/**
	 * 内容提示文本
	 */
	public void setPrompt(String prompt) {
		// The value is stored before the check, so an empty prompt is kept and a later show also
		// throws.
		this.prompt = prompt;
		if(TextUtils.isEmpty(this.prompt)){
			throw new NullPointerException("PromptDialog's prompt is null");
		}
		promptView.setText(this.prompt);
	}

	/**
	 * 提示文本和底部Button的点击事件
	 */
	public void setPromptAndListener(String prompt,View.OnClickListener listener) {
		setPrompt(prompt);
		// This replaces the PromptDismissListener, so the button no longer cancels the dialog
		// unless the given listener does.
		button.setOnClickListener(listener);
	}
	
	@Override
	public void cancel() {
		super.cancel();
	}
	
	@Override
	public void show() {
		if(TextUtils.isEmpty(this.prompt)){
			throw new NullPointerException("PromptDialog's prompt is null, Please call setPrompt");
		}
		super.show();
	}
}
