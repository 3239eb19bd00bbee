/*
 * Captures the service and push info at construction and, when run, calls
 * service.restartToLogin(pushInfo) with exactly those; it keeps no other state.
 */
package com.belvilix.client.application;

import com.belvilix.client.bean.PushInfo;

/**
 * Runs restartToLogin on the service's handler for a forced-offline push.
 */
final class RestartLoginTask implements Runnable {
    private final BackstageService service;
    private final PushInfo pushInfo;

    RestartLoginTask(BackstageService service, PushInfo pushInfo) {
        this.service = service;
        this.pushInfo = pushInfo;
    }

    @Override
    public final void run() {
        service.restartToLogin(pushInfo);
    }
}
