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
public final class BanjoSynchronousClientProvider$$InjectAdapter extends Binding<BanjoSynchronousClientProvider> implements Provider<BanjoSynchronousClientProvider>, MembersInjector<BanjoSynchronousClientProvider> {

    private Binding<BanjoSynchronousClient> mBanjoClient;

    public BanjoSynchronousClientProvider$$InjectAdapter() {
        // The keys are the provider and members-injection names for this class and must match its
        // full name. The false argument marks the binding as not a singleton.
        super("com.ralvozo.android.http.BanjoSynchronousClientProvider", "members/com.ralvozo.android.http.BanjoSynchronousClientProvider", false, BanjoSynchronousClientProvider.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // The key must equal BanjoSynchronousClient's full class name, or linking fails after a
        // rename.
        mBanjoClient = (Binding<BanjoSynchronousClient>) linker.requestBinding("com.ralvozo.android.http.BanjoSynchronousClient", BanjoSynchronousClientProvider.class, getClass().getClassLoader());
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
    public BanjoSynchronousClientProvider get() {
        // The constructor already injects through the application, and injectMembers then assigns
        // the field again from this binding.
        BanjoSynchronousClientProvider result = new BanjoSynchronousClientProvider();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields and methods of {@code t}. Ignores
     * the presence or absence of an injectable constructor.
     */
    @Override
    public void injectMembers(BanjoSynchronousClientProvider object) {
        // attach must have run first, or mBanjoClient is still null here.
        object.mBanjoClient = mBanjoClient.get();
    }

}
