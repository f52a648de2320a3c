package ru.pelraro.omicron.retriever;

/** The config text could not be read as a config. */
public class ParseException extends Exception {
    public ParseException(Throwable cause) {
        super(cause);
    }
}
