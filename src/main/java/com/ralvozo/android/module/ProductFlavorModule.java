/*
 * Empty module: contributes no bindings and no injection targets.
 */
package com.ralvozo.android.module;

import dagger.Module;

@Module (
        complete = false,
        injects = {},
        library = true
)
public class ProductFlavorModule {
}
