/*
 * A single callback that delivers a list of DID entries for the user.
 */
package com.elvalio.itelmobiledialer.did;

import java.util.ArrayList;

public interface UserDIDResponseListener {

    void onUsersDidListResponse(ArrayList<DID> didArrayList);
}
