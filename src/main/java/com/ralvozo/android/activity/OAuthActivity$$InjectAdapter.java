package com.ralvozo.android.activity;

import com.ralvozo.android.provider.CookieProvider;
import com.ralvozo.android.provider.HeaderProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation which injects dependencies into the fields
 * and methods of class implementations unknown to Dagger{@code . }Also provides access
 * to dependencies needed by the {@link com.ralvozo.android.activity.OAuthActivity
 * com.ralvozo.android.activity.OAuthActivity} class.
 */
public final class OAuthActivity$$InjectAdapter extends Binding<OAuthActivity>
    implements
        Provider<OAuthActivity>,
        MembersInjector<OAuthActivity> {
  /**
   * Each field holds a binding resolved in attach, and injectMembers reads from them.
   */
  private Binding<CookieProvider> mCookieProvider;
  private Binding<HeaderProvider> mHeaderProvider;
  private Binding<BaseActivity> supertype;

  public OAuthActivity$$InjectAdapter() {
    // The first key provides new instances, and the "members/" key injects into existing ones.
    // false means not a singleton.
    super("com.ralvozo.android.activity.OAuthActivity", "members/com.ralvozo.android.activity.OAuthActivity", false, com.ralvozo.android.activity.OAuthActivity.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method acquires {@link Binding} objects for each of the {@code @}{@link javax.inject.Inject}
   * annotated fields or {@code @}{@link javax.inject.Inject}
   * annotated constructors.
   *
   */
  @Override()
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Both providers are looked up by their fully qualified class names, with this activity as the
    // requester.
    mCookieProvider = (Binding<CookieProvider>) linker.requestBinding("com.ralvozo.android.provider.CookieProvider", com.ralvozo.android.activity.OAuthActivity.class, getClass().getClassLoader());
    mHeaderProvider = (Binding<HeaderProvider>) linker.requestBinding("com.ralvozo.android.provider.HeaderProvider", com.ralvozo.android.activity.OAuthActivity.class, getClass().getClassLoader());
    // Field injection for BaseActivity, so its inherited @Inject fields are also set.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.ralvozo.android.activity.BaseActivity", com.ralvozo.android.activity.OAuthActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method supplies the {@link Set} of {@link Binding} objects
   * for each of the {@code @}{@link javax.inject.Inject}
   * annotated fields or {@code @}{@link javax.inject.Inject}
   * annotated constructors.
   *
   */
  @Override()
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members set because only fields are injected. getBindings stays empty.
    injectMembersBindings.add(mCookieProvider);
    injectMembersBindings.add(mHeaderProvider);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method can be used to inject the {@code @}{@link javax.inject.Inject}
   * annotated fields or {@code @}{@link javax.inject.Inject}
   * annotated methods of an existing instance of the
   * {@link com.ralvozo.android.activity.OAuthActivity
   * com.ralvozo.android.activity.OAuthActivity} class.
   *
   */
  @Override()
  public void injectMembers(OAuthActivity object) {
    // Sets this class's own fields first, then the inherited ones through the supertype binding.
    object.mCookieProvider = mCookieProvider.get();
    object.mHeaderProvider = mHeaderProvider.get();
    supertype.injectMembers(object);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method provides a fully-injected instance of the
   * {@link com.ralvozo.android.activity.OAuthActivity
   * com.ralvozo.android.activity.OAuthActivity} class.
   *
   */
  @Override()
  public OAuthActivity get() {
    // Creates the activity with the no-arg constructor, then injects every field before returning
    // it.
    OAuthActivity result = new OAuthActivity();
    injectMembers(result);
    return result;
  }

}
