package params;

import java.util.Map;

/** Adds its query parameters to each config request. */
public interface ParamProvider {
    void provide(Map<String, String> params);
}
