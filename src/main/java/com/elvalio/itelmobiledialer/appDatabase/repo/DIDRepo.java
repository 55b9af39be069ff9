package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.DID;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's direct inward numbers as the server last listed them.
 */
public class DIDRepo {
    private static final DIDRepo ourInstance = new DIDRepo();

    public static DIDRepo get() {
        return ourInstance;
    }

    private DIDRepo() {
    }

    /** Replaces the stored numbers with the given list in one transaction. */
    public void deleteAllAndReinsertNewList(ArrayList<com.elvalio.itelmobiledialer.did.DID> dids) {
        List<DID> rows = new ArrayList<>();
        if (dids != null) {
            for (com.elvalio.itelmobiledialer.did.DID d : dids) {
                DID row = new DID();
                row.didId = d.getDidID();
                row.didNumber = d.getDidNumber();
                row.expiredDate = d.getExpireDate();
                rows.add(row);
            }
        }
        AppDatabase.get().runInTransaction(() -> {
            AppDatabase.get().didDao().deleteAll();
            AppDatabase.get().didDao().insertAll(rows);
        });
    }

    public void deleteDidById(String didId) {
        AppDatabase.get().didDao().deleteById(didId);
    }
}
