/*
 * Static helpers shared across the app: zodiac sign lookups into parallel drawable and name tables
 * indexed by sign_id minus one, birthdays kept internally as dot-separated "day.month[.year]"
 * strings, resource texts read in another language, and intents for feedback mail and the privacy
 * policy. init must run first, since it fills mZodiacNames for getImageByZodiacName and sets the
 * born-sex prefixes that getUserSex compares against. The date helpers chain: bdayOkToInternal
 * builds the internal string, and getDay, getMonth and getYear read its parts back.
 */
package ru.pelraro.horo.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import ru.pelraro.logging.AdLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.model.Zodiac;

public class HoroTools {

	/**
	 * English sign names in sign order, so index sign_id - 1 gives the sign's name, as in
	 * getZodiakEnName.
	 */
	public static final String[] EN_ZODIAK_NAMES = { "aries", "taurus",
			"gemini", "cancer", "leo", "virgo", "libra", "scorpio",
			"sagittarius", "capricorn", "aquarius", "pisces" };
	
	public static char DOTS_CHAR = 0x2026;
	
	/**
	 * Large sign drawables in the same order as EN_ZODIAK_NAMES; getBigImage and
	 * getImageByZodiacName rely on that shared order.
	 */
	private final static int[] mZodiakBigImages = {R.drawable.aries,
			R.drawable.taurus, R.drawable.gemini, R.drawable.cancer,
			R.drawable.leo, R.drawable.virgo, R.drawable.libra,
			R.drawable.scorpio, R.drawable.sagittarius, R.drawable.capricorn,
			R.drawable.aquarius, R.drawable.pisces };

	private final static int[] mZodiakSmallImages = { R.drawable.ic_drawer_aries,
													  R.drawable.ic_drawer_taurus,
													  R.drawable.ic_drawer_gemini,
													  R.drawable.ic_drawer_cancer,
													  R.drawable.ic_drawer_leo,
													  R.drawable.ic_drawer_virgo,
													  R.drawable.ic_drawer_libra,
													  R.drawable.ic_drawer_scorpio,
													  R.drawable.ic_drawer_sagittarius,
													  R.drawable.ic_drawer_capricorn,
													  R.drawable.ic_drawer_aquarius,
												      R.drawable.ic_drawer_pisces
													};
	private final static String CONTACT_DEVELOPER_EMAIL = "contact@app.example";

	/**
	 * Filled by init in the order the data layer returns the zodiacs; a name's position here is
	 * used directly as an index into the image tables.
	 */
	private static List<String> mZodiacNames = new ArrayList<String>();

	/**
	 * Set by init from string resources; getUserSex checks whether a user's pBdSex text starts
	 * with one of them.
	 */
	public static String FEMALE_BORN, MALE_BORN, NEUTRAL_BORN;

	/**
	 * Fills the zodiac names (in sign order, from the old tables' zodiac list) and the born-sex
	 * prefixes from the resources.
	 */
	public static void init(Context context) {
		List<Zodiac> zodiacs = HoroApp.getData().getZodiacs();
		mZodiacNames.clear();
		if (zodiacs != null) {
			for (Zodiac zodiac : zodiacs) {
				mZodiacNames.add(zodiac.name);
			}
		}
		MALE_BORN = context.getString(R.string.male_born);
		FEMALE_BORN = context.getString(R.string.female_born);
		NEUTRAL_BORN = context.getString(R.string.neutral_born);
	}

	/** Google's "YYYY-MM-DD" birthday into the user's bdate and its day, month and year. */
	public static void getDateFromGPlus(String bday, ru.pelraro.horo.android.db.User user) {
		// If the input cannot be split into two or three parts, bdate becomes null and the day,
		// month and year fields all get -1.
		user.bdate = bdayOkToInternal(bday);
		user.bdate_day = getDay(user.bdate);
		user.bdate_month = getMonth(user.bdate);
		user.bdate_year = getYear(user.bdate);
	}

	/**
	 * Reverses the dash-separated parts into the internal dotted form: "1990-05-17" becomes
	 * "17.05.1990" and "05-17" becomes "17.05"; null, empty or any other part count gives null.
	 */
	public static String bdayOkToInternal(String bday) {
		StringBuilder sb = new StringBuilder();
		if (bday != null && bday.length() > 0) {
			String[] BdTokens = bday.split("-");
			if (BdTokens.length > 0 && BdTokens.length == 2) { // ok date
				sb.append(
						BdTokens[1])
						.append(".")
						.append(BdTokens[0]);
			} else if (BdTokens.length > 0 && BdTokens.length == 3) {
				sb.append(
						BdTokens[2])
						.append(".")
						.append(
								BdTokens[1])
						.append(".")
						.append(BdTokens[0]);
			}

			if (sb.length() > 0)
				return sb.toString();
		}
		return null;
	}

	/**
	 * month is 1-based and shifted to Calendar's 0-based month; the hour, minute and second keep
	 * the current time's values.
	 */
	public static Date dateForDay(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month -1, day);

		return cal.getTime();
	}

	@Deprecated
	public static CharSequence[] getAnotherLocaleTexts(String lang, Integer... resourceIds) {
		return getAnotherLocaleTexts(HoroApp.instance(), lang, false, resourceIds);
	}

	public static CharSequence[] getAnotherLocaleTexts(Context baseContext, String lang, Integer... resourceIds) {
		return getAnotherLocaleTexts(baseContext, lang, false, resourceIds);
	}

	/**
	 * Expects sign_id from 1 to 12; a null sign falls back to the first entry.
	 */
	public static int getBigImage(Zodiac zod) {
		if (zod == null)
			return mZodiakBigImages[0];
		else
			return mZodiakBigImages[zod.sign_id - 1];
	}

	public static String getDateHoroFormat(long timeStamp) {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		return sdf.format(new Date(timeStamp));
	}
	
	/**
	 * Reads the number before the first dot: "17.05.1990" gives 17. No dot, a leading dot, null or
	 * empty gives -1; non-numeric text makes parseInt throw.
	 */
	public static int getDay(String birhday) {
		if (birhday != null && birhday.length() != 0) {
			int firstPointPos = birhday.indexOf('.');

			if (firstPointPos > 0) {
				return Integer.parseInt(birhday.substring(0, firstPointPos));
			} else
				return -1;

		} else
			return -1;
	}

	public static String getDateString(int day, int monthOfYear, int year) {
		String format;
		// Years of 1900 or below are treated as unknown, so only day and month are shown.
		if (year > 1900) {
			format = "dd MMMM yyyy";
		} else {
			format = "dd MMMM";
		}
		
		// Uses the device's default locale, so the month name is localized.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(dateForDay(year, monthOfYear, day));
	}
	
	public static String getDateStringFormat(long timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
		return sdf.format(new Date(timeStamp));
	}

	public static int getDrawableResourceId(String key) {
		// Looks the drawable up by resource name at runtime; getIdentifier returns 0 when no such
		// drawable exists.
		return HoroApp.instance().getResources().getIdentifier(key, "drawable", HoroApp.instance().getPackageName());
	}

	/**
	 * Finds the sign by its position in mZodiacNames and returns the drawable at that position, or
	 * 0 when the name is absent or init has not filled the list.
	 */
	public static int getImageByZodiacName(String name, boolean big) {
		int position = -1;
		for (int i = 0; i < mZodiacNames.size(); i++) {
			if (mZodiacNames.get(i).equals(name)) {
				position = i;
				break;
			}
		}

		if (position > -1) {
			// When big is false, or the position is past the big table, the small table is tried.
			if (big && position < mZodiakBigImages.length) {
				return mZodiakBigImages[position];
			} else if (position < mZodiakSmallImages.length) {
				return mZodiakSmallImages[position];
			} else {
				return 0;
			}
		} else
			return 0;
	}

	/**
	 * Reads the part after the first dot: "17.05.1990" gives 5 and "17.05" gives 5 as well,
	 * because with no second dot the rest of the string is parsed.
	 */
	public static int getMonth(String birhday) {
		if (birhday != null && birhday.length() != 0) {
			int firstIndexOf = birhday.indexOf('.');
			int secondIndexOf = birhday.indexOf('.', firstIndexOf + 1);

			if (firstIndexOf > 0 && secondIndexOf > 0
					&& firstIndexOf != secondIndexOf) {
				return Integer.parseInt(birhday.substring(firstIndexOf + 1, secondIndexOf));
			} else if (firstIndexOf > 0 && secondIndexOf < 0) {
				return Integer.parseInt(birhday.substring(firstIndexOf + 1));
			} else
				return -1;
		} else
			return -1;
	}

	public static View.OnClickListener getPrivacyPolicyOnClickListener() {
		View.OnClickListener privacyPolicyClickListener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener starts the activity from the application context, which needs
				// FLAG_ACTIVITY_NEW_TASK; a device with no app able to view the link is logged
				// instead of crashing.
				Uri uri = Uri.parse(HoroApp.instance().getString(R.string.url_privacy_policy));
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					HoroApp.instance().startActivity(intent);
				}catch (ActivityNotFoundException e){
					AdLogger.e("OpenPrivacyPolicy", e);
				}
			}
		};
		return privacyPolicyClickListener;
	}

	/**
	 * Returns one text per id in the same order; id 0 yields an empty string. stringsResult
	 * chooses getString, plain text, over getText, which keeps styling spans.
	 */
	private static CharSequence[] getResourceTexts(Resources resources, boolean stringsResult, Integer... resourcesIds) {
		CharSequence[] texts = new CharSequence[resourcesIds.length];

		for (int i = 0; i < resourcesIds.length; i++) {
			int resId = resourcesIds[i];
			if (resId == 0) {
				texts[i] = "";
			} else {
				texts[i] = stringsResult ? resources.getString(resId) : resources.getText(resId);
			}
		}
		return texts;
	}

	public static int getSmallImage(Zodiac zod) {
		if (zod == null)
			return mZodiakSmallImages[0];
		else
			return mZodiakSmallImages[zod.sign_id - 1];
	}

    /**
     * Returns only the first text of the array, so exactly one id is looked up.
     */
    @Deprecated
	public static String getStringByPrognozLang(Context ctx, String lang, int resId) {
		CharSequence[] texts = getAnotherLocaleTexts(ctx, lang, resId);
		return texts[0].toString();
	}

	/**
	 * Three-state result: true for male, false for female, null when neither the sex field nor the
	 * pBdSex prefix decides it. The explicit sex field wins over pBdSex.
	 */
	public static Boolean getUserSex(User user) {
		if (user.sex == User.MALE || user.sex == User.FEMALE) {
			return user.sex == User.MALE;
		} else if (!TextUtils.isEmpty(user.pBdSex)) {
			if (user.pBdSex.startsWith(MALE_BORN))
				return true;
			else if (user.pBdSex.startsWith(FEMALE_BORN))
				return false;
		}
		return null;
	}

	/**
	 * Parses the part after the second dot: "17.05.1990" gives 1990. A non-empty string without a
	 * second dot, such as "17.05", gives 1980, while null or empty gives -1.
	 */
	public static int getYear(String birhday) {
		if (birhday != null && birhday.length() != 0) {
			int firstIndexOf = birhday.indexOf('.');
			int sndIndexOf = birhday.indexOf('.', firstIndexOf + 1);

			if (firstIndexOf > 0 && sndIndexOf > 0
					&& firstIndexOf != sndIndexOf) {
				return Integer.parseInt(birhday.substring(sndIndexOf + 1));
			} else
				return 1980;

		} else
			return -1;
	}

    @Deprecated
	public static String getZodiakEnName(Zodiac zod) {
		if (zod == null)
			return "";
		else
			return EN_ZODIAK_NAMES[zod.sign_id - 1];
	}

	public static void sendFeedback(Context context, String message) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { CONTACT_DEVELOPER_EMAIL });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT,
				context.getString(R.string.feedback_subject) + context.getString(R.string.app_version));
		i.putExtra(android.content.Intent.EXTRA_TEXT, message);
		// The log archive is optional; without one the mail is sent with no attachment.
		final File zipFile = HoroApp.instance().getHoroLogger().getLogZipFile(context);
        if (zipFile != null) {
            // The file is shared through a FileProvider content URI, and
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen mail app read it.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    "ru.pelraro.horo.android.provider",
                    zipFile
            );
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.putExtra(Intent.EXTRA_STREAM, uri);
        }
        Intent chooser = Intent.createChooser(i, context.getString(R.string.app_info_chooser));
        context.startActivity(chooser);
	}

	/**
	 * A negative max disables trimming. Otherwise the result is max characters long:
	 * trimWithDot("abcdef", 4) gives "abc" followed by DOTS_CHAR.
	 */
	public static String trimWithDot(String in, int max) {
		if (max < 0 || in.length() <= max)
			return in;
		else
			return in.substring(0, max - 1) + DOTS_CHAR;
	}

    public static CharSequence[] getAnotherLocaleTexts(Context baseContext, String lang, boolean stringsResult, Integer... resId) {
        Resources resources = baseContext.getResources();
        CharSequence[] texts;
        // Resources are only rebuilt when lang differs from the current configuration's language;
        // the copied Configuration and createConfigurationContext leave the app's own resources
        // unchanged.
        if (!lang.equals(resources.getConfiguration().locale.getLanguage())) {
            Configuration conf = new Configuration(baseContext.getResources().getConfiguration());
            conf.setLocale(new Locale(lang));
            Context ctx = baseContext.createConfigurationContext(conf);
            resources = ctx.getResources();
            texts = getResourceTexts( resources, stringsResult, resId);
        } else {
            texts = getResourceTexts(resources, stringsResult, resId);
        }

        return texts;
    }

    /**
     * Takes a raw 0-based table index rather than a sign_id.
     */
    public static int getSmallImage(int i) {
		return mZodiakSmallImages[i];
	}

}
