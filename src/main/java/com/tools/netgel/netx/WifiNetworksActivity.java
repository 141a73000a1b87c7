/*
 * Shows the Wi-Fi networks around the device on six swipeable pages: a 2.4 GHz list and channel
 * graph, then a 5 GHz list and three 5 GHz band graphs. onCreate builds the views and asks for the
 * location permission. handleWifiState then registers a scan-result receiver and starts a
 * background task that requests a scan, waits a second and repeats. Each scan broadcast splits the
 * results into the two band lists by channel and refreshes the page being shown. A connectivity
 * receiver reruns handleWifiState, and a status line animates while scanning or reports a missing
 * permission or disabled Wi-Fi. Leaving the screen or pausing it stops the task and unregisters
 * both receivers.
 */
package com.tools.netgel.netx;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import adapters.WifiListAdapter;
import common.AppSettings;
import common.ErrorLog;

public class WifiNetworksActivity extends BaseDrawerFragmentActivity {
    /**
     * Scan results whose channel is 14 or below go in networks24 and the rest in networks5. The
     * two list adapters are built on these lists.
     */
    final private ArrayList<ScanResult> networks24 = new ArrayList<>();
    final private ArrayList<ScanResult> networks5 = new ArrayList<>();
    /**
     * One animation flag per screen, set atomically so that only one loop runs. The receiver flag is
     * static, so it is shared by every instance of this activity and outlives any one of them.
     */
    private final AtomicBoolean dotsAnimationRunning = new AtomicBoolean( false );
    /**
     * Each register and unregister of scanReceiver checks and updates this flag.
     */
    private static boolean scanReceiverRegistered = false;
    /**
     * The location permission that reading scan results needs on this release, as onCreate asks.
     */
    private static final String locationPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? Manifest.permission.ACCESS_COARSE_LOCATION : Manifest.permission.ACCESS_FINE_LOCATION;
    private final int initialPage = 1;
    private final int initialTab = 1;
    private ViewPager viewPager;
    private TextView statusText;
    private WifiPagerAdapter pagerAdapter;
    private WifiListAdapter networks24Adapter;
    private WifiListAdapter networks5Adapter;
    private WifiManager wifiManager;
    private WifiScanReceiver scanReceiver;
    private WifiScanTask scanTask;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Tracks only networkChangeReceiver, and unlike the scan flag it belongs to this instance.
     */
    private Boolean receiversRegistered = false;

    /**
     * Shared by the back key and the back arrow. The flags are cleared as each receiver is
     * unregistered, so the onPause that follows finish skips them instead of unregistering a
     * second time.
     */
    private void stopAndFinish() {
        if ( scanTask != null )
            scanTask.cancel(true);
        if ( scanReceiverRegistered && scanReceiver != null ) {
            unregisterReceiver( scanReceiver );
            scanReceiverRegistered = false;
        }
        if ( receiversRegistered ) {
            unregisterReceiver( networkChangeReceiver );
            receiversRegistered = false;
        }
        finish();
    }

    /**
     * Runs on its own thread and steps the text once a second while the view is visible and the
     * screen not destroyed: "X", " X.", "  X..", "   X...", then "X" again. Any other current text
     * restarts at "X". The flag keeps a second call from starting a parallel loop.
     */
    private void startDotsAnimation( final TextView textView, final String text ) {
        Thread t = new Thread() {
            public void run() {
                try {
                    // If another loop already holds the flag, this thread ends at once without
                    // touching the text.
                    if ( dotsAnimationRunning.compareAndSet( false, true ) ) {
                        // The loop ends when the status text is hidden, for example once scan
                        // results arrive, or when the activity is destroyed. The flag is then
                        // cleared so a later call can start a new loop.
                        while ( textView.getVisibility() == VISIBLE && !isDestroyed() ) {
                            // The permission is rechecked on every pass. A missing one puts up the
                            // permission message and hides the pager, but the loop keeps running;
                            // this inside run is the anonymous Thread, so the method reference
                            // reaches its own helper.
                            if ( ContextCompat.checkSelfPermission( getApplicationContext(), locationPermission ) != PackageManager.PERMISSION_GRANTED ) {
                                runOnUiThread(this::showPermissionMessage );
                            }
                            // Wi-Fi switched off ends the loop. The receiver unregister and the
                            // enable message are posted to the UI thread, where the other code
                            // that touches the flag and the views runs.
                            if ( wifiManager != null && !wifiManager.isWifiEnabled() ) {
                                runOnUiThread( () -> {
                                    if ( scanReceiverRegistered && scanReceiver != null ) {
                                        unregisterReceiver( scanReceiver );
                                        scanReceiverRegistered = false;
                                    }
                                });
                                runOnUiThread(this::showWifiDisabledMessage );
                                break;
                            }
                            else {
                                // The sleep comes before the text is read, so the plain text stays
                                // up for a full second before the first dot appears.
                                Thread.sleep( 1000 );
                                String newText;
                                if ( textView.getText().equals( text ) )
                                    newText = " " + text + ".";
                                else if ( textView.getText().equals( " " + text + "." ) )
                                    newText = "  " + text + "..";
                                else if ( textView.getText().equals( "  " + text + ".." ) )
                                    newText = "   " + text + "...";
                                else
                                    newText = text;
                                // Views may only be changed on the UI thread, so the new text is
                                // posted there. newText is assigned once per pass, which lets the
                                // lambda capture it.
                                runOnUiThread( () -> updateText( textView, newText ) );
                            }
                        }
                        dotsAnimationRunning.set( false );
                    }
                }
                catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }

            private void showPermissionMessage() {
                statusText.setText( getResources().getString( R.string.enable_permission_wifi ) );
                statusText.setVisibility(VISIBLE);
                viewPager.setVisibility( INVISIBLE );
            }

            private void showWifiDisabledMessage() {
                statusText.setText( getResources().getString( R.string.wifi_enable ) );
                statusText.setVisibility(VISIBLE);
                viewPager.setVisibility( INVISIBLE );
            }

            private void updateText( TextView textView, String newText ) {
                textView.setText( newText );
            }
        };

        t.start();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_wifi_networks );

        // get app settings
        settings = AppSettings.getInstance( this );
        colors = settings.getColorTheme();
        String title = settings.getTitle();
        initDrawer( colors, title );

        ImageView imageViewBack = findViewById(R.id.imageViewBack );
        imageViewBack.setOnClickListener( this::onBackClicked );

        LinearLayout linearLayoutMain = findViewById( R.id.linearLayoutMain );
        linearLayoutMain.setBackgroundColor( colors.backgroundColor);

        TextView textViewWifiScan = findViewById( R.id.textViewWifiScan );
        textViewWifiScan.setText( getResources().getString( R.string.wifiScan ) );
        // Both adapters must exist before WifiPagerAdapter is constructed below, because its field
        // initializers hand them to the list fragments.
        networks24Adapter = new WifiListAdapter( this, networks24, settings );
        networks5Adapter = new WifiListAdapter( this, networks5, settings );

        RelativeLayout relativeLayoutWifi = findViewById( R.id.relativeLayoutWifi );
        relativeLayoutWifi.setBackgroundColor( colors.backgroundColor );
        statusText = findViewById( R.id.textViewWifiEnable );
        statusText.setBackgroundColor( colors.backgroundColor );
        statusText.setTextColor( colors.statusTextColor );
        // The scanning animation starts before any permission check. Its loop shows the permission
        // message itself if the permission is still missing.
        startDotsAnimation( statusText, getResources().getString( R.string.wifi_scanning ) );

        // Viewpager setup
        LinearLayout linearLayout = findViewById( R.id.linearLayout );
        linearLayout.setBackgroundColor( colors.panelColor );
        pagerAdapter = new WifiPagerAdapter( getSupportFragmentManager() );

        final TextView wifiTypeView = findViewById( R.id.textViewWifiType );

        // Create viewpager
        viewPager = findViewById( R.id.viewpager );
        viewPager.setAdapter( pagerAdapter );
        // The label is set from the page index reported while scrolling, not on selection. Pages 0
        // and 1 show the 2.4 GHz name, page 2 the 5 GHz name, and pages 3 to 5 the 5 GHz name with
        // a Low, Middle or Upper suffix.
        viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels ) {
                if ( position == 0 || position == 1 )
                    wifiTypeView.setText( getString( R.string.wifiScan24 ) );
                else if ( position == 2 )
                    wifiTypeView.setText( getString( R.string.wifiScan5 ) );
                else if ( position == 3 )
                    wifiTypeView.setText( getString( R.string.wifiScan5 ) + "  (Low)" );
                else if ( position == 4 )
                    wifiTypeView.setText( getString( R.string.wifiScan5 ) + "  (Middle)" );
                else if ( position == 5 )
                    wifiTypeView.setText( getString( R.string.wifiScan5 ) + "  (Upper)" );
            }

            public void onPageSelected( int position ) {
            }

            public void onPageScrollStateChanged( int position ) {
            }
        });

        TabLayout tabLayout = findViewById( R.id.tabDots);
        tabLayout.setupWithViewPager( viewPager );

        // Set current item
        viewPager.setCurrentItem(0);

        // The connectivity receiver is registered before the permission check, so it is active
        // while a request is pending. scanReceiver stays null until the permission is granted,
        // which keeps handleWifiState from registering it.
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver( networkChangeReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ));
        receiversRegistered = true;
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
            if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
                // Request code 1 is the one onRequestPermissionsResult handles. Returning here
                // leaves the first handleWifiState call to that callback.
                ActivityCompat.requestPermissions( this, new String[] { android.Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
                return;
            }
            scanReceiver = new WifiScanReceiver( this );
        }
        else {
            if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION  ) != PackageManager.PERMISSION_GRANTED ) {
                ActivityCompat.requestPermissions( this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION  }, 1);
                return;
            }
            scanReceiver = new WifiScanReceiver( this );
        }
        // Reached only when the permission was already granted.
        handleWifiState();
    }

    /**
     * Both release branches act the same. For request code 1 every grant result must be granted,
     * and an empty result array also counts as granted because the loop never runs. A grant
     * creates scanReceiver if needed and starts scanning, and a refusal shows the permission
     * message and a toast. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
            switch ( requestCode ) {
                case 1: {
                    boolean permissionGranted = true;
                    for ( int result : grantResults ) {
                        if ( result != PackageManager.PERMISSION_GRANTED ) {
                            permissionGranted = false;
                            break;
                        }
                    }
                    if ( permissionGranted ) {
                        if ( scanReceiver == null )
                            scanReceiver = new WifiScanReceiver( this );
                        handleWifiState();
                    }
                    else {
                        statusText.setText( getResources().getString( R.string.enable_permission_wifi ) );
                        Toast.makeText( this, "Permission denied", Toast.LENGTH_LONG ).show();
                    }
                }
            }
        }
        else {
            switch ( requestCode ) {
                case 1: {
                    boolean permissionGranted = true;
                    for ( int result : grantResults ) {
                        if ( result != PackageManager.PERMISSION_GRANTED ) {
                            permissionGranted = false;
                            break;
                        }
                    }
                    if ( permissionGranted ) {
                        if ( scanReceiver == null )
                            scanReceiver = new WifiScanReceiver( this );
                        handleWifiState();
                    }
                    else {
                        statusText.setText( getResources().getString( R.string.enable_permission_wifi ) );
                        Toast.makeText( this, "Permission denied", Toast.LENGTH_LONG ).show();
                    }
                }
            }
        }
    }

    /**
     * Back stops scanning and finishes through stopAndFinish. The menu key is consumed with no
     * action, and other keys get the default handling.
     */
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        switch ( keyCode ) {
            case KeyEvent.KEYCODE_BACK:
                stopAndFinish();
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The scan loop stops and both receivers are dropped while the screen is hidden. The cleared
     * flags let onResume register them again, and its handleWifiState restarts the loop.
     */
    protected void onPause() {
        if ( scanTask != null )
            scanTask.cancel( true );
        if ( scanReceiverRegistered && scanReceiver != null ) {
            unregisterReceiver( scanReceiver );
            scanReceiverRegistered = false;
        }
        if ( receiversRegistered ) {
            unregisterReceiver( networkChangeReceiver );
            receiversRegistered = false;
        }
        super.onPause();
    }

    /**
     * onResume also runs right after onCreate. There, handleWifiState runs a second time,
     * cancelling the task just started and starting a fresh one, and the receiver flag is already
     * set, so nothing is registered twice. Without the permission neither step happens.
     */
    protected void onResume() {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
            if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
                handleWifiState();
                if ( !receiversRegistered ) {
                    networkChangeReceiver = new NetworkChangeReceiver();
                    registerReceiver( networkChangeReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
                    receiversRegistered = true;
                }
            }
        }
        else {
            if ( ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
                handleWifiState();
                if ( !receiversRegistered ) {
                    networkChangeReceiver = new NetworkChangeReceiver();
                    registerReceiver( networkChangeReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
                    receiversRegistered = true;
                }
            }
        }
        super.onResume();
    }

    /**
     * Any connectivity broadcast reruns handleWifiState. That replaces the running scan task with
     * a new one, or shows the enable message if Wi-Fi is now off. Exceptions are logged rather
     * than thrown out of onReceive.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive( final Context context, final Intent intent ) {
            try {
                handleWifiState();
            }
            catch( Exception e ) {
                e.printStackTrace();
                ErrorLog.log( "WifiNetworksActivity.NetworkChangeReceiver.onReceive ERROR:", e.getMessage() );
            }
        }
    }

    private class WifiScanReceiver extends BroadcastReceiver {
        /**
         * Kept so onReceive can ask for the permission again.
         */
        private final Activity activity;

        public WifiScanReceiver( Activity activity ) {
            super();
            this.activity = activity;
        }

        public void onReceive( Context context, Intent intent ) {
            try {
                // Both adapters are cleared and redrawn before the new results are read in.
                networks24Adapter.clear();
                networks24Adapter.notifyDataSetChanged();
                networks5Adapter.clear();
                networks5Adapter.notifyDataSetChanged();

                if ( ContextCompat.checkSelfPermission( context, locationPermission )
                        != PackageManager.PERMISSION_GRANTED ) {
                    // The location permission is requested again if it is missing, but this pass
                    // still reads whatever results are available.
                    ActivityCompat.requestPermissions( activity, new String[] { locationPermission }, 1);
                }
                List<ScanResult> list = wifiManager.getScanResults();
                for ( ScanResult scanResult : list ) {
                    int freq = scanResult.frequency;
                    // Channel 14 and below counts as 2.4 GHz and anything higher as 5 GHz, using
                    // the channel that WifiListAdapter.getChannel derives from the frequency.
                    if ( WifiListAdapter.getChannel( freq ) <= 14 )
                        networks24.add( scanResult );
                    else
                        networks5.add( scanResult );
                }
                // With nothing found, the pager is hidden and the status text is restyled, centred
                // and set back to the scanning message. This does not restart the dots loop, which
                // ends once the text has been hidden.
                if ( networks24.size() == 0 && networks5.size() == 0 ) {
                    viewPager.setVisibility( INVISIBLE );
                    statusText.setVisibility( VISIBLE );
                    statusText.setBackgroundColor( colors.backgroundColor );
                    statusText.setGravity( Gravity.CENTER );
                    statusText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 15 );
                    statusText.setText( getResources().getString( R.string.wifi_scanning ) );
                    statusText.setTextColor( colors.textColor );
                }
                else {
                    viewPager.setVisibility( VISIBLE );
                    statusText.setVisibility( INVISIBLE );
                    networks24Adapter.notifyDataSetChanged();
                    networks5Adapter.notifyDataSetChanged();
                    // Only the page now showing is refreshed. getItem returns the same fragment
                    // instance for each position, so the casts match, and a page reached later is
                    // updated on the next broadcast. The graph pages also receive the pager's
                    // current size.
                    int currentViewpage = viewPager.getCurrentItem();
                    if ( currentViewpage == 0 ) {
                        WifiListFragment networks24Fragment = (WifiListFragment) pagerAdapter.getItem( 0 );
                        networks24Fragment.updateVisibility( networks24 );
                    }
                    if ( currentViewpage == 1 ) {
                        WifiGraph24Fragment channelGraphFragment = (WifiGraph24Fragment) pagerAdapter.getItem( 1 );
                        channelGraphFragment.refreshGraph( networks24, viewPager.getWidth(), viewPager.getHeight() );

                    }
                    if ( currentViewpage == 2 ) {
                        WifiListFragmentAlt networks5Fragment = (WifiListFragmentAlt) pagerAdapter.getItem( 2 );
                        networks5Fragment.updateVisibility( networks5 );
                    }
                    if ( currentViewpage == 3 ) {
                        WifiGraph5LowFragment band5LowFragment = (WifiGraph5LowFragment) pagerAdapter.getItem( 3 );
                        band5LowFragment.refreshGraph( networks5, viewPager.getWidth(), viewPager.getHeight() );

                    }
                    if ( currentViewpage == 4) {
                        WifiGraph5MiddleFragment band5MiddleFragment = (WifiGraph5MiddleFragment) pagerAdapter.getItem( 4 );
                        band5MiddleFragment.refreshGraph( networks5, viewPager.getWidth(), viewPager.getHeight() );
                    }
                    if ( currentViewpage == 5) {
                        WifiGraph5UpperFragment band5UpperFragment = (WifiGraph5UpperFragment) pagerAdapter.getItem( 5 );
                        band5UpperFragment.refreshGraph( networks5, viewPager.getWidth(), viewPager.getHeight() );
                    }
                }
            }
            catch( Exception e ) {
                e.printStackTrace();
                ErrorLog.log( "WifiNetworksActivity.WifiScanReceiver.onReceive ERROR:", e.getMessage() );
            }
        }
    }

    /**
     * Asks the WifiManager for a new scan, sleeps a second and repeats until cancelled.
     * cancel(true) interrupts the sleep, the interruption is caught inside the loop, and the
     * isCancelled check then ends it. Results come back through WifiScanReceiver, not from this
     * task.
     */
    @SuppressLint("StaticFieldLeak")
    private class WifiScanTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground( Void... voids ) {
            try {
                do
                {
                    wifiManager.startScan();
                    try {
                        Thread.sleep( 1000 );
                    }
                    catch ( InterruptedException e ) {
                        e.printStackTrace();
                    }
                } while ( !isCancelled() );
            }
            catch( Exception e ) {
                e.printStackTrace();
                ErrorLog.log( "WifiNetworksActivity.WifiScanTask.doInBackground ERROR:", e.getMessage() );
            }
            return null;
        }
    }

    /**
     * Called from onCreate, onResume, a granted permission and each connectivity broadcast. With
     * Wi-Fi on, it registers the scan receiver if it exists and is not yet registered, replaces
     * any running scan task, and shows the animated scanning text with the pager hidden until
     * results arrive. With Wi-Fi off, it unregisters the scan receiver and shows the enable
     * message. A null WifiManager leaves everything as it is.
     */
    private void handleWifiState() {
        try {
            // The field is shared with the scan task, the scan receiver and the dots thread.
            wifiManager = (WifiManager) this.getApplicationContext().getSystemService( Context.WIFI_SERVICE );
            if ( wifiManager != null ) {
                if ( wifiManager.isWifiEnabled() ) {
                    // scanReceiver is still null while the permission is missing, so no results
                    // are received until a grant creates it.
                    if ( !scanReceiverRegistered && scanReceiver != null ) {
                        registerReceiver( scanReceiver, new IntentFilter( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
                        scanReceiverRegistered = true;
                    }
                    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>( 80 );
                    // Up to 60 core threads, 80 threads at most, 10 seconds idle time for threads
                    // beyond the core, and 80 queued tasks. Only the one scan task is submitted,
                    // so it starts at once on a new thread, and shutdown lets that thread end with
                    // the task.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor( 60, 80, 10, TimeUnit.SECONDS, queue );
                    // only one scan loop may run at a time
                    if ( scanTask != null )
                        scanTask.cancel( true );
                    // A new executor is built on every call, so each scan task gets its own pool.
                    scanTask = new WifiScanTask();
                    scanTask.executeOnExecutor( executor );
                    executor.shutdown();
                    // The text is made visible before the animation starts, because the dots loop
                    // only runs while it is visible. If a loop is already running, its flag makes
                    // this call add nothing.
                    statusText.setVisibility( VISIBLE );
                    startDotsAnimation( statusText, getResources().getString( R.string.wifi_scanning ) );
                    viewPager.setVisibility( INVISIBLE );
                }
                else {
                    if ( scanReceiverRegistered && scanReceiver != null ) {
                        unregisterReceiver( scanReceiver );
                        scanReceiverRegistered = false;
                    }
                    statusText.setText( getResources().getString( R.string.wifi_enable ) );
                    statusText.setVisibility( VISIBLE );
                    viewPager.setVisibility( INVISIBLE );
                }
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
            ErrorLog.log( "WifiNetworksActivity.handleWifiState ERROR:", e.getMessage() );
        }
    }

    /**
     * Click handler for the back arrow, wired up in onCreate.
     */
    private void onBackClicked( View view ) {
        stopAndFinish();
    }

    /**
     * The six fragments are created once, together with the adapter, and getItem returns the same
     * instance for a position every time; WifiScanReceiver relies on this when it casts them. Any
     * position outside 0 to 5 falls back to the 2.4 GHz list.
     */
    private class WifiPagerAdapter extends FragmentPagerAdapter {
        WifiListFragment networks24Fragment = WifiListFragment.newInstance( networks24Adapter );
        WifiGraph24Fragment channelGraphFragment = new WifiGraph24Fragment();
        WifiListFragmentAlt networks5Fragment = WifiListFragmentAlt.newInstance( networks5Adapter );
        WifiGraph5LowFragment band5LowFragment = new WifiGraph5LowFragment();
        WifiGraph5MiddleFragment band5MiddleFragment = new WifiGraph5MiddleFragment();
        WifiGraph5UpperFragment band5UpperFragment = new WifiGraph5UpperFragment();

        WifiPagerAdapter( FragmentManager fm ) { super(fm); }

        @Override
        public Fragment getItem( int position ) {
            switch ( position ) {
                case 0:
                    return networks24Fragment;
                case 1:
                    return channelGraphFragment;
                case 2:
                    return networks5Fragment;
                case 3:
                    return band5LowFragment;
                case 4:
                    return band5MiddleFragment;
                case 5:
                    return band5UpperFragment;
            }
            return networks24Fragment;
        }

        /**
         * Must match the six cases in getItem and the page indexes used by the scroll listener and
         * the scan receiver.
         */
        @Override
        public int getCount() { return 6; }
    }
}
