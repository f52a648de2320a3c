/*
 * Downloads and stores missing profile images for accounts and users on a background thread.
 * doInBackground appends the users from getUsers(false) to the accounts list. It skips anyone who
 * already has stored image bytes, fetches the rest from their URLs and saves the bytes through
 * HoroDataSource. Account users also trigger a MessageBus message, and the listener is told when
 * the task ends. run starts the task through TaskRunner.
 */
package ru.pelraro.horo.android.db;

import android.os.AsyncTask;

import com.talrino.messaging.MessageBus;

import java.util.List;

import ru.pelraro.logging.AdLogger;
import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.utils.tasks.TaskRunner;
import ru.pelraro.utils.networking.HttpGetObjectRequestException;
import ru.pelraro.utils.networking.HttpDownloader;

public class UserImagesLoader extends AsyncTask<Void, Void, Void> {
	
	private static final String LOG_TAG = UserImagesLoader.class.getSimpleName();

	public static final int MSG_ACCOUNT_IMAGE_LOADED = 65501;

	UserImageLoaderListener mListener;
	
	public interface UserImageLoaderListener {
		public void onEndLoad(boolean success);
	}
	
	public UserImagesLoader(UserImageLoaderListener listener) {
		this.mListener = listener;
	}

	protected Void doInBackground(Void... arg0) {
		AdLogger.d(LOG_TAG, "starting laoding images for users");
		HoroDataSource source = HoroApp.instance().getHoroDataSource();
		try {
			List<User> acc = source.getAccoutns();
			// The users are appended to the list returned by getAccoutns, so that list must be
			// mutable.
			acc.addAll(source.getUsers(false));
			for (User u : acc) {
				AdLogger.d(LOG_TAG, "checking image for user " + u.toString());
				byte[] userImage = source.getUserImage(u.id);
				// A null array and an empty array both count as missing and lead to a download.
				if (userImage == null || userImage.length==0) {
					AdLogger.d(LOG_TAG, "no image for user " + u.toString());
					AdLogger.d(LOG_TAG, "laoding image for user " + u.toString());
					
					try {
						if (u. image != null) {
							byte[] imageData = HttpDownloader.downloadBytes(HoroApp
									.instance(), u.image, null);
							AdLogger.d(LOG_TAG, "image laoded for user "
									+ u.toString() +" storing it" );
							boolean storeUserImage = source.storeUserImage(u.id, imageData);
							AdLogger.d(LOG_TAG, "image stored " + storeUserImage);
						} else {
							AdLogger.d(LOG_TAG, " no image url for user " + u);
						}

					} catch (HttpGetObjectRequestException e) {
						// Only download errors are caught per user, and the loop goes on to the
						// next user. Other exceptions reach the outer catch and skip all remaining
						// users.
						AdLogger.d(
								LOG_TAG,
								"error while laoding image for user "
										+ u.toString() + " details: "
										+ e.getMessage());
						e.printStackTrace();
					}
				} else {
					AdLogger.d(LOG_TAG, "image exist for user " + u.toString());
				}
				// Sent for each account user once it has been checked, even if its image already
				// existed or the download failed.
				if (u.pAccount) {
					MessageBus.instance.send(MSG_ACCOUNT_IMAGE_LOADED);
				}
			}
			AdLogger.d(LOG_TAG, "stop laoding images for users");
		} catch (Exception e) {
			AdLogger.d(LOG_TAG, "error while laoding imag details: " + e.getMessage());
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mListener!=null) {
			// Always reports true, even when downloads failed or the outer catch ended the loop
			// early.
			mListener.onEndLoad(true);
		}
	}

	public static void run(UserImageLoaderListener listener) {
		TaskRunner.execute(new UserImagesLoader(listener), new Void[0]);
	}
}
