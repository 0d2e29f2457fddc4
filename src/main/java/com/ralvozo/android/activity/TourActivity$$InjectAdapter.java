/*
 * Builds TourActivity instances for Dagger and sets their injected Me field, then lets the
 * BaseActivity members binding fill the inherited fields. attach must be called before get or
 * injectMembers, since both binding fields start null. Both bindings are reported only as
 * members-injection dependencies.
 */
package com.ralvozo.android.activity;

import com.ralvozo.android.model.Me;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TourActivity$$InjectAdapter extends Binding<TourActivity> implements Provider<TourActivity>, MembersInjector<TourActivity> {
  private Binding<Me> mMe;
  private Binding<BaseActivity> supertype;

  public TourActivity$$InjectAdapter() {
    super("com.ralvozo.android.activity.TourActivity", "members/com.ralvozo.android.activity.TourActivity", false, TourActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mMe = (Binding<Me>) linker.requestBinding("com.ralvozo.android.model.Me", TourActivity.class, getClass().getClassLoader());
    // The superclass is requested by its members key, so its fields are injected without a provide
    // binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.ralvozo.android.activity.BaseActivity", TourActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mMe);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TourActivity get() {
    TourActivity result = new TourActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TourActivity object) {
    // The own field is set before the superclass injection runs on the same object.
    object.mMe = mMe.get();
    supertype.injectMembers(object);
  }

}
