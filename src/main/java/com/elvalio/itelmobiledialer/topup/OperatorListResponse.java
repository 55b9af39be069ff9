/*
 * Holds an operator-list reply: operators, each operator's top-up types at the same index, and a
 * currency.
 */
package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

class OperatorListResponse {
	
	public String currency = "";
	public ArrayList<NameID> operatorList = new ArrayList<NameID>();
	public ArrayList<ArrayList<NameID>> topupTypeList = new ArrayList<ArrayList<NameID>>();
	
}
