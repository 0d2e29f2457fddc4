package com.ralvozo.android.fragment;

import com.ralvozo.android.model.Me;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of dependencies for injected members.
 *
 * @generated
 */
public final class AddNetworkFragment$$InjectAdapter extends Binding<AddNetworkFragment> implements Provider<AddNetworkFragment>, MembersInjector<AddNetworkFragment> {
    private Binding<Me> mMe;
    private Binding<BaseFragment> supertype;

    public AddNetworkFragment$$InjectAdapter() {
        super("com.ralvozo.android.fragment.AddNetworkFragment", "members/com.ralvozo.android.fragment.AddNetworkFragment", false, AddNetworkFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        mMe = (Binding<Me>) linker.requestBinding("com.ralvozo.android.model.Me", AddNetworkFragment.class, getClass().getClassLoader());
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseFragment", AddNetworkFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to collect dependencies.
     * Returns an unordered list where each entry is either a {@link Binding} or {@link Provider}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mMe);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a fully-injected instance of {@code AddNetworkFragment}.
     */
    @Override
    public AddNetworkFragment get() {
        AddNetworkFragment result = new AddNetworkFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields and methods of {@code addNetworkFragment}.
     */
    @Override
    public void injectMembers(AddNetworkFragment addNetworkFragment) {
        addNetworkFragment.mMe = mMe.get();
        supertype.injectMembers(addNetworkFragment);
    }
}
