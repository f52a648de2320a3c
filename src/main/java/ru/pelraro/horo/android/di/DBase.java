/*
 * Holds the database file name constant in a class that cannot be instantiated from outside.
 */
package ru.pelraro.horo.android.di;

public final class DBase {
    public static final String DB_NAME = "horo.db";
    public static final DBase INSTANCE = new DBase();

    private DBase() {}
}
