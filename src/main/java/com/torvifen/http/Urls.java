package com.torvifen.http;

public class Urls {

    public static final String server = "http://api.insure-app.example";
}
