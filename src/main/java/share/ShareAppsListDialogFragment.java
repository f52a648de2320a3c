/*
 * Shows a titled list of the activities that can handle a given intent, each labelled with its app
 * name. Picking one starts a copy of the intent aimed at that activity and hands its label to the
 * listener. show() puts the intent, title and listener straight into fields before showing the
 * dialog, and onCreateDialog builds the list from them.
 */
package share;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Lists the apps that can take a share intent; the one picked gets the intent and the listener its
 * name.
 */
public class ShareAppsListDialogFragment extends DialogFragment {

    public interface OnShareListener {
        void onShare(String appName);
    }

    /**
     * Kept in plain fields, not in arguments, so a fragment the system recreates has them null or
     * 0.
     */
    private Intent mIntent;
    private int mTitle;
    private OnShareListener mListener;

    public static void show(Intent intent, @StringRes int title, FragmentActivity activity, OnShareListener listener) {
        ShareAppsListDialogFragment dialog = new ShareAppsListDialogFragment();
        dialog.mIntent = intent;
        dialog.mTitle = title;
        dialog.mListener = listener;
        dialog.show(activity.getSupportFragmentManager(), ShareAppsListDialogFragment.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mIntent == null) {
            // Recreated by the system without its intent: nothing to share.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        PackageManager pm = requireContext().getPackageManager();
        // With no flags, activities without the default category are listed too; an empty result
        // gives a dialog with no items.
        final List<ResolveInfo> apps = pm.queryIntentActivities(mIntent, 0);
        final CharSequence[] names = new CharSequence[apps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = apps.get(i).loadLabel(pm);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(mTitle)
                .setItems(names, (d, which) -> {
                    ResolveInfo app = apps.get(which);
                    // The copy keeps the original's action, data and extras and is made explicit,
                    // so only the picked activity receives it.
                    startActivity(new Intent(mIntent).setClassName(app.activityInfo.packageName, app.activityInfo.name));
                    if (mListener != null) mListener.onShare(names[which].toString());
                })
                .create();
    }
}
