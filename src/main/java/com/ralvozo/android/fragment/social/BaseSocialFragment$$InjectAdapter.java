/*
 * Dagger binding that fills a BaseSocialFragment's GeoProvider field and then runs BaseFragment's
 * own member injection on the same object. attach must run before injectMembers, because it
 * resolves both bindings through the linker. getDependencies reports both bindings so the object
 * graph can check them.
 */
package com.ralvozo.android.fragment.social;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.location.GeoProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseSocialFragment$$InjectAdapter extends Binding<BaseSocialFragment> implements MembersInjector<BaseSocialFragment> {
  private Binding<GeoProvider> mGeoProvider;
  private Binding<BaseFragment> supertype;

  public BaseSocialFragment$$InjectAdapter() {
    // Keyed as a members-only binding, with no provide key and no singleton scope.
    super(null, "members/com.ralvozo.android.fragment.social.BaseSocialFragment", false, com.ralvozo.android.fragment.social.BaseSocialFragment.class);
  }

  @Override public void attach(Linker linker) {
    mGeoProvider = (Binding<GeoProvider>) linker.requestBinding("com.ralvozo.android.location.GeoProvider", com.ralvozo.android.fragment.social.BaseSocialFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseFragment", com.ralvozo.android.fragment.social.BaseSocialFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mGeoProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(com.ralvozo.android.fragment.social.BaseSocialFragment object) {
    object.mGeoProvider = mGeoProvider.get();
    supertype.injectMembers(object);
  }

}
