/*
 * Parses a JSON string into a RetrieverConfig through its builder: config_v and cond_s set version
 * and name, members of the optional config object become values, and the optional segments object
 * becomes the headers map. JSON and argument errors are rethrown as ParseException.
 */
package ru.pelraro.omicron.retriever;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.omicron.RetrieverConfig;

public class JsonConfigParser implements ConfigParser {
	@Override
	public RetrieverConfig parse(String configBytes) throws ParseException {
		try {
			JSONObject configJson = new JSONObject(configBytes);
			// getInt and getString throw JSONException when config_v or cond_s is missing, so both
			// keys are required.
			RetrieverConfig.RetrieverConfigBuilder builder = RetrieverConfig.builder()
					.version(configJson.getInt("config_v"))
					.name(configJson.getString("cond_s"));

			JSONObject cfg = configJson.optJSONObject("config");
			if (cfg != null) {
				Iterator<String> keys = cfg.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = cfg.get(key);
					// Nested objects and arrays are stored as their JSON text, so {"k":[1,2]} puts
					// "[1,2]" under k, while scalars keep their parsed type.
					if (!isJsonContainer(value)) {
						builder.put(key, value);
					} else {
						builder.put(key, value.toString());
					}
				}
			}

			JSONObject segments = configJson.optJSONObject("segments");
			if (segments != null) {
				Map<String, String> segmentsMap = new HashMap<>(segments.length());
				Iterator<String> keys = segments.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = segments.getString(key);
					segmentsMap.put(key, value);
				}

				builder.headers(segmentsMap);
			}

			return builder.build();
		} catch (JSONException | IllegalArgumentException e) {
			// IllegalArgumentException comes from put, for a value such as a JSON null.
			throw new ParseException(e);
		}
	}

	private static boolean isJsonContainer(Object v) {
		return (v instanceof JSONObject || v instanceof JSONArray);
	}
}
