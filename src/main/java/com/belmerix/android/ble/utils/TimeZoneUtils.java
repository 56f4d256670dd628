/*
 * Turns the device's current UTC offset into an index in a fixed 32-entry list of zone names,
 * which SoftSecurity sends to the meter in its time zone command. The offset is taken in whole
 * hours and matched to an Etc/GMT name, and the position of that name in the list is returned. The
 * list is built on first use and cached in a static field.
 */
package com.belmerix.android.ble.utils;

import java.util.ArrayList;
import java.util.TimeZone;

public class TimeZoneUtils {

    /**
     * Positions in this list are the values sent to the meter, so reordering the entries changes
     * what the meter receives.
     */
    private static ArrayList<String> timeZoneList;

    /**
     * Every offset from -12 to +14 hours has an entry; an hour outside that span is not found and
     * gives -1.
     */
    public static int getTimeZoneIndex() {

        if( timeZoneList == null ) {
            timeZoneList = getTimeZoneList();
        }

        int index = 0;
        int gmt = getGMT();

        index = timeZoneList.indexOf( "Default" );

        // Etc/GMT names carry the opposite sign to the offset, so UTC+8 looks up "Etc/GMT-8" at
        // index 4 and UTC-5 looks up "Etc/GMT+5" at index 17; UTC itself is index 12.
        if( gmt > 0 ) {
            index = timeZoneList.indexOf( "Etc/GMT-" + gmt );
        }
        else if( gmt < 0 ) {
            index = timeZoneList.indexOf( "Etc/GMT+" + (int) Math.abs( gmt ) );
        }
        else if( gmt == 0 ) {
            index = timeZoneList.indexOf( "Etc/GMT" );
        }

        return index;
    }

    private static int getGMT() {
        // Negative offsets also truncate toward zero, so -3:30 becomes -3 and maps to "Etc/GMT+3"
        // at index 15.
        TimeZone timeZone = TimeZone.getDefault();
        // Uses the offset in effect now, with DST only when it applies. Integer division truncates, so
        // +5:30 becomes 5.
        int gmt = timeZone.getOffset( System.currentTimeMillis() ) / 1000 / 3600;

        return gmt;
    }

    private static ArrayList<String> getTimeZoneList() {
        ArrayList<String> timeZoneList = new ArrayList<>();

        // Indexes 0 to 24 run from Etc/GMT-12 to Etc/GMT+12, which is UTC+12 down to UTC-12; 25
        // and 26 hold UTC+13 and UTC+14 after that run, and 31 is Default.
        timeZoneList.add( 0,
                          "Etc/GMT-12" );
        timeZoneList.add( 1,
                          "Etc/GMT-11" );
        timeZoneList.add( 2,
                          "Etc/GMT-10" );
        timeZoneList.add( 3,
                          "Etc/GMT-9" );
        timeZoneList.add( 4,
                          "Etc/GMT-8" );
        timeZoneList.add( 5,
                          "Etc/GMT-7" );
        timeZoneList.add( 6,
                          "Etc/GMT-6" );
        timeZoneList.add( 7,
                          "Etc/GMT-5" );
        timeZoneList.add( 8,
                          "Etc/GMT-4" );
        timeZoneList.add( 9,
                          "Etc/GMT-3" );
        timeZoneList.add( 10,
                          "Etc/GMT-2" );
        timeZoneList.add( 11,
                          "Etc/GMT-1" );
        timeZoneList.add( 12,
                          "Etc/GMT" );
        timeZoneList.add( 13,
                          "Etc/GMT+1" );
        timeZoneList.add( 14,
                          "Etc/GMT+2" );
        timeZoneList.add( 15,
                          "Etc/GMT+3" );
        timeZoneList.add( 16,
                          "Etc/GMT+4" );
        timeZoneList.add( 17,
                          "Etc/GMT+5" );
        timeZoneList.add( 18,
                          "Etc/GMT+6" );
        timeZoneList.add( 19,
                          "Etc/GMT+7" );
        timeZoneList.add( 20,
                          "Etc/GMT+8" );
        timeZoneList.add( 21,
                          "Etc/GMT+9" );
        timeZoneList.add( 22,
                          "Etc/GMT+10" );
        timeZoneList.add( 23,
                          "Etc/GMT+11" );
        timeZoneList.add( 24,
                          "Etc/GMT+12" );
        timeZoneList.add( 25,
                          "Etc/GMT-13" );
        timeZoneList.add( 26,
                          "Etc/GMT-14" );
        timeZoneList.add( 27,
                          "" );
        timeZoneList.add( 28,
                          "" );
        timeZoneList.add( 29,
                          "" );
        timeZoneList.add( 30,
                          "" );
        timeZoneList.add( 31,
                          "Default" );

        return timeZoneList;
    }
}
