/*
 * Caches RetrieverConfig values as Java-serialized files in one directory, one file per CacheKey,
 * named by fileFor. save copies the config's version, name, values and headers into a private
 * Entry and writes it through AtomicFile, and load reads that Entry back and rebuilds a config
 * with the builder. Failures on either side are swallowed: save then writes nothing and load
 * returns null.
 */
package ru.pelraro.omicron.storage;

import android.util.AtomicFile;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import cache.CacheKey;
import ru.pelraro.omicron.RetrieverConfig;

public class SerializationDataStorage implements DataStorage {
	private final File directory;

	public SerializationDataStorage(File directory) {
		this.directory = directory;
	}

	@Override
	public void save(CacheKey key, RetrieverConfig config) {
		Entry e = new Entry(config);
		File file = fileFor(key);
		AtomicFile atomicFile = new AtomicFile(file);
		FileOutputStream stream = null;
		try {
			// If startWrite fails, the stream stays null and the save is skipped without any
			// error.
			stream = atomicFile.startWrite();
		} catch (IOException exception) {
		}

		if (stream != null) {
			// The object stream is flushed, not closed: finishWrite syncs and closes the file
			// itself, and failWrite alone drops a broken write.
			try {
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(stream);
				objectOutputStream.writeObject(e);
				objectOutputStream.flush();
				// A value in the maps that is not serializable makes writeObject throw
				// NotSerializableException, an IOException, so the write is discarded.
				atomicFile.finishWrite(stream);
			} catch (IOException exception) {
				atomicFile.failWrite(stream);
			}
		}
	}

	@Override
	public void clear() {
		File[] files = directory.listFiles();
		// listFiles returns null when the directory is missing or unreadable; only direct entries
		// are deleted, and the results of delete are ignored.
		if (files != null) {
			for (File f : files) {
				if (f != null) {
					f.delete();
				}
			}
		}
	}

	@Override
	public RetrieverConfig load(CacheKey key) {
		RetrieverConfig config = null;
		File cacheFile = fileFor(key);

		// A key that was never saved, or was cleared, reads as null rather than as an empty
		// config.
		if (!cacheFile.exists()) {
			return null;
		}

		// Read and class-lookup failures, including a file written with another serialVersionUID,
		// end in the catch and yield null.
		try (ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(cacheFile))) {
			Entry e = (Entry) inputStream.readObject();

			RetrieverConfig.RetrieverConfigBuilder builder = RetrieverConfig.builder();

			builder.version(e.version)
					.name(e.condition)
					.headers(e.segments);

			Map<String, Object> pairs = e.pairs;
			for (Map.Entry<String, Object> pair : pairs.entrySet()) {
				builder.put(pair.getKey(), pair.getValue());
			}

			config = builder.build();
		} catch (IOException | ClassNotFoundException ignored) {
		}

		return config;
	}

	File fileFor(CacheKey key) {
		// Prefix and suffix are joined before encoding, so ("ab","c") and ("a","bc") share one
		// file; "abc" becomes "YWJj". The URL-safe alphabet keeps "/" out of the file name.
		String base16 = Base64.encodeToString((key.getPrefix() + key.getSuffix()).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
		return new File(directory, base16);
	}

	private static final class Entry implements Serializable {
		private static final long serialVersionUID = -8081595521982232763L;
		final Integer version;
		final String condition;
		final Map<String, Object> pairs;
		final Map<String, String> segments;

		Entry(RetrieverConfig config) {
			this.version = config.getVersion();
			this.condition = config.getName();
			this.pairs = config.getValues();
			this.segments = config.getHeaders();
		}
	}
}
