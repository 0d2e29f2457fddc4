/*
 * Builds TwitterLoginProxyActivity instances for Dagger and fills their injected
 * TwitterAuthClientProvider field. It then delegates to the BaseActivity members binding for the
 * inherited fields. attach must be called before get or injectMembers, or both binding fields are
 * still null. getDependencies adds both bindings to the members-injection set and leaves the get
 * set untouched.
 */
package com.ralvozo.android.activity;

import com.ralvozo.android.provider.TwitterAuthClientProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TwitterLoginProxyActivity$$InjectAdapter extends Binding<TwitterLoginProxyActivity> implements Provider<TwitterLoginProxyActivity>, MembersInjector<TwitterLoginProxyActivity> {
  private Binding<TwitterAuthClientProvider> mTwitterAuthClientProvider;
  private Binding<BaseActivity> supertype;

  public TwitterLoginProxyActivity$$InjectAdapter() {
    // The first key is the provide key and the second is the members key; false means a new
    // instance on each get.
    super("com.ralvozo.android.activity.TwitterLoginProxyActivity", "members/com.ralvozo.android.activity.TwitterLoginProxyActivity", false, TwitterLoginProxyActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mTwitterAuthClientProvider = (Binding<TwitterAuthClientProvider>) linker.requestBinding("com.ralvozo.android.provider.TwitterAuthClientProvider", TwitterLoginProxyActivity.class, getClass().getClassLoader());
    // This requests the superclass by its members key, so BaseActivity's injected fields are
    // handled by that binding.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.ralvozo.android.activity.BaseActivity", TwitterLoginProxyActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mTwitterAuthClientProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TwitterLoginProxyActivity get() {
    TwitterLoginProxyActivity result = new TwitterLoginProxyActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TwitterLoginProxyActivity object) {
    // The subclass field is assigned first, and then the superclass binding injects the rest into
    // the same object.
    object.mTwitterAuthClientProvider = mTwitterAuthClientProvider.get();
    supertype.injectMembers(object);
  }

}
