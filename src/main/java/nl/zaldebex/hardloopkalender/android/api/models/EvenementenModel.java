/*
 * Reply of ZoekWedstrijden: the list of found events and an Ok flag.
 */
package nl.zaldebex.hardloopkalender.android.api.models;

import java.util.List;

public class EvenementenModel {

	public List<EvenementModel> Evenementen;
	public boolean Ok;
}
