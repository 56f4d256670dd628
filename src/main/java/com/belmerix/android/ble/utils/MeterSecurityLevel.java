/*
 * Chooses a meter's security tier from its advertised Bluetooth name. A name listed in the raw
 * special_meter resource, or one containing certain digit groups, gets no security; otherwise
 * substring tests pick soft or full, with NONE_SECURITY as the fallback. The resource is read
 * again as text on each call and searched with a plain substring test, not parsed as JSON.
 */
package com.belmerix.android.ble.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import no.nordicsemi.android.ble.R;

public class MeterSecurityLevel {

    public static SecurityLevel getSecurityLevelFromDevice( Context context, BluetoothDevice device ) {

        SecurityLevel level = SecurityLevel.NONE_SECURITY;

        // A device without a name cannot be matched and gets NONE_SECURITY.
        if( device.getName() == null ) {
            return level;
        }

        // Branch order settles overlaps: "782(C)" fails the soft test and lands in full, and a
        // name that matches this first branch stays NONE even if it also contains "782".
        if( isSpecialMeter( context, device.getName() ) ||
                device.getName().contains( "232" ) ||
                device.getName().contains( "333" ) ) {
            level = SecurityLevel.NONE_SECURITY;
        }
        else if( device.getName().contains( "782" ) &&
                !device.getName().contains( "(C)" ) ) {
            level = SecurityLevel.SOFT_SECURITY;
        }
        else if( device.getName().contains( "572" ) ||
                device.getName().contains( "772" ) ||
                device.getName().contains( "282" ) ||
                device.getName().contains( "236" ) ||
                device.getName().contains( "(C)" ) ) {
            level = SecurityLevel.FULL_SECURITY;
        }

        return level;
    }

    private static boolean isSpecialMeter( Context context, String meterName ) {
        String json = getSpecialMeterJson( context );

        // Any occurrence of the name anywhere in the resource text counts, including inside a
        // longer name or a key.
        return json.contains( meterName );
    }

    private static String getSpecialMeterJson( Context context ) {

        InputStream file = context.getResources().openRawResource( R.raw.special_meter );
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];

        // On a read error the stack trace is printed and whatever text was read before the failure
        // is returned.
        try {
            Reader reader = new BufferedReader( new InputStreamReader( file, "UTF-8" ) );
            int n;
            while( (n = reader.read( buffer )) != -1 ) {
                writer.write( buffer, 0, n );
            }

            file.close();
        }
        catch( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        catch( IOException e ) {
            e.printStackTrace();
        }

        String jsonString = writer.toString();

        return jsonString;
    }
}
