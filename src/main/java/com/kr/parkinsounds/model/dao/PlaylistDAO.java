/*
 * Stores lists of playlists as Gson JSON in the app's SharedPreferences under one of two keys:
 * KEY_PLAYLIST, read back by getPlaylists, and KEY_USER_PLAYLIST, read back by getUserPlaylists.
 * persist takes its key from the caller, so a list saved under any other key is never read by this
 * class. The readers return null, not an empty list, when nothing has been stored.
 */
package com.kr.parkinsounds.model.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.model.domain.Playlist;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaylistDAO{
	
	public static transient String KEY_PLAYLIST = "playlist";
	public static transient String KEY_USER_PLAYLIST = "user_playlist";
	

    /**
     * Persist or update object
     */
     public synchronized void persist(final List<Playlist> playlist, final String key) {
        // synchronized locks only this PlaylistDAO instance, so it orders writes only among
        // callers that share the same instance.
        final Context context = ParkinSoundsApplication.getContext();
        final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        final String json = new Gson().toJson(playlist);
        editor.putString(key, json);
        editor.apply();
        editor.commit();
      }

	/**
	 * getUserPlaylists object
	 */
	public List<Playlist> getUserPlaylists() {

		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final String json = preferences.getString(KEY_USER_PLAYLIST, null);
		if (json == null){
			return null;
		}
		// TypeToken keeps the ArrayList<Playlist> element type that erasure would drop, so Gson
		// builds Playlist objects rather than generic maps.
		final Type type = new TypeToken<ArrayList<Playlist>>(){}.getType();
		return new Gson().fromJson(json, type);
	}


	/**
	 * getPlaylist object
	 */
	public List<Playlist> getPlaylists() {

		final Context context = ParkinSoundsApplication.getContext();
		final SharedPreferences preferences = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
		final String json = preferences.getString(KEY_PLAYLIST, null);
		if (json == null){
			return null;
		}
		final Type type = new TypeToken<ArrayList<Playlist>>(){}.getType();
		return new Gson().fromJson(json, type);
	}


}
