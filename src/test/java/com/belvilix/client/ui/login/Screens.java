/*
 * Shared test helpers that set a TextView's text by id and click any view by id on a given
 * activity.
 */
package com.belvilix.client.ui.login;

import android.app.Activity;
import android.widget.TextView;

/** What the login-area tests share: typing and clicking. */
final class Screens {

    private Screens() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
