/*
 * Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry here serves.
 * Only what the app calls; requests are real HTTP through HttpURLConnection (see ANRequest).
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
