/*
 * Top bar built from the top_bar layout, with a left icon or text, a center title and a right icon
 * or text. initView inflates the layout into this view and looks up its parts. When the bar is
 * inflated from XML, it also applies the CustomTopbar attributes for title, background color and
 * title color. The other methods switch the visibility and content of those parts. Click listeners
 * are attached to the left and right container views, not to the icons.
 */
package com.belvilix.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilix.client.R;

public class CustomTopBar extends LinearLayout {
	private RelativeLayout topBackground;
	private ImageView rightButton, leftButton;
	private TextView centerText, rightText, leftText;

	public CustomTopBar(Context context) {
		super(context);
		initView(null);
	}

	public CustomTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	private void initView(AttributeSet attr) {
		LayoutInflater.from(getContext()).inflate(R.layout.top_bar, this);
		leftButton = (ImageView) findViewById(R.id.left_btn);
		centerText = (TextView) findViewById(R.id.center_btn);
		rightText = (TextView) findViewById(R.id.right_tv);
		leftText = (TextView) findViewById(R.id.left_tv);
		rightButton = (ImageView) findViewById(R.id.right_btn);
		topBackground = (RelativeLayout) findViewById(R.id.top_bg);
		if (attr != null) {
			// Attributes are read only when inflating from XML; a bar created in code keeps the
			// layout's defaults.
			TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.CustomTopbar);
			String centerText = a.getString(R.styleable.CustomTopbar_centerText);
			// A default of 0 means the layout's own background is kept. A color attribute set to 0
			// is also ignored.
			int backgroundColor = a.getColor(R.styleable.CustomTopbar_topBarBackground, 0);
			// Falls back to the app text color when the attribute is absent.
			int centerTextColor = a.getColor(R.styleable.CustomTopbar_centerTextColor, getResources().getColor(R.color.text_color));
			// The title is made visible only when it is nonempty; otherwise it keeps its
			// visibility from the layout.
			if (!TextUtils.isEmpty(centerText)) {
				this.centerText.setVisibility(VISIBLE);
				this.centerText.setText(centerText);
			}
			if (backgroundColor != 0)
				this.topBackground.setBackgroundColor(backgroundColor);
			this.centerText.setTextColor(centerTextColor);
			// Returns the typed array to the framework; all reads must happen before this call.
			a.recycle();
		}
	}

	/**
	 * Shows the delete icon on the right and hides the right text, so only the icon is shown.
	 */
	public final void showDeleteButton() {
		this.rightButton.setVisibility(VISIBLE);
		this.rightButton.setImageResource(R.drawable.del_white_nor);
		rightText.setVisibility(GONE);
	}


	/**
	 * A resource id of 0 hides the title. Setting a title always resets its color to the app text
	 * color, which overrides any color set in XML.
	 */
	public void setCenterView(int centerText) {
		if (centerText != 0) {
			this.centerText.setVisibility(VISIBLE);
			this.centerText.setTextColor(getResources().getColor(R.color.text_color));
			this.centerText.setText(centerText);
		} else {
			this.centerText.setVisibility(GONE);
		}
	}

	/**
	 * Same rules as the resource version: an empty or null string hides the title.
	 */
	public void setCenterView(String centerText) {
		if (!TextUtils.isEmpty(centerText)) {
			this.centerText.setVisibility(VISIBLE);
			this.centerText.setTextColor(getResources().getColor(R.color.text_color));
			this.centerText.setText(centerText);
		} else {
			this.centerText.setVisibility(GONE);
		}
	}

	// 由外部设置右侧的点击监听
	public void setRightListense(View.OnClickListener listener) {
		// The listener goes on the whole right container, so a tap anywhere in it triggers the
		// listener.
		findViewById(R.id.right_layout).setOnClickListener(listener);
	}

	public void setleftListense(View.OnClickListener listener) {
		findViewById(R.id.left_layout).setOnClickListener(listener);
	}

	/**
	 * An id of 0 hides the icon. The left text is hidden in both cases.
	 */
	public final void setleftView(int leftDrawableId) {
		if (leftDrawableId != 0) {
			leftButton.setVisibility(VISIBLE);
			leftButton.setImageResource(leftDrawableId);
		} else
			leftButton.setVisibility(GONE);
		leftText.setVisibility(GONE);
	}
}
