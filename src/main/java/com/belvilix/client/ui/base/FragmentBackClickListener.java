/*
 * Routes a fragment top-bar back tap to the host activity's onBackPressed, so it behaves like the
 * hardware back key.
 */
package com.belvilix.client.ui.base;

import android.view.View;

final class FragmentBackClickListener implements View.OnClickListener {
	private BaseFragment fragment;
	
	FragmentBackClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.getActivity().onBackPressed();
	}
}
