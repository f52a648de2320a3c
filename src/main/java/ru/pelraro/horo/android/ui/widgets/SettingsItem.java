/*
 * A reusable row view for settings screens, menus and grids, built by inflating the settings_item
 * layout into this frame and then styling it by an item type. The type comes either from the code
 * constructor or from the itemType XML attribute, together with itemText and showDelimiters. init
 * looks up the child views, applies shared fonts, colors and delimiter visibility, and then lets
 * the type-specific switch hide the unused children and adjust height, margins and colors. Setters
 * return this so callers can chain them, and mType stays fixed after init.
 */
package ru.pelraro.horo.android.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.R;

public class SettingsItem extends FrameLayout {

	/**
	 * Values read by the switch in init; a value outside this range matches no case, so every
	 * child stays visible with the shared styling.
	 */
	public static final int 
		TYPE_SECTION = 1,
		TYPE_TEXT = 2,
		TYPE_TEXT_SUB = 3,
		TYPE_AVATAR = 4,
		TYPE_SWITCH = 5,
		TYPE_MENU_ITEM = 6,
		TYPE_GRID_ITEM = 7;
	
	public static final int COLOR_MENU_ITEM_BACKGROUND = 0xff101113,
			COLOR_MENU_ITEM_SELECTED = 0xff202020,
			COLOR_MENU_ITEM_TITLE = 0xffffffff;
	public static final int COLOR_WHITE = 0xffffffff;
	public static final int COLOR_GRAY = 0xff808080;

	/**
	 * Modes for setShowDelimeters; any other value leaves both delimiters visible.
	 */
	public static final int SHOW_DELIM_TOP = 1,
	SHOW_DELIM_BOTTOM = 2,
	SHOW_DELIM_NONE = 3;

	int mType = TYPE_TEXT;
	CompoundButton mCheckBox;
	View mDelimTop, mDelimBottom;
	TextView mTitle, mSubText;
    AvatarView mAvatar;
    ImageView mImage;
    View mTextContainer;

	/**
	 * Recorded by setItemSelected, but only TYPE_MENU_ITEM rows change their appearance with it.
	 */
	boolean mSelectedItem = false;
	/**
	 * Public and mutable, and read only at the end of init, so a new value affects only items
	 * created afterwards.
	 */
	public static int COLOR_DELIM = 0x26ffffff;
	/**
	 * mType is set before init so that the type switch sees it; rows built this way have no title
	 * until setTitle is called.
	 */
	public SettingsItem(Context context, int type) {
		super(context);
		mType = type;
		init(null);
	}
	
	/**
	 * The type comes from the itemType attribute and defaults to TYPE_TEXT when the attribute is
	 * absent.
	 */
	public SettingsItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs);
	}
	
	/**
	 * A null array gives the no_photo drawable; otherwise the whole array is decoded.
	 */
	public static Bitmap getUserBitmap(byte[] avatarData) {
		if (avatarData == null) {
			return BitmapFactory.decodeResource(HoroApp.instance().getResources(), R.drawable.no_photo);
		}
		return BitmapFactory.decodeByteArray(avatarData, 0, avatarData.length);
	}

	/**
	 * Null entries are skipped, and hidden views use GONE so they take no layout space.
	 */
	static final void show(boolean show, View... v) {
		for (View view : v) {
			if (view != null) view.setVisibility( show? VISIBLE : GONE);
		}
	}

    public void colorizeImage(int color) {
        ViewUtils.tintImage(mImage, color);
    }

	/**
	 * Rounds up, so with a density of 1.5 a value of 7dp gives 10.5, which becomes 11 px, and 16dp
	 * gives exactly 24 px.
	 */
	public int dp2Px(int dp) {
		float d = getResources().getDisplayMetrics().density;
		return (int) Math.ceil(d * dp);
	}

	void init(AttributeSet attrs) {
		// The inflated layout becomes child 0 of this frame, which is the view that setChildHeight
		// resizes.
		inflate(getContext(), R.layout.settings_item, this);

        mTitle = findViewById(R.id.text);
        mDelimTop = findViewById(R.id.delimiter);
        mDelimBottom = findViewById(R.id.delimiterBottom);
        mSubText = findViewById(R.id.text2);
        mAvatar = findViewById(R.id.avatar_view);
        mCheckBox = findViewById(R.id.checkbox);
        mImage = findViewById(R.id.image);
        mTextContainer = findViewById(R.id.text_container);

		String text = "";
		int showDelimeters = SHOW_DELIM_NONE;
		if (attrs != null) {
			// Indices 0, 1 and 2 below follow the order of this attribute array, so reordering the
			// array means changing the getters too.
			TypedArray a = getResources().obtainAttributes(attrs, new int[]{R.attr.itemText, R.attr.itemType, R.attr.showDelimiters});
	        text = a.getString(0);
	        mType = a.getInt(1, TYPE_TEXT);
	        showDelimeters = a.getInt(2, SHOW_DELIM_NONE);
	        a.recycle();
		}
		
		// The taller height is applied only to the two-line types TYPE_TEXT_SUB and TYPE_AVATAR.
		int selectedHeight = dp2Px(72);
		
		// The shared styling is applied before the switch so that type cases can override it; for
		// example, a section replaces this font with a bold one and the white title with gray.
		HoroApp.setTypeface("Roboto-Medium.ttf", mTitle, mSubText);
		mTitle.setTextColor(COLOR_WHITE);
		mSubText.setTextColor(COLOR_GRAY);
		setShowDelimeters(showDelimeters);
		
		setBackgroundResource(R.drawable.item_background);

		switch (mType) {
		
		case TYPE_SECTION:
			HoroApp.setTypeface("Roboto-Bold.ttf", mTitle);
			mTitle.setTextColor(0xFF808080);
			mTitle.setAllCaps(true);
			show(false, mAvatar, mCheckBox, mSubText);
			break;
			
		case TYPE_TEXT:
			show(false, mAvatar, mCheckBox, mSubText);
			break;
			
		case TYPE_TEXT_SUB:
			show(false, mAvatar, mCheckBox);
			setChildHeight(selectedHeight);
			break;
			
		case TYPE_SWITCH:
			show(false, mAvatar, mSubText);
			break;
			
		case TYPE_AVATAR:
			show(false, mCheckBox);
			// The cast expects the avatar to sit in a RelativeLayout; this case gives the avatar a
			// 16dp left margin by editing its existing params.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAvatar.getLayoutParams();
			lp.setMargins(ViewUtils.dpToPx(getContext(), 16), 0, 0, 0);
			setChildHeight(selectedHeight);
			break;

		case TYPE_MENU_ITEM:
			mTitle.setTextColor(COLOR_MENU_ITEM_TITLE);
            // An int of -1 is 0xffffffff, so the icon is tinted opaque white.
            colorizeImage(-1);
			
			setBackgroundColor(COLOR_MENU_ITEM_BACKGROUND);
			show(false, mAvatar, mCheckBox, mSubText);
			break;

		case TYPE_GRID_ITEM:
			mTitle.setTextColor(COLOR_MENU_ITEM_TITLE);
			show(false, mAvatar, mCheckBox, mSubText);
			HoroApp.setTypeface("Roboto-Regular.ttf", mTitle);
			// Grid items clear the avatar margins and text padding so the title sits flush inside
			// the narrow cell.
			lp = (RelativeLayout.LayoutParams) mAvatar.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			mTextContainer.setPadding(0, 0, 0, 0);
			break;

		}

		// The delimiter color is set after the switch, so it is the same for every type.
		mDelimTop.setBackgroundColor(COLOR_DELIM);
		mDelimBottom.setBackgroundColor(COLOR_DELIM);
		
		mTitle.setText(text);
	}

	public boolean isCheckboxChecked() {
		return mCheckBox.isChecked();
	}

	@Deprecated
	public SettingsItem setAvatar(byte[] data) {
		mAvatar.setBitmap(getUserBitmap(data));
		return this;
	}

	public SettingsItem setCheckboxCheck(boolean checked) {
		mCheckBox.setChecked(checked);
		return this;
	}

	/**
	 * Changes the height on the inflated root's existing params; it is called only from init,
	 * before the first layout pass.
	 */
	void setChildHeight(int selectedHeight) {
		View child = getChildAt(0);
		ViewGroup.LayoutParams param = child.getLayoutParams();
		param.height = selectedHeight;
	}
	
	/**
	 * resId 0 hides the image and skips setImageResource, so any earlier drawable stays assigned
	 * but invisible; grid items also get 16dp of horizontal padding.
	 */
	public SettingsItem setImageResource(int resId) {
		mImage.setVisibility(resId == 0? View.GONE : View.VISIBLE);
		if (resId != 0) {
            if (mType == TYPE_GRID_ITEM){
                mImage.setPadding(dp2Px(16), 0, dp2Px(16), 0);
            }
            mImage.setImageResource(resId);
        }

        return this;
	}
	
	/**
	 * The background toggles between the two menu colors only for TYPE_MENU_ITEM; other types just
	 * store the flag.
	 */
	public SettingsItem setItemSelected(boolean selected) {
		mSelectedItem = selected;
		if (mType == TYPE_MENU_ITEM) {
			setBackgroundColor(selected? COLOR_MENU_ITEM_SELECTED : COLOR_MENU_ITEM_BACKGROUND);
		}
		
		return this;
	}
	
	public SettingsItem setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		mCheckBox.setOnCheckedChangeListener(listener);
		return this;
	}
	
	public SettingsItem setShowDelimeters(int showDelimeters) {
		// Both delimiters are made visible first and the chosen mode then hides some, so a later
		// call with a different mode fully replaces an earlier one.
		show(true, mDelimTop, mDelimBottom);

		switch (showDelimeters) {
		case SHOW_DELIM_TOP:
			show(false, mDelimBottom);
			break;

		case SHOW_DELIM_BOTTOM:
			show(false, mDelimTop);
			break;

		case SHOW_DELIM_NONE:
			show(false, mDelimTop, mDelimBottom);
			break;
		}
		return this;
	}

	public SettingsItem setSub(String text) {
		mSubText.setText(text);
		return this;
	}
	
	public SettingsItem setTitle(String text) {
		mTitle.setText(text);
		return this;
	}

	public SettingsItem setTitleTextColor(int color) {
		mTitle.setTextColor(color);
		return this;
	}

	/**
	 * Loading from the URL is left to AvatarView.loadBitmap.
	 */
	public SettingsItem setAvatar(String url) {
		mAvatar.loadBitmap(url);
		return this;
	}

}
