/*
 * Builds a User from a profile JSON object with Gson. It then copies the URL of the first entry of
 * the images array into the user, and leaves the image unset when that array is empty.
 */
package com.kr.parkinsounds.model.parse;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kr.parkinsounds.model.domain.User;

public class UserParse {

    public User parseUser(JsonObject json) {

        User user;

        Gson gson = new Gson();

        user = gson.fromJson(json, User.class);

        JsonArray array = json.getAsJsonArray("images");
        if (array.size() > 0) {
            JsonObject firstImage = array.get(0).getAsJsonObject();
            user.setImage(firstImage.get("url").getAsString());
        }

        return user;
    }
}
