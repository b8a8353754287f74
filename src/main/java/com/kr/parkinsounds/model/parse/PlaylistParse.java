/*
 * Maps the items array of a playlist response onto Playlist objects with Gson. It then walks the
 * same JSON array again to fill two values the automatic mapping does not set: the first image URL
 * and the href of the nested tracks object. The second pass relies on element i of the Gson array
 * matching element i of the JSON array.
 */
package com.kr.parkinsounds.model.parse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kr.parkinsounds.log.WrapperLog;
import com.kr.parkinsounds.model.domain.Playlist;

public class PlaylistParse {

    public Playlist[] parsePlaylist(JsonObject json) {

        WrapperLog.info("Json: " + json, getClass(), "parsePlaylist");

        Playlist[] playlist = null;

        Gson gson = new Gson();

        JsonArray jsonArray = json.getAsJsonArray("items");

        // If items is missing, jsonArray is null and Gson returns null, so the method returns null
        // instead of an array.
        playlist = gson.fromJson(jsonArray, Playlist[].class);

        if (playlist != null) {

            for (int i = 0; i < jsonArray.size(); i++) {

                Playlist item = playlist[i];

                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();


                JsonArray array = jsonObject.getAsJsonArray("images");
                if (array.size() > 0) {
                    JsonObject firstImage = array.get(0).getAsJsonObject();
                    item.setImage(firstImage.get("url").getAsString());
                }

                // Each item must carry a tracks object with an href string.
                JsonObject tracks = jsonObject.getAsJsonObject("tracks");
                item.setTracksHref(tracks.get("href").getAsString());

            }
        }

        return playlist;
    }
}
