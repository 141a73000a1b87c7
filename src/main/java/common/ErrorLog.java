package common;

import android.util.Log;

/**
 * Writes errors to Android's log.
 */
public class ErrorLog {
    public static void log( String where, String message ) {
        Log.e( where, String.valueOf( message ) );
    }
}
