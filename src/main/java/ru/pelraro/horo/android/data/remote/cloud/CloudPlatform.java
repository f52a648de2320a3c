/*
 * Push subscription contract: subscribe returns a registration token string.
 */
package ru.pelraro.horo.android.data.remote.cloud;

/**
 * @noinspection unused
 */
public interface CloudPlatform {

    String subscribe();
}
