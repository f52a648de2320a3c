package params;

import java.util.Map;

import ru.pelraro.omicron.SessionCounter;

/** How often the app was started: in this version and in all. */
public class SessionParamProvider implements ParamProvider {
    private final SessionCounter counter;

    public SessionParamProvider(SessionCounter counter) {
        this.counter = counter;
    }

    @Override
    public void provide(Map<String, String> params) {
        params.put("session", String.valueOf(counter.currentCount()));
        params.put("session_total", String.valueOf(counter.totalCount()));
    }
}
