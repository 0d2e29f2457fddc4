package com.ralvozo.android.fragment.category;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.category.Categories;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class generated helper class used by {@link ObjectGraph}
 * to inject and provide bindings. This class specifies how members
 * of type {@code CategoriesMenuFragment} can be provided
 * (in this case, via its default constructor),
 * and how they can be injected (in this case, using the fields
 * annotated {@link Inject}).
 */
public final class CategoriesMenuFragment$$InjectAdapter extends Binding<CategoriesMenuFragment> implements Provider<CategoriesMenuFragment>, MembersInjector<CategoriesMenuFragment> {
  /**
   * Both bindings are set in attach and used in injectMembers.
   */
  private Binding<Categories> mCategories;
  private Binding<BaseFragment> supertype;

  public CategoriesMenuFragment$$InjectAdapter() {
    // The third argument marks the binding as not a singleton, so every get() creates a new
    // fragment.
    super("com.ralvozo.android.fragment.category.CategoriesMenuFragment", "members/com.ralvozo.android.fragment.category.CategoriesMenuFragment", false, CategoriesMenuFragment.class);
  }

  /**
   * Used internally by ObjectGraph to link bindings/provides from this method to the injectable
   * bindings for the type.
   */
  @SuppressWarnings("unchecked")  // Unsafe casts based on types given to this binding.
  @Override public void attach(Linker linker) {
    // Get basic @Injects
    mCategories = (Binding<Categories>) linker.requestBinding("com.ralvozo.android.model.category.Categories", CategoriesMenuFragment.class, getClass().getClassLoader());
    // and any superclass members as well
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseFragment", CategoriesMenuFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Reports the injected members of this type and its supertype to the
   * injectMembersBindings set.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mCategories);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CategoriesMenuFragment get() {
    // Built with the default constructor. Nothing is usable until injectMembers fills mCategories.
    CategoriesMenuFragment result = new CategoriesMenuFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CategoriesMenuFragment object) {
    // Own field first, then the inherited fields of BaseFragment.
    object.mCategories = mCategories.get();
    supertype.injectMembers(object);
  }

}
