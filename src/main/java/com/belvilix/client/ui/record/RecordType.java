/*
 * Selects which record list the activity requests and the adapter shows.
 */
package com.belvilix.client.ui.record;

/**
 * 记录类型
 */
enum RecordType {
    Alarm, Visitor
}
