/*
 * Settings screen with a switch for background location, backed by the injected GeoProvider. The
 * switch and a warning view start from the provider's current value, and each toggle records an
 * analytics event, writes the new value back to the provider and shows the warning only while
 * location is off.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.location.GeoProvider;
import com.ralvozo.android.model.setting.Setting;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.BanjoSwitch;

import javax.inject.Inject;

public class LocationSettingsFragment extends BaseFragment {

	@InjectView(R.id.location_switch)
	BanjoSwitch mBanjoSwitch;

	@InjectView(R.id.location_warning_text)
	View        mWarningView;

	@Inject
	GeoProvider mGeoProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The switch is set before the listener is attached, so the initial value neither writes
		// back to the provider nor records an analytics event.
		boolean locationEnabled = mGeoProvider.isBackgroundLocationEnabled();
		mBanjoSwitch.setSwitchChecked(locationEnabled);

		// The warning is visible exactly when background location is off.
		mWarningView.setVisibility(locationEnabled ? View.GONE : View.VISIBLE);

		mBanjoSwitch.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isSwitchOn) {
				BanjoAnalytics.tag(getTagName(), "Background Location Toggle", isSwitchOn ? "On" : "Off");

				// The provider is updated first, then the warning is shown or hidden to match the
				// new switch state.
				mGeoProvider.setBackgroundLocationEnabled(isSwitchOn);
				mWarningView.setVisibility(isSwitchOn ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTitle(Setting.LOCATION_SERVICE.getTitleId());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_location_settings;
	}

	@Override
	public String getTagName() {
		return "Background Location View";
	}
}
