/*
 * Parcelable creator that rebuilds a zzc from a Parcel, reading entries until the position reaches
 * validate and keeping a string id and an int scope for the zzc constructor.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AppSetResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validate = SafeParcelReader.x(parcel);
        String id = null;
        // Scope stays 0 and id stays null when the parcel has no entry for case 2 or case 1, and
        // those defaults go to zzc.
        int scope = 0;
        while (parcel.dataPosition() < validate) {
            int next = SafeParcelReader.q(parcel);
            switch (SafeParcelReader.l(next)) {
                case 1:
                    id = SafeParcelReader.f(parcel, next);
                    break;
                case 2:
                    scope = SafeParcelReader.s(parcel, next);
                    break;
                default:
                    SafeParcelReader.w(parcel, next);
                    break;
            }
        }
        SafeParcelReader.k(parcel, validate);
        return new zzc(id, scope);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzc[size];
    }
}
