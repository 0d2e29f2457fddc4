package com.ralvozo.android.fragment;

import com.ralvozo.android.model.node.MainDrawerItem;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.ralvozo.android.fragment.MainDrawerFragment}.
 * <p>
 * Note: This class was generated using information from the @{@link javax.inject.Inject} annotations. To make changes to the binding for this class, change
 * the constructor and fields directly. Be sure to re-run the annotation processor to regenerate the binding classes.
 */
public final class MainDrawerFragment$$InjectAdapter extends Binding<MainDrawerFragment> implements Provider<MainDrawerFragment>, MembersInjector<MainDrawerFragment> {
    /**
     * Both bindings are filled by attach before get or injectMembers are used.
     */
    private Binding<List<MainDrawerItem>> mDrawerTypes;
    private Binding<BaseFragment> supertype;

    public MainDrawerFragment$$InjectAdapter() {
        // The arguments are the provide key, the members key, not a singleton, and the class that
        // requires the binding.
        super("com.ralvozo.android.fragment.MainDrawerFragment", "members/com.ralvozo.android.fragment.MainDrawerFragment", false,
                MainDrawerFragment.class);
    }

    /**
     * Implementation of {@link Binding#attach} which is invoked to initialize members of this {@code Binding} object with their generated {@code Binding}
     * instances.
     */
    @Override
    public void attach(Linker linker) {
        // The key string must match the one the module provides for List<MainDrawerItem>, or
        // linking fails.
        mDrawerTypes = (Binding<List<MainDrawerItem>>) linker.requestBinding("java.util.List<com.ralvozo.android.model.node.MainDrawerItem>",
                MainDrawerFragment.class, getClass().getClassLoader());
        // The two flags allow BaseFragment to have no injectable members and mark it as a library
        // binding.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseFragment", MainDrawerFragment.class,
                getClass().getClassLoader(), false, true);
    }

    /**
     * Implementation of {@link Binding#getDependencies} which is invoked to fill a set with the {@code Binding} objects that this {@code Binding} depends on.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are field dependencies only. The no-argument constructor needs no get bindings.
        injectMembersBindings.add(mDrawerTypes);
        injectMembersBindings.add(supertype);
    }

    /**
     * Implementation of {@link javax.inject.Provider#get} which is invoked to inject a new instance of an object with all its injectable dependencies.
     */
    @Override
    public MainDrawerFragment get() {
        MainDrawerFragment result = new MainDrawerFragment();
        // A new instance from get() is fully injected before anyone sees it.
        injectMembers(result);
        return result;
    }

    /**
     * Implementation of {@link dagger.MembersInjector#injectMembers} which is invoked to inject any {@code @Inject}-annotated fields on the given object.
     */
    @Override
    public void injectMembers(MainDrawerFragment object) {
        object.mDrawerTypes = mDrawerTypes.get();
        // This class's field is set first, then BaseFragment's members through the supertype
        // binding.
        supertype.injectMembers(object);
    }
}
