// Stand-in for Google+ Person (play-services-plus; Google+ sign-in is shut down and not served): the
// members db.User.fromGooglePlus reads. Nothing in the app creates one.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getId();

    String getDisplayName();

    /** "YYYY-MM-DD", or null. */
    String getBirthday();

    Image getImage();

    int getGender();

    interface Image {
        String getUrl();
    }

    final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;

        private Gender() {
        }
    }
}
