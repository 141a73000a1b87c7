package com.tools.netgel.netx;

import android.annotation.SuppressLint;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.ColorTheme;

import common.AppSettings;

import adapters.WifiListAdapter;

/**
 * The {@link WifiListFragmentAlt} class. Helps create the fragment to hold the WiFi List View.
 *
 */
public class WifiListFragmentAlt extends Fragment {

    // The wifi list view
    @SuppressLint("StaticFieldLeak")
    private static RecyclerView recyclerView;


    // The fragment list view adapter
    @SuppressLint("StaticFieldLeak")
    private static WifiListAdapter adapter;

    /*
     * Represents the color palette or theme to be used to display the UI.
     */
    ColorTheme theme;

    /**
     * Required empty default constructor
     */
    public WifiListFragmentAlt() {
    }

    /**
     * Creates new instance of fragment with list view model
     *
     * @param wifiListAdapter The adapter of the WiFi List
     * @return The WiFi List Fragment instance
     */
    public static WifiListFragmentAlt newInstance(WifiListAdapter wifiListAdapter) {
        WifiListFragmentAlt fragment = new WifiListFragmentAlt();
        // The adapter goes into a static field shared by all instances. A fragment created through
        // the empty constructor uses whichever adapter was passed here last.
        adapter = wifiListAdapter;
        return fragment;
    }

    /**
     * Updates the Visibility of the fragment
     *
     * @param scanResultsList The scan results list is to be populated in the added fragment
     */
    void updateVisibility(ArrayList<ScanResult> scanResultsList) {
        // Does nothing before onCreateView has run. An empty list sets GONE, so the list takes no
        // layout space.
        if (recyclerView != null) {
            recyclerView.setVisibility(scanResultsList.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets theme, which onCreateView reads, so this must have run before it.
        super.onCreate(savedInstanceState);

        final AppSettings usSettings = AppSettings.getInstance(requireContext());
        theme = usSettings.getColorTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wifi_list, container, false);

        // The static field is overwritten per view, so updateVisibility acts on the latest one.
        recyclerView = rootView.findViewById(R.id.wifiListView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Tie default text color etc from theme
        recyclerView.setBackgroundColor(theme.backgroundColor);

        return rootView;
    }
}
