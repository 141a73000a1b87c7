package common;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.tools.netgel.netx.R;

import java.util.Locale;

import models.ColorTheme;

/**
 * The app's settings: its locale, its colour theme and its title. One instance per process.
 */
public class AppSettings {
    private static AppSettings instance;

    private final Context context;
    private final ColorTheme colorTheme = new ColorTheme();

    private AppSettings( Context context ) {
        this.context = context.getApplicationContext();
        colorTheme.backgroundColor = this.context.getColor( R.color.backgroundColor );
        colorTheme.textColor = this.context.getColor( R.color.textColor );
        colorTheme.accentColor = this.context.getColor( R.color.accentColor );
        colorTheme.lineColor = this.context.getColor( R.color.lineColor );
        colorTheme.statusTextColor = this.context.getColor( R.color.statusTextColor );
        colorTheme.panelColor = this.context.getColor( R.color.panelColor );
    }

    public static synchronized AppSettings getInstance( Context context ) {
        if ( instance == null )
            instance = new AppSettings( context );
        return instance;
    }

    public Locale getLocale() {
        return context.getResources().getConfiguration().getLocales().get( 0 );
    }

    public ColorTheme getColorTheme() {
        return colorTheme;
    }

    public String getTitle() {
        return context.getString( R.string.app_name );
    }

    /**
     * The y of an RSSI level on the graphs' scale: -100 dBm lies on the axis, and each 10 dB more
     * is one eighth of axisY higher, so -90 to -30 meet their labels.
     */
    public static int signalLevelToY( int level, int axisY ) {
        return axisY - ( level + 100 ) * ( axisY / 8 ) / 10;
    }

    public static int toPixels( int unit, float value ) {
        return (int) TypedValue.applyDimension( unit, value, Resources.getSystem().getDisplayMetrics() );
    }
}
