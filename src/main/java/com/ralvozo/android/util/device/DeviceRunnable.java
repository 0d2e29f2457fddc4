package com.ralvozo.android.util.device;

/**
 * Allows to run specific code depending on device type (phone or tablet)
 */
public abstract class DeviceRunnable implements Runnable {

	public DeviceRunnable() {
		// Runs as soon as it is constructed, before subclass fields exist; the anonymous
		// subclasses in DeviceUtils rely on this.
		run();
	}

	@Override
	public void run() {
		if (DeviceUtils.isTablet()) {
			runOnTablet();
		}
		else {
			runOnPhone();
		}
	}

	public abstract void runOnTablet();

	public abstract void runOnPhone();

}
