/*
 * Dagger binding that creates LocationSettingsFragment instances and fills their injected fields.
 * attach must run before get or injectMembers, since it resolves the GeoProvider binding and
 * BaseFragment's members binding that both read. get constructs the fragment with its no-argument
 * constructor and then performs member injection, which sets the location provider field before
 * passing the object to the superclass binding.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.location.GeoProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LocationSettingsFragment$$InjectAdapter extends Binding<LocationSettingsFragment> implements Provider<LocationSettingsFragment>, MembersInjector<LocationSettingsFragment> {
  private Binding<GeoProvider> mGeoProvider;
  private Binding<BaseFragment> supertype;

  public LocationSettingsFragment$$InjectAdapter() {
    // Registered under both a provide key and a members key and not as a singleton, so each get
    // builds a new fragment.
    super("com.ralvozo.android.fragment.LocationSettingsFragment", "members/com.ralvozo.android.fragment.LocationSettingsFragment", false, LocationSettingsFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mGeoProvider = (Binding<GeoProvider>) linker.requestBinding("com.ralvozo.android.location.GeoProvider", LocationSettingsFragment.class, getClass().getClassLoader());
    // The superclass is requested by its members key, so only its field injection is resolved, not
    // its construction.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseFragment", LocationSettingsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mGeoProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LocationSettingsFragment get() {
    LocationSettingsFragment result = new LocationSettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LocationSettingsFragment object) {
    object.mGeoProvider = mGeoProvider.get();
    // Superclass fields are injected after this class's own field through BaseFragment's binding.
    supertype.injectMembers(object);
  }
}
