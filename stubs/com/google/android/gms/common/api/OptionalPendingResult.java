package com.google.android.gms.common.api;

/**
 * Stand-in for a pending result: done when it holds a result.
 */
public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return result != null;
    }

    public R get() {
        return result;
    }
}
