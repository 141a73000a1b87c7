/*
 * Draws a graph of 5 GHz networks over channels 36 to 64, in which each scan result becomes a
 * translucent trapezoid over its channel span, as tall as its signal level, with its SSID above
 * it. onCreate loads the color theme and fills the frequency-to-channel table. onCreateView binds
 * the views and builds the paints after the graph view's first layout. refreshGraph is called from
 * outside with the results and a bitmap size, and draws the axis, all eight channel numbers, the
 * dBm scale and the shapes into a new bitmap. Views, paints and the table are static, so every
 * instance shares them.
 */
package com.tools.netgel.netx;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.tools.netgel.netx.utils.components.ImageViewWithZoom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import models.ColorTheme;

import common.AppSettings;
import common.ErrorLog;

public class WifiGraph5LowFragment extends Fragment {

    /**
     * Null until the first layout callback creates them; refreshGraph treats a null axisPaint as
     * not ready to draw.
     */
    private static Paint axisPaint;
    private static Paint labelPaint;
    private static Paint signalPaint;
    private static Paint dbmLabelPaint;

    /**
     * Reassigned on every onCreateView, so refreshGraph targets the most recently inflated layout.
     */
    @SuppressLint("StaticFieldLeak")
    private static ImageViewWithZoom graphView;
    @SuppressLint("StaticFieldLeak")
    private static TextView wifiDisabledText;

    /**
     * Center frequency in MHz to channel; the TreeMap hands out labels in ascending order, 20 MHz
     * apart.
     */
    private static Map<Integer, Integer> channelByFrequency;

    private ColorTheme colorScheme;

    /**
     * Entries follow 5000 + 5 × channel, so 5260 is channel 52.
     */
    private void initChannelMap() {
        channelByFrequency = new TreeMap<>();

        channelByFrequency.put(5180, 36);
        channelByFrequency.put(5200, 40);
        channelByFrequency.put(5220, 44);
        channelByFrequency.put(5240, 48);
        channelByFrequency.put(5260, 52);
        channelByFrequency.put(5280, 56);
        channelByFrequency.put(5300, 60);
        channelByFrequency.put(5320, 64);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here because onCreateView, which runs after onCreate, colors every view and paint
        // from it.
        colorScheme = AppSettings.getInstance(getContext()).getColorTheme();

        initChannelMap();
    }

    /**
     * Maps 5170..5330 MHz, the outer edges of channels 36 and 64, onto 0..view width, multiplying
     * before the integer division: at 800 px, 5260 gives 800 × 90 / 160 = 450. It reads
     * graphView's width, so shapes match the bitmap only when that width equals xSize.
     */
    private int frequencyToX(int frequency) {
        return graphView.getWidth() * (frequency - 5170) / (5330 - 5170);
    }

    /**
     * Rebuilds the image on each call from the list given. Any exception is only logged; for
     * example, createBitmap rejecting a zero size happens before setImageBitmap and leaves the
     * previous image shown.
     */
    void refreshGraph(ArrayList<ScanResult> wifiResultArray, int xSize, int ySize) {
        try {
            if (graphView != null) {
                Bitmap signalBitmap = Bitmap.createBitmap(xSize, ySize, Bitmap.Config.ARGB_8888);
                int dbmSteps = 8;
                int dbmMargin = 5;
                // The axis sits 45 px above the bottom, leaving room for channel numbers 37.5 px
                // beneath it; ySize 285 gives axisY 240.
                int axisY = ySize - 50 + dbmMargin;
                Canvas signalCanvas = new Canvas(signalBitmap);
                // The view holds the bitmap before drawing starts; everything below is drawn into
                // it, and invalidate at the end makes it show.
                graphView.setImageBitmap(signalBitmap);
                signalBitmap.eraseColor(Color.TRANSPARENT);

                // Before the first layout there are no paints, so the text view is shown in place
                // of the graph.
                if (axisPaint != null) {
                    wifiDisabledText.setVisibility(View.INVISIBLE);
                    graphView.setVisibility(View.VISIBLE);

                    signalCanvas.drawLine(xSize, axisY, 0, axisY, axisPaint);

                    // Every channel is labelled; at 800 px the labels sit 100 px apart, with 36 at
                    // x 50 and 64 at x 750.
                    for (Iterator<Integer> itrFreq = channelByFrequency.keySet().iterator(); itrFreq.hasNext(); ) {

                        int freq = itrFreq.next();
                        int channel = channelByFrequency.get(freq);

                        float textWidth = labelPaint.measureText(String.valueOf(channel));
                        signalCanvas.drawText(String.valueOf(channel), frequencyToX(freq) - (textWidth / 2), axisY + 37.5F, labelPaint);
                    }

                    // Eight integer steps up from the axis; with axisY 240 the step is 30, so -90
                    // is drawn at y 210 and -30 at y 30, each 50 px in from the right edge.
                    int dbmStep = axisY / dbmSteps;
                    signalCanvas.drawText("-90", xSize - 50, axisY - (dbmStep), dbmLabelPaint);
                    signalCanvas.drawText("-80", xSize - 50, axisY - (dbmStep * 2), dbmLabelPaint);
                    signalCanvas.drawText("-70", xSize - 50, axisY - (dbmStep * 3), dbmLabelPaint);
                    signalCanvas.drawText("-60", xSize - 50, axisY - (dbmStep * 4), dbmLabelPaint);
                    signalCanvas.drawText("-50", xSize - 50, axisY - (dbmStep * 5), dbmLabelPaint);
                    signalCanvas.drawText("-40", xSize - 50, axisY - (dbmStep * 6), dbmLabelPaint);
                    signalCanvas.drawText("-30", xSize - 50, axisY - (dbmStep * 7), dbmLabelPaint);

                    // Every result given is drawn without checking its band; spans outside
                    // 5170..5330 fall off the bitmap and are clipped.
                    for (int j = 0; j < wifiResultArray.size(); j++) {
                        ScanResult result = wifiResultArray.get(j);
                        ErrorLog.log("WifiGraph5LowFragment.refreshGraph", "5 GHz (Low) " + result.frequency);

                        // A 20 MHz span centred on the primary; only 40 MHz results get the wider
                        // spans below, and other widths keep this one.
                        int channelXMin = result.frequency - (20 / 2);
                        int channelXMax = result.frequency + (20 / 2);
                        int channelXStart = frequencyToX(channelXMin);
                        int channelXStop = frequencyToX(channelXMax);

                        // For 40 MHz the span runs 20 MHz either side of centerFreq0, 10 MHz beyond
                        // the primary's outer side. Primary 5180 with centerFreq0 5190 covers
                        // 5170..5210, x 0..200. When the two are equal, it runs from 10 below to
                        // 30 above the primary.
                        if (result.channelWidth == ScanResult.CHANNEL_WIDTH_40MHZ) {
                            if (result.frequency == result.centerFreq0) {
                                ErrorLog.log("WifiGraph5LowFragment.refreshGraph", "5 GHz (Low) " + result.frequency + " = " + result.centerFreq0);

                                channelXMin = result.frequency - (20 / 2);
                                channelXMax = result.frequency + (40 / 2) + (20 / 2);
                                channelXStart = frequencyToX(channelXMin);
                                channelXStop = frequencyToX(channelXMax);
                            } else {
                                ErrorLog.log("WifiGraph5LowFragment.refreshGraph", "5 GHz (Low) " + result.frequency + " != " + result.centerFreq0);

                                if (result.frequency > result.centerFreq0) {
                                    channelXMin = result.centerFreq0 - (40 / 2);
                                    channelXMax = result.frequency + (20 / 2);
                                    channelXStart = frequencyToX(channelXMin);
                                    channelXStop = frequencyToX(channelXMax);
                                } else {
                                    if (result.frequency < result.centerFreq0) {
                                        channelXMin = result.frequency - (20 / 2);
                                        channelXMax = result.centerFreq0 + (40 / 2);
                                        channelXStart = frequencyToX(channelXMin);
                                        channelXStop = frequencyToX(channelXMax);
                                    }
                                }
                            }
                        }

                        // Y of the flat top, from the shared AppSettings mapping of signal level
                        // against the axis.
                        int dBLevel = AppSettings.signalLevelToY(result.level, axisY);
                        // The top corners sit a quarter of the span in from each end: 5200 at 800
                        // px spans 5190..5210, x 100..200, so the top runs 125..175.
                        int channelXIn1 = channelXStart + ((channelXStop - channelXStart) / 4);
                        int channelXIn2 = channelXStop - ((channelXStop - channelXStart) / 4);

                        // Outlines use opaque labelPaint, and the fills use translucent
                        // signalPaint, so overlapping networks stay visible.
                        signalCanvas.drawLine(channelXStart, axisY, channelXIn1, dBLevel, labelPaint);

                        // Left, middle and right pieces together cover the trapezoid between the
                        // top and the axis.
                        Path leftPath = new Path();
                        leftPath.moveTo(channelXStart, axisY);
                        leftPath.lineTo(channelXStart, axisY);
                        leftPath.lineTo(channelXIn1, dBLevel);
                        leftPath.lineTo(channelXIn1, axisY);
                        leftPath.lineTo(channelXStart, axisY);

                        // SSID centred over the flat top, 5 px above it.
                        float textWidth = labelPaint.measureText(String.valueOf(result.SSID));
                        signalCanvas.drawText(result.SSID, channelXIn1 + ((channelXIn2 - channelXIn1) / 2.0F) - (textWidth / 2), dBLevel - 5, labelPaint);

                        signalCanvas.drawLine(channelXIn1, dBLevel, channelXIn2, dBLevel, labelPaint);

                        Path medPath = new Path();
                        medPath.moveTo(channelXIn1, dBLevel);
                        medPath.lineTo(channelXIn1, dBLevel);
                        medPath.lineTo(channelXIn2, dBLevel);
                        medPath.lineTo(channelXIn2, axisY);
                        medPath.lineTo(channelXIn1, axisY);

                        signalCanvas.drawLine(channelXIn2, dBLevel, channelXStop, axisY, labelPaint);

                        Path rightPath = new Path();
                        rightPath.moveTo(channelXIn2, dBLevel);
                        rightPath.lineTo(channelXIn2, dBLevel);
                        rightPath.lineTo(channelXStop, axisY);
                        rightPath.lineTo(channelXStop, axisY);
                        rightPath.lineTo(channelXIn2, axisY);

                        // Paint's default FILL style fills each open path as a closed area.
                        signalCanvas.drawPath(leftPath, signalPaint);
                        signalCanvas.drawPath(medPath, signalPaint);
                        signalCanvas.drawPath(rightPath, signalPaint);
                    }

                    graphView.invalidate();
                } else {
                    wifiDisabledText.setVisibility(View.VISIBLE);
                    graphView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            ErrorLog.log("WifiGraph5LowFragment.refreshGraph ERROR:", e.getMessage());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_wifi_graph, container, false);

        root.findViewById(R.id.linearLayoutMain).setBackgroundColor(colorScheme.backgroundColor);
        ((CardView) root.findViewById(R.id.cardViewGraph)).setCardBackgroundColor(colorScheme.backgroundColor);

        // Stored statically because refreshGraph receives no view references.
        wifiDisabledText = root.findViewById(R.id.textViewWifiEnable);
        wifiDisabledText.setBackgroundColor(colorScheme.backgroundColor);
        wifiDisabledText.setTextColor(colorScheme.textColor);

        graphView = root.findViewById(R.id.imageViewWifiGraph);
        graphView.setBackgroundColor(colorScheme.backgroundColor);

        graphView.initialize();

        // The listener removes itself before building the paints, so they are made once per
        // onCreateView, after the view has a size.
        ViewTreeObserver vto = graphView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                graphView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                signalPaint = new Paint();
                signalPaint.setColor(colorScheme.accentColor);
                signalPaint.setStrokeWidth(5);
                // Must follow setColor, which resets alpha from the color; 50 of 255 is about 20
                // percent opacity.
                signalPaint.setAlpha(50);

                axisPaint = new Paint();
                axisPaint.setColor(colorScheme.lineColor);
                axisPaint.setStrokeWidth(1);

                labelPaint = new Paint();
                labelPaint.setColor(colorScheme.accentColor);
                labelPaint.setTextSize(AppSettings.toPixels(TypedValue.COMPLEX_UNIT_SP, 10));
                labelPaint.setFakeBoldText(true);

                dbmLabelPaint = new Paint();
                dbmLabelPaint.setColor(colorScheme.lineColor);
                dbmLabelPaint.setTextSize(AppSettings.toPixels(TypedValue.COMPLEX_UNIT_SP, 8));
                dbmLabelPaint.setFakeBoldText(true);
            }
        });

        return root;
    }

}
