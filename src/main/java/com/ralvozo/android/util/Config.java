package com.ralvozo.android.util;

/**
 * Convenience class for turning feature switches on and off
 */
public class Config {
    /**
     * Developer toggle.
     */
    public static final boolean DEBUG = false;
}
