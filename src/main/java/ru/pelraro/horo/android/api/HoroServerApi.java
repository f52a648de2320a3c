/*
 * Loads the zodiac list, long prognoz lists and the language list from the server via
 * HttpObjectLoader and stores the results through the app's data sources. Conditional requests
 * work in three steps on shared instance fields: processEtag turns the caller's etag holder into
 * an If-None-Match header and a fresh response holder, the loader call fills responseLink, and
 * processResponseLink copies the server's X-ETag back into the caller's holder. processEtag must
 * therefore run before the request and processResponseLink after it, and two loads running at once
 * on one instance would overwrite each other's etag, headers and responseLink. RequestResult wraps
 * a loaded value or an error code for callers.
 */
package ru.pelraro.horo.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import ru.pelraro.logging.AdLogger;
import ru.pelraro.horo.android.FileLogger;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.domain.model.LongPrognoz;
import ru.pelraro.horo.android.domain.model.LongPrognoz.LongPrognozList;
import ru.pelraro.horo.android.db.HoroDataSource;
import ru.pelraro.horo.android.db.LanguagesTable;
import ru.pelraro.horo.android.domain.model.Prognoz;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.utils.networking.HttpGetObjectRequestException;
import ru.pelraro.utils.networking.HttpObjectLoader;
import ru.pelraro.utils.networking.HttpResult;
import ru.pelraro.utils.networking.HeaderMap;
import ru.pelraro.utils.networking.ValueHolder;

public class HoroServerApi {

    private static final String LOG_TAG = HoroServerApi.class.getSimpleName();

    /**
     * Error codes carried by RequestResult; -1 there means no error.
     */
    public static final int ERROR_ETAG = 1;
    public static final int ERROR_OTHER = 2;

    public static final String HORO_SIGN_ID_PARAM = "sign_id";
    public static final String HORO_TIME_ZONE_PARAM = "time_zone";

    private static final String ETAG_HEADER = "X-ETag";
    private static final String IF_NONE_MATCH_HEADER = "If-None-Match";

    private Context mContext;
    private ValueHolder<String> etag;
    private HeaderMap headers;
    private ValueHolder<HttpResult> responseLink = null;

    /**
     * When true, logLoad also writes each line to a file logger created on first use.
     */
    public static boolean LOG_LOAD_DATA = false;
    private static FileLogger mLogger = null;

    public HoroServerApi(Context context) {
        mContext = context;
    }

    public List<Zodiac> loadZodiacsList() throws HttpGetObjectRequestException {

        List<Zodiac> result;

        AdLogger.d(LOG_TAG, "starting loading zodiac list");
        String url = UrlMaker.addParams(AppUrls.GET_ZODIAC_LIST);

        result = HttpObjectLoader.getObject(mContext,
                url,
                null,
                new TypeToken<List<Zodiac>>() {
                }.getType());

        AdLogger.d(LOG_TAG, "zodiac list loaded. items count "
                + result.size());

        HoroDataSource dataSource = ((HoroApp) mContext.getApplicationContext()).getHoroDataSource();
        // A non-empty response replaces the stored zodiacs; an empty one leaves them untouched,
        // since the loop then stores nothing.
        if (result != null && !result.isEmpty()) {
            dataSource.clearZodiacs();
        }

        for (Zodiac zodiac : result) {
            dataSource.storeZodiac(zodiac);
        }
        // The reload and the HoroTools init make in-memory copies reflect what was just stored.
        dataSource.reloadZodiacs();

        //reload cached data structure in HoroTools
        HoroTools.init(mContext);

        return result;
    }

    /**
     * Returns fresh data, the cached list when the server's etag is unchanged, ERROR_ETAG, or
     * ERROR_OTHER. The etag is stored under the request URL without the parameters UrlMaker adds,
     * so the same key is used on every call for a sign.
     */
    public static RequestResult<LongPrognozList> getLongPrognozListWeb(
            Context context, int signID) {
        LongPrognozList former = LongPrognoz.getCachedLongPrognozList(signID);
        try {
            HoroDataSource ds = HoroApp.instance().getHoroDataSource();
            StringBuilder sb = new StringBuilder(AppUrls.GET_HOROSCOPE_BY_SIGN_TTY);
            sb.append("?").append(HORO_SIGN_ID_PARAM).append("=").append(signID).append("&")
                    .append(HORO_TIME_ZONE_PARAM).append("=").append(MobsApi.getGmtString(true));
            String etag = ds.getEtag(sb.toString());
            // With no cached list, no etag is sent, which forces the server to send a full body
            // instead of a not-modified reply.
            if (former.isEmpty()) {
                etag = null;
            }
            ValueHolder<String> outEtag = new ValueHolder<String>(etag);
            String url = UrlMaker.addParams(sb.toString());
            HoroServerApi api = new HoroServerApi(context);
            LongPrognozList result = api.loadPrognozesBySignTTY(url, outEtag);
            // The stored etag is replaced only when the server sent a non-empty X-ETag.
            if (!TextUtils.isEmpty(outEtag.get())) {
                ds.setEtag(sb.toString(), outEtag.get());
            }

            if (result != null && !result.isEmpty()) {
                return new RequestResult<LongPrognozList>(result);
            }
            // Unchanged etag means the cached list is still current
            if (!TextUtils.isEmpty(etag)
                    && outEtag != null
                    && etag.equals(
                    outEtag.get())) {
                // Example: the stored etag "a1" comes back as "a1" and the body is empty, so the
                // cached list is returned.
                return former != null ? new RequestResult<LongPrognozList>(former) : new RequestResult<LongPrognozList>(
                        ERROR_ETAG);
            }
        } catch (Throwable e) {
            // Any failure, including the loader's exception, ends in ERROR_OTHER.
            e.printStackTrace();
            return new RequestResult<LongPrognozList>(ERROR_OTHER);
        }
        // Reached, for example, when the body is empty but the etag changed or none was stored.
        return new RequestResult<LongPrognozList>(
                ERROR_OTHER);
    }

    /**
     * A null holder sends no header and leaves responseLink as it was. A holder with an empty
     * value sends no If-None-Match header but still gets a response holder, so a first etag can be
     * captured.
     */
    void processEtag(ValueHolder<String> etag) {
        this.etag = etag;
        if (this.etag != null) {
            logLoad("etag is" + this.etag.get());
        }

        boolean needEtag = etag != null;
        //prepare headers
        headers = null;
        if (needEtag) {
            if (!TextUtils.isEmpty(etag.get())) {
                headers = new HeaderMap();
                headers.add(IF_NONE_MATCH_HEADER, etag.get());
            }
            responseLink = new ValueHolder<HttpResult>(null);
        }
    }

    /**
     * An empty or missing X-ETag keeps the holder's old value. Clearing etag afterwards stops the
     * next call from writing into this caller's holder.
     */
    void processResponseLink() {
        if (etag != null && responseLink.get() != null) {
            String s = responseLink.get().getHeaders().get(ETAG_HEADER);
            if (!TextUtils.isEmpty(s)) {
                etag.set(s);
            }
            logLoad("etag is" + etag.get());
        }
        etag = null;
    }

    public static void logLoad(String string) {
        AdLogger.d(LOG_TAG, string);
        if (LOG_LOAD_DATA) {
            if (mLogger == null) {
                mLogger = FileLogger.getCleanLogger("Horoscope", "Loader.txt");
            }
            mLogger.write(string);
        }
    }

    /**
     * Closes and forgets the logger, so the next logLoad starts a new clean file. Returns null
     * when file logging is off or nothing has been written yet.
     */
    public static File getLoggerFile() {
        if (LOG_LOAD_DATA && mLogger != null) {
            File file = mLogger.getFile();
            mLogger.close();
            mLogger = null;
            return file;
        }
        return null;
    }

    public LongPrognozList loadPrognozesBySignTTY(String url, ValueHolder<String> etag)
            throws HttpGetObjectRequestException {
        LongPrognozList result;
        logLoad("starting loading long prognoz from " + url);
        // Sets headers and responseLink that the loader call below reads.
        processEtag(etag);

        result = HttpObjectLoader.getObject(mContext,
                url,
                headers,
                new TypeToken<LongPrognozList>() {
                }.getType(),
                responseLink
        );
        processResponseLink();

        if (LOG_LOAD_DATA) {
            logLoad("Loaded prognozes:");
            if (result != null && result.getArray() != null) {
                for (Prognoz p : result.getArray()) {
                    logLoad(p.toString());
                }
            } else {
                logLoad("NULL");
            }
        }
        return result;
    }

    public List<LanguagesTable.Language> loadLanguages(ValueHolder<String> etag)
            throws HttpGetObjectRequestException {

        processEtag(etag);
        String url = UrlMaker.addParams(AppUrls.GET_LANGUAGES);

        LanguagesTable.LanguageList languageList = HttpObjectLoader.getObject(mContext,
                url,
                headers,
                new TypeToken<LanguagesTable.LanguageList>(){}.getType(),
                responseLink
        );

        processResponseLink();

        // Languages are saved to the local table before the list is returned to the caller.
        LanguagesTable table = new LanguagesTable();
        table.saveLanguages(languageList);
        return languageList.content_languages;
    }

    /**
     * errorCode -1 marks success; isOk also requires a non-null result, so new RequestResult(null)
     * is not ok.
     */
    public static class RequestResult<T> {
        public final T result;
        public final int errorCode;

        public RequestResult(T result, int errorCode) {
            this.result = result;
            this.errorCode = errorCode;
        }

        public RequestResult(T result) {
            this(result, -1);
        }

        public RequestResult(int errorCode) {
            this(null, errorCode);
        }

        public boolean isOk() {
            return errorCode == -1 && result != null;
        }
    }
}
