/*
 * Signs a user in to Google+ through a GoogleApiClient and imports the user and their visible
 * people. A click on the wired button, or a call to signIn, sets mSignInClicked; a failed
 * connection with a resolution then launches that resolution, and onActivityResult reconnects. On
 * connect, handleGLpusConnected loads the current person and stops if that person is already
 * stored as an account. Otherwise it loads the visible people in the background, and loadBday then
 * fetches each person's birthday in turn using current. saveGplusAccountData keeps the friends who
 * have a birthday, stores everything, resets the client and calls the listener. The host must call
 * onActivityStart, onActivityStop and onActivityResult.
 */
package ru.pelraro.horo.android.oauth.authorizer.gplusapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.horo.android.HoroApp;
import ru.pelraro.horo.android.HoroTools;
import ru.pelraro.horo.android.R;
import ru.pelraro.horo.android.db.HoroDataSource;
import ru.pelraro.horo.android.db.User;
import ru.pelraro.horo.android.domain.model.Zodiac;
import ru.pelraro.horo.android.db.ZodiacSignDetector;
import ru.pelraro.horo.android.oauth.AuthDialogFragment;
import ru.pelraro.horo.android.oauth.authorizer.AuthorizerFactory;
import ru.pelraro.logging.AdLogger;
import ru.pelraro.utils.async.TaskRunner;
import ru.pelraro.utils.networking.PreferenceStore;

/**
 * A helper class to handle all interaction with Google's Play Services APIs. You'll need to
 * override onActivityResult in your Activity or Fragment that handles the sign-in flow and forward
 * the result in order for this class to function properly.
 * <p/>
 * In your Activity.onActivityResult() method, add this code:
 * <code>
 * if (requestCode == GPlusApi.RC_SIGN_IN) {
 * mGPlusApi.onActivityResult(requestCode, resultCode, data);
 * }
 * </code>
 */
public class GPlusApi {
    /**
     * Request code for the resolution activity; onActivityResult ignores results that carry any
     * other code.
     */
    public static final int RC_SIGN_IN = 0x00000315;
    private GoogleApiClient mGoogleApiClient;

    private Activity activity;

    private GPlusApiListener listener;

    /**
     * This flag is true if the sign in button was clicked but the connection hasn't been
     * established yet.
     */
    private boolean mSignInClicked;

    /**
     * Set to true while resolving a ConnectionResult.
     */
    private boolean mIntentInProgress;

    /**
     * Saved connection result of the last failed connection attempt.
     */
    private ConnectionResult mConnectionResult;

    /**
     * The signed-in person, set only when not already stored as an account; saveGplusAccountData
     * marks it and stores it.
     */
    private User gplusAccount;
    /**
     * Visible people converted to users: assigned on the background thread, given birthdays by
     * loadBday, and pruned of anyone without a birthday before storage.
     */
    private List<User> gplusFriends;
    /**
     * Progress bar for the whole import; its max becomes three steps per person once the count is
     * known.
     */
    private ProgressDialog barProgressDialog;

    public GPlusApi(Activity activity, int sugnInButtonId, final GPlusApiListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Only a positive id is looked up, so a caller without a button passes zero and calls
        // signIn instead.
        if (sugnInButtonId > 0) {
            this.activity.findViewById(sugnInButtonId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signInWithGplus();
                }
            });
        }

        // Connection outcomes reach the rest of the class through the two callbacks registered
        // here.
        mGoogleApiClient = new GoogleApiClient.Builder(this.activity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        AdLogger.d("gplus", "onConntected()");
                        // Runs on every connect, but the handler does nothing unless a sign-in
                        // click is pending, so the reconnects after sign-out or import start
                        // nothing.
                        handleGLpusConnected();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // A suspended connection is simply reopened.
                        mGoogleApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        AdLogger.d("gplus", "onConnectionFailed(): " + result);

                        // Could not connect to Google Play Services.  The user needs to select an account,
                        // grant permissions or resolve an error in order to sign in.
                        if (!result.hasResolution()) {
                            // Show a localized error dialog.
                            GooglePlayServicesUtil.getErrorDialog(
                                    result.getErrorCode(), GPlusApi.this.activity, 0
                            ).show();
                            return;
                        }

                        // If a resolution activity has already been started, do nothing and wait
                        // for it to complete.
                        if (mIntentInProgress) {
                            return;
                        }

                        // Saved even without a click, so that a later click can launch this
                        // resolution right away.
                        mConnectionResult = result;

                        if (mSignInClicked) {
                            // The user has already clicked 'sign-in' so we attempt to
                            // resolve the error.
                            GPlusApi.this.resolveSignInError();
                        }
                    }
                })
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).addScope(Plus.SCOPE_PLUS_PROFILE)
                .build();

    }

    public void onActivityStart() {
        // The outcome arrives via onConnected or onConnectionFailed; without a pending click, a
        // successful connect changes nothing.
        mGoogleApiClient.connect();
    }

    public void onActivityStop() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    public void signIn() {
        signInWithGplus();
    }

    public void signOut() {
        AdLogger.d("gplus", "signOut()");
        // When the client is not connected, nothing is cleared and the listener is not called.
        if (mGoogleApiClient.isConnected()) {
            AdLogger.d("gplus", "signOut(): signing out");
            // Clearing the default account makes the next sign-in prompt for an account again; the
            // listener then receives a null status.
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);

            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
            listener.plusApiSignOutCompleted(null);

        }
    }

    public void requestUserAndFriends() {
    }

    /**
     * Called when the Activity has received a result from an intent. You must forward this call to
     * this class in order for it to function properly.
     *
     * @param requestCode the request code sent to the startIntentSenderForResult method
     * @param resultCode  the result of the signin
     * @param data        the intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // If the error resolution was not successful we should not resolve further.
            if (resultCode != Activity.RESULT_OK) {
                AdLogger.d("signin", "onActivityResult()");

                mSignInClicked = false;
            }

            // The resolution is over, so later connection failures may start a new one.
            mIntentInProgress = false;

            // Reconnecting after a successful resolution is what leads to onConnected and the
            // import; a cancelled resolution also reconnects, but with mSignInClicked cleared it
            // does not start the import.
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * A helper method to resolve the current ConnectionResult error.
     */
    private void resolveSignInError() {
        AdLogger.d("gplus", "con res: " + mConnectionResult);
        // With a saved resolvable failure, the resolution screen is launched; if the client is
        // already connected, the import starts directly. Otherwise nothing happens yet, but
        // mSignInClicked stays set, so the next onConnectionFailed or onConnected carries the
        // sign-in through.
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(activity, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        } else if (mGoogleApiClient.isConnected()) {
            GPlusApi.this.handleGLpusConnected();
        }

    }

    private void signInWithGplus() {
        // A click while the client is connecting is ignored and leaves mSignInClicked unset.
        if (!mGoogleApiClient.isConnecting()) {
            AdLogger.d("signin", "signInWithGplus()");
            mSignInClicked = true;
            resolveSignInError();
        }
    }

    /**
     * Loads the single person gplusFriends[current] and copies a birthday into that user. It then
     * advances current and calls itself from the callback, so the requests run one at a time in
     * list order. It needs a non-empty list with current in range, and after the last person it
     * hands off to saveGplusAccountData.
     */
    private void loadBday() {
        Plus.PeopleApi
                .load(mGoogleApiClient, gplusFriends.get(current).id)
                .setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                    @Override
                    public void onResult(People.LoadPeopleResult result) {
                        // On a non-success status this person keeps no birthday, and the chain
                        // still moves on.
                        if (result.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
                            final PersonBuffer personBuffer = result.getPersonBuffer();
                            try {
                                int count = personBuffer.getCount();
                                for (int i = 0; i < count; i++) {
                                    Person person = personBuffer.get(i);
                                    if (person.getBirthday() != null) {
                                        User user = gplusFriends.get(current);
                                        HoroTools.getDateFromGPlus(person.getBirthday(), user);
                                        User.prepareBirthdaySex(user);
                                    }
                                    // One step per returned person, the second of the three steps
                                    // each person gets.
                                    barProgressDialog.incrementProgressBy(1);
                                }
                            } finally {
                                // The buffer is released in finally even if parsing a birthday
                                // throws.
                                personBuffer.close();
                            }
                        }

                        current++;
                        if (current < gplusFriends.size()) {
                            loadBday();
                        } else {
                            saveGplusAccountData();
                        }

                    }
                });
    }

    void closeProgress() {
        // Any error from dismissing, for instance when the dialog's window is gone, is printed and
        // ignored.
        try {
            barProgressDialog.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when we successfully obtain a connection to Google Play Services; after a sign-in
     * click loads the current user and the visible people.
     */

    public void handleGLpusConnected() {

        try {
            // Only a connection that follows a sign-in click imports anything.
            if (mSignInClicked) {
                barProgressDialog = new ProgressDialog(activity);

                barProgressDialog.setTitle(activity.getString(R.string.gplus_auth_in_progress));
                barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                barProgressDialog.setProgress(0);
                // A placeholder max until the people count is known and the max is set to three
                // times that count.
                barProgressDialog.setMax(100);
                barProgressDialog.show();

                AdLogger.d("signin", "onConnected()");
                // Cleared before loading, so the reconnects triggered below and after saving do
                // not start a second import.
                mSignInClicked = false;

                if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                    boolean errorOccured = false;
                    Person plusUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                    User gplusUser = User.fromGooglePlus(plusUser, true);
                    HoroApp app = (HoroApp) activity.getApplicationContext();

                    User existingUser = app.getHoroDataSource().getUser(AuthorizerFactory.Type.GPLUS, gplusUser.id, false);

                    // An existing account stored for this Google+ id aborts the import: the user
                    // is told, the default account is cleared and the client reconnected, so that
                    // another account can be picked.
                    if (existingUser != null && existingUser.pAccount) {
                        Toast.makeText(activity, R.string.accout_already_exists, Toast.LENGTH_LONG).show();
                        errorOccured = true;
                        if (mGoogleApiClient.isConnected()) {
                            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                            mGoogleApiClient.disconnect();
                            mGoogleApiClient.connect();
                        }
                        closeProgress();
                    }

                    if (!errorOccured) {
                        this.gplusAccount = gplusUser;
                    }

                    if (!errorOccured) {
                        // A null page token requests the first page of visible people; no further
                        // pages are requested.
                        Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
                                .setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                                    @Override
                                    public void onResult(final People.LoadPeopleResult peopleData) {

                                        new AsyncTask<Void, Void, List<User>>() {

                                            @Override
                                            protected List<User> doInBackground(Void... params) {

                                                List<User> friends = new ArrayList<User>();
                                                // A failed status leaves the list empty and
                                                // gplusFriends unassigned.
                                                if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
                                                    PersonBuffer personBuffer = peopleData.getPersonBuffer();
                                                    try {
                                                        int count = personBuffer.getCount();

                                                        // Example: 10 people give a max of 30, filled by 10
                                                        // conversions here, 10 birthday loads, and 10 drops
                                                        // or stores while saving.
                                                        barProgressDialog.setMax(count * 3);

                                                        for (int i = 0; i < count; i++) {
                                                            User user = User.fromGooglePlus(personBuffer.get(i), false);
                                                            friends.add(user);
                                                            barProgressDialog.incrementProgressBy(1);
                                                        }
                                                        // Assigned before onPostExecute runs, so loadBday
                                                        // and the save step see the list.
                                                        gplusFriends = friends;
                                                    } finally {
                                                        personBuffer.close();
                                                    }

                                                }
                                                return friends;
                                            }

                                            @Override
                                            protected void onPostExecute(List<User> users) {
                                                // Back on the UI thread, this starts the birthday
                                                // chain from index 0, or saves straight away when
                                                // there is nobody to look up.
                                                if (users.size() > 0) {
                                                    current = 0;
                                                    loadBday();
                                                } else {
                                                    saveGplusAccountData();
                                                }
                                            }
                                        }.execute();
                                    }
                                });
                    }
                } else {
                    AuthDialogFragment.reportLoadError();
                    closeProgress();
                }
            }
        } catch (Throwable e) {
            // Any error in the flow is reported through AuthDialogFragment.reportLoadError.
            AuthDialogFragment.reportLoadError();
            e.printStackTrace();
        }
    }


    /**
     * Index into gplusFriends of the person whose birthday loadBday is loading.
     */
    private int current;

    protected void saveGplusAccountData() {
        TaskRunner.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {


                // Nothing is stored when either the account or the friend list is missing, but the
                // listener below is still called.
                if (gplusAccount != null && gplusFriends != null) {
                    // Walking backwards keeps the unvisited indices valid while removing: for [A,
                    // B without a birthday, C without a birthday], C and then B are removed, and A
                    // remains.
                    for (int i = gplusFriends.size() - 1; i >= 0; i--) {
                        if (gplusFriends.get(i).bdate == null) {
                            gplusFriends.remove(i);
                            barProgressDialog.incrementProgressBy(1);
                        }
                    }

                    HoroApp app = (HoroApp) activity.getApplicationContext();
                    HoroDataSource dataSource = app.getHoroDataSource();

                    // Marks the record as the signed-in account, which is what the duplicate check
                    // in handleGLpusConnected looks for.
                    gplusAccount.pAccount = true;
                    Zodiac zodiac = ZodiacSignDetector.getInstance().getZodiacForUser(gplusAccount);
                    // An account with no detected sign gets the zodiac name 'undefined'.
                    gplusAccount.pZodiacName = zodiac != null ? zodiac.name : "undefined";
                    // Sex code 2 sets the male preference; any other value sets it to false.
                    PreferenceStore.setSexMale(gplusAccount.sex == 2);
                    dataSource.storeFriend(gplusAccount);

                    for (User user : gplusFriends) {
                        // Each friend is linked to the account by the account's id and type name.
                        user.pAccountRef = gplusAccount.id;
                        user.pAccountRefType = gplusAccount.pType.name();

                        Zodiac userZodiac = ZodiacSignDetector.getInstance().getZodiacForUser(user);
                        if (userZodiac != null) {
                            user.pZodiacName = userZodiac.name;
                        } else {
                            user.pZodiacName = "undefined";
                        }

                        dataSource.storeFriend(user);
                        barProgressDialog.incrementProgressBy(1);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {


                // After saving, the default account is cleared and the client reconnected, so the
                // next sign-in starts with account selection.
                if (mGoogleApiClient.isConnected()) {
                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient.connect();
                }
                closeProgress();

                // Called on the UI thread with the account and the friend list as the save step
                // left them.
                listener.gplusApiUserAndFriendsSuccess(gplusAccount, gplusFriends);
            }
        }, new Void[0]);

    }

    /**
     * Callbacks to the host: import success with the stored users, import failure, and sign-out
     * completion.
     */
    public interface GPlusApiListener {
        void gplusApiUserAndFriendsSuccess(User account, List<User> friends);

        void gplusApiUserAndFriendsFailed(String error);

        void plusApiSignOutCompleted(Status status);
    }
}
