/*
 * Joins array elements into one comma-separated string with no spaces, for either strings or ints,
 * and returns an empty string rather than null.
 */
package com.my.target;

public class ArrayJoiner {
    private ArrayJoiner() {
    }

    public static String join(String[] stringArray) {
        String result = null;
        // A null or empty array leaves result null, and the check below turns that into "", so
        // callers never receive null.
        if (stringArray != null) {
            for (String aStringArray : stringArray) {
                if (result == null) result = aStringArray;
                else result += "," + aStringArray;
            }
        }
        if (result == null) result = "";
        return result;
    }

    public static String toString(int[] intArray) {
        String result = null;
        if (intArray != null) {
            for (int aIntArray : intArray) {
                if (result == null) result = aIntArray + "";
                else result += "," + aIntArray;
            }
        }
        if (result == null) result = "";
        return result;
    }
}
