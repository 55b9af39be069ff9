/*
 * Two selectable styles, Base and Amber, for the per-user full call log.
 */
package com.elvalio.itelmobiledialer.Config;

public enum UserWiseFullCallLogType
{
	Base, Amber
}
