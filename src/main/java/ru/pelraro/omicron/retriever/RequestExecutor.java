/*
 * Sends one OkHttp Request synchronously and returns its Response, or throws IOException.
 */
package ru.pelraro.omicron.retriever;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface RequestExecutor {
	Response execute(Request request) throws IOException;
}
