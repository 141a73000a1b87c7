package models;

/**
 * The colours the screens are drawn in.
 */
public class ColorTheme {
    public int backgroundColor;
    public int textColor;
    public int accentColor;
    public int lineColor;
    public int statusTextColor;
    public int panelColor;
}
