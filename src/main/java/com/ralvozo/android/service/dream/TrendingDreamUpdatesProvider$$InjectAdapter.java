/*
 * Dagger members-injection binding for TrendingDreamUpdatesProvider. attach looks up the
 * TrendingEvents binding and the members binding of the supertype DreamUpdatesProvider through the
 * Linker, and getDependencies reports both as members-injection dependencies. injectMembers sets
 * the field and then lets the supertype injector fill the inherited fields. attach must run before
 * injectMembers, because both bindings stay null until then.
 */
package com.ralvozo.android.service.dream;

import com.ralvozo.android.model.TrendingEvents;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of TrendingDreamUpdatesProvider for use by generated {@code Binding}s.
 *
 * @see TrendingDreamUpdatesProvider
 */
public final class TrendingDreamUpdatesProvider$$InjectAdapter extends Binding<TrendingDreamUpdatesProvider>
    implements MembersInjector<TrendingDreamUpdatesProvider> {

  private Binding<TrendingEvents> mTrendingEvents;
  private Binding<DreamUpdatesProvider> supertype;

  public TrendingDreamUpdatesProvider$$InjectAdapter() {
    // The null provide key means this binding only injects members and never constructs the
    // object; the false flag marks it as not a singleton.
    super(null, "members/com.ralvozo.android.service.dream.TrendingDreamUpdatesProvider", false, TrendingDreamUpdatesProvider.class);
  }

  @Override
  public void attach(Linker linker) {
    mTrendingEvents = (Binding<TrendingEvents>) linker.requestBinding("com.ralvozo.android.model.TrendingEvents", TrendingDreamUpdatesProvider.class, getClass().getClassLoader());
    // The two extra arguments let the supertype binding resolve even when DreamUpdatesProvider has
    // no injectable members of its own.
    supertype = (Binding<DreamUpdatesProvider>) linker.requestBinding("members/com.ralvozo.android.service.dream.DreamUpdatesProvider", TrendingDreamUpdatesProvider.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mTrendingEvents);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(TrendingDreamUpdatesProvider object) {
    object.mTrendingEvents = mTrendingEvents.get();
    // The subclass field is set first, then the inherited members are injected.
    supertype.injectMembers(object);
  }

}
