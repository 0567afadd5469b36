/*
 * Holds the preferences file name and the keys for its entries, such as the reminder hour and
 * minute that AlarmManager reads.
 */
package com.galnovik.be.helper;

public class Constants {
    public static final String PREFS_NAME = "MyPrefsFile";
    public static final String ALARM_HOUR_KEY = "ALARM_TIME_KEY";
    public static final String ALARM_MINUTE_KEY = "ALARM_MINUTE_KEY" + "ALARM_MINUTE_KEY";
    public static final String SELECTED_DB_IDX = "SELECTED_DB_IDX";
    public static final String LAST_NOTIF_ID = "LAST_NOTIF_ID";
    public static final String FAVORITES_KEY = "FAVORITES_KEY";
}
