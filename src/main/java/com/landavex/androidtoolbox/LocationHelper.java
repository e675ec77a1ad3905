package com.landavex.androidtoolbox;

/**
 * Location helper of the tool box. The roll-call screens only construct it; the fixes themselves
 * come from GDLocationUtils (AMap).
 */
public class LocationHelper {

    /**
     * Holds no state; constructing one starts nothing.
     */
    public LocationHelper() {
    }
}
