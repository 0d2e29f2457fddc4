/*
 * Records where an operation's bitmap came from during cache lookup.
 */
package com.ralvozo.android.network.imagecache;

public enum ImageSource {
    MemoryCache,

    DiskCache,

    Network;
}
