/*
 * Reply of RatingOpslaan, carrying only the Ok flag.
 */
package nl.zaldebex.hardloopkalender.android.api.models;

public class RatingModel {

	public boolean Ok;
}
