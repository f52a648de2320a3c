/*
 * Parcelable creator that rebuilds a zza from a Parcel: it reads entries until the parcel position
 * reaches validate, keeping two strings, id and scope, and passes them to the zza constructor.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appset.zza;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AppSetIdInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validate = SafeParcelReader.x(parcel);
        // Both stay null when the parcel carries no entry matching case 1 or case 2, and zza then
        // receives the null.
        String id = null;
        String scope = null;
        while (parcel.dataPosition() < validate) {
            int next = SafeParcelReader.q(parcel);
            switch (SafeParcelReader.l(next)) {
                case 1:
                    id = SafeParcelReader.f(parcel, next);
                    break;
                case 2:
                    scope = SafeParcelReader.f(parcel, next);
                    break;
                default:
                    SafeParcelReader.w(parcel, next);
                    break;
            }
        }
        SafeParcelReader.k(parcel, validate);
        return new zza(id, scope);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zza[size];
    }
}
