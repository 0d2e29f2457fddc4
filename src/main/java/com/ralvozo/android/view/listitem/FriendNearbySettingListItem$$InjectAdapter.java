/*
 * Dagger binding that fills FriendNearbySettingListItem's injected members. attach resolves two
 * bindings through the Linker: the injected list of FriendNearbyRadius values and the members
 * binding of BaseListItem. getDependencies reports both as members-injection dependencies.
 * injectMembers assigns the list, then hands the same object to the BaseListItem binding so
 * inherited fields get filled. attach has to run before injectMembers, since both binding fields
 * stay null until then.
 */
package com.ralvozo.android.view.listitem;

import com.ralvozo.android.model.enumeration.FriendNearbyRadius;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.List;
import java.util.Set;

/**
 * A binding for {@link FriendNearbySettingListItem} following
 * dependency injection rules defined in {@link FriendNearbySettingListItem}'s
 * constructor, fields and methods.
 */
public final class FriendNearbySettingListItem$$InjectAdapter extends Binding<FriendNearbySettingListItem> implements MembersInjector<FriendNearbySettingListItem> {
  private Binding<List<FriendNearbyRadius>> mFriendNearbyRadius;
  private Binding<BaseListItem> supertype;

  public FriendNearbySettingListItem$$InjectAdapter() {
    // The provider key is null and only the members key is set, and the false argument marks the
    // binding as not a singleton.
    super(null, "members/com.ralvozo.android.view.listitem.FriendNearbySettingListItem", false, FriendNearbySettingListItem.class);
  }

  @Override public void attach(Linker linker) {
    mFriendNearbyRadius = (Binding<List<FriendNearbyRadius>>) linker.requestBinding("java.util.List<com.ralvozo.android.model.enumeration.FriendNearbyRadius>", FriendNearbySettingListItem.class, getClass().getClassLoader());
    supertype = (Binding<BaseListItem>) linker.requestBinding("members/com.ralvozo.android.view.listitem.BaseListItem", FriendNearbySettingListItem.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mFriendNearbyRadius);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(FriendNearbySettingListItem object) {
    object.mFriendNearbyRadius = mFriendNearbyRadius.get();
    supertype.injectMembers(object);
  }
}
