/*
 * Subscribes to Firebase Cloud Messaging by requesting an FCM token for the sender id held in Gcm.
 */
package ru.pelraro.horo.android.data.remote.cloud;

import com.google.firebase.iid.FirebaseInstanceId;

public final class GooglePush implements CloudPlatform {

    @Override
    public String subscribe() {
        try {
            String token = FirebaseInstanceId.getInstance().getToken(Gcm.ID, "FCM");
            // A null token becomes an empty string, so callers never receive null.
            return token == null ? "" : token;
        } catch (Throwable e) {
            // Failures, including checked exceptions, propagate unwrapped. sneakyThrow never
            // returns, so this throw is never reached.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Gcm {
        /**
         * Singleton holder; the private constructor prevents any other instance.
         */
        public static final GooglePush.Gcm INSTANCE = new GooglePush.Gcm();

        public static final String ID = "YOUR_GCM_SENDER_ID";

        private Gcm() {}
    }
}
