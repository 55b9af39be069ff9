package com.elvalio.itelmobiledialer.dashboard;

/**
 * The Elephant dashboard: the Dog dashboard's tabs and drawer under the Elephant name.
 */
public class ElephantDashboardActivity extends DogDashboardActivity {
}
