package config;

/**
 * Remote-config values the ad layer reads: the fallback banner sources (a JSON array of source
 * codes, e.g. ["myTarget"]) used when the mediation server fails, and the survey page address.
 */
public interface AdRemoteConfig {
    String getFallbackBanners();

    String getSurveyUrl();
}
