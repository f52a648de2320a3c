/*
 * Declares an empty public class with no fields or methods.
 */
package ru.pelraro.horo.android.adman;

public class AdmanSectionsAdapter {
}
