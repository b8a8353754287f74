/*
 * Saves, loads and removes the free-app configuration in the SharedPreferences file named by
 * ParkinSoundsApplication.PREFS, encoding it with Gson. A missing entry reads back as a new
 * default ConfAppFree, and logout deletes the entry so that the next read falls back to that
 * default.
 */
package com.kr.parkinsounds.model.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.model.ConfAppFree;

/**
 * Keeps a single ConfAppFree as JSON in the app preferences under the key in KEY_APP_FREE.
 */
public class ConfAppFreeDAO{

	private static transient String KEY_APP_FREE = "KEY_APP_FREE";

	/**
	 * Persist or update object
	 */
	public void persist(final ConfAppFree confAppFree) {
		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		// Gson writes a null argument as the text null, which later decodes to a null object
		// rather than to the default.
		final String json = new Gson().toJson(confAppFree);
		editor.putString(KEY_APP_FREE, json);
		editor.apply();
		editor.commit();
	}

	/**
	 * get object
	 */
	public ConfAppFree getConfAppFree(){
		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final String json = preferences.getString(KEY_APP_FREE, null);
		// A key that was never saved or was removed by logout falls back to a new default
		// instance.
		if (json == null){
			return new ConfAppFree();
		}

		return new Gson().fromJson(json, ConfAppFree.class);
	}

	/**
	 * delete object
	 */
	public void logout() {
		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_APP_FREE);
		editor.apply();
		editor.commit();
	}

}
