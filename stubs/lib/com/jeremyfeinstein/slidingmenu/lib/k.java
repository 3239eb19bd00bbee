// Stand-in for the side-menu library's "opened" listener: SlidingMenu calls a() once each time
// the menu has finished opening.
package com.jeremyfeinstein.slidingmenu.lib;

public interface k {
    void a();
}
