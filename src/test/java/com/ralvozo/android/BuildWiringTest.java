package com.ralvozo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.ralvozo.android.util.DistanceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildWiringTest {

	@Test
	public void appResourcesLibraryResourcesAndClassesLoad() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("com.ralvozo.android", app.getPackageName());
		assertEquals("Ralvozo", app.getString(R.string.app_name));
		assertNotNull(app.getResources().getDrawable(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material, null));
		assertEquals("1 mi", DistanceUtils.getDistanceLocalizedString(1609f, false, app.getResources()));
	}
}
