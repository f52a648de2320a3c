/*
 * Serializable profile of a person: identity, birth date, sex and zodiac details. Two factories
 * build standalone accounts, either from a birth date or by copying another User, each stamping a
 * fresh id from the clock and filling sign id, Zodiac and sign name from the given Zodiac. equals
 * and hashCode compare only id, name, bdate, sex, pAccount and pAccountRef.
 */
package ru.pelraro.horo.android.domain.model;

import java.io.Serializable;

import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory;

@SuppressWarnings("ConstantConditions")
public class User implements Serializable {
    /**
     * Fixed so previously serialized users still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1507208185326772944L;
    public String id;
    public String name;
    public String image;
    /**
     * Holds UNKNOWN_SEX, FEMALE or MALE.
     */
    public int sex = UNKNOWN_SEX;
    public static final int UNKNOWN_SEX = -1;
    public static final int FEMALE = 1;
    public static final int MALE = 2;
    /**
     * Birth date defaults to 1 January 1980 until set.
     */
    public int bdate_day = 1;
    public int bdate_month = 1;
    public int bdate_year = 1980;
    public String bdate;
    public AuthorizerFactory.Type pType = AuthorizerFactory.Type.NON;
    public boolean pAccount = false;
    public int pForceZodiacSignId;
    public String pZodiacName = "";
    public String pAccountRef; // profile link or login
    public String pAccountRefType; // vkontakte fb
    public String pBdSex; //m f
    public byte bitmap[];
    public Zodiac zodiac;

    public static User createNonSocialUser(int bdate_day, int bdate_month, int bdate_year, Zodiac zodiac) {
        User user = new User();
        user.pType = AuthorizerFactory.Type.NON;
        user.name = "";
        user.pAccount = true;
        user.bdate_day = bdate_day;
        user.bdate_month = bdate_month;
        user.bdate_year = bdate_year;
        // No zero padding: day 5, month 3, year 1990 gives "5.3.1990".
        user.bdate = bdate_day + "." + bdate_month + "." + bdate_year;
        // Id is the creation time in milliseconds, so two users made in the same millisecond share
        // an id.
        user.id = String.valueOf(System.currentTimeMillis());

        // The zodiac must be non-null.
        user.pForceZodiacSignId = zodiac.sign_id;
        user.zodiac = zodiac;
        user.pZodiacName = zodiac.getName();
        return user;
    }

    /**
     * Copies name, image and birth fields but not sex or account references; the copy always gets
     * type NON and account flag true.
     */
    public static User createSocialBasedUser(User user, Zodiac zodiac) {
        User newUser = new User();
        newUser.pType = AuthorizerFactory.Type.NON;
        newUser.name = user.name;
        newUser.image = user.image;
        newUser.pAccount = true;
        newUser.bdate_day = user.bdate_day;
        newUser.bdate_month = user.bdate_month;
        newUser.bdate_year = user.bdate_year;
        newUser.bdate = user.bdate;
        newUser.id = String.valueOf(System.currentTimeMillis());

        newUser.pForceZodiacSignId = zodiac.sign_id;
        newUser.zodiac = zodiac;
        newUser.pZodiacName = zodiac.getName();
        return newUser;
    }

    /**
     * Ignores the bdate_day, bdate_month and bdate_year fields, image and zodiac; users match on
     * the string bdate instead.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        if (sex != user.sex) return false;
        if (pAccount != user.pAccount) return false;
        if (id != null ? !id.equals(user.id) : user.id != null) return false;
        if (name != null ? !name.equals(user.name) : user.name != null) return false;
        if (bdate != null ? !bdate.equals(user.bdate) : user.bdate != null) return false;
        return pAccountRef != null ? pAccountRef.equals(user.pAccountRef) : user.pAccountRef == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (bdate != null ? bdate.hashCode() : 0);
        result = 31 * result + sex;
        result = 31 * result + (pAccount ? 1 : 0);
        result = 31 * result + (pAccountRef != null ? pAccountRef.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "id: " + id + " name: " + name + " bdate: " + bdate;
    }

}
