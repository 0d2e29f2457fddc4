/*
 * Holds a URL together with the start and end offsets where it sits in some text.
 */
package com.ralvozo.android.util.linkify;

class LinkSpec {
    String url;

    int start;
    int end;
}
