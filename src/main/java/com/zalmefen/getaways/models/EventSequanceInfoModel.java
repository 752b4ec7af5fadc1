/*
 * Process-wide counters. Each getSequence_no call returns the next number, starting at 1, and runs
 * under the class lock so no two callers get the same value; the screen number is a plain stored
 * value.
 */
package com.zalmefen.getaways.models;

/** Running counters that order the module's analytics events. */
public class EventSequanceInfoModel {
    private static int sequence_no = 0;
    private static int screen_sequence_number = 0;

    public static synchronized int getSequence_no() {
        return ++sequence_no;
    }

    public static int getScreen_sequence_number() {
        return screen_sequence_number;
    }

    public static void setScreen_sequence_number(int screenSequenceNumber) {
        screen_sequence_number = screenSequenceNumber;
    }
}
