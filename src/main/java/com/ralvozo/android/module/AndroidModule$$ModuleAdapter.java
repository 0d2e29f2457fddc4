/*
 * Describes AndroidModule to the Dagger runtime: the adapter passes the module's settings to the
 * base class, builds module instances, and registers one binding per provider method. Each nested
 * binding follows the same cycle: attach asks the Linker for the Context binding, getDependencies
 * reports that binding for graph checks, and get calls the module's method with a freshly resolved
 * Context. Because attach is what fills the context field, get must only run after linking.
 */
package com.ralvozo.android.module;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of types included in the {@literal @}{@link dagger.Module
 * Module} {@link AndroidModule}.
 */
public final class AndroidModule$$ModuleAdapter extends ModuleAdapter<AndroidModule> {
  private static final String[] INJECTS = {

  };

  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  private static final Class<?>[] INCLUDES = {

  };

  public AndroidModule$$ModuleAdapter() {
    // Incomplete and library: the Context these bindings need must come from another module in the
    // graph, and bindings nobody uses are not reported.
    super(AndroidModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override 
  public AndroidModule newModule() {
    return new AndroidModule();
  }

  @Override 
  public void getBindings(BindingsGroup map, AndroidModule module) {
    // Keys are fully qualified type names, and a request for LayoutInflater or
    // NotificationManagerCompat reaches these adapters only if the strings match exactly.
    map.contributeProvidesBinding("android.view.LayoutInflater", new ProvideLayoutInflaterProvidesAdapter(module));
    map.contributeProvidesBinding("android.support.v4.app.NotificationManagerCompat", new ProvideNotificationManagerCompatProvidesAdapter(module));
  }

  /**
   * Provides an implementation of {@link android.view.LayoutInflater LayoutInflater}.
   * An invocation of {@link AndroidModule#provideLayoutInflater AndroidModule.provideLayoutInflater}
   * required when building a deep dependency graph is implemented with
   * this type.
   */
  public static final class ProvideLayoutInflaterProvidesAdapter extends ProvidesBinding<LayoutInflater> implements Provider<LayoutInflater> {
    private final AndroidModule module;
    /**
     * Null until attach runs; it then holds the linker's binding for Context.
     */
    private Binding<Context> context;

    public ProvideLayoutInflaterProvidesAdapter(AndroidModule module) {
      // The false argument marks the binding as not a singleton, so every get call invokes the
      // module method again and returns a new result.
      super("android.view.LayoutInflater", false, "com.ralvozo.android.module.AndroidModule", "provideLayoutInflater"); 
      this.module = module; 
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // AndroidModule is passed as the requester, so a Context that cannot be resolved is reported
      // against this module.
      context = (Binding<Context>)linker.requestBinding("android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public LayoutInflater get() {
      return module.provideLayoutInflater(context.get());
    }
  }

  /**
   * Provides an implementation of {@link android.support.v4.app.NotificationManagerCompat NotificationManagerCompat}.
   * An invocation of {@link AndroidModule#provideNotificationManagerCompat AndroidModule.provideNotificationManagerCompat}
   * required when building a deep dependency graph is implemented with
   * this type.
   */
  public static final class ProvideNotificationManagerCompatProvidesAdapter extends ProvidesBinding<NotificationManagerCompat> implements Provider<NotificationManagerCompat> {
    private final AndroidModule module;
    private Binding<Context> context;

    public ProvideNotificationManagerCompatProvidesAdapter(AndroidModule module) {
      super("android.support.v4.app.NotificationManagerCompat", false, "com.ralvozo.android.module.AndroidModule", "provideNotificationManagerCompat"); 
      this.module = module; 
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>)linker.requestBinding("android.content.Context", AndroidModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override public NotificationManagerCompat get() {
      // Same flow as the LayoutInflater adapter: the Context binding linked in attach feeds
      // provideNotificationManagerCompat on every call.
      return module.provideNotificationManagerCompat(context.get());
    }
  }
}
