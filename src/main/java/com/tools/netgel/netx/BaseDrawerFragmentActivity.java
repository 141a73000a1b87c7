/*
 * Gives subclasses initDrawer, which looks up the drawer's panel, title and About views by id, so
 * it must be called after a layout holding them is set. It colours them from the given theme, sets
 * the title and makes a tap on About start AboutActivity.
 */
package com.tools.netgel.netx;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import models.ColorTheme;

/**
 * A screen with a side drawer that shows the app's title and opens the About screen.
 */
public class BaseDrawerFragmentActivity extends BaseFragmentActivity {
    protected ColorTheme colors;

    protected void initDrawer( ColorTheme colors, String title ) {
        LinearLayout drawerPanel = findViewById( R.id.drawerPanel );
        drawerPanel.setBackgroundColor( colors.panelColor );

        TextView textViewTitle = findViewById( R.id.textViewDrawerTitle );
        textViewTitle.setText( title );
        textViewTitle.setTextColor( colors.accentColor );

        TextView textViewAbout = findViewById( R.id.textViewAbout );
        textViewAbout.setTextColor( colors.textColor );
        textViewAbout.setOnClickListener( view -> startActivity( new Intent( this, AboutActivity.class ) ) );
    }
}
