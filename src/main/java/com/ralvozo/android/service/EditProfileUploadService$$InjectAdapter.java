/*
 * Dagger binding for EditProfileUploadService: attach asks the Linker for the Me binding and the
 * BaseUploadService members binding, and get builds the service and injects it. attach must run
 * before get or injectMembers, because both bindings stay null until then.
 */
package com.ralvozo.android.service;

import com.ralvozo.android.model.Me;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EditProfileUploadService$$InjectAdapter extends Binding<EditProfileUploadService> implements Provider<EditProfileUploadService>, MembersInjector<EditProfileUploadService> {
  private Binding<Me> mMe;
  private Binding<BaseUploadService> supertype;

  public EditProfileUploadService$$InjectAdapter() {
    super("com.ralvozo.android.service.EditProfileUploadService", "members/com.ralvozo.android.service.EditProfileUploadService", false, EditProfileUploadService.class);
  }

  @Override
  public void attach(Linker linker) {
    mMe = (Binding<Me>) linker.requestBinding("com.ralvozo.android.model.Me", EditProfileUploadService.class, getClass().getClassLoader());
    // The members/ key injects only BaseUploadService's fields; it does not create an instance.
    supertype = (Binding<BaseUploadService>) linker.requestBinding("members/com.ralvozo.android.service.BaseUploadService", EditProfileUploadService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are member-injection dependencies only; the constructor takes none.
    injectMembersBindings.add(mMe);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EditProfileUploadService get() {
    EditProfileUploadService result = new EditProfileUploadService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EditProfileUploadService object) {
    object.mMe = mMe.get();
    // The service's own field is set first, then the superclass's injected fields.
    supertype.injectMembers(object);
  }

}
