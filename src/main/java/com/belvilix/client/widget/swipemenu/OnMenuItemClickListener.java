/*
 * A single callback for every item; index tells the menu's items apart.
 */
package com.belvilix.client.widget.swipemenu;

/**
 * A tap on a menu item. position is the adapter position, index the item's place in the menu.
 * Returning false closes the menu.
 */
public interface OnMenuItemClickListener {

	boolean onMenuItemClick(int position, int index);
}
