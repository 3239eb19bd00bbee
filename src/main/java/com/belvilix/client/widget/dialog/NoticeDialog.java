/*
 * Notice dialog with an optional icon and title, a content text, and either one dismiss button or
 * a cancel and confirm pair. bindViews wires the default and cancel buttons to dismiss the dialog.
 * showNotice picks the button set, chooses the icon and title from a type code, and converts the
 * content to half-width before showing it.
 */
package com.belvilix.client.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.R;

public final class NoticeDialog extends BaseDialog {
	/**图标*/
	private ImageView iconView;

	/**标题*/
	private TextView titleView;

	/**内容*/
	private TextView contentView;
	
	/**按钮布局*/
	private View buttonLayout;

	/**只能点击取消的按钮*/
	private View defaultButton;

	/**取消按钮*/
	private View cancelButton;

	/**确定按钮*/
	private View sureButton;
	
	public NoticeDialog(Context context){
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_notice;
	}

	/**
	 * A non-null sureListener shows the cancel and confirm pair and gives the confirm button that
	 * listener, which must close the dialog itself. Null shows only the default button. content
	 * must not be null, since it is trimmed.
	 */
	public void showNotice(int type,String content,View.OnClickListener sureListener){
		if(sureListener!=null){
			sureButton.setOnClickListener(sureListener);
			defaultButton.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.VISIBLE);
		}else{
			defaultButton.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.GONE);
		}
		// Types 21 and 22 show the icon and a matching title, types 23 to 29 and 40 hide both, and
		// any other type leaves them as an earlier call set them.
		switch (type) {
			case 22:{
				iconView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(R.string.notice_battery_title);
				iconView.setImageResource(R.drawable.noti_battery);
				break;
			}
			case 21:{
				iconView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(R.string.notice_alarm_title);
				iconView.setImageResource(R.drawable.noti_warning);
				break;
			}
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 40:{
				iconView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				break;
			}
			default:{
				break;
			}
		}
		//把全角转化成半角
	    char[] chars = content.trim().toCharArray();   
	    // Characters 65281 to 65374 shift down by 65248, so 65313 ('Ａ') becomes 65 ('A'), and the
	    // ideographic space 12288 becomes a plain space 32.
	    for(int i =0;i<chars.length;i++){
	        if(chars[i] ==12288){
	            chars[i] = (char) 32;
	            continue;
	        }
	        if(chars[i]>65280&& chars[i]<65375){
	        	chars[i] = (char) (chars[i] - 65248);
	        }
	    }   
		contentView.setText(new String(chars));
	}

	@Override
	protected void bindViews(View root) {
		iconView = (ImageView) root.findViewById(R.id.dialog_notice_icon);
		titleView = (TextView) root.findViewById(R.id.dialog_notice_title);
		contentView = (TextView) root.findViewById(R.id.dialog_notice_content);
		buttonLayout = root.findViewById(R.id.dialog_notice_button_layout);
		defaultButton = root.findViewById(R.id.dialog_notice_button);
		defaultButton.setOnClickListener(new NoticeButtonListener(this));
		cancelButton = root.findViewById(R.id.dialog_notice_cancel_button);
		sureButton = root.findViewById(R.id.dialog_notice_sure_button);
		cancelButton.setOnClickListener(new NoticeCancelListener(this));
	}

	@Override
	public void cancel() {
		super.cancel();
	}
}
