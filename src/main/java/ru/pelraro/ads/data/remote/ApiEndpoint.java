/*
 * Retrofit definition of a GET request to a slot path under /mobile, with free-form query
 * parameters, returning an AdMediationTO.
 */
package ru.pelraro.ads.data.remote;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import ru.pelraro.ads.data.dto.AdMediationTO;

public interface ApiEndpoint {

    String API = Companion.API;

    Companion companion = Companion.INSTANCE;

    /**
     * Resolves to "/mobile/{slot}". Retrofit URL-encodes the slot, and each map entry becomes one
     * query parameter.
     */
    @GET(API + "/{slot}")
    retrofit2.Call<AdMediationTO> getMediation(
            @Path("slot") String slot,
            @QueryMap Map<String, String> params
    );

    final class Companion {
        static final Companion INSTANCE = new Companion();
        public static final String API = "/mobile";

        private Companion() {}
    }

}
