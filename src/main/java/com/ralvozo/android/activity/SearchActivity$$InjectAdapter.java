/*
 * Builds SearchActivity instances for Dagger and fills in their injected SearchProvider field. The
 * parent class's members binding then fills the fields that BaseTabsActivity declares. attach must
 * run before get or injectMembers, because both binding fields stay null until then.
 * getDependencies reports both bindings as members-injection dependencies only.
 */
package com.ralvozo.android.activity;

import com.ralvozo.android.provider.SearchProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SearchActivity$$InjectAdapter extends Binding<SearchActivity> implements Provider<SearchActivity>, MembersInjector<SearchActivity> {
  private Binding<SearchProvider> mSearchProvider;
  private Binding<BaseTabsActivity> supertype;

  /**
   * The first key is the provide key and the second is the members key; false marks the binding as
   * not a singleton.
   */
  public SearchActivity$$InjectAdapter() {
    super("com.ralvozo.android.activity.SearchActivity", "members/com.ralvozo.android.activity.SearchActivity", false, SearchActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mSearchProvider = (Binding<SearchProvider>) linker.requestBinding("com.ralvozo.android.provider.SearchProvider", SearchActivity.class, getClass().getClassLoader());
    // This requests the superclass by its members key, so BaseTabsActivity's own injected fields
    // are filled through that binding.
    supertype = (Binding<BaseTabsActivity>) linker.requestBinding("members/com.ralvozo.android.activity.BaseTabsActivity", SearchActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mSearchProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SearchActivity get() {
    SearchActivity result = new SearchActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SearchActivity object) {
    object.mSearchProvider = mSearchProvider.get();
    // The subclass field is set first, and then the superclass binding injects the inherited
    // members into the same object.
    supertype.injectMembers(object);
  }

}
