package com.ralvozo.android.http;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type that can be injected or provided and is a
 * member of another types {@code @Inject}-annotated field or
 * {@code @Inject}-annotated method.
 */
public final class BanjoClientProvider$$InjectAdapter extends Binding<BanjoClientProvider> implements Provider<BanjoClientProvider>, MembersInjector<BanjoClientProvider> {

    private Binding<BanjoClient> mBanjoClient;

    public BanjoClientProvider$$InjectAdapter() {
        // The keys are the provider and members-injection names and must match the fully qualified
        // class name. The false argument marks the binding as not a singleton.
        super("com.ralvozo.android.http.BanjoClientProvider", "members/com.ralvozo.android.http.BanjoClientProvider", false, BanjoClientProvider.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // The key string must equal BanjoClient's full class name, or linking fails after a
        // rename.
        mBanjoClient = (Binding<BanjoClient>) linker.requestBinding("com.ralvozo.android.http.BanjoClient", BanjoClientProvider.class, getClass().getClassLoader());
    }

    /**
     * Returns the binding's dependencies. Other bindings may be specified which
     * are not on the class hierarchy of the injected members in this type;
     * their instances will not be injected by this binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed only as a members dependency because the constructor takes no arguments.
        injectMembersBindings.add(mBanjoClient);
    }

    /**
     * Returns the fully injected instance for this binding. If dependencies
     * have circular references, the returned instance may only be partially
     * injected.
     */
    @Override
    public BanjoClientProvider get() {
        // The constructor already injects through the application, and injectMembers then assigns
        // the field again from this binding.
        BanjoClientProvider result = new BanjoClientProvider();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields and methods of {@code t}. Ignores
     * the presence or absence of an injectable constructor.
     */
    @Override
    public void injectMembers(BanjoClientProvider object) {
        // attach must have run first, or mBanjoClient is still null here.
        object.mBanjoClient = mBanjoClient.get();
    }

}
