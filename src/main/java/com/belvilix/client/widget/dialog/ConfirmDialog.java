/*
 * Two-button confirmation dialog with a prompt text. bindViews caches the prompt and both buttons
 * and routes their clicks to onClick, which forwards them to a ConfirmListener. setTextIds or
 * setTexts fills in the texts after construction.
 */
package com.belvilix.client.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvilix.client.R;

public final class ConfirmDialog extends BaseDialog implements View.OnClickListener {

	/**事件监听器*/
	private ConfirmListener listener;

	/**Dialog的左右Button*/
	private Button rightButton, leftButton;

	/**Dialog 的提示文本*/
	private TextView promptText;
	
	public ConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_confirm;
	}
	
	/**
	 * 通过内容Id设置提示文本
	 * @param promptTextId
	 * @param rightTextId
	 * @param leftTextId
	 */
	public void setTextIds(int promptTextId,int rightTextId,int leftTextId){
		// Ids go to the prompt, right and left views in that order, so the second argument labels
		// the right button.
		promptText.setText(promptTextId);
		rightButton.setText(rightTextId);
		leftButton.setText(leftTextId);
	}
	
	@Override
	protected void bindViews(View root) {
		promptText = (TextView) root.findViewById(R.id.dialog_quit_prompt);
		rightButton = (Button) root.findViewById(R.id.dialog_quit_button_right);
		leftButton = (Button) root.findViewById(R.id.dialog_quit_button_left);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}
	
	/**
	 * @param listener the listener to set
	 */
	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * The confirm label goes on the right button and the cancel label on the left, matching
	 * onRightClick and onLeftClick.
	 */
	public void setTexts(String prompt, String confirm, String cancel) {
		promptText.setText(prompt);
		rightButton.setText(confirm);
		leftButton.setText(cancel);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void onClick(View v) {
		// Neither button closes the dialog, so the listener must dismiss or cancel it. Without a
		// listener both clicks are ignored.
		switch (v.getId()) {
			case R.id.dialog_quit_button_left:
				if (this.listener != null) {
					listener.onLeftClick();
				}
				break;
			case R.id.dialog_quit_button_right:
				if (this.listener != null) {
					listener.onRightClick();
				}
		}
	}
}
