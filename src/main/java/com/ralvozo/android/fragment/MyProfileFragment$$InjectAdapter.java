package com.ralvozo.android.fragment;

import com.ralvozo.android.model.Me;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.ralvozo.android.fragment.MyProfileFragment}.
 * <p>
 * Note: This class was generated using information from the @{@link javax.inject.Inject} annotations. To make changes to the binding for this class, change
 * the constructor and fields directly. Be sure to re-run the annotation processor to regenerate the binding classes.
 */
public final class MyProfileFragment$$InjectAdapter extends Binding<MyProfileFragment> implements Provider<MyProfileFragment>, MembersInjector<MyProfileFragment> {
    /**
     * Both bindings are filled by attach before get or injectMembers run.
     */
    private Binding<Me> mMe;
    private Binding<BaseFragment> supertype;

    public MyProfileFragment$$InjectAdapter() {
        // The arguments are the provide key, the members key, not a singleton, and the requiring
        // class.
        super("com.ralvozo.android.fragment.MyProfileFragment", "members/com.ralvozo.android.fragment.MyProfileFragment", false,
                MyProfileFragment.class);
    }

    /**
     * Implementation of {@link dagger.internal.Binding#attach} which is invoked to initialize members of this {@code Binding} object with their generated
     * {@code Binding} instances.
     */
    @Override
    public void attach(Linker linker) {
        // The key must match the binding a module provides for Me, or linking fails.
        mMe = (Binding<Me>) linker.requestBinding("com.ralvozo.android.model.Me", MyProfileFragment.class, getClass().getClassLoader());
        // The flags let BaseFragment have no injectable members and mark it as a library binding.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseFragment", MyProfileFragment.class,
                getClass().getClassLoader(), false, true);
    }

    /**
     * Implementation of {@link dagger.internal.Binding#getDependencies} which is invoked to fill a set with the {@code Binding} objects that this {@code Binding}
     * depends on.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // These are field dependencies only, because the constructor takes no arguments.
        injectMembersBindings.add(mMe);
        injectMembersBindings.add(supertype);
    }

    /**
     * Implementation of {@link javax.inject.Provider#get} which is invoked to inject a new instance of an object with all its injectable dependencies.
     */
    @Override
    public MyProfileFragment get() {
        MyProfileFragment result = new MyProfileFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Implementation of {@link dagger.MembersInjector#injectMembers} which is invoked to inject any {@code @Inject}-annotated fields on the given object.
     */
    @Override
    public void injectMembers(MyProfileFragment object) {
        // This class's field is set first, then BaseFragment's members are injected.
        object.mMe = mMe.get();
        supertype.injectMembers(object);
    }
}
