package ru.pelraro.utils.networking;

public class HttpGetObjectRequestException extends Exception {

	/**
	 * Checked exception with no message or cause of its own.
	 */
	private static final long serialVersionUID = -7486983708897713139L;

}
