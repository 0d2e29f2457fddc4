/*
 * Generic callback whose onLoaded receives the loaded object; the base version does nothing, so
 * callers override it.
 */
package com.ralvozo.android.model.sql;

public class BanjoDataLoadCallbacks<T> {

	public void onLoaded(T obj) {

	}

}
