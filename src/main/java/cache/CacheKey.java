package cache;

/** Names one stored config: the config URI (prefix) and the app id (suffix). */
public final class CacheKey {
    private final String prefix;
    private final String suffix;

    public CacheKey(String uri, String appId) {
        this.prefix = uri;
        this.suffix = appId;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    @Override
    public String toString() {
        return prefix + " [" + suffix + "]";
    }
}
