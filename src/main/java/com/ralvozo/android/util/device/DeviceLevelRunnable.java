package com.ralvozo.android.util.device;

public class DeviceLevelRunnable implements Runnable {

	private int mAPILevel;

	/**
	 * Constructing runs the check once, before subclass field initializers, so overrides must not
	 * rely on subclass fields.
	 */
	public DeviceLevelRunnable(int APILevel) {
		mAPILevel = APILevel;
		run();
	}

	@Override
	public void run() {
		if (!DeviceUtils.isLessThan(mAPILevel)) {
			runOnAPILevelOrGreater();
		}
		else {
			runOnLessThanAPILevel();
		}
	}

	protected void runOnLessThanAPILevel() {
		// no op, can be overridden
	}

	protected void runOnAPILevelOrGreater() {
		// no op, can be overridden
	}

}
