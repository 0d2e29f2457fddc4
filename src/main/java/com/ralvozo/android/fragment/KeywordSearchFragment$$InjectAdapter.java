/*
 * Dagger binding that creates KeywordSearchFragment instances and fills their injected fields.
 * attach must run first, since it resolves the SearchProvider binding and the members binding of
 * BaseRefreshFragment; get and injectMembers read both. get constructs the fragment with its
 * no-argument constructor and then performs member injection, which sets the search provider
 * before handing the object to the superclass binding.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.provider.SearchProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class KeywordSearchFragment$$InjectAdapter extends Binding<KeywordSearchFragment> implements Provider<KeywordSearchFragment>, MembersInjector<KeywordSearchFragment> {
  private Binding<SearchProvider> mSearchProvider;
  private Binding<BaseRefreshFragment> supertype;

  public KeywordSearchFragment$$InjectAdapter() {
    // The fragment is registered under both a provide key and a members key, and is not a
    // singleton, so each get call builds a new instance.
    super("com.ralvozo.android.fragment.KeywordSearchFragment", "members/com.ralvozo.android.fragment.KeywordSearchFragment", false, KeywordSearchFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mSearchProvider = (Binding<SearchProvider>) linker.requestBinding("com.ralvozo.android.provider.SearchProvider", KeywordSearchFragment.class, getClass().getClassLoader());
    // The superclass is requested by its members key, so only its field injection is resolved
    // here, never its construction.
    supertype = (Binding<BaseRefreshFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseRefreshFragment", KeywordSearchFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSearchProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public KeywordSearchFragment get() {
    KeywordSearchFragment result = new KeywordSearchFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(KeywordSearchFragment object) {
    object.mSearchProvider = mSearchProvider.get();
    // Superclass fields are injected after this class's own field, reusing the BaseRefreshFragment
    // binding instead of duplicating its field list.
    supertype.injectMembers(object);
  }
}
