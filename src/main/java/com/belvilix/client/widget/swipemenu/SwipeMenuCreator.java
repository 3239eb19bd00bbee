/*
 * One method, given the a_2 object for a row; it returns nothing.
 */
package com.belvilix.client.widget.swipemenu;

import com.b.a.b.a_2;

/**
 * Fills the swipe menu of a row. Called once for each row view the list builds.
 */
public interface SwipeMenuCreator {

	void create(a_2 menu);
}
