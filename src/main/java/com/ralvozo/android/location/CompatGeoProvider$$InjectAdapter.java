/*
 * Dagger binding that creates CompatGeoProvider instances and fills their members. attach must run
 * before get or injectMembers, because it sets the supertype binding they use. getDependencies
 * reports that binding as a members-injection dependency. CompatGeoProvider declares no injected
 * fields of its own, so injection is handed entirely to GeoProvider's members binding.
 */
package com.ralvozo.android.location;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CompatGeoProvider$$InjectAdapter extends Binding<CompatGeoProvider> implements Provider<CompatGeoProvider>, MembersInjector<CompatGeoProvider> {

    private Binding<GeoProvider> supertype;

    public CompatGeoProvider$$InjectAdapter() {
        // The arguments are the provider key, the members key, false for a non-singleton binding,
        // and the class that needs the binding.
        super("com.ralvozo.android.location.CompatGeoProvider", "members/com.ralvozo.android.location.CompatGeoProvider", false, CompatGeoProvider.class);

    }

    @Override
    public void attach(Linker linker) {
        // Asks the linker for GeoProvider's members-only binding, naming CompatGeoProvider as the
        // class that needs it.
        supertype = (Binding<GeoProvider>) linker.requestBinding("members/com.ralvozo.android.location.GeoProvider", CompatGeoProvider.class, getClass().getClassLoader(), false, true);

    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(supertype);

    }

    @Override
    public CompatGeoProvider get() {

        CompatGeoProvider result = new CompatGeoProvider();
        // The instance is built with the no-argument constructor, and only then are its inherited
        // members injected.
        injectMembers(result);
        return result;

    }

    @Override
    public void injectMembers(CompatGeoProvider object) {
        // inject this class's superclass
        supertype.injectMembers(object);

    }

}
