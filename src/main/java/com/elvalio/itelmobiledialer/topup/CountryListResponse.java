/*
 * Holds a password string and a list of NameID country entries, both starting empty.
 */
package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

class CountryListResponse {
	public String password;
	public ArrayList<NameID> countryList;

	public CountryListResponse() {
		password = "";
		countryList = new ArrayList<NameID>();
	}
}
