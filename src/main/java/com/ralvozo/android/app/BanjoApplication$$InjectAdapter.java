package com.ralvozo.android.app;

import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.service.CloudMessagingProvider;
import com.ralvozo.android.util.ThirdPartyServiceInitializer;
import com.ralvozo.android.util.analytics.BanjoGoogleAnalytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<BanjoApplication>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.
 * </ul>
 */
public final class BanjoApplication$$InjectAdapter extends Binding<BanjoApplication>
        implements Provider<BanjoApplication>, MembersInjector<BanjoApplication> {
    private Binding<GeoProvider> mGeoProvider;
    private Binding<ThirdPartyServiceInitializer> mInitializer;
    private Binding<CloudMessagingProvider> mCloudMessagingProvider;
    private Binding<BanjoGoogleAnalytics> mBanjoGoogleAnalytics;

    /**
     * Creates a binding to {@link BanjoApplication} members.
     */
    public BanjoApplication$$InjectAdapter() {
        // Dagger's Binding arguments are the provide key, the members key, the singleton flag
        // (false here) and the class that requires the binding.
        super("com.ralvozo.android.app.BanjoApplication",
                "members/com.ralvozo.android.app.BanjoApplication",
                false,
                BanjoApplication.class);
    }

    /**
     * Links this binding using the Linker and requests the injectable
     * dependencies to be attached to the variables
     */
    @Override
    @SuppressWarnings ("unchecked")
    public void attach(Linker linker) {
        // The key must equal the field type's fully qualified name, or linking fails for this
        // field.
        mGeoProvider = (Binding<GeoProvider>) linker
                .requestBinding("com.ralvozo.android.location.GeoProvider", BanjoApplication.class,

                        getClass().getClassLoader());
        mInitializer = (Binding<ThirdPartyServiceInitializer>) linker
                .requestBinding("com.ralvozo.android.util.ThirdPartyServiceInitializer",

                        BanjoApplication.class, getClass().getClassLoader());
        mCloudMessagingProvider = (Binding<CloudMessagingProvider>) linker
                .requestBinding("com.ralvozo.android.service.CloudMessagingProvider",

                        BanjoApplication.class, getClass().getClassLoader());
        mBanjoGoogleAnalytics = (Binding<BanjoGoogleAnalytics>) linker
                .requestBinding("com.ralvozo.android.util.analytics.BanjoGoogleAnalytics",

                        BanjoApplication.class, getClass().getClassLoader());
    }

    /**
     * Adds the dependencies of this binding to the given set. These
     * dependencies require injection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // Registered as members-injection dependencies, since they fill fields rather than
        // constructor arguments.
        injectMembersBindings.add(mGeoProvider);
        injectMembersBindings.add(mInitializer);
        injectMembersBindings.add(mCloudMessagingProvider);
        injectMembersBindings.add(mBanjoGoogleAnalytics);
    }

    /**
     * Injects the annotated fields in the given instance,
     * satisfying the dependencies of all injected fields.
     */
    @Override
    public void injectMembers(BanjoApplication object) {
        // Each get() resolves through the graph, so scoping is decided by the provider's own
        // binding.
        object.mGeoProvider = mGeoProvider.get();
        object.mInitializer = mInitializer.get();
        object.mCloudMessagingProvider = mCloudMessagingProvider.get();
        object.mBanjoGoogleAnalytics = mBanjoGoogleAnalytics.get();
    }

    /**
     * Returns the fully-injected instance.
     */
    @Override
    public BanjoApplication get() {
        // Builds a fresh instance. The application object Android creates is filled through
        // injectMembers, via BanjoApplication.inject.
        BanjoApplication result = new BanjoApplication();
        injectMembers(result);
        return result;
    }

}
