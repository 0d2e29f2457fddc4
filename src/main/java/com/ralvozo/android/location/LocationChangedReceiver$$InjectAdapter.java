/*
 * Builds LocationChangedReceiver instances and fills their GeoProvider field for the injection
 * framework. attach() must run first: it resolves the GeoProvider binding through the linker, and
 * get() and injectMembers() read that binding. getDependencies() reports the binding only as a
 * members-injection dependency, because the receiver takes it through a field and not a
 * constructor argument.
 */
package com.ralvozo.android.location;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LocationChangedReceiver$$InjectAdapter extends Binding<LocationChangedReceiver> implements Provider<LocationChangedReceiver>, MembersInjector<LocationChangedReceiver> {
    private Binding<GeoProvider> mGeoProvider;

    public LocationChangedReceiver$$InjectAdapter() {
        // Arguments are the provide key, the members key, false for not singleton, and the class
        // the binding belongs to.
        super("com.ralvozo.android.location.LocationChangedReceiver", "members/com.ralvozo.android.location.LocationChangedReceiver", false, LocationChangedReceiver.class);
    }

    @Override // dagger.internal.Binding
    public void attach(Linker linker) {
        this.mGeoProvider = (Binding<GeoProvider>) linker.requestBinding("com.ralvozo.android.location.GeoProvider", LocationChangedReceiver.class, getClass().getClassLoader());
    }

    @Override // dagger.internal.Binding
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.mGeoProvider);
    }

    @Override // javax.inject.Provider
    public LocationChangedReceiver get() {
        LocationChangedReceiver result = new LocationChangedReceiver();
        injectMembers(result);
        return result;
    }

    @Override // dagger.MembersInjector
    public void injectMembers(LocationChangedReceiver object) {
        // Overwrites the field on each call, so an already injected receiver gets a fresh value
        // from the binding.
        object.mGeoProvider = this.mGeoProvider.get();
    }
}
