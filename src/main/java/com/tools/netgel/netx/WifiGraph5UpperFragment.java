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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.tools.netgel.netx.utils.components.ImageViewWithZoom;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import models.ColorTheme;

import common.ErrorLog;
import common.AppSettings;

/**
 * The {@link WifiGraph5UpperFragment} class. Helps create the fragment to hold the WiFi Graph View for 5 Ghz Upper.
 *
 */
public class WifiGraph5UpperFragment extends Fragment {

    /**
     * These paints are static and shared by every instance. They stay null until the graph view's
     * first layout, and refreshGraph checks axisPaint to detect that.
     */
    private static Paint strokePaint;
    private static Paint axisPaint;
    private static Paint labelPaint;
    private static Paint dbmLabelPaint;
    /**
     * This is static, so refreshGraph always draws into the view from the most recent onCreateView,
     * whichever instance calls it.
     */
    @SuppressLint("StaticFieldLeak")
    private static ImageViewWithZoom graphView;
    @SuppressLint("StaticFieldLeak")
    private static TextView noWifiText;
    /**
     * Keys are MHz and values are channel numbers. A TreeMap iterates keys in ascending order, so
     * the axis labels are drawn left to right.
     */
    private static Map<Integer, Integer> frequencyToChannel;
    /*
     * Represents the color palette or theme to be used to display the UI.
     */
    private ColorTheme theme;

    /**
     * Initializes the frequency map for Upper Range Bands
     */
    private void initFrequencyMap() {
        // The map is rebuilt on every onCreate call. Each key is 5000 + 5 × channel, for example 5745 =
        // 5000 + 5 × 149, so the channels run 149 to 165 in 20 MHz steps.
        frequencyToChannel = new TreeMap<>();
        frequencyToChannel.put(5745, 149);
        frequencyToChannel.put(5765, 153);
        frequencyToChannel.put(5785, 157);
        frequencyToChannel.put(5805, 161);
        frequencyToChannel.put(5825, 165);
    }

    /**
     * Determines the position in the canvas for a given frequency
     *
     * @param freq The frequency to be matched to the canvas
     * @return The corresponding x coordinate in the canvas
     */
    private int frequencyToX(int freq) {
        // Maps 5735–5835 MHz, 10 MHz beyond the outer channels, linearly onto the view width.
        // Multiplying before dividing means integer truncation happens only once. With width 500:
        // 5745 → 50, 5785 → 250, 5825 → 450. This uses graphView.getWidth(), not refreshGraph's width
        // argument, so x matches the bitmap only when the two are equal.
        return (graphView.getWidth() * (freq - 5735)) / (5835 - 5735);
    }

    /**
     * Draws the WiFi info graph for frequencies in Upper Range bands.
     *
     * @param scanResultsList The list of results to be drawn in the Upper Range bands.
     * @param width The width of the container in which the graph is to be drawn.
     * @param height The height of the container in which the graph is to be drawn.
     */
    void refreshGraph(ArrayList<ScanResult> scanResultsList, int width, int height) {
        // Any exception is logged by its message and ends the whole draw. The bitmap is already
        // attached, so results after the failing one stay undrawn.
        try {
            if (graphView != null) {
                Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // Leave some room in the width for displaying labels
                int niceWidth = width - 50;
                // Leave some room in the height for displaying labels, the upper left corner is (0.0)
                int niceHeight = height - 50 + 5;
                // With height 400, niceHeight is 355. The axis sits at y = 355, leaving 45 px
                // below it for the channel labels.
                Canvas canvas = new Canvas(b);

                // The bitmap is attached before anything is drawn on it. The invalidate() after
                // the loop makes the view redraw with the finished content.
                graphView.setImageBitmap(b);

                b.eraseColor(Color.TRANSPARENT);

                // All four paints are created in one listener call. A null axisPaint means no
                // layout has happened yet, so the else branch shows noWifiText instead of drawing.
                if (axisPaint != null) {
                    noWifiText.setVisibility(View.INVISIBLE);
                    graphView.setVisibility(View.VISIBLE);

                    // Draw the axes
                    canvas.drawLine(width, niceHeight , 0, niceHeight, axisPaint);

                    // Label the frequency X axis
                    String freqString;
                    float freqStringWidth;

                    for (Integer freqInt: frequencyToChannel.keySet()) {
                        freqString = String.valueOf(frequencyToChannel.get(freqInt));
                        freqStringWidth = labelPaint.measureText(freqString);

                        // Centers each channel number on its frequency's x, with the baseline 37.5
                        // px below the axis. With width 500, label "149" is centered at x = 50.
                        canvas.drawText(freqString, frequencyToX(freqInt) - freqStringWidth / 2, niceHeight + 30 + 7.5f, labelPaint);
                    }

                    // Label the dBm Y axis
                    canvas.drawText("-90", niceWidth, niceHeight - (niceHeight / 8), dbmLabelPaint);
                    // Each further label is one more niceHeight / 8 step up, using integer
                    // division. With niceHeight 355 the step is 44, so -90 is at y = 311 and -30
                    // at y = 47.
                    canvas.drawText("-80", niceWidth, niceHeight - (niceHeight / 8)*2, dbmLabelPaint);
                    canvas.drawText("-70", niceWidth, niceHeight - (niceHeight / 8)*3, dbmLabelPaint);
                    canvas.drawText("-60", niceWidth, niceHeight - (niceHeight / 8)*4, dbmLabelPaint);
                    canvas.drawText("-50", niceWidth, niceHeight - (niceHeight / 8)*5, dbmLabelPaint);
                    canvas.drawText("-40", niceWidth, niceHeight - (niceHeight / 8)*6, dbmLabelPaint);
                    canvas.drawText("-30", niceWidth, niceHeight - (niceHeight / 8)*7, dbmLabelPaint);

                    ScanResult item;
                    int rectWidthLow;
                    int rectWidthHigh;

                    for (int i = 0; i < scanResultsList.size(); i++) {
                        item = scanResultsList.get(i);

                        ErrorLog.log("WifiGraph5UpperFragment.refreshGraph", "5 GHz (Upper) " + item.frequency);

                        // Scale the channel width to the width of the highlighted bar in the graph
                        rectWidthLow = frequencyToX(item.frequency - 10);
                        // The default bar spans ±10 MHz around the primary frequency. With width
                        // 500 and 5745 MHz, it runs from x = 0 to x = 100.
                        rectWidthHigh = frequencyToX(item.frequency + 10);

                        // Check if the channel width is 40 MHz and if so draw accordingly
                        if (item.channelWidth == ScanResult.CHANNEL_WIDTH_40MHZ) {

                            // Frequency and center frequency are equal
                            if (item.frequency == item.centerFreq0) {
                                ErrorLog.log("WifiGraph5UpperFragment.refreshGraph", "5 GHz (Upper) " + item.frequency + " = " + item.centerFreq0);
                                // The bar spans frequency - 10 to frequency + 30 MHz. For 5745
                                // that is 5735–5775, or x = 0 to 200 at width 500.
                                rectWidthLow = frequencyToX(item.frequency - 10);
                                rectWidthHigh = frequencyToX(item.frequency + 20 + 10);
                            } else {
                                ErrorLog.log("WifiGraph5UpperFragment.refreshGraph", "5 GHz (Upper) " + item.frequency + " != " + item.centerFreq0);
                                // Span from the lower to the higher of the two frequencies
                                if (item.frequency > item.centerFreq0) {
                                    // The bar runs from 20 MHz below centerFreq0 to 10 MHz above
                                    // frequency, the whole 40 MHz. The branch below mirrors this.
                                    rectWidthLow = frequencyToX(item.centerFreq0 - 20);
                                    rectWidthHigh = frequencyToX(item.frequency + 10);
                                } else if (item.frequency < item.centerFreq0) {
                                    rectWidthLow = frequencyToX(item.frequency - 10);
                                    rectWidthHigh = frequencyToX(item.centerFreq0 + 20);
                                }
                            }
                        }

                        int levelInPixels = AppSettings.signalLevelToY(item.level, niceHeight);

                        int rectWidth, rectWidthRel1, rectWidthRel2;

                        rectWidth = rectWidthHigh - rectWidthLow;

                        // The rising edge takes the first quarter, the flat top the middle half
                        // and the falling edge the last quarter. A 100 px bar starting at 0 gives
                        // Rel1 = 25 and Rel2 = 75.
                        rectWidthRel1 = rectWidthLow + rectWidth / 4;
                        rectWidthRel2 = rectWidthHigh - rectWidth / 4;

                        // Draw the rectangle outline
                        canvas.drawLine(rectWidthLow, niceHeight, rectWidthRel1, levelInPixels, labelPaint);

                        // The three paths are a left triangle, a middle rectangle and a right
                        // triangle. They are drawn at the end with strokePaint, whose default fill
                        // style and alpha 50 shade the area translucently.
                        Path rect = new Path();

                        rect.moveTo(rectWidthLow, niceHeight); // the start corner
                        rect.lineTo(rectWidthLow, niceHeight);  // A new point. Connecting from above
                        rect.lineTo(rectWidthRel1, levelInPixels); // A new point. NE corner
                        rect.lineTo(rectWidthRel1, niceHeight);  // A new point. SE corner
                        rect.lineTo(rectWidthLow, niceHeight);  // A new point. Connecting to start

                        String text = String.valueOf(item.SSID);
                        float textWidth = labelPaint.measureText(text);

                        // Centers the SSID over the flat top, with its baseline 5 px above the top
                        // edge.
                        canvas.drawText(item.SSID, rectWidthRel1 + (rectWidthRel2 - rectWidthRel1) / 2.0f - textWidth / 2, levelInPixels - 5, labelPaint);

                        canvas.drawLine(rectWidthRel1, levelInPixels, rectWidthRel2, levelInPixels, labelPaint);

                        Path rect2 = new Path();

                        rect2.moveTo(rectWidthRel1, levelInPixels); // the start corner
                        rect2.lineTo(rectWidthRel1, levelInPixels);  // A new point. Connecting from above
                        rect2.lineTo(rectWidthRel2, levelInPixels); // A new point. NE corner
                        rect2.lineTo(rectWidthRel2, niceHeight);  // A new point. SE corner
                        rect2.lineTo(rectWidthRel1, niceHeight);  // A new point. Connecting to start

                        canvas.drawLine(rectWidthRel2, levelInPixels, rectWidthHigh, niceHeight, labelPaint);

                        Path rect3 = new Path();

                        rect3.moveTo(rectWidthRel2, levelInPixels); // the start corner
                        rect3.lineTo(rectWidthRel2, levelInPixels); // A new point. Connecting from above
                        rect3.lineTo(rectWidthHigh, niceHeight); // A new point. SE corner
                        rect3.lineTo(rectWidthHigh, niceHeight);  // A new point
                        rect3.lineTo(rectWidthRel2, niceHeight); // A new point. Connecting to start

                        // Strokes
                        canvas.drawPath(rect, strokePaint);
                        canvas.drawPath(rect2, strokePaint);
                        canvas.drawPath(rect3, strokePaint);
                    }
                    graphView.invalidate();
                } else {
                    noWifiText.setVisibility(View.VISIBLE);
                    graphView.setVisibility(View.INVISIBLE);

                }
            }
        } catch (Exception ex) {
            ErrorLog.log("WifiGraph5UpperFragment.refreshGraph ERROR:", ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the theme and the channel map. onCreateView reads theme, so this must have run
        // before it.
        super.onCreate(savedInstanceState);

        final AppSettings usSettings = AppSettings.getInstance(requireContext());
        theme = usSettings.getColorTheme();

        // Initialize frequency map
        initFrequencyMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wifi_graph, container, false);

        // Tie default text color etc from theme
        final LinearLayout linearLayout = rootView.findViewById(R.id.linearLayoutMain);
        linearLayout.setBackgroundColor(theme.backgroundColor);

        final CardView cardView = rootView.findViewById(R.id.cardViewGraph);
        cardView.setCardBackgroundColor(theme.backgroundColor);

        // This overwrites the static field each time a view is created.
        noWifiText = rootView.findViewById(R.id.textViewWifiEnable);
        noWifiText.setBackgroundColor(theme.backgroundColor);
        noWifiText.setTextColor(theme.textColor);

        graphView = rootView.findViewById(R.id.imageViewWifiGraph);
        graphView.setBackgroundColor(theme.backgroundColor);
        graphView.initialize();
        final ViewTreeObserver vto = graphView.getViewTreeObserver();

        // Create the paints once the graph view has been laid out
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call, so the paints are built once per view rather than on
                // every layout pass.
                graphView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Paint for the graph stroke
                strokePaint = new Paint();
                strokePaint.setColor(theme.accentColor);
                strokePaint.setStrokeWidth(5);
                // Comes after setColor, because setColor also sets alpha from the color.
                strokePaint.setAlpha(50);

                 // Paint for the axes
                axisPaint = new Paint();
                axisPaint.setColor(theme.lineColor);
                axisPaint.setStrokeWidth(1);

                // Paint for the channel labels
                labelPaint = new Paint();
                labelPaint.setColor(theme.accentColor);
                labelPaint.setTextSize(AppSettings.toPixels(TypedValue.COMPLEX_UNIT_SP, 10));
                labelPaint.setFakeBoldText(true);

                // Paint for the dBm labels
                dbmLabelPaint = new Paint();
                dbmLabelPaint.setColor(theme.lineColor);
                dbmLabelPaint.setTextSize(AppSettings.toPixels(TypedValue.COMPLEX_UNIT_SP, 8));
                dbmLabelPaint.setFakeBoldText(true);
            }
        });

        return rootView;
    }
}
