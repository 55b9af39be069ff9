/*
 * A single eagerly created repository that passes reaction reads, inserts and updates to the
 * reaction DAO, keyed by ocid.
 */
package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;

import java.util.List;

public class ReactionRepo {
    private static final ReactionRepo ourInstance = new ReactionRepo();

    private ReactionRepo() {
    }

    public static ReactionRepo get() {
        return ourInstance;
    }

    /**
     * Returns a plain List rather than LiveData, so the query runs when this is called.
     */
    public List<Reaction> getReactionsByOCID(String ocid) {
        return AppDatabase.get().reactionDao().getReactionsByOCID(ocid);
    }

    public void insert(Reaction reaction) {
        AppDatabase.get().reactionDao().insert(reaction);
    }

    /**
     * Passes the four values straight to the DAO, which updates the stored reaction without
     * loading the row first.
     */
    public void updateValues(String ocid, String sender, int reactionIndex, long time){
        AppDatabase.get().reactionDao().updateValues(ocid, sender, reactionIndex, time);
    }

}
