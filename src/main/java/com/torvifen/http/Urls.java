/*
 * Holds the base server address as one shared constant.
 */
package com.torvifen.http;

public class Urls {

    public static final String server = "https://api.insure-app.example";
}
