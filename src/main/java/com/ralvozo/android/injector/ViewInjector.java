/*
 * Supplies view lookup by resource ID for the reflective Injector.
 */
package com.ralvozo.android.injector;

import android.view.View;

public interface ViewInjector {

    <T extends View> T findViewById(int id);

}
