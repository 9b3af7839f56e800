/*
 * Holds the single base address that every backend request in the app builds its URL from.
 */
package com.example.andipublisher.andibook.helper;

/**
 * Where the backend lives: the base URL, ending in "/", that every "<name>.php" is appended to.
 * It is a setting, taken from the system property andibook.host.
 */
public class Config {

    public static String HOST = System.getProperty("andibook.host", "http://127.0.0.1:8080/");
}
