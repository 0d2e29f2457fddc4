/*
 * Dagger members-injection binding for BaseActivity: attach asks the linker for the
 * WindowServerProvider and ApplicationStateHandler bindings by key, getDependencies reports them,
 * and injectMembers fills the two package-private fields of an activity from them.
 */
package com.ralvozo.android.activity;

import com.ralvozo.android.provider.debug.WindowServerProvider;
import com.ralvozo.android.util.ApplicationStateHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements MembersInjector<BaseActivity> {
  private Binding<WindowServerProvider> mServerProvider;
  private Binding<ApplicationStateHandler> mApplicationStateHandler;

  public BaseActivity$$InjectAdapter() {
    // A null provide key and a false singleton flag make this a members-only binding, known to the
    // linker by the members key string.
    super(null, "members/com.ralvozo.android.activity.BaseActivity", false, BaseActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    mServerProvider = (Binding<WindowServerProvider>) linker.requestBinding("com.ralvozo.android.provider.debug.WindowServerProvider", BaseActivity.class, getClass().getClassLoader());
    mApplicationStateHandler = (Binding<ApplicationStateHandler>) linker.requestBinding("com.ralvozo.android.util.ApplicationStateHandler", BaseActivity.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's member dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go in the members set, not the get set, because they are used only for field injection.
    injectMembersBindings.add(mServerProvider);
    injectMembersBindings.add(mApplicationStateHandler);
  }

  /**
   * Injects any member fields on the given object.
   */
  @Override
  public void injectMembers(BaseActivity object) {
    // attach must have run first; until then both bindings are still null.
    object.mServerProvider = mServerProvider.get();
    object.mApplicationStateHandler = mApplicationStateHandler.get();
  }

}
