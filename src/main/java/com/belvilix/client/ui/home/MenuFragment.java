/*
 * Base for menu-opened fragments: the top bar's back action gets a BackClickListener for this
 * fragment.
 */
package com.belvilix.client.ui.home;

import android.view.View;

import com.belvilix.client.ui.base.BaseFragment;

public abstract class MenuFragment extends BaseFragment {

	@Override
	protected final void initTopBar(View topBar) {
		super.initTopBar(topBar);
		
		setBackListener(new BackClickListener(this));
	}
}
