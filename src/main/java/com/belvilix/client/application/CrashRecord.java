/*
 * Pairs the id of a thread with the throwable it raised, as read from the crash queue by
 * CrashLogWriter.
 */
package com.belvilix.client.application;

final class CrashRecord {

    public long threadId;
    public Throwable throwable;

    public CrashRecord(long threadId, Throwable throwable) {
        this.threadId = threadId;
        this.throwable = throwable;
    }

}
