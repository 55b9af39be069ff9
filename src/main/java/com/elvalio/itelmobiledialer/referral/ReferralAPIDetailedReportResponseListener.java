/*
 * Callback for the detailed report request: the parsed report list, or failure.
 */
package com.elvalio.itelmobiledialer.referral;

import java.util.List;

public interface ReferralAPIDetailedReportResponseListener {
    void onSuccess(List<ReferralDetailedReport> reportList);
    void onFail();
}
