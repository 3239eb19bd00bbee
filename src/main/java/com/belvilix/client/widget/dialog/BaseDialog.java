/*
 * Base for the app's dialogs: the constructor applies the custom style, inflates the subclass
 * layout, lets the subclass bind its views, sets the content and blocks cancelling by outside
 * touches.
 */
package com.belvilix.client.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belvilix.client.R;

public abstract class BaseDialog extends Dialog implements DialogInterface{

	/**
	 * Dialog需要加载的layoutId
	 */
	protected abstract int getLayoutId();

	/**
	 * 绑定Dialog的控件
	 */
	protected abstract void bindViews(View root);
	
	/**
	 * 构造函数
	 */
	public BaseDialog(Context context){
		super(context, R.style.custom_dialog_style);
		if(getLayoutId() == 0){
			throw new NullPointerException("BaseDialog's layoutId is null");
		}
		
		// bindViews runs inside this constructor, before the subclass constructor body and its
		// field initializers, so a subclass field with an initializer would be reset after
		// binding.
		View root = View.inflate(context, getLayoutId(), null);
		bindViews(root);
		setContentView(root);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
	}
}
