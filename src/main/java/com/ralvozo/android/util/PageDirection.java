/*
 * Integer codes for a page direction: UP is 0 and DOWN is 1.
 */
package com.ralvozo.android.util;

public class PageDirection {

    public static final int UP = 0;
    public static final int DOWN = 1;
}
