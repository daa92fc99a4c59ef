package com.google.android.gms.tasks;

/**
 * Stand-in for the listener told when a task completes, on success or failure.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
