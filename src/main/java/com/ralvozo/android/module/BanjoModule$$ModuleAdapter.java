/*
 * Registers every provision of BanjoModule with Dagger's runtime graph without using reflection.
 * The adapter creates the module, then getBindings adds one ProvidesBinding per @Provides method.
 * Each binding is stored under a string key made of an optional @Named qualifier followed by the
 * type name. Each nested adapter holds the module instance, and its get() calls the matching
 * module method. The four adapters whose methods take a Context (device type, UUID, cookie domain,
 * GeoProvider) resolve the Context binding in attach during linking and report it in
 * getDependencies, so linking has to finish before their get is called.
 */
package com.ralvozo.android.module;

import android.content.Context;
import android.os.Handler;

import com.ralvozo.android.http.BanjoClient;
import com.ralvozo.android.http.BanjoSynchronousClient;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.model.DashboardTiles;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.RecentHistory;
import com.ralvozo.android.model.TrendingEvents;
import com.ralvozo.android.model.category.Categories;
import com.ralvozo.android.model.enumeration.FriendNearbyRadius;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.provider.CookieProvider;
import com.ralvozo.android.provider.HeaderProvider;
import com.ralvozo.android.provider.SearchProvider;
import com.ralvozo.android.provider.SocialUpdateMapProvider;
import com.ralvozo.android.provider.TwitterAuthClientProvider;
import com.ralvozo.android.provider.debug.WindowServerProvider;
import com.ralvozo.android.service.CloudMessagingProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.RefreshHandler;
import com.ralvozo.android.util.ThirdPartyServiceInitializer;
import com.ralvozo.android.util.WebViewHandler;
import com.ralvozo.android.util.analytics.BanjoGoogleAnalytics;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of modules and provides adapters to allow for proper instantiation and injection of
 * dependencies.  This is an implementation detail and should not be referenced by client code.
 */
public final class BanjoModule$$ModuleAdapter extends ModuleAdapter<BanjoModule> {
  /**
   * Empty because the module declares no injects, static injections or includes; the constructor
   * passes these arrays to ModuleAdapter as they are.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public BanjoModule$$ModuleAdapter() {
    // The booleans after the arrays are overrides=false, complete=false and library=true, matching
    // @Module(library = true, complete = false) on BanjoModule; complete=false means this module
    // is not required to satisfy every dependency of its bindings on its own.
    super(BanjoModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Lets the runtime create the module itself instead of being handed an instance; BanjoModule
   * declares no constructor, so its default one is used.
   */
  @Override public BanjoModule newModule() {
    return new BanjoModule();
  }

  @Override public void getBindings(BindingsGroup map, BanjoModule module) {
    // The Context-consuming adapters find this binding by its key in attach, so its place in this
    // list does not matter.
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    // A qualified key is the annotation's string form, then a slash and the type; a request for an
    // unqualified Handler would not match this entry.
    map.contributeProvidesBinding("@javax.inject.Named(value=main)/android.os.Handler", new ProvideMainHandlerProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.location.GeoProvider", new ProvideGeoProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.util.ThirdPartyServiceInitializer", new ProvideThirdPartyServiceInitializerProvidesAdapter(module));
    map.contributeProvidesBinding("java.util.List<com.ralvozo.android.model.node.MainDrawerItem>", new ProvideDrawerTypesProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=cookie_domain)/java.lang.String", new ProvideCookieDomainProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=uuid)/java.lang.String", new ProvideUUIDProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.provider.CookieProvider", new ProvideCookieProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.provider.HeaderProvider", new ProvideHeaderProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.model.Notifications", new ProvideNotificationsProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.model.RecentHistory", new ProvideRecentHistoryProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.model.DashboardTiles", new ProvideDashboardTilesProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.model.Me", new ProvideMeProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.util.ApplicationStateHandler", new ProvideActivityStateHandlerProvidesAdapter(module));
    map.contributeProvidesBinding("java.util.List<com.ralvozo.android.model.enumeration.FriendNearbyRadius>", new ProvideFriendAlertRadiusProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.model.TrendingEvents", new ProvideTrendingEventsProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.model.category.Categories", new ProvideCategoriesProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.provider.debug.WindowServerProvider", new ProvideWindowServerProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.provider.SocialUpdateMapProvider", new ProvideSocialUpdateMapProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.service.CloudMessagingProvider", new ProvideCloudMessagingProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=device_type)/java.lang.String", new ProvideDeviceTypeProvidesAdapter(module));
    // The module method returns int, but the key uses the boxed java.lang.Integer, so consumers
    // must request an Integer qualified with @Named("activity_place").
    map.contributeProvidesBinding("@javax.inject.Named(value=activity_place)/java.lang.Integer", new ProvideActivityPlaceLayoutIdProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.util.analytics.BanjoGoogleAnalytics", new ProvideBanjoGoogleAnalyticsProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.http.BanjoClient", new ProvideBanjoClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.http.BanjoSynchronousClient", new ProvideBanjoSynchronousClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.provider.SearchProvider", new ProvideSearchProviderProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.util.RefreshHandler", new ProvideRefreshHandlerProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.util.WebViewHandler", new ProvideWebViewHandlerProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralvozo.android.provider.TwitterAuthClientProvider", new ProvideTwitterAuthClientProviderProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideTwitterAuthClientProviderProvidesAdapter extends ProvidesBinding<TwitterAuthClientProvider> implements Provider<TwitterAuthClientProvider> {
    private final BanjoModule module;

    public ProvideTwitterAuthClientProviderProvidesAdapter(BanjoModule module) {
      // The second argument is the singleton flag: true here, matching @Singleton on
      // provideTwitterAuthClientProvider, so the runtime keeps the first result and reuses it
      // across the graph; the last two arguments name the module class and method this binding
      // comes from.
      super("com.ralvozo.android.provider.TwitterAuthClientProvider", true, "com.ralvozo.android.module.BanjoModule", "provideTwitterAuthClientProvider");
      this.module = module;
      // Marks the binding as part of a library module, as BanjoModule is, so it is not reported
      // when nothing in the graph uses it.
      setLibrary(true);
    }

    @Override
    public TwitterAuthClientProvider get() {
      // Delegates straight to the module; this provision takes no parameters, so no attach or
      // getDependencies override is needed.
      return module.provideTwitterAuthClientProvider();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideWebViewHandlerProvidesAdapter extends ProvidesBinding<WebViewHandler> implements Provider<WebViewHandler> {
    private final BanjoModule module;

    public ProvideWebViewHandlerProvidesAdapter(BanjoModule module) {
      // Singleton flag false, matching the unannotated provideWebViewHandler: every request calls
      // the module again and gets a new WebViewHandler.
      super("com.ralvozo.android.util.WebViewHandler", false, "com.ralvozo.android.module.BanjoModule", "provideWebViewHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public WebViewHandler get() {
      return module.provideWebViewHandler();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideRefreshHandlerProvidesAdapter extends ProvidesBinding<RefreshHandler> implements Provider<RefreshHandler> {
    private final BanjoModule module;

    public ProvideRefreshHandlerProvidesAdapter(BanjoModule module) {
      // Unscoped like WebViewHandler, so each injection point receives its own RefreshHandler.
      super("com.ralvozo.android.util.RefreshHandler", false, "com.ralvozo.android.module.BanjoModule", "provideRefreshHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RefreshHandler get() {
      return module.provideRefreshHandler();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideSearchProviderProvidesAdapter extends ProvidesBinding<SearchProvider> implements Provider<SearchProvider> {
    private final BanjoModule module;

    public ProvideSearchProviderProvidesAdapter(BanjoModule module) {
      // Unscoped; every injected SearchProvider is a separate instance created by
      // provideSearchProvider.
      super("com.ralvozo.android.provider.SearchProvider", false, "com.ralvozo.android.module.BanjoModule", "provideSearchProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SearchProvider get() {
      return module.provideSearchProvider();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideBanjoSynchronousClientProvidesAdapter extends ProvidesBinding<BanjoSynchronousClient> implements Provider<BanjoSynchronousClient> {
    private final BanjoModule module;

    public ProvideBanjoSynchronousClientProvidesAdapter(BanjoModule module) {
      // Singleton; this synchronous client and the BanjoClient registered separately are distinct
      // objects, each created once per graph.
      super("com.ralvozo.android.http.BanjoSynchronousClient", true, "com.ralvozo.android.module.BanjoModule", "provideBanjoSynchronousClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public BanjoSynchronousClient get() {
      return module.provideBanjoSynchronousClient();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideBanjoClientProvidesAdapter extends ProvidesBinding<BanjoClient> implements Provider<BanjoClient> {
    private final BanjoModule module;

    public ProvideBanjoClientProvidesAdapter(BanjoModule module) {
      // Singleton flag true, so all classes injecting BanjoClient in one graph share the instance
      // from the first call.
      super("com.ralvozo.android.http.BanjoClient", true, "com.ralvozo.android.module.BanjoModule", "provideBanjoClient");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public BanjoClient get() {
      return module.provideBanjoClient();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideBanjoGoogleAnalyticsProvidesAdapter extends ProvidesBinding<BanjoGoogleAnalytics> implements Provider<BanjoGoogleAnalytics> {
    private final BanjoModule module;

    public ProvideBanjoGoogleAnalyticsProvidesAdapter(BanjoModule module) {
      // Singleton: provideBanjoGoogleAnalytics runs once per graph and its instance is reused
      // afterwards.
      super("com.ralvozo.android.util.analytics.BanjoGoogleAnalytics", true, "com.ralvozo.android.module.BanjoModule", "provideBanjoGoogleAnalytics");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public BanjoGoogleAnalytics get() {
      return module.provideBanjoGoogleAnalytics();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideActivityPlaceLayoutIdProvidesAdapter extends ProvidesBinding<Integer> implements Provider<Integer> {
    private final BanjoModule module;

    public ProvideActivityPlaceLayoutIdProvidesAdapter(BanjoModule module) {
      // Unscoped, but the value is a fixed layout resource id, so repeated calls return the same
      // number.
      super("@javax.inject.Named(value=activity_place)/java.lang.Integer", false, "com.ralvozo.android.module.BanjoModule", "provideActivityPlaceLayoutId");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Integer get() {
      // The int returned by provideActivityPlaceLayoutId is auto-boxed to the Integer this
      // Provider type requires.
      return module.provideActivityPlaceLayoutId();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideDeviceTypeProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    /**
     * Set only in attach; it is null until linking has run, so calling get before that throws
     * NullPointerException.
     */
    private Binding<Context> context;
    private final BanjoModule module;

    public ProvideDeviceTypeProvidesAdapter(BanjoModule module) {
      // Not a singleton: each injection reads the device_type string resource again through the
      // Context binding.
      super("@javax.inject.Named(value=device_type)/java.lang.String", false, "com.ralvozo.android.module.BanjoModule", "provideDeviceType");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Looks up the Context binding by its exact key, naming BanjoModule as the class that
      // requires it and using this adapter's class loader for the lookup.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", BanjoModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing Context here lets the runtime's graph analysis see that this binding depends on
      // it.
      getBindings.add(context);
    }

    @Override
    public String get() {
      // The Context is fetched again on each call; its binding is unscoped, so the value comes
      // from provideContext every time.
      return module.provideDeviceType(context.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideCloudMessagingProvidesAdapter extends ProvidesBinding<CloudMessagingProvider> implements Provider<CloudMessagingProvider> {
    private final BanjoModule module;

    public ProvideCloudMessagingProvidesAdapter(BanjoModule module) {
      // Unscoped; each request creates a new GoogleCloudMessagingProvider through the module.
      super("com.ralvozo.android.service.CloudMessagingProvider", false, "com.ralvozo.android.module.BanjoModule", "provideCloudMessaging");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CloudMessagingProvider get() {
      return module.provideCloudMessaging();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideSocialUpdateMapProvidesAdapter extends ProvidesBinding<SocialUpdateMapProvider> implements Provider<SocialUpdateMapProvider> {
    private final BanjoModule module;

    public ProvideSocialUpdateMapProvidesAdapter(BanjoModule module) {
      // Unscoped, so each injection point gets its own map provider instance.
      super("com.ralvozo.android.provider.SocialUpdateMapProvider", false, "com.ralvozo.android.module.BanjoModule", "provideSocialUpdateMap");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SocialUpdateMapProvider get() {
      return module.provideSocialUpdateMap();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideWindowServerProvidesAdapter extends ProvidesBinding<WindowServerProvider> implements Provider<WindowServerProvider> {
    private final BanjoModule module;

    public ProvideWindowServerProvidesAdapter(BanjoModule module) {
      // Singleton; the module returns a StubWindowServerProvider, so one stub is shared across the
      // graph.
      super("com.ralvozo.android.provider.debug.WindowServerProvider", true, "com.ralvozo.android.module.BanjoModule", "provideWindowServer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public WindowServerProvider get() {
      return module.provideWindowServer();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideCategoriesProvidesAdapter extends ProvidesBinding<Categories> implements Provider<Categories> {
    private final BanjoModule module;

    public ProvideCategoriesProvidesAdapter(BanjoModule module) {
      // Singleton around Categories.get(): the runtime caches the first result and does not call
      // the module again in this graph.
      super("com.ralvozo.android.model.category.Categories", true, "com.ralvozo.android.module.BanjoModule", "provideCategories");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Categories get() {
      return module.provideCategories();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideTrendingEventsProvidesAdapter extends ProvidesBinding<TrendingEvents> implements Provider<TrendingEvents> {
    private final BanjoModule module;

    public ProvideTrendingEventsProvidesAdapter(BanjoModule module) {
      // Same caching as Categories: TrendingEvents.get() is reached through the module only on the
      // first request.
      super("com.ralvozo.android.model.TrendingEvents", true, "com.ralvozo.android.module.BanjoModule", "provideTrendingEvents");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public TrendingEvents get() {
      return module.provideTrendingEvents();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideFriendAlertRadiusProvidesAdapter extends ProvidesBinding<List<FriendNearbyRadius>> implements Provider<List<FriendNearbyRadius>> {
    private final BanjoModule module;

    public ProvideFriendAlertRadiusProvidesAdapter(BanjoModule module) {
      // Singleton: the metric or imperial list is chosen on the first request and then reused, so
      // a later locale change is not reflected in this graph.
      super("java.util.List<com.ralvozo.android.model.enumeration.FriendNearbyRadius>", true, "com.ralvozo.android.module.BanjoModule", "provideFriendAlertRadius");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public List<FriendNearbyRadius> get() {
      return module.provideFriendAlertRadius();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideActivityStateHandlerProvidesAdapter extends ProvidesBinding<ApplicationStateHandler> implements Provider<ApplicationStateHandler> {
    private final BanjoModule module;

    public ProvideActivityStateHandlerProvidesAdapter(BanjoModule module) {
      // The key and provided type are ApplicationStateHandler while the module method is
      // provideActivityStateHandler; consumers must request it by the ApplicationStateHandler key.
      super("com.ralvozo.android.util.ApplicationStateHandler", true, "com.ralvozo.android.module.BanjoModule", "provideActivityStateHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ApplicationStateHandler get() {
      return module.provideActivityStateHandler();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideMeProvidesAdapter extends ProvidesBinding<Me> implements Provider<Me> {
    private final BanjoModule module;

    public ProvideMeProvidesAdapter(BanjoModule module) {
      // Singleton; Me.get() is called through the module once, and every later injection receives
      // the cached object.
      super("com.ralvozo.android.model.Me", true, "com.ralvozo.android.module.BanjoModule", "provideMe");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Me get() {
      return module.provideMe();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideDashboardTilesProvidesAdapter extends ProvidesBinding<DashboardTiles> implements Provider<DashboardTiles> {
    private final BanjoModule module;

    public ProvideDashboardTilesProvidesAdapter(BanjoModule module) {
      // Singleton flag true, so DashboardTiles.get() is cached after the first request.
      super("com.ralvozo.android.model.DashboardTiles", true, "com.ralvozo.android.module.BanjoModule", "provideDashboardTiles");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DashboardTiles get() {
      return module.provideDashboardTiles();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideRecentHistoryProvidesAdapter extends ProvidesBinding<RecentHistory> implements Provider<RecentHistory> {
    private final BanjoModule module;

    public ProvideRecentHistoryProvidesAdapter(BanjoModule module) {
      // Singleton flag true, so RecentHistory.get() is cached after the first request.
      super("com.ralvozo.android.model.RecentHistory", true, "com.ralvozo.android.module.BanjoModule", "provideRecentHistory");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RecentHistory get() {
      return module.provideRecentHistory();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideNotificationsProvidesAdapter extends ProvidesBinding<Notifications> implements Provider<Notifications> {
    private final BanjoModule module;

    public ProvideNotificationsProvidesAdapter(BanjoModule module) {
      // Unlike RecentHistory and DashboardTiles, Notifications is unscoped, so Notifications.get()
      // is called on every injection.
      super("com.ralvozo.android.model.Notifications", false, "com.ralvozo.android.module.BanjoModule", "provideNotifications");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Notifications get() {
      return module.provideNotifications();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideHeaderProviderProvidesAdapter extends ProvidesBinding<HeaderProvider> implements Provider<HeaderProvider> {
    private final BanjoModule module;

    public ProvideHeaderProviderProvidesAdapter(BanjoModule module) {
      // Unscoped; each injection gets a new HeaderProvider.
      super("com.ralvozo.android.provider.HeaderProvider", false, "com.ralvozo.android.module.BanjoModule", "provideHeaderProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public HeaderProvider get() {
      return module.provideHeaderProvider();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideCookieProviderProvidesAdapter extends ProvidesBinding<CookieProvider> implements Provider<CookieProvider> {
    private final BanjoModule module;

    public ProvideCookieProviderProvidesAdapter(BanjoModule module) {
      // Unscoped; each injection gets a new CookieProvider.
      super("com.ralvozo.android.provider.CookieProvider", false, "com.ralvozo.android.module.BanjoModule", "provideCookieProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CookieProvider get() {
      return module.provideCookieProvider();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideUUIDProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    /**
     * Same role as the Context field in the device-type adapter: filled during linking and read in
     * get.
     */
    private Binding<Context> context;
    private final BanjoModule module;

    public ProvideUUIDProvidesAdapter(BanjoModule module) {
      // Singleton, so the UUID string is computed once per graph through DeviceUUIDFactory and
      // every @Named("uuid") injection sees the same value.
      super("@javax.inject.Named(value=uuid)/java.lang.String", true, "com.ralvozo.android.module.BanjoModule", "provideUUID");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", BanjoModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public String get() {
      // Runs only on the first request, since the singleton result is cached after that.
      return module.provideUUID(context.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideCookieDomainProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private Binding<Context> context;
    private final BanjoModule module;

    public ProvideCookieDomainProvidesAdapter(BanjoModule module) {
      // Unscoped; each injection reads the cookie_url resource again through a freshly obtained
      // Context.
      super("@javax.inject.Named(value=cookie_domain)/java.lang.String", false, "com.ralvozo.android.module.BanjoModule", "provideCookieDomain");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", BanjoModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public String get() {
      return module.provideCookieDomain(context.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideDrawerTypesProvidesAdapter extends ProvidesBinding<List<MainDrawerItem>> implements Provider<List<MainDrawerItem>> {
    private final BanjoModule module;

    public ProvideDrawerTypesProvidesAdapter(BanjoModule module) {
      // Singleton: all consumers share one list instance, so a change one of them makes to it is
      // seen by the others.
      super("java.util.List<com.ralvozo.android.model.node.MainDrawerItem>", true, "com.ralvozo.android.module.BanjoModule", "provideDrawerTypes");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public List<MainDrawerItem> get() {
      return module.provideDrawerTypes();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideThirdPartyServiceInitializerProvidesAdapter extends ProvidesBinding<ThirdPartyServiceInitializer> implements Provider<ThirdPartyServiceInitializer> {
    private final BanjoModule module;

    public ProvideThirdPartyServiceInitializerProvidesAdapter(BanjoModule module) {
      // Singleton, so a single ThirdPartyServiceInitializer exists per graph.
      super("com.ralvozo.android.util.ThirdPartyServiceInitializer", true, "com.ralvozo.android.module.BanjoModule", "provideThirdPartyServiceInitializer");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ThirdPartyServiceInitializer get() {
      return module.provideThirdPartyServiceInitializer();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideGeoProviderProvidesAdapter extends ProvidesBinding<GeoProvider> implements Provider<GeoProvider> {
    private Binding<Context> context;
    private final BanjoModule module;

    public ProvideGeoProviderProvidesAdapter(BanjoModule module) {
      // Singleton, so the Play services check in provideGeoProvider runs once and its choice holds
      // for the graph's lifetime.
      super("com.ralvozo.android.location.GeoProvider", true, "com.ralvozo.android.module.BanjoModule", "provideGeoProvider");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Same Context lookup as the other three Context-consuming adapters; each of them keeps its
      // own Binding reference.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", BanjoModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public GeoProvider get() {
      // Passes the linked Context to the module, which uses it only to query Play services
      // availability.
      return module.provideGeoProvider(context.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideMainHandlerProvidesAdapter extends ProvidesBinding<Handler> implements Provider<Handler> {
    private final BanjoModule module;

    public ProvideMainHandlerProvidesAdapter(BanjoModule module) {
      // Singleton, so one Handler bound to the main Looper is shared by every @Named("main")
      // injection.
      super("@javax.inject.Named(value=main)/android.os.Handler", true, "com.ralvozo.android.module.BanjoModule", "provideMainHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Handler get() {
      return module.provideMainHandler();
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final BanjoModule module;

    public ProvideContextProvidesAdapter(BanjoModule module) {
      // Unscoped: the module is asked again on every request, so whatever
      // BanjoApplication.getContext() returns at that moment is what gets handed out.
      super("android.content.Context", false, "com.ralvozo.android.module.BanjoModule", "provideContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideContext();
    }
  }
}
