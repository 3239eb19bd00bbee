/*
 * Fragment counterpart of BaseActivity: it inflates the layout, wires an optional top bar whose
 * back tap goes to the host activity, and owns lazily created loading, tip and confirm dialogs.
 * onCreateView runs initTopBar and then the subclass initView, so initView can already use topBar.
 * Dialogs are built on getActivity() and skipped while the fragment is detached or the activity is
 * finishing. onPause and onResume report page end and page start to Umeng under tag. onDestroy
 * closes dialogs, clears handler posts and runs pending callbacks.
 */
package com.belvilix.client.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilix.client.R;
import com.belvilix.client.widget.CustomTopBar;
import com.belvilix.client.widget.dialog.ConfirmDialog;
import com.belvilix.client.widget.dialog.ConfirmListener;
import com.belvilix.client.widget.dialog.ProgressDialog;
import com.belvilix.client.widget.dialog.PromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {

	public final String tag = "door_" + getClass().getSimpleName();

	private View rootView;
	/**
	 * Set only when getTopBarId is nonzero and the view exists, and null after onDestroy.
	 */
	protected CustomTopBar topBar;
	private ProgressDialog loadingDialog;
	private PromptDialog tipDialog;
	private ConfirmDialog confirmDialog;
	/**
	 * Filled by addCallback; in onDestroy each entry gets a() called once, then the list is
	 * dropped.
	 */
	private List<com.a.a.c.c<String>> pendingCallbacks;
	/**
	 * Set to null at the end of onDestroy after its posts are removed.
	 */
	protected Handler handler = new Handler();

	protected abstract int getLayoutId();

	protected abstract int getTopBarId();

	protected abstract void initView(View rootView);

	/**
	 * Overridable, and it uses back_white rather than the activity's back icon.
	 */
	protected void initTopBar(View rootView) {
		if (getTopBarId() != 0) {
			topBar = (CustomTopBar) rootView.findViewById(getTopBarId());
			if (topBar != null) {
				topBar.setleftView(R.drawable.back_white);
				topBar.setleftListense(new FragmentBackClickListener(
						BaseFragment.this));
			}
		}
	}

	/**
	 * Replaces the default back handler, and null removes it.
	 */
	protected final void setBackListener(View.OnClickListener clickListener) {
		if (topBar != null) {
			topBar.setleftListense(clickListener);
		}
	}

	public final void addCallback(com.a.a.c.c<String> callback) {
		if (pendingCallbacks == null) {
			pendingCallbacks = new ArrayList<com.a.a.c.c<String>>();
		}
		pendingCallbacks.add(callback);
	}

	public final void showLoading(int resTextId) {
		String text = this.getResources().getString(resTextId);
		// Nothing is shown while detached (getActivity() returns null) or while the host is
		// finishing.
		if (getActivity() != null && !this.getActivity().isFinishing()) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(getActivity());
			}
			loadingDialog.setMessage(text);
			loadingDialog.show();
		}
	}

	public final void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	public final void showTip(int resTextId) {
		showTip(getResources().getString(resTextId));
	}

	public final void showTip(String text) {
		if (getActivity() != null && !this.getActivity().isFinishing()) {
			if (tipDialog == null) {
				tipDialog = new PromptDialog(getActivity());
			}
			tipDialog.setPrompt(text);
			tipDialog.show();
		}
	}

	/**
	 * The text is fixed to the delete-all confirmation with clean and cancel labels, and only the
	 * listener varies between calls.
	 */
	public final void showConfirm(ConfirmListener callback) {
		String text = this.getResources().getString(
				R.string.msg_center_delete_all_confirm);
		String confirmText = this.getResources().getString(R.string.clean);
		String cancelText = this.getResources().getString(R.string.cancel);
		if (getActivity() != null && !this.getActivity().isFinishing()) {
			if (confirmDialog == null) {
				confirmDialog = new ConfirmDialog(getActivity());
			}
			confirmDialog.setTexts(text, confirmText, cancelText);
			confirmDialog.setListener(callback);
			confirmDialog.show();
		}
	}

	public final void dismissConfirm() {
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.cancel();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView");
		// Inflated with the application context and no parent, so the root's layout params from a
		// container are not applied.
		rootView = View.inflate(getActivity().getApplicationContext(),
				getLayoutId(), null);
		// setOnClickListener marks the view clickable even with null, so taps on empty space are
		// consumed and don't reach views behind the fragment.
		rootView.setOnClickListener(null);
		initTopBar(rootView);
		initView(rootView);
		return rootView;
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(tag);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(tag);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.d(tag, "fragment onDestroy");
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.cancel();
		}
		dismissLoading();
		dismissConfirm();
		// Pending posts are removed here before the handler reference is nulled further down.
		handler.removeCallbacksAndMessages(null);
		if (pendingCallbacks != null && !pendingCallbacks.isEmpty()) {
			for (com.a.a.c.c<String> ci : pendingCallbacks) {
				ci.a();
			}
			pendingCallbacks.clear();
		}
		super.onDestroy();
		pendingCallbacks = null;
		rootView = null;
		tipDialog = null;
		confirmDialog = null;
		handler = null;
		// Unsets the top-bar back listener, and it must run before topBar is nulled.
		this.setBackListener(null);
		if (topBar != null) {
			topBar.setRightListense(null);
		}
		topBar = null;
	}

}
