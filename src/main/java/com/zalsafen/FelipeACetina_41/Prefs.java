package com.zalsafen.FelipeACetina_41;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file ("DOCAPP", the one that also holds eula_displayed); the push code
 * keeps deviceRegistrationID and accountName there.
 */
public class Prefs {
  public static SharedPreferences get(Context context) {
    // Every caller shares this one private file, so key names must not clash.
    return context.getSharedPreferences("DOCAPP", Context.MODE_PRIVATE);
  }
}
