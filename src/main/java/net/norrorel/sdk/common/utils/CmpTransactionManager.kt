package net.norrorel.sdk.common.utils

internal class CmpTransactionManager {
    /**
     * Volatile lets unsynchronized reads see the latest value; both writes happen under the
     * instance lock.
     */
    @Volatile
    private var isTransactionActive: Boolean = false

    /**
     * Attempts to begin a CMP transaction.
     * If a CMP transaction is already in progress, this method returns false.
     *
     * @return `true` if the transaction could be started, `false` if a transaction is already active.
     */
    @Synchronized
    fun beginTransaction(): Boolean {
        // Check and set run under one lock, so only one caller can start a transaction.
        return if (!isTransactionActive) {
            isTransactionActive = true
            true
        } else {
            false
        }
    }

    /**
     * Marks the current CMP transaction as finished, allowing new transactions to begin.
     */
    @Synchronized
    fun endTransaction() {
        // Ends whatever transaction is active; calling it with none active changes nothing.
        isTransactionActive = false
    }
}
