/*
 * Rebuilds a GoogleSignInAccount from a safe-parcel. After the object header yields the end
 * offset, the loop decodes twelve tagged fields by id, in whatever order they were written, and
 * skips any other id using the size in its header. When absent, the strings, photo Uri and scope
 * list default to null, and the expiry and version code default to 0. The end check follows the
 * loop, and the collected values go to the constructor in field-id order, 1 to 12.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Creates GSI AccountObjects.
 */
public final class zab implements Parcelable.Creator<GoogleSignInAccount> {
    @Override
    public final GoogleSignInAccount createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        // Field 8 is read as a long and stays 0 when the parcel omits it.
        long expirationTimeSecs = 0;
        String obfuscatedIdentifier = null;
        ArrayList<Scope> grantedScopes = null;
        String givenName = null;
        String familyName = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
                }
                // Here the version code is field 1, unlike the credential readers, which use id
                // 1000, so ids are specific to each type.
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    id = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 3: {
                    idToken = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 4: {
                    email = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 5: {
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 6: {
                    // The photo Uri is decoded as a nested parcelable through Uri.CREATOR.
                    photoUrl = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                }
                case 7: {
                    serverAuthCode = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 8: {
                    expirationTimeSecs = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                case 9: {
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 10: {
                    // Scopes come back as an ArrayList built with Scope.CREATOR, and a missing
                    // field leaves null rather than an empty list.
                    grantedScopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                }
                case 11: {
                    givenName = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 12: {
                    familyName = SafeParcelReader.createString(parcel, header);
                }
            }
        }
        // Ensures the cursor sits exactly at end before the account is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override
    public final GoogleSignInAccount[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
