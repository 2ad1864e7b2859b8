/*
 * Keeps search keywords, newest first, as one JSON array string in SharedPreferences. add reads
 * the whole list, moves the keyword to the front and writes the list back.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

public class SearchHistory {
    private static final String PREFS_NAME = "mproduct_search_history";
    private static final String KEY_HISTORY = "history";

    public static void add(Context context, String keyword) {
        ArrayList<String> list = getList(context);
        // Removing first moves a repeated keyword to the top instead of storing it twice, so
        // [shoes, hat] plus "hat" becomes [hat, shoes].
        list.remove(keyword);
        list.add(0, keyword);
        save(context, list);
    }

    public static ArrayList<String> getList(Context context) {
        ArrayList<String> list = new ArrayList<>();
        String json = getPreferences(context).getString(KEY_HISTORY, null);
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A corrupt stored value yields only the entries read before the failure.
            e.printStackTrace();
        }
        return list;
    }

    public static void clear(Context context) {
        // Removes the key, so the next getList returns an empty list.
        getPreferences(context).edit().remove(KEY_HISTORY).apply();
    }

    private static void save(Context context, ArrayList<String> list) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a getList right after sees the new order.
        getPreferences(context).edit().putString(KEY_HISTORY, new JSONArray(list).toString()).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
