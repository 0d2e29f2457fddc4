/*
 * Dagger binding that creates SocialUpdateFragment instances and fills their injected fields.
 * attach must run first to resolve the map provider binding and the BaseRefreshFragment members
 * binding. getDependencies reports both bindings to the graph, and get or injectMembers then use
 * them to set mMapProvider and pass the object on to the supertype binding.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.provider.SocialUpdateMapProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SocialUpdateFragment$$InjectAdapter extends Binding<SocialUpdateFragment> implements Provider<SocialUpdateFragment>, MembersInjector<SocialUpdateFragment> {
  private Binding<SocialUpdateMapProvider> mMapProvider;
  private Binding<BaseRefreshFragment> supertype;

  public SocialUpdateFragment$$InjectAdapter() {
    // The first key is the provide key and the second the members-injection key; false marks the
    // binding as not a singleton, so each call to get builds a new fragment.
    super("com.ralvozo.android.fragment.SocialUpdateFragment", "members/com.ralvozo.android.fragment.SocialUpdateFragment", false, SocialUpdateFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mMapProvider = (Binding<SocialUpdateMapProvider>) linker.requestBinding("com.ralvozo.android.provider.SocialUpdateMapProvider", SocialUpdateFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseRefreshFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseRefreshFragment", SocialUpdateFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mMapProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SocialUpdateFragment get() {
    SocialUpdateFragment result = new SocialUpdateFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SocialUpdateFragment object) {
    object.mMapProvider = mMapProvider.get();
    supertype.injectMembers(object);
  }

}
