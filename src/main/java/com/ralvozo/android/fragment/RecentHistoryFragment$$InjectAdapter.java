/*
 * Lets Dagger build and fill a RecentHistoryFragment. attach asks the Linker for the RecentHistory
 * binding and for BaseRefreshFragment's members binding, and getDependencies lists both as
 * member-injection needs. injectMembers sets mRecentHistory and then passes the object to the
 * supertype binding. get constructs a new fragment and injects it, so attach must come first.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.model.RecentHistory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RecentHistoryFragment$$InjectAdapter extends Binding<RecentHistoryFragment> implements Provider<RecentHistoryFragment>, MembersInjector<RecentHistoryFragment> {
  private Binding<RecentHistory> mRecentHistory;
  private Binding<BaseRefreshFragment> supertype;

  public RecentHistoryFragment$$InjectAdapter() {
    // The false third argument means not a singleton: each call to get builds a new fragment.
    super("com.ralvozo.android.fragment.RecentHistoryFragment", "members/com.ralvozo.android.fragment.RecentHistoryFragment", false, RecentHistoryFragment.class);
  }
  @Override
  public void attach(Linker linker) {
    mRecentHistory = (Binding<RecentHistory>)linker.requestBinding("com.ralvozo.android.model.RecentHistory", RecentHistoryFragment.class, getClass().getClassLoader());
    // The parent's members binding is requested with mustHaveInjections off and as a library
    // binding.
    supertype = (Binding<BaseRefreshFragment>)linker.requestBinding("members/com.ralvozo.android.fragment.BaseRefreshFragment", RecentHistoryFragment.class, getClass().getClassLoader(), false, true);
  }
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mRecentHistory);
    injectMembersBindings.add(supertype);
  }
  @Override
  public RecentHistoryFragment get() {
    RecentHistoryFragment result = new RecentHistoryFragment();
    injectMembers(result);
    return result;
  }
  @Override
  public void injectMembers(RecentHistoryFragment object) {
    object.mRecentHistory = mRecentHistory.get();
    // The own field is set before the parent's injected fields.
    supertype.injectMembers(object);
  }
}
