package com.tools.netgel.netx;

import androidx.fragment.app.FragmentActivity;

import common.AppSettings;

/**
 * The app's screens: each reads its settings into {@link #settings}.
 */
public class BaseFragmentActivity extends FragmentActivity {
    protected AppSettings settings;
}
