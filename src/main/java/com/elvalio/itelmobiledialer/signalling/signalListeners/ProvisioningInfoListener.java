/*
 * Provisioning callbacks that deliver resolved operator names, websites, access numbers, country,
 * language, advertisement and sign-up data as lists of string fields, plus billing URLs and a
 * completion signal.
 */
package com.elvalio.itelmobiledialer.signalling.signalListeners;

import java.util.ArrayList;

public interface ProvisioningInfoListener extends BaseSipInterface{
    void onProvisioningCompleate();

    void onResolveOperatorName(ArrayList<String> names);

    void onResolveOperatorWebSites(ArrayList<String> opinfoUrls);

    void onResolveAccessNumber(ArrayList<String> accessNumberFields);

    /**
     * Overloaded: this form takes one access number, and the other takes a list of fields.
     */
    void onResolveAccessNumber(String accessNumber);

    void onResolveCountry(ArrayList<String> countryInfoFields);

    void onResolveLanguage(ArrayList<String> fields);

    void onResolveLanguageId(ArrayList<String> fields);

    void onResolveAdvertisementText(ArrayList<String> advertisementInfoFields);

    void onResolveSignUpNumbers(ArrayList<String> reChangeAdsIDAlphaNumFields);

    void updateBillingURLS(String blUrlHeader);
}
