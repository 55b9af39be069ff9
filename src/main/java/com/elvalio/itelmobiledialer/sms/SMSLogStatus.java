package com.elvalio.itelmobiledialer.sms;

/**
 * * SMS status have three types : 100 => pending,
 * 1 = >  success, 0 =>    failure
 */
public interface SMSLogStatus {
    /**
     * Status values: 1 success, 0 failure, 100 pending. Pending sits well away from the two final
     * results.
     */
    short SUCCESSFUL = 1;
    short FAILED = 0;
    short PENDING = 100;
}
