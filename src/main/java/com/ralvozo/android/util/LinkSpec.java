/*
 * Plain holder for a URL and its start and end offsets.
 */
package com.ralvozo.android.util;

class LinkSpec {
    int start;
    int end;
    String url;
}
