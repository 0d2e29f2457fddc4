/*
 * Dagger binding that can both construct a ContactListFragment and inject its fields: get() builds
 * one with the no-argument constructor, and injectMembers sets the SearchProvider before passing
 * the object to BaseFragment's members binding. Unlike the BaseRefreshFragment adapter, it
 * registers a provider key, so the fragment itself can be requested from the graph.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.provider.SearchProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ContactListFragment>} implementation which creates
 * {@link ContactListFragment} instances and injects their fields and the
 * fields of their parent classes.
 */
public final class ContactListFragment$$InjectAdapter extends Binding<ContactListFragment>
    implements Provider<ContactListFragment>, MembersInjector<ContactListFragment> {
  private Binding<SearchProvider> mSearchProvider;
  private Binding<BaseFragment> supertype;

  public ContactListFragment$$InjectAdapter() {
    super("com.ralvozo.android.fragment.ContactListFragment", "members/com.ralvozo.android.fragment.ContactListFragment", false, ContactListFragment.class);
  }

  @Override public void attach(Linker linker) {
    // Both Binding fields stay null until attach runs, so get and injectMembers depend on it.
    mSearchProvider = (Binding<SearchProvider>) linker.requestBinding("com.ralvozo.android.provider.SearchProvider", ContactListFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseFragment", ContactListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSearchProvider);
    injectMembersBindings.add(supertype);
  }

  @Override public ContactListFragment get() {
    ContactListFragment result = new ContactListFragment();
    // Fields are injected before the instance is returned, so the fragment already holds its
    // SearchProvider.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ContactListFragment object) {
    object.mSearchProvider = mSearchProvider.get();
    supertype.injectMembers(object);
  }

}
