/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry here serves.
 * Only what the app calls; requests are real HTTP through HttpURLConnection (see ANRequest).
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Works without setup; the library expects AndroidNetworking.initialize(context) to be called
 * first.
 */
public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }
}
