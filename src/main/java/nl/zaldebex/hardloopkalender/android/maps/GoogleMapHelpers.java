/*
 * Only a container for the nested mutable holder class, which carries one public int.
 */
package nl.zaldebex.hardloopkalender.android.maps;

public class GoogleMapHelpers {

	/**
	 * A value kept as a marker's data; its info window shows it.
	 */
	public static class MutableData {
		public int value;
	}
}
