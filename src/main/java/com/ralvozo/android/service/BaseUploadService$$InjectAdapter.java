/*
 * Dagger member-injection binding for BaseUploadService. attach looks up bindings for
 * NotificationManagerCompat and for the BaseService members, and getDependencies reports both.
 * injectMembers sets the notification manager field, then lets the BaseService binding fill the
 * inherited fields. attach must run before injectMembers, because both bindings are null until
 * then.
 */
package com.ralvozo.android.service;

import android.support.v4.app.NotificationManagerCompat;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseUploadService$$InjectAdapter extends Binding<BaseUploadService> implements MembersInjector<BaseUploadService> {
  private Binding<NotificationManagerCompat> mNotificationManager;
  private Binding<BaseService> supertype;

  public BaseUploadService$$InjectAdapter() {
    // No provide key is passed, so this binding injects members into an existing instance rather
    // than constructing one.
    super(null, "members/com.ralvozo.android.service.BaseUploadService", false, BaseUploadService.class);
  }

  @Override
  public void attach(Linker linker) {
    mNotificationManager = (Binding<NotificationManagerCompat>) linker.requestBinding("android.support.v4.app.NotificationManagerCompat", BaseUploadService.class, getClass().getClassLoader());
    supertype = (Binding<BaseService>) linker.requestBinding("members/com.ralvozo.android.service.BaseService", BaseUploadService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mNotificationManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(BaseUploadService object) {
    object.mNotificationManager = mNotificationManager.get();
    supertype.injectMembers(object);
  }

}
