/*
 * One place to create the Gson: every call returns a new default instance with no type adapters or
 * naming policy.
 */
package nl.zaldebex.hardloopkalender.android.api;

import com.google.gson.Gson;

/**
 * Makes the Gson that fills the models; their public fields carry the JSON names.
 */
public class GsonHelper {

	public Gson createGson() {
		return new Gson();
	}
}
