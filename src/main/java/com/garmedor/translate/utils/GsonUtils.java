/*
 * Holds one shared Gson instance, reused across the app.
 */
package com.garmedor.translate.utils;

import com.google.gson.Gson;

public class GsonUtils {
    public static Gson gson = new Gson();
}
