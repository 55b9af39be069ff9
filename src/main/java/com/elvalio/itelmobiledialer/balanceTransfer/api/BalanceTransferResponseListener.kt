/*
 * Declares the callback used to report a balance transfer result.
 */
package com.elvalio.itelmobiledialer.balanceTransfer.api

interface BalanceTransferResponseListener {
    fun onResponse(e: Exception?, message: String)
}
