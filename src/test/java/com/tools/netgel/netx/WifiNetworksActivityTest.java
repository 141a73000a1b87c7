/*
 * Drives WifiNetworksActivity under Robolectric and checks its status text, pages, lists, graphs,
 * permission handling and scan loop. launch builds and idles the screen and keeps its controller,
 * which stopScanning uses after each test. scanResults, page and graph feed results through the
 * shadow WifiManager and the results broadcast, then switch pages so the assertions read what the
 * screen drew. Scan-rate tests count results broadcasts as scans. The last two tests check the
 * channel and signal-level formulas directly.
 */
package com.tools.netgel.netx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import adapters.WifiListAdapter;
import common.AppSettings;

/**
 * Native graphics mode gives the graph bitmaps real pixels, so the graph tests can read their
 * alpha values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiNetworksActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests set scan results and the Wi-Fi enabled state on this manager's shadow.
     */
    private final WifiManager wifiManager = (WifiManager) app.getSystemService( Context.WIFI_SERVICE );
    /**
     * Stays null until a test calls launch, which stopScanning checks for.
     */
    private ActivityController<WifiNetworksActivity> controller;

    private WifiNetworksActivity launch( boolean locationAllowed ) {
        // With locationAllowed false nothing is granted, so a test can watch the screen ask for
        // the permission.
        if ( locationAllowed )
            shadowOf( app ).grantPermissions( Manifest.permission.ACCESS_FINE_LOCATION );
        // setup runs create, start and resume; the idle after it lets work posted during those
        // steps run.
        controller = Robolectric.buildActivity( WifiNetworksActivity.class ).setup();
        idle();
        return controller.get();
    }

    /** Back stops each test's scan loop, so that none goes on into the next test. */
    @After
    public void stopScanning() {
        if ( controller != null )
            controller.get().onKeyDown( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
    }

    private static void idle() {
        // Runs the main-looper tasks due within 100 ms of Robolectric's clock. Real time does not
        // pass, so tests that wait on other threads sleep before calling this.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( 100 ) );
    }

    private static ScanResult network( String ssid, int frequency, int level ) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The last octet is the frequency's last two digits: 2437 % 100 = 37 gives
        // 02:00:00:00:00:37, which the list test expects.
        result.BSSID = "02:00:00:00:00:" + ( frequency % 100 );
        result.frequency = frequency;
        result.level = level;
        return result;
    }

    private void scanResults( ScanResult... results ) {
        // Results are set, then the action is broadcast directly, so the screen handles them
        // without a scan being requested; the idle then delivers the broadcast.
        shadowOf( wifiManager ).setScanResults( Arrays.asList( results ) );
        app.sendBroadcast( new Intent( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
        idle();
    }

    /** Counts the results broadcasts that ShadowWifiManager sends for each scan requested. */
    private int[] countScans() {
        // A one-element array lets the anonymous receiver raise a count that the caller still
        // holds.
        int[] scans = new int[1];
        // The receiver stays registered for the rest of the test, so receivers() counts it too, as
        // the resume check in pauseStopsScanning expects.
        app.registerReceiver( new BroadcastReceiver() {
            @Override
            public void onReceive( Context context, Intent intent ) {
                scans[0]++;
            }
        }, new IntentFilter( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
        return scans;
    }

    /** Both receivers are gone and no scan is requested for 1.5 s; returns the scan counter. */
    private int[] assertScanningStopped() throws InterruptedException {
        assertEquals( 0, receivers( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
        assertEquals( 0, receivers( ConnectivityManager.CONNECTIVITY_ACTION ) );
        // a requested scan would broadcast these results
        int[] scans = countScans();
        shadowOf( wifiManager ).setScanResults( Arrays.asList( network( "home", 2437, -40 ) ) );
        // Real time passes, so a loop thread that is still running could request a scan; the idle
        // then delivers any broadcast it queued.
        Thread.sleep( 1500 );
        idle();
        assertEquals( 0, scans[0] );
        return scans;
    }

    private int receivers( String action ) {
        // Counts the receivers registered on the application whose filter matches the action.
        return shadowOf( app ).getReceiversForIntent( new Intent( action ) ).size();
    }

    private static String text( Activity activity, int id ) {
        // Throws a ClassCastException if the view with that id is not a TextView.
        return ( (TextView) activity.findViewById( id ) ).getText().toString();
    }

    /** The screen's own status text: the graph pages hold a text of the same id. */
    private static TextView status( WifiNetworksActivity activity ) {
        // Only direct children of the Wi-Fi layout are searched, which skips the texts of the same
        // id inside the pager's pages.
        ViewGroup wifi = activity.findViewById( R.id.relativeLayoutWifi );
        // The loop has no bound. If no child has the id, getChildAt returns null past the end and
        // the test fails with a NullPointerException.
        for ( int i = 0; ; i++ )
            if ( wifi.getChildAt( i ).getId() == R.id.textViewWifiEnable )
                return (TextView) wifi.getChildAt( i );
    }

    private static ViewPager pager( WifiNetworksActivity activity ) {
        return activity.findViewById( R.id.viewpager );
    }

    private static View page( WifiNetworksActivity activity, int position ) {
        // Passing false switches pages at once, without a scroll animation; the idle lets the
        // page's fragment create its view.
        pager( activity ).setCurrentItem( position, false );
        idle();
        // Reads the view of the fragment that the adapter's getItem returns for that position.
        return ( (FragmentPagerAdapter) pager( activity ).getAdapter() ).getItem( position ).getView();
    }

    private static List<String> rows( View listPage ) {
        // Only the rows laid out as children are read, which is every row for the one or two
        // networks these tests send.
        RecyclerView list = listPage.findViewById( R.id.wifiListView );
        List<String> rows = new ArrayList<>();
        // Each child is cast to TextView, matching the row that WifiListAdapter creates.
        for ( int i = 0; i < list.getChildCount(); i++ )
            rows.add( ( (TextView) list.getChildAt( i ) ).getText().toString() );
        return rows;
    }

    @Test
    public void screenOpensScanningWithSixPages() {
        WifiNetworksActivity activity = launch( true );

        assertEquals( "Wi-Fi Scan", text( activity, R.id.textViewWifiScan ) );
        assertEquals( View.VISIBLE, status( activity ).getVisibility() );
        assertTrue( status( activity ).getText().toString().contains( "Scanning" ) );
        // Six pages, matching the six tab dots. The band labels in turningThePagerSetsTheBandLabel
        // show pages 0 and 1 are 2.4 GHz and pages 2 to 5 are 5 GHz.
        assertEquals( 6, pager( activity ).getAdapter().getCount() );
        assertEquals( 6, ( (TabLayout) activity.findViewById( R.id.tabDots ) ).getTabCount() );
        // The screen opens on page 0, so this label is page 0's.
        assertEquals( "2.4 GHz", text( activity, R.id.textViewWifiType ) );
    }

    @Test
    public void locationPermissionIsAskedForThenDeniedOrGranted() {
        WifiNetworksActivity activity = launch( false );
        // Reads the permissions in the screen's most recent request.
        String[] asked = shadowOf( activity ).getLastRequestedPermission().requestedPermissions;
        assertEquals( Arrays.asList( Manifest.permission.ACCESS_FINE_LOCATION ), Arrays.asList( asked ) );
        // Without the permission, no scan receiver is registered.
        assertEquals( 0, receivers( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );

        // A denial shows the enable_permission_wifi text and a toast.
        activity.onRequestPermissionsResult( 1, asked, new int[] { PackageManager.PERMISSION_DENIED } );
        assertEquals( app.getString( R.string.enable_permission_wifi ), status( activity ).getText().toString() );
        assertEquals( "Permission denied", ShadowToast.getTextOfLatestToast() );

        // The permission is granted on the application before the callback, so any check the
        // screen makes then sees it allowed.
        shadowOf( app ).grantPermissions( asked );
        activity.onRequestPermissionsResult( 1, asked, new int[] { PackageManager.PERMISSION_GRANTED } );
        // Granting registers exactly one scan receiver.
        assertEquals( 1, receivers( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
    }

    @Test
    public void wifiOffAsksToEnableItAndWifiOnScansAgain() {
        // Wi-Fi is turned off before launch, so the screen starts in its disabled state.
        wifiManager.setWifiEnabled( false );
        WifiNetworksActivity activity = launch( true );
        assertEquals( app.getString( R.string.wifi_enable ), status( activity ).getText().toString() );
        // The pager stays hidden, and no scan receiver is registered, while Wi-Fi is off.
        assertEquals( View.INVISIBLE, pager( activity ).getVisibility() );
        assertEquals( 0, receivers( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );

        wifiManager.setWifiEnabled( true );
        // The screen reacts to the connectivity broadcast, not to the enabled flag alone; the idle
        // delivers it.
        app.sendBroadcast( new Intent( ConnectivityManager.CONNECTIVITY_ACTION ) );
        idle();
        assertEquals( 1, receivers( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
    }

    @Test
    public void scanLoopFillsEachBandsListAndEmptyResultsKeepScanning() throws InterruptedException {
        WifiNetworksActivity activity = launch( true );
        // The counter is registered after launch, so it counts only the scans requested during the
        // sleep.
        int[] scans = countScans();
        shadowOf( wifiManager ).setScanResults( Arrays.asList( network( "home", 2437, -40 ), network( "office", 5180, -60 ) ) );
        // Real time passes for the scan loop; the idle then delivers the broadcasts it caused.
        Thread.sleep( 2500 );
        idle();

        // Bounds the loop's rate to between two and four scans in 2.5 s.
        assertTrue( "scans in 2.5 s: " + scans[0], scans[0] >= 2 && scans[0] <= 4 );
        assertEquals( View.VISIBLE, pager( activity ).getVisibility() );
        assertEquals( View.INVISIBLE, status( activity ).getVisibility() );
        // 2437 MHz lands in the 2.4 GHz list on page 0 as channel (2437 - 2407) / 5 = 6.
        List<String> rows24 = rows( page( activity, 0 ) );
        assertEquals( 1, rows24.size() );
        assertTrue( rows24.get( 0 ), rows24.get( 0 ).startsWith( "home\n02:00:00:00:00:37\nChannel 6" ) );
        // 5180 MHz lands in the 5 GHz list on page 2 as channel 180 / 5 = 36.
        List<String> rows5 = rows( page( activity, 2 ) );
        assertEquals( 1, rows5.size() );
        assertTrue( rows5.get( 0 ), rows5.get( 0 ).contains( "office" ) && rows5.get( 0 ).contains( "Channel 36" ) );

        // An empty result list hides the pager and puts the bare status text back.
        scanResults();
        assertEquals( View.INVISIBLE, pager( activity ).getVisibility() );
        assertEquals( "Scanning", status( activity ).getText().toString() );
    }

    @Test
    public void turningThePagerSetsTheBandLabel() {
        WifiNetworksActivity activity = launch( true );
        scanResults( network( "home", 2437, -40 ) );
        // Indexed by page position: pages 0 and 1 share the 2.4 GHz label, and pages 3 to 5 add
        // their sub-band.
        String[] labels = { "2.4 GHz", "2.4 GHz", "5 GHz", "5 GHz  (Low)", "5 GHz  (Middle)", "5 GHz  (Upper)" };
        // Starting at 5 means every step changes the page, so each label comes from a page change,
        // the last one from returning to page 0.
        for ( int position : new int[] { 5, 4, 3, 2, 1, 0 } ) {
            page( activity, position );
            assertEquals( labels[position], text( activity, R.id.textViewWifiType ) );
        }
    }

    @Test
    public void backImageStopsScanningAndCloses() throws InterruptedException {
        WifiNetworksActivity activity = launch( true );
        // The back image finishes the screen and ends its scanning, as assertScanningStopped then
        // checks.
        activity.findViewById( R.id.imageViewBack ).performClick();
        assertTrue( activity.isFinishing() );
        assertScanningStopped();
    }

    @Test
    public void backKeyClosesAndMenuKeyDoesNothing() {
        WifiNetworksActivity activity = launch( true );
        // The menu key is reported as handled but changes nothing.
        assertTrue( activity.onKeyDown( KeyEvent.KEYCODE_MENU, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU ) ) );
        assertFalse( activity.isFinishing() );

        assertTrue( activity.onKeyDown( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) ) );
        assertTrue( activity.isFinishing() );
        // Back unregisters the scan receiver at once.
        assertEquals( 0, receivers( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
    }

    @Test
    public void pauseStopsScanningAndResumeStartsItAgain() throws InterruptedException {
        // A running screen holds one scan receiver and one connectivity receiver.
        launch( true );
        assertEquals( 1, receivers( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
        assertEquals( 1, receivers( ConnectivityManager.CONNECTIVITY_ACTION ) );

        // Pausing removes both receivers and stops scan requests.
        controller.pause();
        int[] scans = assertScanningStopped();

        // Resuming registers one of each again; the scan count of 2 includes the counter from
        // assertScanningStopped.
        controller.resume();
        // the screen's scan receiver beside the counter
        assertEquals( 2, receivers( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
        assertEquals( 1, receivers( ConnectivityManager.CONNECTIVITY_ACTION ) );
        Thread.sleep( 1500 );
        idle();
        // That same counter shows scan requests have resumed.
        assertTrue( scans[0] > 0 );
    }

    @Test
    public void closingTheScreenEndsItsThreadsAndTheNextScreenAnimates() throws InterruptedException {
        // no scan results are set, so nothing but the animation changes the status text
        Set<Thread> before = new HashSet<>( Thread.getAllStackTraces().keySet() );
        // Threads present before launch are subtracted, leaving only the ones this screen started.
        launch( true );
        Set<Thread> started = new HashSet<>( Thread.getAllStackTraces().keySet() );
        started.removeAll( before );
        // Robolectric's own drawing thread outlives every screen
        started.removeIf( thread -> thread.getName().equals( "RenderThread" ) );
        // Pressing Back, then taking the first screen through pause, stop and destroy, closes it
        // fully before the second one is built.
        stopScanning();
        controller.pause().stop().destroy();

        // launch replaces controller, so the @After Back goes to this second screen.
        WifiNetworksActivity next = launch( true );
        Thread.sleep( 1500 );
        idle();
        // The bare status text is "Scanning", so a trailing dot shows the second screen's
        // animation ran.
        assertTrue( status( next ).getText().toString(), status( next ).getText().toString().endsWith( "." ) );
        // Every thread the first screen started must have ended once it closed.
        for ( Thread thread : started )
            assertFalse( thread.getName(), thread.isAlive() );
    }

    @Test
    public void locationAskedForAgainWhileScanningKeepsOneScanReceiver() {
        WifiNetworksActivity activity = launch( true );
        // The permission is taken away while the loop runs, so the next results make the screen
        // ask again.
        shadowOf( app ).denyPermissions( Manifest.permission.ACCESS_FINE_LOCATION );
        scanResults( network( "home", 2437, -40 ) );
        String[] asked = shadowOf( activity ).getLastRequestedPermission().requestedPermissions;
        assertEquals( Arrays.asList( Manifest.permission.ACCESS_FINE_LOCATION ), Arrays.asList( asked ) );

        // The permission is granted again while the first scan receiver is still registered.
        shadowOf( app ).grantPermissions( asked );
        activity.onRequestPermissionsResult( 1, asked, new int[] { PackageManager.PERMISSION_GRANTED } );
        controller.pause();
        // Zero receivers after pause shows the grant did not add a second receiver that pause
        // would leave behind.
        assertEquals( 0, receivers( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
    }

    @Test
    public void drawerShowsTheTitleAndOpensAbout() {
        WifiNetworksActivity activity = launch( true );
        assertEquals( "Wi-Fi Scanner", text( activity, R.id.textViewDrawerTitle ) );

        activity.findViewById( R.id.textViewAbout ).performClick();
        // getNextStartedActivity returns the intent that the About click started.
        assertEquals( AboutActivity.class.getName(), shadowOf( activity ).getNextStartedActivity().getComponent().getClassName() );
    }

    @Test
    public void aboutShowsVersionAndBuildDate() {
        // Fixes the default time zone before the About screen is built, so a date formatted in the
        // default zone comes out the same on any host.
        TimeZone.setDefault( TimeZone.getTimeZone( "UTC" ) );
        WifiNetworksActivity activity = launch( true );
        activity.findViewById( R.id.textViewAbout ).performClick();
        // The About screen is built from the intent the click started.
        AboutActivity about = Robolectric.buildActivity( AboutActivity.class, shadowOf( activity ).getNextStartedActivity() ).setup().get();

        assertEquals( "Version 10.0.1.0", text( about, R.id.textViewVersion ) );
        assertEquals( "Build 7 February 2023", text( about, R.id.textViewBuild ) );
        assertEquals( 0xFF00796B, about.getWindow().getStatusBarColor() );
    }

    // --- the channel graphs

    private static int alpha( Bitmap bitmap, int x, int y ) {
        // Shifting the colour right by 24 without sign keeps only its alpha byte; 0 means nothing
        // was drawn on that pixel.
        return bitmap.getPixel( x, y ) >>> 24;
    }

    /** A page's graph view, once scan results came while the page was shown. */
    private ImageView graph( WifiNetworksActivity activity, int position, ScanResult... results ) {
        // The page is shown and idled before the results arrive, so the graph draws on that page's
        // laid-out view.
        View page = page( activity, position );
        scanResults( results );
        return page.findViewById( R.id.imageViewWifiGraph );
    }

    private static Bitmap bitmap( ImageView graphView ) {
        // Assumes the graph was set as a BitmapDrawable; any other drawable fails the cast.
        return ( (BitmapDrawable) graphView.getDrawable() ).getBitmap();
    }

    @Test
    public void graph24DrawsAxisLabelsAndEachNetworksSpan() {
        WifiNetworksActivity activity = launch( true );
        // Alone, channel 1 would span 2402 to 2422 MHz; the 40 MHz width and centre 2422 widen it
        // to 2402 to 2442.
        ScanResult wide = network( "wide", 2412, -70 );
        wide.channelWidth = ScanResult.CHANNEL_WIDTH_40MHZ;
        wide.centerFreq0 = 2422;
        ImageView graphView = graph( activity, 1, network( "home", 2462, -40 ), wide );
        Bitmap bitmap = bitmap( graphView );
        int width = graphView.getWidth();
        // The axis is taken to lie 45 pixels above the bitmap's bottom, leaving the space below
        // for the labels.
        int axisY = bitmap.getHeight() - 45;
        // Equals signalLevelToY(-40, axisY): (-40 + 100) * (axisY / 8) / 10 = 6 * (axisY / 8).
        int top40 = axisY - 6 * ( axisY / 8 );

        // x = 3 lies on the axis line at its left end.
        assertNotEquals( 0, alpha( bitmap, 3, axisY ) );
        int labelPixels = 0;
        // Rows below the axis at channel 1's x: the graph maps 2402 to 2482 MHz onto its width, so
        // 2412 lies at 10 * width / 80, an eighth of the way across.
        for ( int y = axisY + 5; y < bitmap.getHeight(); y++ )
            labelPixels += alpha( bitmap, ( 2412 - 2402 ) * width / 80, y ) > 0 ? 1 : 0;
        assertTrue( labelPixels > 0 );
        // home, 2452 to 2472 MHz, flat from 2457 to 2467 at -40 dBm
        int home = ( 2462 - 2402 ) * width / 80;
        // Three pixels below the -40 dBm height lies inside home's curve, while 25 pixels above it
        // lies above the curve's top.
        assertNotEquals( 0, alpha( bitmap, home, top40 + 3 ) );
        assertEquals( 0, alpha( bitmap, home, top40 - 25 ) );
        // 2447 MHz lies between wide's end at 2442 and home's start at 2452, so nothing is drawn
        // just above the axis there.
        assertEquals( 0, alpha( bitmap, ( 2447 - 2402 ) * width / 80, axisY - 3 ) );
        // wide, 40 MHz around 2422, from 2402 to 2442 MHz: past the 20 MHz that 2412 alone would span
        assertNotEquals( 0, alpha( bitmap, ( 2439 - 2402 ) * width / 80, axisY - 3 ) );
    }

    @Test
    public void graphs5DrawTheirOwnBandsNetworks() {
        WifiNetworksActivity activity = launch( true );
        // All three networks are sent to every page; each page must draw only the one inside its
        // own MHz range.
        ScanResult[] results = { network( "low", 5260, -40 ), network( "middle", 5600, -40 ), network( "upper", 5785, -40 ) };
        // each page's network, 40 MHz wide around the centre given here, and that page's MHz range
        int[][] pages = { { 3, 5270, 5170, 5330 }, { 4, 5610, 5490, 5710 }, { 5, 5795, 5735, 5835 } };
        for ( int i = 0; i < pages.length; i++ ) {
            results[i].channelWidth = ScanResult.CHANNEL_WIDTH_40MHZ;
            results[i].centerFreq0 = pages[i][1];
        }
        // For each page in turn: open it, send all three results, and read its bitmap.
        for ( int[] p : pages ) {
            ImageView graphView = graph( activity, p[0], results );
            Bitmap bitmap = bitmap( graphView );
            int width = graphView.getWidth();
            int axisY = bitmap.getHeight() - 45;
            // Page 3's centre falls at (5270 - 5170) / 160 = 5/8 of the width.
            int x = ( p[1] - p[2] ) * width / ( p[3] - p[2] );
            // Just below the -40 dBm height at the centre lies inside the curve.
            assertNotEquals( "page " + p[0], 0, alpha( bitmap, x, axisY - 6 * ( axisY / 8 ) + 3 ) );
            // A tenth of the way across is below each page's network: 5186, 5512 and 5745 MHz
            // against spans that start at 5250, 5590 and 5775.
            assertEquals( "page " + p[0], 0, alpha( bitmap, width / 10, axisY - 3 ) );
            // the span reaches 20 MHz above the centre
            assertNotEquals( "page " + p[0], 0, alpha( bitmap, ( p[1] + 15 - p[2] ) * width / ( p[3] - p[2] ), axisY - 3 ) );
        }
    }

    /**
     * Simulates a two-finger pinch about x = 160, y = 200, with the distance between the fingers
     * going from fromSpan to toSpan in ten steps 20 ms apart.
     */
    private static void pinch( View view, float fromSpan, float toSpan ) {
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        // The first pointer keeps id 0, and the second gets id 1.
        properties[1].id = 1;
        float centre = 160;
        long start = SystemClock.uptimeMillis();
        for ( int step = 0; step <= 10; step++ ) {
            // From 200 to 400, step 5 gives 300, putting the fingers at x = 10 and x = 310.
            float span = fromSpan + ( toSpan - fromSpan ) * step / 10;
            MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
            coords[0].x = centre - span / 2;
            coords[1].x = centre + span / 2;
            coords[0].y = coords[1].y = 200;
            // Step 0 puts the second finger down, step 10 lifts it, and the steps between are
            // moves. The pointer index is shifted into the action's index bits.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | ( 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT )
                    : step == 10 ? MotionEvent.ACTION_POINTER_UP | ( 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT ) : MotionEvent.ACTION_MOVE;
            // A gesture starts with a one-finger ACTION_DOWN before the second finger joins.
            if ( step == 0 )
                view.dispatchTouchEvent( MotionEvent.obtain( start, start, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0 ) );
            view.dispatchTouchEvent( MotionEvent.obtain( start, start + step * 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0 ) );
        }
        // The final ACTION_UP, with no pointers remaining, ends the gesture.
        view.dispatchTouchEvent( MotionEvent.obtain( start, start + 220, MotionEvent.ACTION_UP, 0, 0, 0 ) );
    }

    private static float zoom( ImageView view ) {
        float[] values = new float[9];
        view.getImageMatrix().getValues( values );
        // values[0] is the matrix's x scale, which equals the zoom while the matrix holds only
        // scaling; after a reset it is 1.
        return values[0];
    }

    @Test
    public void pinchZoomsTheGraphInAndOut() {
        WifiNetworksActivity activity = launch( true );
        ImageView graphView = graph( activity, 1, network( "home", 2437, -40 ) );

        // Doubling the span asks for about 2x zoom; the check allows anything above 1.5.
        pinch( graphView, 200, 400 );
        assertTrue( "zoom " + zoom( graphView ), zoom( graphView ) > 1.5f );
        // Halving the span brings the zoom back down to the lower limit of 1, where the view
        // resets its matrix.
        pinch( graphView, 400, 200 );
        assertEquals( 1f, zoom( graphView ), 0.01f );
    }

    // --- the rules the jobs rest on

    @Test
    public void channelOfEachBandsFrequencies() {
        // 2412 and 2472 are the ends of the 5 MHz run: (2412 - 2407) / 5 = 1 and 65 / 5 = 13.
        assertEquals( 1, WifiListAdapter.getChannel( 2412 ) );
        assertEquals( 13, WifiListAdapter.getChannel( 2472 ) );
        // 2484 is outside that run and is matched on its own as channel 14.
        assertEquals( 14, WifiListAdapter.getChannel( 2484 ) );
        // 5 GHz: 180 / 5 = 36 and 825 / 5 = 165.
        assertEquals( 36, WifiListAdapter.getChannel( 5180 ) );
        assertEquals( 165, WifiListAdapter.getChannel( 5825 ) );
        // 2400 lies below every range, giving -1.
        assertEquals( -1, WifiListAdapter.getChannel( 2400 ) );
    }

    @Test
    public void signalLevelsMeetTheirLabels() {
        // axisY / 8 = 69 for axisY = 555, so -100 dBm sits at 555 and each 10 dB step is 69 pixels
        // higher.
        int axisY = 555;
        assertEquals( axisY, AppSettings.signalLevelToY( -100, axisY ) );
        // -100 + 10k gives 10k * 69 / 10 = 69k exactly, for example 555 - 414 = 141 at -40 dBm
        // with k = 6.
        for ( int k = 1; k <= 7; k++ )
            assertEquals( axisY - k * ( axisY / 8 ), AppSettings.signalLevelToY( -100 + 10 * k, axisY ) );
    }
}
