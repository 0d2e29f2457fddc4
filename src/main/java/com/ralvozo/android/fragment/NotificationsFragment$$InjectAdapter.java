package com.ralvozo.android.fragment;

import com.ralvozo.android.model.Notifications;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.ralvozo.android.fragment.NotificationsFragment}.
 * <p>
 * Note: This class was generated using information from the @{@link javax.inject.Inject} annotations. To make changes to the binding for this class, change
 * the constructor and fields directly. Be sure to re-run the annotation processor to regenerate the binding classes.
 */
public final class NotificationsFragment$$InjectAdapter extends Binding<NotificationsFragment> implements Provider<NotificationsFragment>,
        MembersInjector<NotificationsFragment> {
    /**
     * Both bindings are filled by attach before get or injectMembers run.
     */
    private Binding<Notifications> mNotifications;
    private Binding<BaseRefreshFragment> supertype;

    public NotificationsFragment$$InjectAdapter() {
        // The arguments are the provide key, the members key, not a singleton, and the requiring
        // class.
        super("com.ralvozo.android.fragment.NotificationsFragment", "members/com.ralvozo.android.fragment.NotificationsFragment", false,
                NotificationsFragment.class);
    }

    /**
     * Implementation of {@link Binding#attach} which is invoked to initialize members of this {@code Binding} object with their generated {@code Binding}
     * instances.
     */
    @Override
    public void attach(Linker linker) {
        // The key must match the binding a module provides for Notifications, or linking fails.
        mNotifications = (Binding<Notifications>) linker.requestBinding("com.ralvozo.android.model.Notifications", NotificationsFragment.class, getClass()
                .getClassLoader());
        // The supertype is BaseRefreshFragment, not BaseFragment. The flags allow it no injectable
        // members and mark it as a library binding.
        supertype = (Binding<BaseRefreshFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseRefreshFragment",
                NotificationsFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Implementation of {@link Binding#getDependencies} which is invoked to fill a set with the {@code Binding} objects that this {@code Binding} depends on.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // These are field dependencies only, because the constructor takes no arguments.
        injectMembersBindings.add(mNotifications);
        injectMembersBindings.add(supertype);
    }

    /**
     * Implementation of {@link javax.inject.Provider#get} which is invoked to inject a new instance of an object with all its injectable dependencies.
     */
    @Override
    public NotificationsFragment get() {
        NotificationsFragment result = new NotificationsFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Implementation of {@link dagger.MembersInjector#injectMembers} which is invoked to inject any {@code @Inject}-annotated fields on the given object.
     */
    @Override
    public void injectMembers(NotificationsFragment object) {
        // This class's field is set first, then BaseRefreshFragment's members are injected.
        object.mNotifications = mNotifications.get();
        supertype.injectMembers(object);
    }
}
