/*
 * Persists one integer under the key "count" in a private preferences file also named "count".
 * getCount gives 0 until setCount is first called, and setCount writes asynchronously through
 * apply, using one editor kept for the object's lifetime.
 */
package com.example.ninesoltech.simplebrowser;

import android.content.Context;
import android.content.SharedPreferences;

public class CounterPrefs {
    Context context;
    String prefsName = "count";
    private String countKey = "count";
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public CounterPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public int getCount() {
        return prefs.getInt(countKey, 0);
    }

    public void setCount(int count) {
        editor.putInt(countKey, count);
        editor.apply();
    }

}
