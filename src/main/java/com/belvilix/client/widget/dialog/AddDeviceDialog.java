/*
 * Shows a picker with two device choices and a cancel button, and forwards the choice to an
 * AddDeviceListener. BaseDialog's constructor inflates the layout and calls bindViews, which
 * routes all three clicks to onClick here.
 */
package com.belvilix.client.widget.dialog;

import android.content.Context;
import android.view.View;

import com.belvilix.client.R;

public final class AddDeviceDialog extends BaseDialog implements View.OnClickListener {

	private AddDeviceListener listener;

	public AddDeviceDialog(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_add_device;
	}

	@Override
	protected void bindViews(View root) {

		root.findViewById(R.id.dialog_add_device_t91s).setOnClickListener(this);

		root.findViewById(R.id.dialog_add_device_doorbell).setOnClickListener(this);

		root.findViewById(R.id.dialog_add_device_btn_cancel).setOnClickListener(this);

	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(AddDeviceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Picking a device only notifies the listener and leaves the dialog open, so the listener
		// must close it. A device click with no listener set does nothing, while cancel always
		// closes the dialog.
		switch (v.getId()) {
			case R.id.dialog_add_device_t91s:{
				if(this.listener != null)
					listener.onT91sSelected();
				break;
			}
			case R.id.dialog_add_device_doorbell:{
				if(this.listener != null)
					listener.onDoorbellSelected();
				break;
			}
			case R.id.dialog_add_device_btn_cancel:{
				this.cancel();
				break;
			}
		}
	}

	
}
