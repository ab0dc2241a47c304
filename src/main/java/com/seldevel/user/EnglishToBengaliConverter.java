package com.seldevel.user;

import android.content.Context;

/**
 * Gives an English text in the app's language: the string resource named after the text (spaces
 * as underscores), with Bengali digits where the language is Bengali; else the text unchanged.
 */
public class EnglishToBengaliConverter {

    public static String convert(Context context, String text) {
        int id = context.getResources().getIdentifier(text.replace(' ', '_'), "string", context.getPackageName());
        String converted = id == 0 ? text : context.getString(id);
        if (context.getResources().getConfiguration().getLocales().get(0).getLanguage().equals("bn")) {
            StringBuilder digits = new StringBuilder();
            for (char c : converted.toCharArray()) {
                digits.append(c >= '0' && c <= '9' ? (char) ('\u09E6' + c - '0') : c);
            }
            converted = digits.toString();
        }
        return converted;
    }
}
