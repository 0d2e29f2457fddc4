/*
 * Dagger members injection for FeedAdapter. attach asks the linker for the WebViewHandler binding
 * and for the members injector of BanjoHeaderFooterAdapter, and getDependencies reports both as
 * members-injection dependencies. injectMembers sets the field and then delegates to the supertype
 * injector. attach must run before injectMembers, because both bindings are null until then.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.util.WebViewHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FeedAdapter$$InjectAdapter extends Binding<FeedAdapter> implements MembersInjector<FeedAdapter> {
	private Binding<WebViewHandler> mWebViewHandler;
	private Binding<BanjoHeaderFooterAdapter> supertype;
	

	public FeedAdapter$$InjectAdapter() {
		super(null, "members/com.ralvozo.android.adapter.FeedAdapter", false, FeedAdapter.class);
	}

	/* (non-Javadoc)
	 * @see dagger.internal.Binding#attach(dagger.internal.Linker)
	 */
	@Override
	public void attach(Linker linker) {
		mWebViewHandler = (Binding<WebViewHandler>)linker.requestBinding("com.ralvozo.android.util.WebViewHandler", FeedAdapter.class, getClass().getClassLoader());
		// The "members/" key prefix asks for the superclass's members injector rather than for a
		// provider of a new instance.
		supertype = (Binding<BanjoHeaderFooterAdapter>)linker.requestBinding("members/com.ralvozo.android.adapter.BanjoHeaderFooterAdapter", FeedAdapter.class, getClass().getClassLoader(), false, true);
	}

	/* (non-Javadoc)
	 * @see dagger.internal.Binding#getDependencies(java.util.Set, java.util.Set)
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(mWebViewHandler);
		injectMembersBindings.add(supertype);
	}

	/* (non-Javadoc)
	 * @see dagger.MembersInjector#injectMembers(java.lang.Object)
	 */
	@Override
	public void injectMembers(FeedAdapter object) {
		object.mWebViewHandler = mWebViewHandler.get();
		// Delegating lets the superclass fill its own injected fields after this class's field has
		// been set.
		supertype.injectMembers(object);
	}

}
