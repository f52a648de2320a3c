/*
 * A config loading strategy: clear, reset, load, then read config.
 */
package ru.pelraro.omicron;

interface ConfigLogic {
    void clear();
    void load();
    void reset();
    RetrieverConfig getConfig();
    RetrieverConfig getLatest();
}
