package com.ralvozo.android.activity;

import com.ralvozo.android.model.Notifications;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ExternalSourceActivity}'s members.
 * This binding is used when fulfilling {@link dagger.MembersInjector}
 * dependencies.
 */
public final class ExternalSourceActivity$$InjectAdapter extends Binding<ExternalSourceActivity> implements Provider<ExternalSourceActivity>, MembersInjector<ExternalSourceActivity> {

    /**
     * Both bindings are filled in attach, one by the Notifications type key and one by
     * BaseActivity's members key.
     */
    private Binding<Notifications> mNotifications;
    private Binding<BaseActivity> supertype;

    public ExternalSourceActivity$$InjectAdapter() {
        super("com.ralvozo.android.activity.ExternalSourceActivity", "members/com.ralvozo.android.activity.ExternalSourceActivity", false, ExternalSourceActivity.class);
    }

    /**
     * {@inheritDoc}
     *
     * @throws RuntimeException if the bindings cannot be retrieved.
     */
    @Override
    public void attach(Linker linker) {
        mNotifications = (Binding<Notifications>) linker.requestBinding("com.ralvozo.android.model.Notifications", ExternalSourceActivity.class, getClass().getClassLoader());
        // The supertype binding lets BaseActivity's own injected fields be filled on the same
        // object.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.ralvozo.android.activity.BaseActivity", ExternalSourceActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     *
     * @param getBindings the set to which to add all direct dependencies.
     * @param injectMembersBindings the set to which to add the injections for all members.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are field injections, so they go into injectMembersBindings and getBindings is left
        // unchanged.
        injectMembersBindings.add(mNotifications);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     *
     * @return a fully-injected {@code T}.
     */
    @Override
    public ExternalSourceActivity get() {
        // Builds with the no-arg constructor. Android creates activities itself, so for an
        // activity injectMembers is the path that applies.
        ExternalSourceActivity result = new ExternalSourceActivity();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @param object a partially-injected {@code T}.
     */
    @Override
    public void injectMembers(ExternalSourceActivity object) {
        // This class's field is set first, then BaseActivity's fields on the same instance.
        object.mNotifications = mNotifications.get();
        supertype.injectMembers(object);
    }

}
