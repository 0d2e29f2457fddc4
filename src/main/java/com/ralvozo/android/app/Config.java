/*
 * Holds the build-wide DEBUG switch, fixed to false here.
 */
package com.ralvozo.android.app;

public class Config {

    public static final boolean DEBUG = false;

}
