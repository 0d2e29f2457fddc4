/*
 * Dagger binding that fills the injectable fields of CurrentLocationHeader. attach resolves a
 * GeoProvider binding and the members binding of PlaceSearchListItem. getDependencies reports both
 * to the graph. injectMembers assigns mGeoProvider and then lets the superclass binding inject its
 * own fields. attach must run before injectMembers, since both bindings stay null until then.
 */
package com.ralvozo.android.view;

import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.view.listitem.PlaceSearchListItem;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CurrentLocationHeader$$InjectAdapter extends Binding<CurrentLocationHeader> implements MembersInjector<CurrentLocationHeader> {
    private Binding<GeoProvider> mGeoProvider;
    private Binding<PlaceSearchListItem> supertype;

    public CurrentLocationHeader$$InjectAdapter() {
        // The "members/" key with a null provider key marks this binding as field injection only.
        // It does not construct instances.
        super(null, "members/com.ralvozo.android.view.CurrentLocationHeader", false, CurrentLocationHeader.class);
    }

    @Override
    public void attach(Linker linker) {
        mGeoProvider = (Binding<GeoProvider>) linker.requestBinding("com.ralvozo.android.location.GeoProvider", CurrentLocationHeader.class, getClass().getClassLoader());
        // The trailing flags request the superclass binding as members-only and non-mandatory, so
        // a superclass without injectable fields does not fail linking.
        supertype = (Binding<PlaceSearchListItem>) linker.requestBinding("members/com.ralvozo.android.view.listitem.PlaceSearchListItem", CurrentLocationHeader.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mGeoProvider);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(CurrentLocationHeader object) {
        object.mGeoProvider = mGeoProvider.get();
        // The subclass field is set first, then the superclass chain fills its own fields on the
        // same object.
        supertype.injectMembers(object);
    }
}
