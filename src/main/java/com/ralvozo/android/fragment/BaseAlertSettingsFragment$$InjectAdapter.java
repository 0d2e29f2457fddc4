package com.ralvozo.android.fragment;

import com.ralvozo.android.provider.SearchProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of dependencies for injected members.
 *
 * @generated
 */
public final class BaseAlertSettingsFragment$$InjectAdapter extends Binding<BaseAlertSettingsFragment> implements MembersInjector<BaseAlertSettingsFragment> {
    private Binding<SearchProvider> mSearchProvider;
    private Binding<BaseRefreshFragment> supertype;

    public BaseAlertSettingsFragment$$InjectAdapter() {
        super(null, "members/com.ralvozo.android.fragment.BaseAlertSettingsFragment", false, BaseAlertSettingsFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        mSearchProvider = (Binding<SearchProvider>) linker.requestBinding("com.ralvozo.android.provider.SearchProvider", BaseAlertSettingsFragment.class, getClass().getClassLoader());
        supertype = (Binding<BaseRefreshFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseRefreshFragment", BaseAlertSettingsFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to collect dependencies.
     * Returns an unordered list where each entry is a {@link Binding}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mSearchProvider);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects dependencies into the fields and methods of {@code baseAlertSettingsFragment}.
     */
    @Override
    public void injectMembers(BaseAlertSettingsFragment baseAlertSettingsFragment) {
        baseAlertSettingsFragment.mSearchProvider = mSearchProvider.get();
        supertype.injectMembers(baseAlertSettingsFragment);
    }
}
