/*
 * Reads the country.json asset into a display-name-to-code map and offers name lookups by code,
 * which the adapter uses to turn stored codes back into names.
 */
package com.lorrenia.quasato.country;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorrenia.quasato.common.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class CountryUtils {

    /**
     * Splits the text on commas and each piece on colons, using only the first two parts. The
     * second part, minus its first and last characters, becomes the key and the first part the
     * value. Example: "US":"United States" gives key United States, value US. Pieces without a
     * colon are skipped, and spaces around the colon or commas inside a name would break the
     * split.
     */
    public static HashMap<String, String> parseCountries(Context context) {
        HashMap<String, String> countries = new HashMap<>();
        String readCountryString = readCountryJson(context);
        String[] splitCountry = readCountryString.split(",");
        for (String countryPair : splitCountry) {
            String[] pair = countryPair.split(":");
            if (pair.length > 1) {
                countries.put(pair[1].substring(1, pair[1].length() - 1),
                    pair[0].substring(1, pair[0].length() - 1));
            }
        }
        return countries;
    }

    static ArrayList<String> keysOf(HashMap<String, String> nameToCode) {
        ArrayList<String> keys = new ArrayList<>();
        keys.addAll(nameToCode.keySet());
        return keys;
    }

    /**
     * Lines are joined without separators, and then the first and last characters of the whole
     * text are dropped.
     */
    private static String readCountryJson(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open("country.json")));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.substring(1, builder.length() - 1);
    }

    /**
     * Returns the first key, in HashMap iteration order, whose code matches ignoring case, or ""
     * when none does.
     */
    public static String findKeyByValue(HashMap<String, String> nameToCode, String value) {
        for (String key : nameToCode.keySet()) {
            if (nameToCode.get(key).equalsIgnoreCase(value))
                return key;
        }
        return "";
    }

    /**
     * Same search as findKeyByValue, but it re-reads and re-parses the asset on every call.
     */
    public static String findNameByCode(String code) {
        HashMap<String, String> nameToCode = parseCountries(CommonUtils.getContext());
        for (String key : nameToCode.keySet()) {
            if (nameToCode.get(key).equalsIgnoreCase(code))
                return key;
        }
        return "";
    }

    public static boolean isNlOrIl(String code) {
        return code.equalsIgnoreCase("NL") || code.equalsIgnoreCase("IL");
    }
}
