/*
 * Holds the app's custom maps-receive permission name as a string constant.
 */
package nl.zaldebex.hardloopkalender.android;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE = "nl.zaldebex.hardloopkalender.android.permission.MAPS_RECEIVE";
	}
}
