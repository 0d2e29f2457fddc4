/*
 * Dagger members-injection binding for BaseRefreshFragment: it fills the injected RefreshHandler
 * field, then passes the same object to BaseFragment's members binding. It is built with a null
 * provider key, so it injects existing instances but does not construct them.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.util.RefreshHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<BaseRefreshFragment>} implementation which injects the
 * fields of {@link BaseRefreshFragment} and of its parent classes.
 */
public final class BaseRefreshFragment$$InjectAdapter extends Binding<BaseRefreshFragment>
    implements MembersInjector<BaseRefreshFragment> {
  private Binding<RefreshHandler> mRefreshHandler;
  private Binding<BaseFragment> supertype;

  public BaseRefreshFragment$$InjectAdapter() {
    super(null, "members/com.ralvozo.android.fragment.BaseRefreshFragment", false, BaseRefreshFragment.class);
  }

  @Override public void attach(Linker linker) {
    // Both Binding fields stay null until attach runs, so attach must come before injectMembers.
    mRefreshHandler = (Binding<RefreshHandler>) linker.requestBinding("com.ralvozo.android.util.RefreshHandler", BaseRefreshFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseFragment", BaseRefreshFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRefreshHandler);
    // Both go into the members set because this binding only injects fields and has no constructor
    // dependencies.
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(BaseRefreshFragment object) {
    object.mRefreshHandler = mRefreshHandler.get();
    // The subclass field is set first, then the BaseFragment part of the object is injected.
    supertype.injectMembers(object);
  }

}
