package com.ralvozo.android.module;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of types included in the {@literal @}{@link dagger.Module
 * Module} {@link ProductFlavorModule}.
 */
public final class ProductFlavorModule$$ModuleAdapter extends ModuleAdapter<ProductFlavorModule> {
  private static final String[] INJECTS = {

  };

  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  private static final Class<?>[] INCLUDES = {

  };

  /**
   * The flags mirror ProductFlavorModule's annotation. There is no getBindings override, so this
   * module adds nothing to the graph.
   */
  public ProductFlavorModule$$ModuleAdapter() {
    super(ProductFlavorModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override 
  public ProductFlavorModule newModule() {
    // The module has no state, so a fresh instance is always equivalent to any other.
    return new ProductFlavorModule();
  }
}
