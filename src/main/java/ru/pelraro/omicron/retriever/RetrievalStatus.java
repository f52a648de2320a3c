package ru.pelraro.omicron.retriever;

/** Outcome of one config request. */
public enum RetrievalStatus {
    SUCCESS, NOT_MODIFIED, NETWORK_ERROR, SERVER_ERROR, PARSE_ERROR
}
