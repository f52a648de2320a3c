package ru.pelraro.utils.cache;

/** Cache keys: one key per url. */
public final class CacheKeys {

    private CacheKeys() {
    }

    public static int fromUrl(String url) {
        return url == null ? 0 : url.hashCode();
    }
}
