/*
 * Asks for one runtime permission with request code 1, but only when it is not yet granted. When
 * the system says a rationale should be shown, it asks nothing, and the caller must explain and
 * ask again.
 */
package com.ralvilin.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
	public static void requestPermission(Activity context, String permissionName) {
		if (ContextCompat.checkSelfPermission(context,
				permissionName)
				!= PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(context,
					permissionName)) {
			} else {
				ActivityCompat.requestPermissions(context,
						new String[]{permissionName},
						1);
			}
		}
	}
}
