/*
 * Lets Dagger build and fill an EventCategoryFragment: attach looks up the Categories binding and
 * the members binding of PlaceListSectionFragment, and injectMembers sets mCategories and then
 * hands the same object to the parent's injector. attach has to run before get or injectMembers,
 * because both bindings start out null.
 */
package com.ralvozo.android.fragment.category;

import com.ralvozo.android.fragment.PlaceListSectionFragment;
import com.ralvozo.android.model.category.Categories;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EventCategoryFragment$$InjectAdapter extends Binding<EventCategoryFragment> implements Provider<EventCategoryFragment>, MembersInjector<EventCategoryFragment> {
  private Binding<Categories> mCategories;
  private Binding<PlaceListSectionFragment> supertype;

  public EventCategoryFragment$$InjectAdapter() {
    // The binding is keyed both by the plain type name and by the members key, and it is not a
    // singleton, so each get call makes a new fragment.
    super("com.ralvozo.android.fragment.category.EventCategoryFragment", "members/com.ralvozo.android.fragment.category.EventCategoryFragment", false, EventCategoryFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mCategories = (Binding<Categories>) linker.requestBinding("com.ralvozo.android.model.category.Categories", EventCategoryFragment.class, getClass().getClassLoader());
    // The members key asks only for the parent class's field injection, not for a way to construct
    // it.
    supertype = (Binding<PlaceListSectionFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.PlaceListSectionFragment", EventCategoryFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCategories);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EventCategoryFragment get() {
    EventCategoryFragment result = new EventCategoryFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventCategoryFragment object) {
    object.mCategories = mCategories.get();
    // The parent's fields are filled after this class's own field.
    supertype.injectMembers(object);
  }

}
