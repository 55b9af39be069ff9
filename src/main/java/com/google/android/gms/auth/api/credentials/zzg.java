/*
 * Rebuilds a CredentialRequest from a safe-parcel by walking its tagged fields between the object
 * header and the recorded end position. Each recognised id fills one local, unknown ids are
 * skipped, and fields may appear in any order. Missing booleans default to false, missing objects
 * to null and a missing version code to 0. The nine values go to the constructor with versionCode
 * first, even though the switch handles it last.
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a {@link CredentialRequest} from a parcel.
 */
public final class zzg implements Parcelable.Creator<CredentialRequest> {
    @Override
    public final CredentialRequest createFromParcel(Parcel parcel) {
        // Reads the object header and returns the end offset that bounds the field loop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean passwordLoginSupported = false;
        String[] accountTypes = null;
        CredentialPickerConfig credentialPickerConfig = null;
        CredentialPickerConfig credentialHintPickerConfig = null;
        boolean idTokenRequested = false;
        String serverClientId = null;
        String idTokenNonce = null;
        boolean requireUserMediation = false;
        // Stays 0 unless a field with id 1000 is present.
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 1: {
                    passwordLoginSupported = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 2: {
                    accountTypes = SafeParcelReader.createStringArray(parcel, header);
                    break;
                }
                case 3: {
                    // Ids 3 and 4 are both decoded with CredentialPickerConfig.CREATOR, so only
                    // the id decides whether the result becomes the picker config or the hint
                    // picker config.
                    credentialPickerConfig = SafeParcelReader.createParcelable(parcel, header, CredentialPickerConfig.CREATOR);
                    break;
                }
                case 4: {
                    credentialHintPickerConfig = SafeParcelReader.createParcelable(parcel, header, CredentialPickerConfig.CREATOR);
                    break;
                }
                case 5: {
                    idTokenRequested = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 6: {
                    serverClientId = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 7: {
                    idTokenNonce = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 8: {
                    requireUserMediation = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                // The version code uses id 1000, well away from data ids 1 to 8, so it cannot
                // collide with them.
                case 1000: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                }
            }
        }
        // Verifies that parsing consumed the object up to end exactly.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CredentialRequest(versionCode, passwordLoginSupported, accountTypes, credentialPickerConfig, credentialHintPickerConfig, idTokenRequested, serverClientId, idTokenNonce, requireUserMediation);
    }

    @Override
    public final CredentialRequest[] newArray(int size) {
        return new CredentialRequest[size];
    }
}
