/*
 * A lazily created singleton that keeps the activity passed to init; a later init replaces it.
 */
package com.weltaria.share;

import android.app.Activity;

/**
 * Sharing: keeps the game activity that shares start from.
 */
public class DBTShare {
    private static DBTShare instance = null;
    private Activity act = null;

    public static DBTShare getInstance() {
        if (instance == null) {
            instance = new DBTShare();
        }
        return instance;
    }

    public void init(Activity act) {
        this.act = act;
    }
}
