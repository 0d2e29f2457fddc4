/*
 * Dagger binding that creates FusedGeoProvider instances. It calls the no-argument constructor and
 * then injects only the members FusedGeoProvider inherits from GeoProvider. attach must run before
 * get or injectMembers, because it fills the supertype binding both of them use, and
 * getDependencies lists that binding as a members-injection dependency.
 */
package com.ralvozo.android.location;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FusedGeoProvider$$InjectAdapter extends Binding<FusedGeoProvider> implements Provider<FusedGeoProvider>, MembersInjector<FusedGeoProvider> {

    private Binding<GeoProvider> supertype;

    public FusedGeoProvider$$InjectAdapter() {
        // The arguments are the provider key, the members key, false for a non-singleton binding,
        // and FusedGeoProvider.class as the class that needs the binding.
        super("com.ralvozo.android.location.FusedGeoProvider", "members/com.ralvozo.android.location.FusedGeoProvider", false, FusedGeoProvider.class);
    }

    @Override
    public void attach(Linker linker) {
        // Requests GeoProvider's members-only binding, so fields declared in the superclass are
        // filled for this subclass.
        supertype = (Binding<GeoProvider>) linker.requestBinding("members/com.ralvozo.android.location.GeoProvider", FusedGeoProvider.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(supertype);
    }

    @Override
    public FusedGeoProvider get() {
        FusedGeoProvider result = new FusedGeoProvider();
        // Members are injected right after construction, before the instance is returned.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(FusedGeoProvider object) {
        // inject this class's superclass
        supertype.injectMembers(object);
    }
}
