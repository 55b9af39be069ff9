package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.SubscribedPackage;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages the user has bought.
 */
public class SubscribedPackageRepo {
    private static final SubscribedPackageRepo ourInstance = new SubscribedPackageRepo();

    public static SubscribedPackageRepo get() {
        return ourInstance;
    }

    private SubscribedPackageRepo() {
    }

    public void createSubscribedLogs(ArrayList<PackageSelectionObject> packages) {
        List<SubscribedPackage> rows = new ArrayList<>();
        for (PackageSelectionObject p : packages) {
            SubscribedPackage row = new SubscribedPackage();
            row.packageId = p.getPackageID();
            row.packageName = p.getPackageName();
            row.packageValue = p.getPackageValue();
            row.packageActivationTime = p.getActivationTime();
            row.packageDeactivationTime = p.getDeactivationTime();
            row.groupId = p.getGroupID();
            row.thumbnail = p.getThumbnail();
            row.validTill = p.getValidTill();
            row.subtitle = p.getSubtitle();
            row.unusedBalance = p.getCreditLeft();
            row.availableMinutes = p.getAvailableMins();
            row.packageType = p.getPackageType();
            row.unusedMinutes = p.getUnUsedMinutes();
            rows.add(row);
        }
        AppDatabase.get().subscribedPackageDao().insertAll(rows);
    }

    public void deleteSubscribedLogs() {
        AppDatabase.get().subscribedPackageDao().deleteAll();
    }
}
