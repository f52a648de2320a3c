/*
 * Contract for getting an AppSetIdInfo asynchronously as a Play services Task.
 */
package app.appset;

public interface AppSetClient {

    com.google.android.gms.tasks.Task<AppSetIdInfo> getAppSetIdTask();

}
