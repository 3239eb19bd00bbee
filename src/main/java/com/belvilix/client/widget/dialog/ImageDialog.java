/*
 * Shows an image in a dialog that, unlike the base setting, a touch outside can cancel. bindViews
 * shows a placeholder bitmap read from resources. loadImage replaces it through AppUtils, using a
 * loading view, and releaseImages frees the views and the placeholder.
 */
package com.belvilix.client.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belvilix.client.R;
import com.belvilix.client.session.AppUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class ImageDialog extends BaseDialog {

	/**Dialog中的ImageView*/
	private ImageView imageView,loadingView;

	/**图片*/
	private Bitmap bitmap;
	
	public ImageDialog(Context context) {
		super(context);
		super.setCanceledOnTouchOutside(true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_img;
	}

	@Override
	protected void bindViews(View root) {
		imageView = (ImageView) root.findViewById(R.id.load_image_container);
		loadingView = (ImageView) root.findViewById(R.id.load_image_load);
		bitmap = AppUtils.readBitmap(getContext(), R.drawable.photo_bg);
		imageView.setImageBitmap(bitmap);
	}

	public void loadImage(String fileName){
		AppUtils.loadImage(ImageScaleType.IN_SAMPLE_POWER_OF_2, imageView,fileName, loadingView, R.drawable.loading_yellow_drawable, R.drawable.photo_bg);
	}
	/**
	 * The views are cleared before recycling so that none still draws the recycled placeholder.
	 * bindViews runs only once, so the placeholder is not read again afterwards.
	 */
	public void releaseImages(){
		imageView.setImageBitmap(null);
		loadingView.setImageBitmap(null);
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
		}
	}
	
}
