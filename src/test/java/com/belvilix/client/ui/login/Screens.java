package com.belvilix.client.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.widget.dialog.PromptDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the login-area tests share: typing, clicking, and reading the tip a screen shows. */
final class Screens {

    private Screens() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of the tip showing on top, or null when none is. */
    static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof PromptDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.dialog_simple_prompt)).getText().toString();
    }
}
