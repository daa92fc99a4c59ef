package com.google.android.gms.tasks;

/**
 * Stand-in for the listener told when a task fails.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
