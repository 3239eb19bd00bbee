package com.belvilix.client.session;

import java.text.MessageFormat;

import app.stacktrace.MessageKey;

public final class AppUtils {

    private AppUtils() {
    }

    /** The key's text with the args filled in. */
    public static String format(MessageKey key, Object[] args) {
        return MessageFormat.format(key.getPattern(), args);
    }
}
