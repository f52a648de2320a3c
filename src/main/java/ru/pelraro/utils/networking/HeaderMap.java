/*
 * Header name to a single value; add, like put, replaces an earlier value.
 */
package ru.pelraro.utils.networking;

import java.util.HashMap;

/** HTTP headers by name. */
public class HeaderMap extends HashMap<String, String> {

    public void add(String name, String value) {
        put(name, value);
    }
}
