package com.beldenia.downloader.BeldeniaInApp;

/**
 * Part of the billing stand-in (see IabHelper): a purchase, which this stand-in never makes.
 */
public class Purchase {
}
