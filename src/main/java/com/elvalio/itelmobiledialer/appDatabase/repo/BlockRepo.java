package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The numbers the user blocked.
 */
public class BlockRepo {
    private static final BlockRepo ourInstance = new BlockRepo();

    public static BlockRepo get() {
        return ourInstance;
    }

    private BlockRepo() {
    }

    public void addBlockContact(String number) {
        AppDatabase.get().blockDao().add(number);
    }

    public void createBlockContactEntries(ArrayList<String> numbers) {
        AppDatabase.get().runInTransaction(() -> {
            for (String number : numbers) AppDatabase.get().blockDao().add(number);
        });
    }

    public void deleteBlockContact(String number) {
        AppDatabase.get().blockDao().delete(number);
    }

    /** Keeps only the given numbers blocked. */
    public void deleteBlockContactsNotINMap(HashSet<String> numbers) {
        AppDatabase.get().blockDao().deleteNotIn(new ArrayList<>(numbers));
    }

    public boolean isBlockedContact(String number) {
        return AppDatabase.get().blockDao().exists(number);
    }
}
