package com.telnetor.android.biz.login.sina;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user profile as the users API returns it.
 */
public class User {

    public String screen_name;

    /** The user in the JSON text, or null when it is not a JSON object. */
    public static User parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            User user = new User();
            user.screen_name = object.optString("screen_name");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
