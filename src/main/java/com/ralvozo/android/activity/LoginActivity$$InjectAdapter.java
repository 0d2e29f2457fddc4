package com.ralvozo.android.activity;

import com.ralvozo.android.model.Me;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link LoginActivity}'s members.
 * This binding is used when fulfilling {@link dagger.MembersInjector}
 * dependencies.
 */
public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity> implements Provider<LoginActivity>, MembersInjector<LoginActivity> {

    /**
     * Filled in attach: mMe by the Me type key, supertype by BaseActivity's members key.
     */
    private Binding<Me> mMe;
    private Binding<BaseActivity> supertype;

    public LoginActivity$$InjectAdapter() {
        super("com.ralvozo.android.activity.LoginActivity", "members/com.ralvozo.android.activity.LoginActivity", false, LoginActivity.class);
    }

    /**
     * {@inheritDoc}
     *
     * @throws RuntimeException if the bindings cannot be retrieved.
     */
    @Override
    public void attach(Linker linker) {
        mMe = (Binding<Me>) linker.requestBinding("com.ralvozo.android.model.Me", LoginActivity.class, getClass().getClassLoader());
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.ralvozo.android.activity.BaseActivity", LoginActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     *
     * @param getBindings the set to which to add all direct dependencies.
     * @param injectMembersBindings the set to which to add the injections for all members.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are field injections, so getBindings is left unchanged.
        injectMembersBindings.add(mMe);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     *
     * @return a fully-injected {@code T}.
     */
    @Override
    public LoginActivity get() {
        // Builds with the no-arg constructor, then injects members.
        LoginActivity result = new LoginActivity();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @param object a partially-injected {@code T}.
     */
    @Override
    public void injectMembers(LoginActivity object) {
        // Me is assigned first, then BaseActivity's fields are injected on the same object.
        object.mMe = mMe.get();
        supertype.injectMembers(object);
    }

}
