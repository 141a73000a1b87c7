/*
 * Shows the about screen. It colours the status bar, then fills in a fixed version number and a
 * fixed build date, formatted for the locale stored in the app settings.
 */
package com.tools.netgel.netx;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.AppSettings;
import common.ErrorLog;

public class AboutActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_about );

        // get app settings
        settings = AppSettings.getInstance( this );

        // A failure while styling the status bar is logged and skipped, so the version and build
        // lines are still filled in.
        try {
            Window window = getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.setStatusBarColor( getResources().getColor(R.color.cff00796B, null ) );
        }
        catch ( Exception e ) {
            e.printStackTrace();
            ErrorLog.log( "AboutActivity.onCreate", e.getMessage() );
        }

        TextView textViewVersion = findViewById( R.id.textViewVersion );
        // The version number is a literal here, appended after the localized "version" label.
        textViewVersion.setText( getResources().getString( R.string.version ) + " 10.0.1.0" );
        TextView textViewBuild = findViewById( R.id.textViewBuild );
        // Fixed epoch milliseconds, shown with the pattern d MMMM y: the day number, the full
        // month name and the year, in the settings locale.
        Date buildDate = new Date( 1675809370335L );
        Locale locale = settings.getLocale();
        textViewBuild.setText( getResources().getString( R.string.build ) + " " + new SimpleDateFormat( "d MMMM y", locale ).format( buildDate ) );
    }
}
