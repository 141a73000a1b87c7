package com.tools.netgel.netx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, as a device's launcher would: the package's
 * launcher activity, the user allowing the location access it asks for. Then prints the screen.
 * Run by the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage( app.getPackageName() );
        Class<? extends Activity> launcher = Class.forName( intent.getComponent().getClassName() ).asSubclass( Activity.class );
        Activity activity = Robolectric.buildActivity( launcher, intent ).setup().get();

        String[] asked = shadowOf( activity ).getLastRequestedPermission().requestedPermissions;
        shadowOf( app ).grantPermissions( asked );
        activity.onRequestPermissionsResult( 1, asked, new int[] { PackageManager.PERMISSION_GRANTED } );
        Thread.sleep( 1500 );
        shadowOf( Looper.getMainLooper() ).idle();

        System.out.println( "Started " + launcher.getSimpleName() + ", allowed " + String.join( ", ", asked ) );
        System.out.println( "header: " + ( (TextView) activity.findViewById( R.id.textViewWifiScan ) ).getText() );
        // the screen's own status text lies beside the pager, whose graph pages hold texts of the same id
        ViewGroup wifi = activity.findViewById( R.id.relativeLayoutWifi );
        for ( int i = 0; i < wifi.getChildCount(); i++ )
            if ( wifi.getChildAt( i ).getId() == R.id.textViewWifiEnable )
                System.out.println( "status: " + ( (TextView) wifi.getChildAt( i ) ).getText() );
        System.out.println( "band: " + ( (TextView) activity.findViewById( R.id.textViewWifiType ) ).getText() );
        System.out.println( "pager: " + ( activity.findViewById( R.id.viewpager ).getVisibility() == View.VISIBLE ? "shown" : "hidden until networks are found" ) );
    }
}
