package com.belvilix.client.ui.home;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    // 发出调用的类.
    private MenuFragment fragment;

    /**
     * 构造器,退出菜单项时调用.
     * 
     * @param fragment 发出调用的类.
     */
    BackClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
