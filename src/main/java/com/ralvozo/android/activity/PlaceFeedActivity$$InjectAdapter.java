package com.ralvozo.android.activity;

import com.ralvozo.android.location.GeoProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Fills PlaceFeedActivity's layout id and GeoProvider, then the BaseActivity members. The keys are
 * written out because a reflective binding would spell the qualifier differently on newer JDKs.
 */
public final class PlaceFeedActivity$$InjectAdapter extends Binding<PlaceFeedActivity> implements MembersInjector<PlaceFeedActivity> {
  private Binding<Integer> mLayoutId;
  private Binding<GeoProvider> mGeoProvider;
  private Binding<BaseActivity> supertype;

  public PlaceFeedActivity$$InjectAdapter() {
    super(null, "members/com.ralvozo.android.activity.PlaceFeedActivity", false, PlaceFeedActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mLayoutId = (Binding<Integer>) linker.requestBinding("@javax.inject.Named(value=activity_place)/java.lang.Integer", PlaceFeedActivity.class, getClass().getClassLoader());
    mGeoProvider = (Binding<GeoProvider>) linker.requestBinding("com.ralvozo.android.location.GeoProvider", PlaceFeedActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.ralvozo.android.activity.BaseActivity", PlaceFeedActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mLayoutId);
    injectMembersBindings.add(mGeoProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PlaceFeedActivity object) {
    object.mLayoutId = mLayoutId.get();
    object.mGeoProvider = mGeoProvider.get();
    supertype.injectMembers(object);
  }

}
