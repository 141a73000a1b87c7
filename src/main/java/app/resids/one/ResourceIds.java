/*
 * Holds three int resource id constants for other code to use.
 */
package app.resids.one;

/**
 * Resource ids.
 */
public final class ResourceIds {
    public static final int resIdFirst = 0x7f09010f;

    public static final int resIdSecond = 0x7f09027e;

    public static final int resIdThird = 0x7f0903a5;
}
