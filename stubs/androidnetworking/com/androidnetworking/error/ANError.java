/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry here serves.
 * Only what the app calls; requests are real HTTP through HttpURLConnection (see ANRequest).
 */
package com.androidnetworking.error;

/**
 * Carries only a cause here; the library's ANError also gives an error code, body and detail.
 */
public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}
