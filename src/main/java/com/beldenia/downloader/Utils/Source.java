/*
 * Regex helpers that return capture group 1 of a pattern compiled from the caller's regex: getURL
 * gives the first match or an empty string, and getArrayURL gives every match in order.
 */
package com.beldenia.downloader.Utils;

import static android.content.ContentValues.TAG;

import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Source {

    /**
     * The regex must define at least one group, or group(1) throws IndexOutOfBoundsException once
     * a match is found.
     */
    public static String getURL(String input, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        Log.e(TAG, "getURL__ZZZ:____1"+input);
        Log.e(TAG, "getURL___yyy:____2"+regex);
        Log.e(TAG, "getURL___xxx:____3"+pattern);

        // find looks for the first match anywhere in input rather than matching the whole string;
        // regex id=(\d+) on "a id=42 b" returns 42.
        boolean found = matcher.find();
        if (!found) {
            return "";
        }
        Log.e(TAG, "getURL:ZZZZZ"+matcher.group(1));
        return matcher.group(1);
    }

    public static ArrayList<String> getArrayURL(String input, String regex) {


        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        ArrayList<String> urls = new ArrayList<>();
        // Each find resumes after the previous match, so overlapping matches are skipped; with no
        // match the list is empty.
        while (matcher.find())
        {
           urls.add(matcher.group(1));
        }

        return urls;
    }
}
