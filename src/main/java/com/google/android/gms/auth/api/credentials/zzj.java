/*
 * Rebuilds a HintRequest from a safe-parcel. The object header gives the end offset, and the loop
 * reads field headers until the parcel position reaches it. Ids 1 to 7 fill the request's settings
 * and id 1000 fills the version code, while other ids are skipped by their size. Absent fields
 * leave their null, false or 0 defaults. The end check runs before the constructor receives the
 * version code followed by the seven settings.
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a {@link HintRequest} from a parcel.
 */
public final class zzj implements Parcelable.Creator<HintRequest> {
    @Override
    public final HintRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local keeps its default until its field appears, and a field seen twice keeps the
        // later value.
        CredentialPickerConfig hintPickerConfig = null;
        boolean emailAddressIdentifierSupported = false;
        boolean phoneNumberIdentifierSupported = false;
        String[] accountTypes = null;
        boolean idTokenRequested = false;
        String serverClientId = null;
        String idTokenNonce = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                case 1: {
                    // The picker config here is field 1, decoded with
                    // CredentialPickerConfig.CREATOR.
                    hintPickerConfig = SafeParcelReader.createParcelable(parcel, header, CredentialPickerConfig.CREATOR);
                    break;
                }
                case 2: {
                    // Ids 2 and 3 are separate flags, so a request can allow email, phone, both or
                    // neither.
                    emailAddressIdentifierSupported = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 3: {
                    phoneNumberIdentifierSupported = SafeParcelReader.readBoolean(parcel, header);
                    break;
                }
                case 4: {
                    accountTypes = SafeParcelReader.createStringArray(parcel, header);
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
                case 1000: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                }
            }
        }
        // Checks that reading ended at exactly the recorded end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new HintRequest(versionCode, hintPickerConfig, emailAddressIdentifierSupported, phoneNumberIdentifierSupported, accountTypes, idTokenRequested, serverClientId, idTokenNonce);
    }

    @Override
    public final HintRequest[] newArray(int size) {
        return new HintRequest[size];
    }
}
