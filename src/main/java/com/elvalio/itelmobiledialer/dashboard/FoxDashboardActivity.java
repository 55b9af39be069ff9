package com.elvalio.itelmobiledialer.dashboard;

/**
 * The Fox dashboard: the Cat dashboard's tabs and drawer under the Fox name.
 */
public class FoxDashboardActivity extends CatDashboardActivity {
}
