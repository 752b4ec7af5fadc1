/*
 * Callbacks for a demographic verification that either finished or was cancelled.
 */
package com.zalmefen.connect.common;

public interface DemographicVerificationListener {
    void onDemographicVerified();

    void onDemographicVerificationCanceled();
}
