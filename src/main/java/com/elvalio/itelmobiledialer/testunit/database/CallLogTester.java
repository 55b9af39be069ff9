/*
 * Inserts one randomly generated call log entry through CallLogRepo, wrapped in a task passed to
 * Executor.ex. Each call adds a new entry with a fresh callID.
 */
package com.elvalio.itelmobiledialer.testunit.database;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.testunit.data.DemoData;

public class CallLogTester {
    public static void testCreateCallLog()
    {
        Executor.ex(() -> CallLogRepo.get().createCallLog(DemoData.getCallLogEntry()));
    }
}
