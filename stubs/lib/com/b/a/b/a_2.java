// Stand-in for the swipe menu library's menu: the items shown behind one list row.
package com.b.a.b;

import com.b.a.c.e;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

	private final List<e> items = new ArrayList<e>();

	/** Appends an item. */
	public void a(e item) {
		items.add(item);
	}

	/** The items in the order they were added. */
	public List<e> getMenuItems() {
		return items;
	}
}
