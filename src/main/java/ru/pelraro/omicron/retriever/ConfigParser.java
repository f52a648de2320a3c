/*
 * Turns a configuration string into a RetrieverConfig, or fails with ParseException.
 */
package ru.pelraro.omicron.retriever;

import ru.pelraro.omicron.RetrieverConfig;

public interface ConfigParser {
	RetrieverConfig parse(String configBytes) throws ParseException;
}
