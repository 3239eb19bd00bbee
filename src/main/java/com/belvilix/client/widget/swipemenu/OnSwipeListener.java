/*
 * No end callback exists here, so listeners learn only when sliding begins.
 */
package com.belvilix.client.widget.swipemenu;

/**
 * Called once when a horizontal drag starts sliding a row.
 */
public interface OnSwipeListener {

	void onSwipeStart();
}
