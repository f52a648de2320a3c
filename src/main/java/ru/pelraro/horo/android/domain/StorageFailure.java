/*
 * Groups storage-specific failures; AbsentInStorage marks a value missing from storage.
 */
package ru.pelraro.horo.android.domain;

public final class StorageFailure {

    public final static class AbsentInStorage extends Failure.SpecificFailure {}

}
