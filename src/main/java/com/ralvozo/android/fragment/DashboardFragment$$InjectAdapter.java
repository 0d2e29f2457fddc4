/*
 * Builds DashboardFragment instances and fills their injected field for Dagger. attach must run
 * first, because it resolves the DashboardTiles binding and the BaseRefreshFragment members
 * binding, and get and injectMembers dereference both.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.model.DashboardTiles;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DashboardFragment$$InjectAdapter extends Binding<DashboardFragment> implements Provider<DashboardFragment>, MembersInjector<DashboardFragment> {
  private Binding<DashboardTiles> mDashboardTiles;
  private Binding<BaseRefreshFragment> supertype;

  public DashboardFragment$$InjectAdapter() {
    // The arguments are the provide key, the members key, a non-singleton flag and the class that
    // needs the binding.
    super("com.ralvozo.android.fragment.DashboardFragment", "members/com.ralvozo.android.fragment.DashboardFragment", false, DashboardFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mDashboardTiles = (Binding<com.ralvozo.android.model.DashboardTiles>)linker.requestBinding("com.ralvozo.android.model.DashboardTiles", com.ralvozo.android.fragment.DashboardFragment.class, getClass().getClassLoader());
    supertype = (Binding<com.ralvozo.android.fragment.BaseRefreshFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseRefreshFragment", com.ralvozo.android.fragment.DashboardFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are members-injection dependencies. get adds none of its own, because
    // construction uses the no-argument constructor.
    injectMembersBindings.add(mDashboardTiles);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DashboardFragment get() {
    DashboardFragment result = new DashboardFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DashboardFragment object) {
    // The subclass field is set first, then injection is delegated to BaseRefreshFragment's
    // binding so that inherited fields are filled too.
    object.mDashboardTiles = mDashboardTiles.get();
    supertype.injectMembers(object);
  }
}
