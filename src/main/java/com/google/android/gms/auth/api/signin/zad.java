/*
 * Rebuilds GoogleSignInOptions from a safe-parcel. validateObjectHeader returns the end offset,
 * and the loop dispatches each field header by id into one of ten locals; unknown ids are skipped,
 * so extra fields are passed over. Absent lists, the account and strings stay null, flags stay
 * false and the version stays 0. After ensureAtEnd confirms the position, the values go to the
 * constructor in id order, 1 to 10.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Creates GSI Options objects.
 */
public final class zad implements Parcelable.Creator<GoogleSignInOptions> {
    @Override
    public final GoogleSignInOptions createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        // Null, not empty, when field 2 is absent, and the constructor receives it as is.
        ArrayList<Scope> scopes = null;
        Account account = null;
        boolean idTokenRequested = false;
        boolean serverAuthCodeRequested = false;
        boolean forceCodeForRefreshToken = false;
        String serverClientId = null;
        String hostedDomain = null;
        ArrayList<GoogleSignInOptionsExtensionParcelable> extensions = null;
        String logSessionId = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields are matched by id alone, so write order does not matter, and a repeated id
            // keeps its last value.
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                }
                case 3: {
                    // The account is a nested parcelable decoded with Account.CREATOR.
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                }
                case 4: {
                    // Ids 4, 5 and 6 are independent booleans, and each defaults to false when
                    // missing.
                    idTokenRequested = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 5: {
                    serverAuthCodeRequested = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 6: {
                    forceCodeForRefreshToken = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 7: {
                    serverClientId = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 8: {
                    hostedDomain = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 9: {
                    // Extensions are a typed list decoded element by element with
                    // GoogleSignInOptionsExtensionParcelable.CREATOR.
                    extensions = SafeParcelReader.createTypedList(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
                    break;
                }
                case 10: {
                    logSessionId = SafeParcelReader.createString(parcel, header);
                }
            }
        }
        // Checks that parsing ended exactly at end, so a field that overruns its bounds is not
        // silently accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GoogleSignInOptions(versionCode, scopes, account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId);
    }

    @Override
    public final GoogleSignInOptions[] newArray(int size) {
        return new GoogleSignInOptions[size];
    }
}
