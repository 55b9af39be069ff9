/*
 * Rebuilds a Credential from a safe-parcel. It reads the object header to find where the object
 * ends, then loops over tagged fields until that position, storing each known field id in a local
 * and skipping all others. Fields may arrive in any order, and any field absent from the parcel
 * keeps its null default. After the loop the end position is checked, and all eight values go to
 * the Credential constructor.
 */
package com.google.android.gms.auth.api.credentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Reads a {@link Credential} from a parcel.
 */
public final class zzc implements Parcelable.Creator<Credential> {
    @Override
    public final Credential createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object, and the loop below must not read
        // beyond it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String id = null;
        String name = null;
        Uri profilePictureUri = null;
        ArrayList<IdToken> idTokens = null;
        String password = null;
        String accountType = null;
        String givenName = null;
        String familyName = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Ids 7 and 8 have no case here, so, like any other unrecognised id, they go to the
            // default branch, which advances by the size stored in the header.
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                // A repeated id overwrites the earlier value, so the last occurrence wins.
                case 1: {
                    id = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 2: {
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 3: {
                    profilePictureUri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                }
                case 4: {
                    idTokens = SafeParcelReader.createTypedList(parcel, header, IdToken.CREATOR);
                    break;
                }
                case 5: {
                    password = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 6: {
                    accountType = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 9: {
                    givenName = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 10: {
                    familyName = SafeParcelReader.createString(parcel, header);
                }
            }
        }
        // Confirms that reading stopped exactly at end before the result is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Credential(id, name, profilePictureUri, idTokens, password, accountType, givenName, familyName);
    }

    @Override
    public final Credential[] newArray(int size) {
        return new Credential[size];
    }
}
