/*
 * Looks up call and SMS rates for a dialed number from the billing server and hands each result to
 * a listener. Both lookups post the number and the stored username to the same checkRate route. On
 * success the listener gets the first <br>-separated line of the response and a null exception. On
 * failure it gets an Exception wrapping the error text and a null rate. A "Not Found" response, or
 * one that cannot be parsed, becomes the localized unknown string.
 */
package com.elvalio.itelmobiledialer.rates.api;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.material.R;

import java.util.HashMap;

public class RateApi {
	/**
	 * Volatile so that the double-checked locking in getInstance gives other threads a fully built
	 * instance.
	 */
	private volatile static RateApi instance = null;

	public static RateApi getInstance() {
		if (instance == null) {
			synchronized (RateApi.class) {
				// The second check, made inside the lock, stops two threads that both saw null
				// from each creating an instance.
				if (instance == null) {
					instance = new RateApi();
				}
			}
		}
		return instance;
	}

	private String getRoute() {
		return "/api/checkRate.jsp";
	}

	public void getSMSRate(String number, SMSRateListener listener) {
		HashMap<String, String> params = new HashMap<>();
		// SMS lookups differ from call lookups only by this prefix, e.g. 12025550100 is sent as
		// SMS12025550100.
		number = "SMS" + number;
		params.put("dialedNumber", number);
		params.put("username", UserDataManager.getUserName());

		API.getAccess().makeRequestWithoutNonce(getRoute(), params, new ApiResponseListener() {
			@Override
			public void onSuccess(String response) {
				listener.onSMSRateReceived(null, parseSMSRate(response));
			}

			@Override
			public void onFailed(String error) {
				listener.onSMSRateReceived(new Exception(error), null);
				logger.log(error);
			}
		}, false);
	}

	private static final TaggedLogger logger = new TaggedLogger(RateApi.class.getSimpleName());

	// returns the first line of the response
	private static String parseCallRate(String response) {
		logger.log(response);
		try {
			if (response.contains("Not Found")) {
				return Supplier.getString(R.string.unknown);
			}
			// Closing and self-closing variants are turned into <br> so one split handles all
			// three forms, e.g. "0.05</br>per min" yields "0.05".
			response = response.replace("</br>", "<br>");
			response = response.replace("<br/>", "<br>");

			String[] data = response.split("<br>");

			// A response made only of separators, e.g. "<br><br>", splits into an empty array and
			// falls through to the unknown string.
			if (data.length >= 1)
				return data[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Supplier.getString(R.string.unknown);
	}

	// returns the first line of the response
	private static String parseSMSRate(String response) {
		logger.log(response);
		try {
			// Same parsing steps as parseCallRate, so a change to one should normally be made to
			// both.
			if (response.contains("Not Found")) {
				return Supplier.getString(R.string.unknown);
			}
			response = response.replace("</br>", "<br>");
			response = response.replace("<br/>", "<br>");

			String[] data = response.split("<br>");

			if (data.length >= 1)
				return data[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Supplier.getString(R.string.unknown);
	}

	public void getCallRate(String number, CallRateListener listener) {
		HashMap<String, String> params = new HashMap<>();
		params.put("dialedNumber", number);
		params.put("username", UserDataManager.getUserName());

		API.getAccess().makeRequestWithoutNonce(getRoute(), params, new ApiResponseListener() {
			@Override
			public void onSuccess(String response) {
				listener.onCallRateReceived(null, parseCallRate(response));
			}

			@Override
			public void onFailed(String error) {
				listener.onCallRateReceived(new Exception(error), null);
				logger.log(error);
			}
		}, false);
	}
}
