/*
 * Lets Dagger build and fill an EventSubcategoryFragment: attach looks up the Categories binding
 * and the members binding of BaseRefreshFragment, and injectMembers sets mCategories and then
 * passes the object to the parent's injector. attach has to run before get or injectMembers,
 * because both bindings start out null.
 */
package com.ralvozo.android.fragment.category;

import com.ralvozo.android.fragment.BaseRefreshFragment;
import com.ralvozo.android.model.category.Categories;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EventSubcategoryFragment$$InjectAdapter extends Binding<EventSubcategoryFragment> implements Provider<EventSubcategoryFragment>, MembersInjector<EventSubcategoryFragment> {
  private Binding<Categories> mCategories;
  private Binding<BaseRefreshFragment> supertype;

  public EventSubcategoryFragment$$InjectAdapter() {
    // The binding is keyed by both the plain type name and the members key, and it is not a
    // singleton, so each get returns a new fragment.
    super("com.ralvozo.android.fragment.category.EventSubcategoryFragment", "members/com.ralvozo.android.fragment.category.EventSubcategoryFragment", false, EventSubcategoryFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mCategories = (Binding<Categories>) linker.requestBinding("com.ralvozo.android.model.category.Categories", EventSubcategoryFragment.class, getClass().getClassLoader());
    // The members key requests only the parent class's field injection, not its construction.
    supertype = (Binding<BaseRefreshFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseRefreshFragment", EventSubcategoryFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCategories);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EventSubcategoryFragment get() {
    EventSubcategoryFragment result = new EventSubcategoryFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventSubcategoryFragment object) {
    object.mCategories = mCategories.get();
    // The parent's fields are injected after this class's own field.
    supertype.injectMembers(object);
  }

}
