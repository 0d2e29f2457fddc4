/*
 * Builds TrendingEventsFragment instances for Dagger and fills their injected fields. attach
 * resolves two bindings through the Linker: the TrendingEvents model and the members binding of
 * PlaceListSectionFragment. getDependencies reports both as member-injection dependencies, so they
 * are linked along with this binding. get constructs a fragment with the no-argument constructor
 * and then runs injectMembers, which sets mTrendingEvents and then passes the same object to the
 * superclass binding so its fields are filled too.
 */
package com.ralvozo.android.fragment;

import com.ralvozo.android.model.TrendingEvents;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class responsible for creating instance of {@link TrendingEventsFragment}
 * through dependency injection.
 */
public final class TrendingEventsFragment$$InjectAdapter extends Binding<TrendingEventsFragment> implements Provider<TrendingEventsFragment>, MembersInjector<TrendingEventsFragment> {

    private Binding<TrendingEvents> mTrendingEvents;
    private Binding<PlaceListSectionFragment> supertype;

    public TrendingEventsFragment$$InjectAdapter() {
        // The first key is the one used to provide instances and the second the members-injection
        // key; false marks the binding as not a singleton.
        super("com.ralvozo.android.fragment.TrendingEventsFragment", "members/com.ralvozo.android.fragment.TrendingEventsFragment", false, TrendingEventsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        mTrendingEvents = (Binding<TrendingEvents>) linker.requestBinding("com.ralvozo.android.model.TrendingEvents", TrendingEventsFragment.class, getClass().getClassLoader());
        // The superclass is requested by its members key, so only its injected fields are filled
        // and no second instance is built.
        supertype = (Binding<PlaceListSectionFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.PlaceListSectionFragment", TrendingEventsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mTrendingEvents);
        injectMembersBindings.add(supertype);
    }

    @Override
    public TrendingEventsFragment get() {
        TrendingEventsFragment result = new TrendingEventsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TrendingEventsFragment object) {
        object.mTrendingEvents = mTrendingEvents.get();
        // Superclass fields are injected after this class's own field; attach must have run first,
        // or both bindings are still null.
        supertype.injectMembers(object);
    }

}
