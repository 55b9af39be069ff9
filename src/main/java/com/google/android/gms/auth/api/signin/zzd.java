/*
 * Rebuilds a SignInAccount from a safe-parcel by reading fields 4, 7 and 8 into an email, a nested
 * GoogleSignInAccount and a user id, and skipping every other id. newArray just allocates a typed
 * array of the given size.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzd implements Parcelable.Creator<SignInAccount> {

    @Override
    public final SignInAccount[] newArray(int size) {
        return new SignInAccount[size];
    }
    @Override
    public final SignInAccount createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The two strings default to empty rather than null, so an absent field 4 or 8 yields an
        // empty string.
        String email = "";
        GoogleSignInAccount googleSignInAccount = null;
        String userId = "";
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 4: {
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 7: {
                    // The nested account is decoded with GoogleSignInAccount.CREATOR and stays
                    // null if field 7 is absent.
                    googleSignInAccount = (GoogleSignInAccount) SafeParcelReader.createParcelable(
                            parcel, header, GoogleSignInAccount.CREATOR);
                    break;
                }
                case 8: {
                    userId = SafeParcelReader.createString(parcel, header);
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInAccount(email, googleSignInAccount, userId);
    }
}
