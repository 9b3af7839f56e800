/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry here serves.
 * Only what the app calls; requests are real HTTP through HttpURLConnection (see ANRequest).
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONArray;

public interface JSONArrayRequestListener {

    void onResponse(JSONArray response);

    void onError(ANError anError);
}
