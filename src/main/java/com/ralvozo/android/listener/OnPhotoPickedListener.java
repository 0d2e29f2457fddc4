/*
 * Callback with no arguments, called when a photo has been picked.
 */
package com.ralvozo.android.listener;

public interface OnPhotoPickedListener {

    void onPhotoPicked();
}
