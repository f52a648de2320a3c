package config;

/** The build flavour the remote config is asked for. */
public enum Environment {
    ALPHA, BETA, RELEASE
}
