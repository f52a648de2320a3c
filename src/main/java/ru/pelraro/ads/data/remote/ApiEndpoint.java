package ru.pelraro.ads.data.remote;

import i8.f_2;
import i8.s_2;
import i8.u_2;

import java.util.Map;

import retrofit2.Call;

import ru.pelraro.ads.data.dto.AdMediationTO;

public interface ApiEndpoint {

    /**
     * Must stay a compile-time constant so it can be used inside the request annotation.
     */
    String API = Companion.API;

    Companion companion = Companion.INSTANCE;

    /**
     * The path is API plus the slot, so slot "top" requests "/mobile/top".
     */
    @f_2(API + "/{slot}")
    retrofit2.Call<AdMediationTO> getMediation(
            @s_2("slot") String slot,
            @u_2 Map<String, String> params
    );

    final class Companion {
        static final Companion INSTANCE = new Companion();
        public static final String API = "/mobile";

        private Companion() {}
    }

}
