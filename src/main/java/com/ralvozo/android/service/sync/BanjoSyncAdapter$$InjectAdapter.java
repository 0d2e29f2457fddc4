/*
 * Dagger members-injection binding for BanjoSyncAdapter. attach requests the DashboardTiles and
 * GeoProvider bindings from the Linker, getDependencies reports both, and injectMembers copies an
 * instance from each into the adapter's fields. There is no supertype binding, so only these two
 * fields are injected. attach must run before injectMembers.
 */
package com.ralvozo.android.service.sync;

import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.model.DashboardTiles;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binder} of BanjoSyncAdapter for use by generated {@code Binding}s.
 *
 * @see BanjoSyncAdapter
 */
public final class BanjoSyncAdapter$$InjectAdapter extends Binding<BanjoSyncAdapter>
    implements MembersInjector<BanjoSyncAdapter> {

  private Binding<DashboardTiles> mDashboardTiles;
  private Binding<GeoProvider> mGeoProvider;

  public BanjoSyncAdapter$$InjectAdapter() {
    // The null provide key means this binding only injects members and never constructs the
    // adapter; the false flag marks it as not a singleton.
    super(null, "members/com.ralvozo.android.service.sync.BanjoSyncAdapter", false, BanjoSyncAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    mDashboardTiles = (Binding<DashboardTiles>) linker.requestBinding("com.ralvozo.android.model.DashboardTiles", BanjoSyncAdapter.class, getClass().getClassLoader());
    mGeoProvider = (Binding<GeoProvider>) linker.requestBinding("com.ralvozo.android.location.GeoProvider", BanjoSyncAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mDashboardTiles);
    injectMembersBindings.add(mGeoProvider);
  }

  @Override
  public void injectMembers(BanjoSyncAdapter object) {
    object.mDashboardTiles = mDashboardTiles.get();
    object.mGeoProvider = mGeoProvider.get();
  }

}
