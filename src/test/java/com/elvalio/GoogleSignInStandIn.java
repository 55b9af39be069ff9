// Stand-in for Google's sign-in and its token service, which need the Play services app that no JVM has: Robolectric shadows of GoogleSignIn and GoogleAuthUtil (classes under com.google.android.gms.auth are instrumented for them).
package com.elvalio;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The sign-in page picks the Google account set in {@link #account} (-Dgoogle=EMAIL on the start
 * command); with none it is cancelled. The signed-in account then stays signed in, and its access
 * token is "token-" and its e-mail.
 */
@Implements(GoogleSignIn.class)
public class GoogleSignInStandIn {
    public static String account;
    private static GoogleSignInAccount signedIn;

    @Implementation
    protected static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    @Implementation
    protected static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (account == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
        signedIn = GoogleSignInAccount.fromAccount(new Account(account, "com.google"));
        System.out.println("== Google sign-in: " + account);
        return Tasks.forResult(signedIn);
    }

    @Implements(GoogleAuthUtil.class)
    public static class Token {
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            return "token-" + accountName;
        }
    }
}
