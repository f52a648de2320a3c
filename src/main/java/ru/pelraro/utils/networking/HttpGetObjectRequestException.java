package ru.pelraro.utils.networking;

public class HttpGetObjectRequestException extends Exception {

	/**
	 * Checked exception of the HTTP loaders; the message, when given, names the url and the cause.
	 */
	private static final long serialVersionUID = -7486983708897713139L;

	public HttpGetObjectRequestException() {
	}

	public HttpGetObjectRequestException(String message) {
		super(message);
	}

}
