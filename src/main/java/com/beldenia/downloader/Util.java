package com.beldenia.downloader;

/**
 * State shared between the browser, the paste screen and the download start.
 */
public class Util {
    /**
     * Lower-case site names. startDownload tests links against its own literals, such as "tiktok"
     * and "vimeo", not against these.
     */
    public static final String FACEBOOK = "facebook";
    public static final String INSTAGRAM = "instagram";
    public static final String TIKTOK = "tiktok";
    public static final String TWITTER = "twitter";
    public static final String VIMEO = "vimeo";
    public static final String PINTEREST = "pinterest";

    /**
     * Media link found by the browser.
     */
    public static String url;
    /**
     * True while the link handed to startDownload is a media link found by the browser.
     */
    public static boolean Video_found = false;
    public static String select_item = "";
    public static int current_item = 0;
}
