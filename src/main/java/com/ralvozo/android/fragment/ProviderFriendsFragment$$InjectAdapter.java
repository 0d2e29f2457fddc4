/*
 * Lets Dagger build and fill a ProviderFriendsFragment. attach asks the Linker for the
 * SearchProvider binding and for the members binding of BaseRefreshFragment, and getDependencies
 * reports both as member-injection needs. injectMembers sets mSearchProvider and then hands the
 * object to the supertype binding so the parent's fields get filled. get constructs a new fragment
 * and injects it, so attach must have run before get or injectMembers is used.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.provider.SearchProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ProviderFriendsFragment$$InjectAdapter extends Binding<ProviderFriendsFragment> implements Provider<ProviderFriendsFragment>, MembersInjector<ProviderFriendsFragment> {
  private Binding<SearchProvider> mSearchProvider;
  private Binding<BaseRefreshFragment> supertype;

  public ProviderFriendsFragment$$InjectAdapter() {
    // The false third argument marks this binding as not a singleton, so each call to get builds a
    // separate fragment.
    super("com.ralvozo.android.fragment.ProviderFriendsFragment", "members/com.ralvozo.android.fragment.ProviderFriendsFragment", false, ProviderFriendsFragment.class);
  }
  @Override
  public void attach(Linker linker) {
    mSearchProvider = (Binding<SearchProvider>)linker.requestBinding("com.ralvozo.android.provider.SearchProvider", ProviderFriendsFragment.class, getClass().getClassLoader());
    // The two trailing flags request the parent's members binding with mustHaveInjections off and
    // as a library binding, unlike the plain request above.
    supertype = (Binding<BaseRefreshFragment>)linker.requestBinding("members/com.ralvozo.android.fragment.BaseRefreshFragment", ProviderFriendsFragment.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSearchProvider);
    injectMembersBindings.add(supertype);
  }
  @Override
  public ProviderFriendsFragment get() {
    ProviderFriendsFragment result = new ProviderFriendsFragment();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(ProviderFriendsFragment object) {
    object.mSearchProvider = mSearchProvider.get();
    // The fragment's own field is set first, then the parent's injected fields through the
    // supertype binding.
    supertype.injectMembers(object);
  }
}
