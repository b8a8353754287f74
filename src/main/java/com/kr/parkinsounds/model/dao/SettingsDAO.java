package com.kr.parkinsounds.model.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.model.domain.SettingsApp;

/**
 * Keeps a single SettingsApp as JSON in the app preferences under the key held in KEY_VOLUME.
 */
public class SettingsDAO{

	private static transient String KEY_VOLUME = "SETTINGS_APP";

	/**
	 * Persist or update object
	 */
	public void persist(final SettingsApp settingsApp) {
		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		final String stringUser = new Gson().toJson(settingsApp);
		editor.putString(KEY_VOLUME, stringUser);
		editor.apply();
		editor.commit();
	}

	/**
	 * get object
	 */
	public SettingsApp getSettingsApp(){
		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final String stringUser = preferences.getString(KEY_VOLUME, null);
		if (stringUser == null){
			// Returns a default SettingsApp when nothing is stored, never null.
			return new SettingsApp();
		}

		return new Gson().fromJson(stringUser, SettingsApp.class);
	}

	/**
	 * delete object
	 */
	public void logout() {
		// Removes only this key. Other entries in PREFS are left as they are.
		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_VOLUME);
		editor.apply();
		editor.commit();
	}

}
