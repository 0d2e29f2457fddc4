package com.ralvozo.android.activity;

import com.ralvozo.android.model.Me;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation which injects dependencies into the fields
 * and methods of class implementations unknown to Dagger{@code . }Also provides access
 * to dependencies needed by the {@link com.ralvozo.android.activity.MaintenanceModeActivity
 * com.ralvozo.android.activity.MaintenanceModeActivity} class.
 */
public final class MaintenanceModeActivity$$InjectAdapter extends Binding<MaintenanceModeActivity>
    implements
        Provider<MaintenanceModeActivity>,
        MembersInjector<MaintenanceModeActivity> {
  private Binding<Me> mMe;
  private Binding<BaseActivity> supertype;

  /**
   * The first key provides new instances, and the "members/" key injects fields into an existing
   * instance. false marks the binding as not a singleton.
   */
  public MaintenanceModeActivity$$InjectAdapter() {
    super("com.ralvozo.android.activity.MaintenanceModeActivity", "members/com.ralvozo.android.activity.MaintenanceModeActivity", false, com.ralvozo.android.activity.MaintenanceModeActivity.class);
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
    // Looks up the binding for Me by its class name. The activity class is given as the requester.
    mMe = (Binding<Me>) linker.requestBinding("com.ralvozo.android.model.Me", com.ralvozo.android.activity.MaintenanceModeActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection into BaseActivity, so the inherited @Inject
    // fields are filled as well.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.ralvozo.android.activity.BaseActivity", com.ralvozo.android.activity.MaintenanceModeActivity.class, getClass().getClassLoader(), false, true);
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
    // Both bindings go in the members set because this class gets field injection, not constructor
    // injection. getBindings is left empty.
    injectMembersBindings.add(mMe);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method can be used to inject the {@code @}{@link javax.inject.Inject}
   * annotated fields or {@code @}{@link javax.inject.Inject}
   * annotated methods of an existing instance of the
   * {@link com.ralvozo.android.activity.MaintenanceModeActivity
   * com.ralvozo.android.activity.MaintenanceModeActivity} class.
   *
   */
  @Override()
  public void injectMembers(MaintenanceModeActivity object) {
    // Sets this class's own field first, then lets the BaseActivity binding fill the inherited
    // fields.
    object.mMe = mMe.get();
    supertype.injectMembers(object);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method provides a fully-injected instance of the
   * {@link com.ralvozo.android.activity.MaintenanceModeActivity
   * com.ralvozo.android.activity.MaintenanceModeActivity} class.
   *
   */
  @Override()
  public MaintenanceModeActivity get() {
    // Builds the activity with the no-arg constructor, then fills every own and inherited field
    // before returning it.
    MaintenanceModeActivity result = new MaintenanceModeActivity();
    injectMembers(result);
    return result;
  }

}
