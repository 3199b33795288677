/*
 * Loads two parallel resource arrays, native-language country names and English server keys, into
 * a map from native name to English key, plus a sorted array of native names for display. Lookups
 * go both ways: English to native by scanning the map's values, and native to English by a direct
 * map get. When a placeholder is requested, the placeholder string maps to itself and sits first
 * in the name array, ahead of the sorted names.
 */
package com.dalvoza.common;

import android.content.Context;

import com.dalvoza.ink.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalizedCountryData {
  private HashMap<String, String> mMap;
  private String[] mNativeCountryNames;

  public static LocalizedCountryData create(Context ctx, boolean addPlaceHolder) {

      String[] englishServerKeys = ctx.getResources().getStringArray(R.array.Identity_countries_keys);
      String[] nativeCountryNames = ctx.getResources().getStringArray(R.array.Identity_countries_array);

      HashMap<String, String> map = new HashMap<>();

      // Pairs entries by index, so both arrays must share one order; a names array shorter than
      // the keys array throws. A repeated native name keeps only the last key.
      for (int i = 0; i < englishServerKeys.length; i++) {
          map.put(nativeCountryNames[i], englishServerKeys[i]);
      }

      List<String> keys = new ArrayList<>(map.keySet());
      // Sorted before the placeholder is added, so the placeholder stays at index 0 instead of
      // taking an alphabetical slot.
      Collections.sort(keys);

      if (addPlaceHolder) {
          map.put(ctx.getString(R.string.Identity_country_placeholder),
                  ctx.getString(R.string.Identity_country_placeholder));
          keys.add(0, ctx.getString(R.string.Identity_country_placeholder));
      }

      return new LocalizedCountryData(map, keys.toArray(new String[keys.size()]));
  }

  private LocalizedCountryData(HashMap map, String[] nativeCountryNames) {
        mMap = map;
        mNativeCountryNames = nativeCountryNames;
    }

  public HashMap getMap() {
        return mMap;
    }
  public String[] getNativeCountryNames() {
        return mNativeCountryNames;
    }

  /**
   * Linear scan that returns the first key whose value equals the given one, or null for a null or
   * absent value; if several keys share a value, HashMap iteration order decides which is
   * returned.
   */
  private static <T, E> T getKeyByValue(Map<T, E> map, E value) {
      if (value != null) {
          for (Map.Entry<T, E> entry : map.entrySet()) {
              if (value.equals(entry.getValue())) {
                  return entry.getKey();
              }
          }
      }
      return null;
  }

  /**
   * The index follows the display order, so when a placeholder is present the real names start at
   * 1.
   */
  public int getNativeCountryNameIndex(String englishCountryName) {
        return Arrays.asList(mNativeCountryNames).indexOf(getKeyByValue(mMap, englishCountryName));
    }

  public String getNativelySpelledCountryName(String englishCountryName) {
        return getKeyByValue(mMap, englishCountryName);
    }

  public String getEnglishCountryName(String nativelySpelledCountryName) {
        return mMap.get(nativelySpelledCountryName);
    }

}
