package com.ralvozo.android.fragment;

import com.ralvozo.android.util.WebViewHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class generated helper class used by {@link ObjectGraph}
 * to inject and provide bindings. This class specifies how members
 * of type {@code WebViewFragment} can be provided
 * (in this case, via its default constructor),
 * and how they can be injected (in this case, using the fields
 * annotated {@link Inject}).
 */
public final class WebViewFragment$$InjectAdapter extends Binding<WebViewFragment> implements Provider<WebViewFragment>, MembersInjector<WebViewFragment> {
  /**
   * These bindings stay null until attach links them.
   */
  private Binding<WebViewHandler> mWebViewHandler;
  private Binding<BaseRefreshFragment> supertype;

  /**
   * The third argument marks the binding as not a singleton, so each get() builds a new fragment.
   */
  public WebViewFragment$$InjectAdapter() {
    super("com.ralvozo.android.fragment.WebViewFragment", "members/com.ralvozo.android.fragment.WebViewFragment", false, WebViewFragment.class);
  }

  /**
   * Used internally by ObjectGraph to link bindings/provides from this method to the injectable
   * bindings for the type.
   */
  @SuppressWarnings("unchecked")  // Unsafe casts based on types given to this binding.
  @Override public void attach(Linker linker) {
    // Get basic @Injects
    mWebViewHandler = (Binding<WebViewHandler>) linker.requestBinding("com.ralvozo.android.util.WebViewHandler", WebViewFragment.class, getClass().getClassLoader());
    // and any superclass members as well
    supertype = (Binding<BaseRefreshFragment>) linker.requestBinding("members/com.ralvozo.android.fragment.BaseRefreshFragment", WebViewFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Reports the injected members of this type and its supertype to the
   * injectMembersBindings set.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mWebViewHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public WebViewFragment get() {
    // The default constructor is used, then the fields are injected before the fragment is
    // returned.
    WebViewFragment result = new WebViewFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WebViewFragment object) {
    // This class's own field is set first, then the superclass's injected fields.
    object.mWebViewHandler = mWebViewHandler.get();
    supertype.injectMembers(object);
  }

}
