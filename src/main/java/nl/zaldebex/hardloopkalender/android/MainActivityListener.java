/*
 * Callback that subscribers implement to receive the loaded events model.
 */
package nl.zaldebex.hardloopkalender.android;

import nl.zaldebex.hardloopkalender.android.api.models.EvenementenModel;

public interface MainActivityListener {
	void loadData(EvenementenModel model);
}
