/*
 * Dagger binding that provides SessionRequest objects and fills their injected fields. attach must
 * run first to resolve bindings for the cloud messaging provider, the device_type named string and
 * BaseRequest's members. get then builds a request with the no-arg constructor, and injectMembers
 * copies the resolved values into its fields before letting the supertype binding inject
 * BaseRequest's members.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.service.CloudMessagingProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SessionRequest>} implementation.
 */
public final class SessionRequest$$InjectAdapter extends Binding<SessionRequest> implements Provider<SessionRequest>, MembersInjector<SessionRequest> {
    /**
     * These three bindings stay null until attach resolves them through the linker.
     */
    private Binding<CloudMessagingProvider> mCloudMessagingProvider;
    private Binding<String> mDeviceType;
    private Binding<BaseRequest> supertype;

    /** Constructor. */
    public SessionRequest$$InjectAdapter() {  super("com.ralvozo.android.http.SessionRequest", "members/com.ralvozo.android.http.SessionRequest", false, SessionRequest.class); }

    /** {@inheritDoc}. */
    @Override public void attach(Linker linker) {
        mCloudMessagingProvider = (Binding<CloudMessagingProvider>) linker.requestBinding("com.ralvozo.android.service.CloudMessagingProvider", SessionRequest.class, getClass().getClassLoader());
        mDeviceType = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=device_type)/java.lang.String", SessionRequest.class, getClass().getClassLoader());
        supertype = (Binding<BaseRequest>) linker.requestBinding("members/com.ralvozo.android.http.BaseRequest", SessionRequest.class, getClass().getClassLoader(), false, true);
    }

    /** {@inheritDoc}. */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are members-injection dependencies; none feed the constructor, which takes no
        // arguments.
        injectMembersBindings.add(mCloudMessagingProvider);
        injectMembersBindings.add(mDeviceType);
        injectMembersBindings.add(supertype);
    }

    /** {@inheritDoc}. */
    @Override public SessionRequest get() {
        SessionRequest result = new SessionRequest();
        // Fields are filled after construction finishes.
        injectMembers(result);
        return result;
    }

    /** {@inheritDoc}. */
    @Override public void injectMembers(SessionRequest object) {
        object.mCloudMessagingProvider = mCloudMessagingProvider.get();
        object.mDeviceType = mDeviceType.get();
        // SessionRequest's own fields are set before BaseRequest's members.
        supertype.injectMembers(object);
    }
}
