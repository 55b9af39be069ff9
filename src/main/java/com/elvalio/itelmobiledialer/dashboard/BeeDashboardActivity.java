package com.elvalio.itelmobiledialer.dashboard;

/**
 * The Bee dashboard: the Ant dashboard's tabs and drawer under the Bee name.
 */
public class BeeDashboardActivity extends AntDashboardActivity {
}
