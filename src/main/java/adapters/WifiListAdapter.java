/*
 * Turns a list of Wi-Fi scan results into RecyclerView rows. onCreateViewHolder makes a padded
 * TextView in the theme's text colour, and onBindViewHolder writes the network at that position
 * into it, with the channel worked out by getChannel. The adapter keeps the caller's list itself
 * rather than a copy, so clear() and whatever the caller adds afterwards change what getItemCount
 * and onBindViewHolder read.
 */
package adapters;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import common.AppSettings;

/**
 * A row for each network of the list it was given: SSID, BSSID, channel, frequency and level.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {
    private final Activity activity;
    private final ArrayList<ScanResult> networks;
    private final AppSettings settings;

    public WifiListAdapter( Activity activity, ArrayList<ScanResult> networks, AppSettings settings ) {
        this.activity = activity;
        this.networks = networks;
        this.settings = settings;
    }

    /**
     * The channel of a frequency in MHz, or -1 outside the 2.4 and 5 GHz channels.
     */
    public static int getChannel( int frequency ) {
        // Channels in 2.4 GHz sit 5 MHz apart above 2407, so 2437 gives (2437 - 2407) / 5 = 6.
        // Frequencies from 2473 to 4999, other than 2484, fall through to -1.
        if ( frequency >= 2412 && frequency <= 2472 )
            return ( frequency - 2407 ) / 5;
        if ( frequency == 2484 )
            return 14;
        // For example, 5180 gives 180 / 5 = 36, and 5825 gives 165.
        if ( frequency >= 5000 )
            return ( frequency - 5000 ) / 5;
        return -1;
    }

    /**
     * Empties the list the adapter was given, which its owner then refills.
     */
    public void clear() {
        networks.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        TextView row = new TextView( activity );
        row.setPadding( 24, 16, 24, 16 );
        row.setTextColor( settings.getColorTheme().textColor );
        return new ViewHolder( row );
    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position ) {
        ScanResult network = networks.get( position );
        // Each row has three lines; a frequency that getChannel can't place shows as Channel -1.
        holder.row.setText( network.SSID + "\n" + network.BSSID + "\nChannel " + getChannel( network.frequency )
                + "   " + network.frequency + " MHz   " + network.level + " dBm" );
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView row;

        ViewHolder( TextView row ) {
            super( row );
            this.row = row;
        }
    }
}
