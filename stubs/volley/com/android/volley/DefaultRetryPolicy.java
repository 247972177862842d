/* Stand-in for VolleyPlus, which no registry serves: the part of it that this app calls. */
package com.android.volley;

/**
 * Timeout of each attempt, how many times a failed request is sent again, and how the timeout
 * grows after each failure.
 */
public class DefaultRetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private final int mInitialTimeoutMs;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mInitialTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    /** The timeout of attempt number attempt, counted from 0. */
    int timeoutForAttempt(int attempt) {
        float timeout = mInitialTimeoutMs;
        for (int i = 0; i < attempt; i++) {
            timeout += timeout * mBackoffMultiplier;
        }
        return (int) timeout;
    }

    int getMaxNumRetries() {
        return mMaxNumRetries;
    }
}
