/*
 * Update prompt that shows a version, a size and release notes, with two buttons. The buttons do
 * nothing until setLeftButtonListener and setRightButtonListener give them handlers. bindViews
 * caches the five text views and setUpdateInfo fills them.
 */
package com.belvilix.client.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvilix.client.R;

public final class UpdateVersionDialog extends BaseDialog {
	private TextView leftButton;//左按钮
	private TextView rightButton;//右按钮
	private TextView versionView;//版本
	private TextView sizeView;//大小
	private TextView contentView;//更新内容
	private Context context;
	public UpdateVersionDialog(Context context){
		super(context);
		// This field is assigned after BaseDialog's constructor has already run bindViews, so
		// bindViews must not use it; getContext() works there instead.
		this.context = context;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.dialog_update_version;
	}
	@Override
	protected void bindViews(View root) {
		leftButton = (TextView) root.findViewById(R.id.dialog_update_version_button_left);
		rightButton = (TextView) root.findViewById(R.id.dialog_update_version_button_right);
		versionView = (TextView) root.findViewById(R.id.update_version_num);
		sizeView = (TextView) root.findViewById(R.id.update_version_size);
		contentView = (TextView) root.findViewById(R.id.update_version_content);
	}
	
	public void setUpdateInfo(String version,String size,String releaseNotes){
		// An empty version or empty notes fall back to the about_is_null string. size is
		// formatted as given, even when null.
		version = TextUtils.isEmpty(version)?getContext().getString(R.string.about_is_null):version;
		versionView.setText(context.getResources().getString(R.string.pop_update_version_new_version, version));
		sizeView.setText(context.getResources().getString(R.string.pop_update_version_size, size));
		releaseNotes = TextUtils.isEmpty(releaseNotes)?getContext().getString(R.string.about_is_null):releaseNotes;
		// The notes are shown as given and are not inserted into a format string like the version
		// and size.
		contentView.setText(releaseNotes);
	}
	/**
	 * Neither button dismisses the dialog by itself, so the given listeners must do it. Passing
	 * null clears the handler.
	 */
	public void setLeftButtonListener(View.OnClickListener listener){
		leftButton.setOnClickListener(listener);
	}
	public void setRightButtonListener(View.OnClickListener listener){
		rightButton.setOnClickListener(listener);
	}
}
