/*
 * Saves, loads and removes the app settings in the SharedPreferences file named by
 * ParkinSoundsApplication.PREFS, encoded with Gson. A missing entry reads back as a new default
 * SettingsApp, and logout deletes the entry so that the next read falls back to that default.
 */
package com.kr.parkinsounds.model.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.model.domain.SettingsApp;

/**
 * Keeps a single SettingsApp as JSON in the app preferences under the key held in KEY_SETTINGS.
 */
public class SettingsDAO{

	private static transient String KEY_SETTINGS = "SETTINGS_APP";

	/**
	 * Persist or update object
	 */
	public void persist(final SettingsApp settingsApp) {
		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		// Each persist replaces the whole stored JSON; nothing is merged with the earlier value.
		final String json = new Gson().toJson(settingsApp);
		editor.putString(KEY_SETTINGS, json);
		editor.apply();
		editor.commit();
	}

	/**
	 * get object
	 */
	public SettingsApp getSettingsApp(){
		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final String json = preferences.getString(KEY_SETTINGS, null);
		if (json == null){
			return new SettingsApp();
		}

		// A stored text of null, which Gson writes for a null argument to persist, decodes to null
		// here rather than to a default.
		return new Gson().fromJson(json, SettingsApp.class);
	}

	/**
	 * delete object
	 */
	public void logout() {
		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_SETTINGS);
		editor.apply();
		editor.commit();
	}

}
