package com.ralvozo.android.location;

import android.location.Location;

import com.ralvozo.android.R;
import com.ralvozo.android.view.widget.BanjoToast;

public class GeoUtils {

    /**
     * 5 * 60 * 1000 = 300,000 ms (5 minutes).
     */
    protected static final long LOCATION_STALE_INTERVAL = 5 * 60 * 1000;

    /**
     * Whether location should replace currentBestLocation. A null best is always replaced, even by
     * null; a null candidate never replaces a best.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {

        // check for null location
        if (currentBestLocation == null) {
            return true;
        } else if (location == null) {
            return false;
        }

        // check if time is newer
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > LOCATION_STALE_INTERVAL;
        boolean isSignificantlyOlder = timeDelta < -LOCATION_STALE_INTERVAL;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            // we are significantly later than previous fix
            return true;
        } else if (isSignificantlyOlder) {
            // we are significantly earlier than previous fix
            return false;
        }

        // check accuracy
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // More than 200 m worse.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // check if fix is from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // determine location quality using different criteria
        boolean isBetterLocation = false;
        // For example, a fix 1 minute newer and 150 m worse wins only if it comes from the same
        // provider. A more accurate fix wins even if it is older, within the 5 minute window.
        if (isMoreAccurate) {
            // more accurate
            isBetterLocation = true;
        } else if (isNewer && !isLessAccurate) {
            // newer and not less accurate
            isBetterLocation = true;
        } else if (isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider) {
            // newer, not significantly less accurate, and from same
            // provider
            isBetterLocation = true;
        }

        return isBetterLocation;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public static boolean isValidLocation(Location location) {
        // Bounds are inclusive. A NaN coordinate fails every comparison and is rejected.
        return (location != null
                && (location.getLatitude() >= -90
                && location.getLatitude() <= 90) && (location.getLongitude() >= -180 && location
                .getLongitude() <= 180));
    }

    public static boolean isLocationStale(Location location) {
        return isLocationStale(location, LOCATION_STALE_INTERVAL);
    }

    public static boolean isLocationStale(Location location, long staleInterval) {
        // A null location counts as stale. A timestamp in the future is never stale.
        return null == location || System.currentTimeMillis() - location.getTime() >= staleInterval;
    }

    public static void showLocationError() {
        BanjoToast.makeError()
                .setIcon(R.drawable.ic_location_normal)
                .setMessage(R.string.location_error)
                .setDuration(1)
                .show();

    }
}
