// Stand-in for the easy location utility library: a small working replacement with only the
// members this app calls.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.location.Location;

/**
 * Receives the fixes requested through EasyLocationUtility.getCurrentLocationUpdates, or the
 * reason why none can come.
 */
public interface LocationRequestCallback {
    void onLocationResult(Location location);

    void onFailedRequest(String result);
}
