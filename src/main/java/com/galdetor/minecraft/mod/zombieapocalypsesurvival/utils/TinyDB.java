/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every put goes through
 * apply, which writes to disk in the background but updates the in-memory values at once, so a get
 * right after a put sees the new value. Lists are stored as JSON strings made by Gson, and file
 * lists are stored as their path strings under the same string-list format.
 */
package com.galdetor.minecraft.mod.zombieapocalypsesurvival.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

/**
 * A named SharedPreferences file; lists are kept as JSON written by Gson.
 */
public class TinyDB {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // A key that was never written reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * An empty list when nothing is stored under the key.
     */
    public <T> ArrayList<T> getListObject(String key, Class<T> type) {
        // A null default tells a never-written key apart from any stored JSON text.
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // getParameterized builds ArrayList<T> at runtime so Gson creates elements of the given
        // class instead of generic maps; stored text "null" would come back as null.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    public void putListObject(String key, ArrayList<?> list) {
        putString(key, gson.toJson(list));
    }

    public ArrayList<String> getListString(String key) {
        return getListObject(key, String.class);
    }

    public void putListString(String key, ArrayList<String> list) {
        putListObject(key, list);
    }

    /**
     * Files are kept as their paths, the same form putListString stores.
     */
    public ArrayList<File> getListFiles(String key, Class<File> type) {
        ArrayList<File> files = new ArrayList<>();
        // Order is kept: paths come back in the order putListFile stored them.
        for (String path : getListString(key)) {
            files.add(new File(path));
        }
        return files;
    }

    public void putListFile(String key, ArrayList<File> files) {
        // For example a list holding new File("/a/b.mcworld") is saved as ["/a/b.mcworld"] and
        // read back by getListFiles as the same path.
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        putListString(key, paths);
    }
}
