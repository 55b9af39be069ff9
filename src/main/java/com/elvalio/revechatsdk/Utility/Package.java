/*
 * Three int levels, STANDARD 2 through ENTERPRISE 4, which are not final and so can be reassigned.
 */
package com.elvalio.revechatsdk.Utility;

public class Package {
	public static  int STANDARD = 2;
	public static  int ADVANCED = 3;
	public static  int ENTERPRISE = 4;
}
