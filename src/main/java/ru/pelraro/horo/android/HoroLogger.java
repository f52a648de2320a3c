package ru.pelraro.horo.android;

import android.content.Context;

import java.io.File;

/**
 * The app's log archive that a feedback mail attaches: logs.zip in the cache directory, when one
 * has been written.
 */
public class HoroLogger {

    static final String LOG_ZIP = "logs.zip";

    /** Null when there is no archive to attach. */
    public File getLogZipFile(Context context) {
        File zip = new File(context.getCacheDir(), LOG_ZIP);
        return zip.isFile() ? zip : null;
    }
}
