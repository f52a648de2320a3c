package ru.pelraro.omicron.retriever;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Wraps one OkHttpClient built once in the constructor; every execute call goes through that same
 * client.
 */
public final class OkHttpRetriever implements RequestExecutor {
	private final OkHttpClient client;

	/**
	 * @param okHttpClient Client whose settings are reused, or {@code null} to start from a new one.
	 * @param sslFix Whether the client gets its own SSL socket factory built on the platform's default trust manager.
	 */
	public OkHttpRetriever(OkHttpClient okHttpClient, boolean sslFix) {
		OkHttpClient.Builder clientBuilder;

		if (okHttpClient == null) {
			clientBuilder = new OkHttpClient.Builder();
		} else {
			clientBuilder = okHttpClient.newBuilder();
		}

		// Any failure while building the SSL setup is only printed, and the client is built from
		// the builder without the custom factory.
		if (sslFix) {
			try {
				// Use the platform's default trust manager
				final TrustManagerFactory trustManagerFactory =
						TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory load the platform's default trust store; the
				// first X509TrustManager found is used.
				trustManagerFactory.init((KeyStore) null);
				X509TrustManager defaultTrustManager = null;
				for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						defaultTrustManager = (X509TrustManager) tm;
						break;
					}
				}
				if (defaultTrustManager == null) {
					throw new IllegalStateException("No X509TrustManager available");
				}

				final SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, new TrustManager[]{defaultTrustManager}, new SecureRandom());
				// Create an ssl socket factory with the default trust manager
				final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

				clientBuilder.sslSocketFactory(sslSocketFactory, defaultTrustManager);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// When a client was passed in, only the new builder is changed; the passed client itself
		// keeps its settings.
		client = clientBuilder.build();
	}

	@Override
	public Response execute(Request request) throws IOException {
		return client.newCall(request).execute();
	}
}
