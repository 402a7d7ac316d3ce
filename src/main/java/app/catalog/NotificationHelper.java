/*
 * Passes through the manager's currently active notifications, typed as a Parcelable array.
 */
package app.catalog;

import android.app.NotificationManager;
import android.os.Parcelable;

public class NotificationHelper {
	public static Parcelable[] getActiveNotifications(NotificationManager manager) {
		return manager.getActiveNotifications();
	}
}
