package com.ralvozo.android.fragment;

import com.ralvozo.android.model.Me;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<EditProfileFragment>} implementation which satisfies
 * dependencies of instances, and can inject them.
 */
public final class EditProfileFragment$$InjectAdapter extends Binding<EditProfileFragment> implements Provider<EditProfileFragment>, MembersInjector<EditProfileFragment> {
  private Binding<Me> mMe;
  private Binding<BaseFragment> supertype;

  public EditProfileFragment$$InjectAdapter() {
    // Keyed by the class name for provision and by the "members/" key for field injection. false
    // marks it as not a singleton.
    super("com.ralvozo.android.fragment.EditProfileFragment", "members/com.ralvozo.android.fragment.EditProfileFragment", false, EditProfileFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mMe = (Binding<Me>) linker.requestBinding("com.ralvozo.android.model.Me", EditProfileFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseFragment", EditProfileFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mMe);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EditProfileFragment get() {
    // Each call builds a new fragment and fills its fields.
    EditProfileFragment result = new EditProfileFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EditProfileFragment object) {
    // Fills this class's own field first, then lets BaseFragment's binding fill the inherited
    // members.
    object.mMe = mMe.get();
    supertype.injectMembers(object);
  }

}
