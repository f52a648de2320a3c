/*
 * Appends text lines to a file under the app's files area, truncating the file on open. A failed
 * open leaves the logger silent instead of throwing.
 */
package ru.pelraro.horo.android;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** A text log file in the app's external files folder (dir/file), emptied when it is opened. */
public class FileLogger {
    private final File mFile;
    private Writer mWriter;

    private FileLogger(File file) {
        mFile = file;
    }

    public static FileLogger getCleanLogger(String dir, String file) {
        Context context = HoroApp.instance();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used then.
        File folder = new File(root != null ? root : context.getFilesDir(), dir);
        folder.mkdirs();
        FileLogger logger = new FileLogger(new File(folder, file));
        try {
            // false means truncate. If this throws, mWriter stays null and write becomes a no-op.
            logger.mWriter = new FileWriter(logger.mFile, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logger;
    }

    /** One line a call; write errors are printed and otherwise ignored. */
    public void write(String line) {
        if (mWriter == null) {
            return;
        }
        try {
            mWriter.write(line);
            mWriter.write('\n');
            // Flushing per line keeps the file current if the process dies.
            mWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getFile() {
        return mFile;
    }

    public void close() {
        try {
            if (mWriter != null) {
                mWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even after a failed close, so later writes are ignored and a second close does
        // nothing.
        mWriter = null;
    }
}
