/*
 * Holds one int resource id constant in a separate package.
 */
package app.resids.two;

/**
 * Resource id.
 */
public final class ExtraResourceIds {
    public static final int resIdExtra = 0x7f09039f;
}
