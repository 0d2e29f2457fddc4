/*
 * Dagger binding for NotificationProviderService that fills its two injected fields, a GeoProvider
 * and a Me. attach must run before get or injectMembers, because it looks up both bindings from
 * the linker by their keys. getDependencies reports both as members-injection dependencies for
 * graph checks. get builds the service with its no-argument constructor and then injects both
 * fields.
 */
package com.ralvozo.android.service;

import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.model.Me;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type Dagger adapter for {@link NotificationProviderService}.
 *
 */
public final class NotificationProviderService$$InjectAdapter extends Binding<NotificationProviderService>
  implements Provider<NotificationProviderService>, MembersInjector<NotificationProviderService> {
  private Binding<GeoProvider> mGeoProvider;
  private Binding<Me> mMe;

  public NotificationProviderService$$InjectAdapter() {
    super("com.ralvozo.android.service.NotificationProviderService", "members/com.ralvozo.android.service.NotificationProviderService", false, NotificationProviderService.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  public void attach(Linker linker) {
    mGeoProvider = (Binding<GeoProvider>) linker.requestBinding("com.ralvozo.android.location.GeoProvider", NotificationProviderService.class, getClass().getClassLoader());
    mMe = (Binding<Me>) linker.requestBinding("com.ralvozo.android.model.Me", NotificationProviderService.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mGeoProvider);
    injectMembersBindings.add(mMe);
  }

  @Override
  public NotificationProviderService get() {
    NotificationProviderService result = new NotificationProviderService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NotificationProviderService object) {
    // The target fields are package-private, which is why this adapter sits in the same package as
    // the service.
    object.mGeoProvider = mGeoProvider.get();
    object.mMe = mMe.get();
  }

}
