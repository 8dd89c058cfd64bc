/*
 * Shared string constants: a storage folder name with leading and trailing slashes, and the
 * preferences name.
 */
package com.beldenia.downloader.Utils;

public class Constants {
    public final static String FOLDER_NAME = "/All Video Server/";
    public static String MyPREFERENCES = "PREFS";
}
