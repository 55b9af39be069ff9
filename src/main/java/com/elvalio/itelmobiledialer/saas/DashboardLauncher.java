package com.elvalio.itelmobiledialer.saas;

import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;

public class DashboardLauncher {
    /** Opens the dashboard the app is configured with, in its own task. */
    public static void startDashboard(Context context) {
        Intent intent = new Intent(context, DashboardProvider.getDashboardClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
