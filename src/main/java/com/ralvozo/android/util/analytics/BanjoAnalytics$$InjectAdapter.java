/*
 * Lets Dagger's Linker create and fill BanjoAnalytics: attach looks up the BanjoGoogleAnalytics
 * binding, getDependencies reports it as a members-injection dependency, and get or injectMembers
 * copy that binding's instance into mGoogleAnalytics. attach has to run before get or
 * injectMembers, because the binding field is null until then.
 */
package com.ralvozo.android.util.analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BanjoAnalytics$$InjectAdapter extends Binding<BanjoAnalytics> implements Provider<BanjoAnalytics>, MembersInjector<BanjoAnalytics> {
  private Binding<BanjoGoogleAnalytics> mGoogleAnalytics;

  public BanjoAnalytics$$InjectAdapter() {
    // The first string is the provide key and the second the members key; false means the binding
    // is not a singleton.
    super("com.ralvozo.android.util.analytics.BanjoAnalytics", "members/com.ralvozo.android.util.analytics.BanjoAnalytics", false, BanjoAnalytics.class);
  }

  @Override
  public void attach(Linker linker) {
    mGoogleAnalytics = (Binding<BanjoGoogleAnalytics>) linker.requestBinding("com.ralvozo.android.util.analytics.BanjoGoogleAnalytics", BanjoAnalytics.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mGoogleAnalytics);
  }

  @Override
  public BanjoAnalytics get() {
    BanjoAnalytics result = new BanjoAnalytics();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BanjoAnalytics object) {
    object.mGoogleAnalytics = mGoogleAnalytics.get();
  }
}
