/*
 * Reads the artists.items array of a JSON response by hand and turns each element into one Artist.
 * Each Artist gets the id, name, href, popularity, type and uri as strings. It also gets the URL
 * of the first image when the images array is not empty. The result is an empty list when items is
 * absent.
 */
package com.kr.parkinsounds.model.parse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kr.parkinsounds.model.domain.Artist;

import java.util.ArrayList;
import java.util.List;

public class ArtistParse {

    public List<Artist> parseArtists(JsonObject json) {

        List<Artist> artists = new ArrayList<>();

        // The artists object must be present. Only a missing items array is handled, by the null
        // check below.
        JsonArray jsonArray = json.getAsJsonObject("artists").getAsJsonArray("items");

        if (jsonArray != null) {

            for (int i = 0; i < jsonArray.size(); i++) {

                Artist artist = new Artist();

                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();


                JsonArray array = jsonObject.getAsJsonArray("images");
                // Only the first image is used. An empty images array leaves the artist's image
                // unset.
                if (array.size() > 0) {
                    JsonObject firstImage = array.get(0).getAsJsonObject();
                    artist.setArtistImage(firstImage.get("url").getAsString());
                }

                artist.setArtistId(jsonObject.get("id").getAsString());
                artist.setArtistName(jsonObject.get("name").getAsString());
                artist.setArtistHref(jsonObject.get("href").getAsString());
                // getAsString also accepts a JSON number here, so a numeric popularity is stored
                // as its text form.
                artist.setArtistPopularity(jsonObject.get("popularity").getAsString());
                artist.setArtistType(jsonObject.get("type").getAsString());
                artist.setArtistUri(jsonObject.get("uri").getAsString());

                artists.add(artist);
            }
        }

        return artists;
    }
}
