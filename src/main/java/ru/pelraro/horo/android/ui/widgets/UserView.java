/*
 * A FrameLayout that inflates the user_view layout and shows one of three states. The empty state
 * shows a placeholder image. The user state shows a name, a zodiac name and an avatar bitmap. The
 * zodiac-only state shows the sign's name and its icon. setSelectedUser and setSex only change
 * styling and the sex badge, so they can be called in any state.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.domain.model.User;
import ru.pelraro.horo.android.domain.model.Zodiac;

public class UserView extends FrameLayout {
	public UserView(Context context) {
		super(context);
		init();
	}

	public UserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	AvatarView mAvatar;
	TextView mName;
	ImageView mImage;
	FrameLayout mAvatarFrame;
	TextView mZodiak;
	ImageView mImageSex;

	User mUser;
	Zodiac mUserZodiak;
	boolean mSelected = false;

	/**
	 * Three states: null means unknown and hides the badge, true shows the boy icon, false shows
	 * the girl icon.
	 */
	Boolean mSexMale = null;

	/**
	 * Both constructors call this first; every setter uses the views it looks up, so no setter may
	 * run before it.
	 */
	void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.user_view, this);

		mAvatar = findViewById(R.id.zodiac_image);
		mImage = findViewById(R.id.image);
		mName = findViewById(R.id.user_name);
		mZodiak = findViewById(R.id.zodiac_name);

		HoroApp.setTypeface("Roboto-Regular.ttf", mZodiak);

		mName.setTextColor(Color.WHITE);
		mZodiak.setTextColor(0xff808080);
		mAvatarFrame = findViewById(R.id.avatarFrame);
		mImageSex = findViewById(R.id.imageSex);
	}

	public final User getUser() {
		return mUser;
	}

	public final Zodiac getZodiak() {
		return mUserZodiak;
	}

	public boolean isSelectedUser() {
		return mSelected;
	}

	public Boolean isSexMale() {
		return mSexMale;
	}

	public void setEmpty() {
		ViewUtils.setVisible(false, mName, mZodiak, mAvatarFrame);
		ViewUtils.setVisible(true, mImage);
		mUser = null;
		mUserZodiak = null;

		mName.setText(null);
		mZodiak.setText(null);
		mImage.setImageResource(R.drawable.ic_nologin_user);
	}

	public void setSelectedUser(boolean selected) {
		mSelected = selected;
		// A selected view gets 0dp padding so the avatar fills its frame; an unselected one is
		// inset by 5dp, which is 10 px at density 2.
		int p = ViewUtils.dpToPx(getContext(), mSelected ? 0 : 5);

		mAvatarFrame.setPadding(p, p, p, p);
		mImage.setPadding(p, p, p, p);
		mAvatar.setDarkForeground(!mSelected);
		mAvatar.invalidate();
		ViewUtils.setTint(mImage, mSelected ? Color.WHITE : 0xff808080);
		// A null filter restores the icon's own colours; otherwise multiplying by dark grey dims
		// it to match the unselected tint.
		mImageSex.setColorFilter(mSelected ? null : new PorterDuffColorFilter(0xff555555, PorterDuff.Mode.MULTIPLY));
	}

	public void setSex(Boolean male) {
		mSexMale = male;
		ViewUtils.setVisible(male != null, mImageSex);

		if (male != null) {
			mImageSex.setImageResource(male ? R.drawable.boy : R.drawable.girl);
		}
	}

	public void setUser(User user) {
		ViewUtils.setVisible(true, mName, mZodiak, mAvatarFrame);
		ViewUtils.setVisible(false, mImage);
		mUser = user;

		Zodiac zodiak = mUserZodiak = user.zodiac;
		String name = user.name;
		if (name == null) {
			// A user with no name falls back to the zodiac-only state, which sets mUser back to
			// null, so getUser returns null afterwards.
			setZodiak(zodiak);
		} else {
			mName.setText(name);
			mZodiak.setText(mUserZodiak.getLocalizedName());
			mAvatar.loadBitmap(user.image);
		}
	}

	public void setZodiak(Zodiac userZodiak) {
		ViewUtils.setVisible(true, mName, mImage);
		ViewUtils.setVisible(false, mAvatarFrame, mZodiak);
		mUser = null;
		mUserZodiak = userZodiak;

		mZodiak.setText(null);
		if (mUserZodiak != null) {
			mName.setText(mUserZodiak.getLocalizedName());
			// The sign id is padded to two digits, so sign 3 looks up the drawable "ic_03".
			String resourceName = "ic_" + String.format("%02d", mUserZodiak.sign_id);
			try {
				int id = HoroTools.getDrawableResourceId(resourceName);
				mImage.setImageResource(id);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}
}
