/*
 * Callbacks for DID lookups and actions; country ids come as ints, while state and city ids come
 * as strings, each paired index-for-index with names.
 */
package com.elvalio.itelmobiledialer.did;

import java.util.ArrayList;

public interface OnDidResponseListener {

    void onCountryListResponse(String[] names,int[] ids);

    void onStatesListResponse(String[] names,String[] ids);

    void onCityListResponse(String[] names,String[] ids);

    void onDIDListResponse(ArrayList<DID> didArrayList);

    void onBuyUsersDID(DID did);

    void onUnsubscribeDid(DID did);

    void onForwardedNumberSet(String number);

}
