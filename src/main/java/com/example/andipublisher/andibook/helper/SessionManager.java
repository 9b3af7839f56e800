/*
 * Keeps the login flag and the user name in a private SharedPreferences file. Activities create
 * their own instance and read the values back through getUserName and isLoggedIn.
 */
package com.example.andipublisher.andibook.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name, also used as the key for the stored user name
    public static String PREF_NAME = "hallo";

    // All Shared Preferences Keys
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     * */
    public void setLogin(String USER_NAME, boolean isLoggedIn){
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        // Both values go through one editor and are committed together, synchronously, so a read
        // right after setLogin sees them.
        editor.putString(PREF_NAME, USER_NAME);
        editor.commit();
    }

    /**
     * Get stored session data
     * */
    public String getUserName(){
        // Returns the stored name, or the same default string as the file name when setLogin has
        // never run.
        return pref.getString(PREF_NAME, "hallo");
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // False until setLogin stores true.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
}
