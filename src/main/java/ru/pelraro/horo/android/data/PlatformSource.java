/*
 * Reports device facts: hardware information, device id, instance id and timezone.
 */
package ru.pelraro.horo.android.data;

import ru.pelraro.horo.android.data.device.model.DeviceInformation;

public interface PlatformSource {
    DeviceInformation getDeviceInformation();

    String getDeviceId();

    String getTimezone();

    String getDeviceInstanceId();
}
