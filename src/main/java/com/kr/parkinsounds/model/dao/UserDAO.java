/*
 * Keeps a single User as a Gson JSON string under one key in the app's private SharedPreferences
 * file. persist replaces that entry, getUser reads it back or returns null when it is absent,
 * logout removes it, and update simply calls persist. Each method gets the application context
 * through ParkinSoundsApplication, so callers don't need to pass a Context.
 */
package com.kr.parkinsounds.model.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.kr.parkinsounds.app.ParkinSoundsApplication;
import com.kr.parkinsounds.model.domain.User;

import java.sql.SQLException;

public class UserDAO{

    private static transient String KEY_USER = "user";
    
    public void persist(User user) {
        Context context = ParkinSoundsApplication.getContext();

        SharedPreferences prefs = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();  

        editor.remove(KEY_USER);
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString(KEY_USER, json);

        editor.apply();

        editor.commit();
    }

    public User getUser() {
        Context context = ParkinSoundsApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
        // The null default separates a missing key from a stored value, so with no saved user the
        // method returns null before any parsing.
        String json = prefs.getString(KEY_USER, null);
        if(json == null) {
            return null;
        }

        return new Gson().fromJson(json, User.class);
    }
    
    public void logout(){
    	Context context = ParkinSoundsApplication.getContext();
        SharedPreferences prefs = context.getSharedPreferences(ParkinSoundsApplication.PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_USER);        
        editor.apply();
        editor.commit();
    }

    public void update(User user) throws SQLException {
        this.persist(user);
    }
}
