/*
 * Holds one user profile and builds it from several login providers' data. Each from… factory
 * fills id, name, image, birthday parts, sex and pType, then calls prepareBirthdaySex to build the
 * pBdSex summary and logs id, name and picture. The birthday fields start at day 1, month 1 and
 * year 1980, and keep those values where a factory doesn't set them. getAgeInYears works from
 * bdate_year alone.
 */
package ru.pelraro.horo.android.db;

import ru.pelraro.horo.android.domain.model.Zodiac;
import android.text.TextUtils;

import com.google.android.gms.plus.model.people.Person;

import java.io.Serializable;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONObject;

import ru.pelraro.logging.AdLogger;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory.Type;
import ru.pelraro.horo.android.oauth.authorizer.mailruapi.MailRuUserInfo;
import ru.pelraro.horo.android.oauth.authorizer.okapi.OkUserInfo;

public class User implements Serializable {
	public static final int UNKNOWN_SEX = -1;
	public static final int FEMALE = 1;
	public static final int MALE = 2;
	
	public String bdate;
	public String id;
	public String name;
	public String image;
	public int sex = UNKNOWN_SEX; // FEMALE, MALE or UNKNOWN_SEX
	public int bdate_day = 1;
	public int bdate_month = 1;
	public int bdate_year = 1980;
	
	public Type pType;
	public boolean pAccount;
	public String pAccountRef;
	public String pAccountRefType;
	
	public byte[] bitmap;
	public String pZodiacName;
	public String pBdSex;
	/**
	 * Zodiac sign id that overrides the birthday-based one; 0 if not set.
	 */
	public int pForceZodiacSignId;
	public User(){
		pType = Type.NON;
		pZodiacName = "";
	}
	/**
	 * Age is the current year minus bdate_year, with no check of day or month. A user born late in
	 * a year already counts that full year in January. The result is -1 for a negative year, or
	 * when the difference is zero or less.
	 */
	public int getAgeInYears(){
		if (bdate_year < 0) return -1;
		
		Calendar c= Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int r = y-bdate_year;
		if (r<=0) {
			return -1;
		}
		return r;
	}

	public String toString() {
		return "id: " + id + " name: " + name + " bdate: " + bdate;
	}

	public static User fromGooglePlus(Person p,boolean isAccount) {
		
		User u = new User();
		u.id = p.getId();
		u.name = p.getDisplayName();
		String bday= p.getBirthday();
		if (!TextUtils.isEmpty(bday)) {
			HoroTools.getDateFromGPlus(bday,u);
		}
		u.image = p.getImage().getUrl();
		u.pType = Type.GPLUS;
		u.pAccount = isAccount;
		// Any gender other than FEMALE or MALE leaves sex at UNKNOWN_SEX.
		if (p.getGender() == Person.Gender.FEMALE) {
			u.sex = FEMALE;
		} else if (p.getGender() == Person.Gender.MALE) {
			u.sex = MALE;
		}
		prepareBirthdaySex(u);
		AdLogger.i("USER-GGL", u.getIdNamePic());
		return u;
	}

	public static User fromMailRuUserInfo(MailRuUserInfo i,boolean isAccount) {
	User u = new User();
	u.id = i.uid;
	// A space is added only after a present first name. First "Ann" with last null gives "Ann ",
	// which is not blank after trimming and is kept with its trailing space. If both parts are
	// missing, the nick is used instead.
	u.name = (i.first_name==null ? "" : i.first_name+" ")+(i.last_name==null ? "" : i.last_name);
	if (u.name.trim().length()==0) {
		u.name = i.nick;
	}
	u.bdate = i.birthday;
	u.image = i.pic;
	// The three date parts are parsed from the raw birthday string, and bdate keeps that string
	// unchanged.
	u.bdate_day = HoroTools.getDay(i.birthday);
	u.bdate_month = HoroTools.getMonth(i.birthday);
	u.bdate_year = HoroTools.getYear(i.birthday);
	u.pType=Type.MY;
	u.pAccount=isAccount;
	// Here sex 1 maps to FEMALE and 0 to MALE; any other value leaves UNKNOWN_SEX.
	if (i.sex==1) {
		u.sex = FEMALE;
	}else if (i.sex==0){
		u.sex = MALE;
	}
	prepareBirthdaySex(u);
	AdLogger.i("USER-MY", u.getIdNamePic());
	return u;
}
	

	public static User fromOkUserInfo(OkUserInfo i,boolean isAccount) {
	
	User u = new User();
	u.id = i.uid;
	u.name = (i.first_name==null ? "" : i.first_name+" ")+(i.last_name==null ? "" : i.last_name);
	// The birthday is first converted to the internal format. Day, month and year are then parsed
	// from that converted bdate, not from the raw value.
	u.bdate = HoroTools.bdayOkToInternal(i.birthday);
	// A picture URL ending in "gif" is dropped. This leaves image null, so UserImagesLoader skips
	// the download.
	if (i.pic_5!=null && i.pic_5.endsWith("gif")) {
		u.image=null;
	}else {
		u.image=i.pic_5;
	}
	u.bdate_day = HoroTools.getDay(u.bdate);
	u.bdate_month = HoroTools.getMonth(u.bdate);
	u.bdate_year = HoroTools.getYear(u.bdate);
	u.pType=Type.OK;
	u.pAccount = isAccount;
	if (i.gender!=null) {
		if (i.gender.equals("male")) {
			u.sex = MALE;
		}else if (i.gender.equals("female")) {
			u.sex = FEMALE;
		}
	}
	prepareBirthdaySex(u);
	AdLogger.i("USER-OK", u.getIdNamePic());
	return u;
}

	/**
	 * pBdSex starts as NEUTRAL_BORN and changes only when bdate is non-empty and neither day nor
	 * month is -1. In that case a female or male prefix replaces it, and a space plus the
	 * formatted date is added. An unknown sex with a valid date keeps NEUTRAL_BORN followed by the
	 * date.
	 */
	public static void prepareBirthdaySex(User u) {
		String pBdSex = HoroTools.NEUTRAL_BORN;
		if (!TextUtils.isEmpty(u.bdate)&&u.bdate_day!=-1&&u.bdate_month!=-1) {
			if (u.sex==FEMALE) {
				pBdSex = HoroTools.FEMALE_BORN;
			} else 	if (u.sex==MALE) {
				pBdSex = HoroTools.MALE_BORN;
			}
			pBdSex += Character.toString(' ')+
			HoroTools.getDateString(u.bdate_day,u.bdate_month,u.bdate_year);
		}
		u.pBdSex = pBdSex;
	}
	
	public static User fromFacebookMe(JSONObject res,boolean isAccount) {
	User u = new User();
	// A null response returns a default user marked as an account whatever isAccount says, with a
	// random id.
	if (res==null) {
		return createDefault(true,Type.FB);
	}
	u.id = res.optString("id","");
	u.name = res.optString("name","");
	if (TextUtils.isEmpty(u.name)) {
		u.name = HoroApp.instance().getString(R.string.username_undefined);
	}
	String dat = res.optString("birthday", "");
	String[] darr;
	if (TextUtils.isEmpty(dat)) {
		darr =new String[0];
	}else {
		// Splits on "/" and swaps the first two parts, joined with dots. "a/b/c" becomes "b.a.c"
		// and "a/b" becomes "b.a". With fewer than two parts, bdate stays null.
		darr = dat.split("/");
	}
	if (darr.length>=2) {
		u.bdate = darr[1]+"."+darr[0];
	}
	if (darr.length>=3) {
		u.bdate +="."+darr[2];
	}
	JSONObject pic = res.optJSONObject("picture");
	if (pic!=null) {
		try {
			// A missing data object or url entry throws, and the exception is swallowed, leaving
			// image null.
			JSONObject data = pic.getJSONObject("data");
			u.image = data.getString("url");
		} catch (Exception e) {
		}
	}
	u.bdate_day = HoroTools.getDay(u.bdate);
	u.bdate_month = HoroTools.getMonth(u.bdate);
	
	// The year is parsed only when three parts were present; otherwise bdate_year keeps its
	// default of 1980.
	if (darr.length>=3) {
		u.bdate_year = HoroTools.getYear(u.bdate);
	}
	u.pType=Type.FB;
	u.pAccount = isAccount;
	// A missing gender defaults to "male", so anything but "female" gives MALE. UNKNOWN_SEX never
	// results here.
	String gender = res.optString("gender","male");
	if ("female".equals(gender)) {
		u.sex = FEMALE;
	}else u.sex = MALE;
	prepareBirthdaySex(u);
	AdLogger.i("USER-FB", u.getIdNamePic());
	return u;
}
	
	/**
	 * Builds a placeholder user: localized undefined name, MALE, empty bdate and a random UUID id.
	 * prepareBirthdaySex is not called, so pBdSex stays unset.
	 */
	private static User createDefault(boolean isAccount, Type t) {
		User u = new User();
		u.name = HoroApp.instance().getString(R.string.username_undefined);
		u.sex = MALE;
		u.bdate = "";
		u.id = UUID.randomUUID().toString();
		u.pAccount = isAccount;
		u.pType = t;
		return u;
	}
	
	public String getIdNamePic(){
		return "id:"+id+" name:"+name+" pic:"+image;
	}
}
