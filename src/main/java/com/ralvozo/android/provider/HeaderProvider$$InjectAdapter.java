/*
 * Lets Dagger build and fill a HeaderProvider. attach asks the linker for bindings of Context,
 * GeoProvider and the strings named "uuid" and "device_type". getDependencies reports these as
 * member-injection dependencies. injectMembers copies each bound value into the matching
 * package-private field, and get constructs a HeaderProvider and then injects it.
 */
package com.ralvozo.android.provider;

import android.content.Context;

import com.ralvozo.android.location.GeoProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class HeaderProvider$$InjectAdapter extends Binding<HeaderProvider> implements Provider<HeaderProvider>, MembersInjector<HeaderProvider> {
  private Binding<Context> mContext;
  private Binding<GeoProvider> mGeoProvider;
  private Binding<String> mUUID;
  private Binding<String> mDeviceType;

  public HeaderProvider$$InjectAdapter() {
    super("com.ralvozo.android.provider.HeaderProvider", "members/com.ralvozo.android.provider.HeaderProvider", false, HeaderProvider.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", HeaderProvider.class, getClass().getClassLoader());
    mGeoProvider = (Binding<GeoProvider>) linker.requestBinding("com.ralvozo.android.location.GeoProvider", HeaderProvider.class, getClass().getClassLoader());
    // Each key joins the @Named qualifier to the type, so it must match the field's qualifier;
    // "uuid" here pairs with @Named("uuid") String mUUID.
    mUUID = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=uuid)/java.lang.String", HeaderProvider.class, getClass().getClassLoader());
    mDeviceType = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=device_type)/java.lang.String", HeaderProvider.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(mGeoProvider);
    injectMembersBindings.add(mUUID);
    injectMembersBindings.add(mDeviceType);
  }

  @Override
  public HeaderProvider get() {
    // attach must already have run, because the binding fields stay null until then.
    HeaderProvider result = new HeaderProvider();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HeaderProvider object) {
    object.mContext = mContext.get();
    object.mGeoProvider = mGeoProvider.get();
    object.mUUID = mUUID.get();
    object.mDeviceType = mDeviceType.get();
  }

}
