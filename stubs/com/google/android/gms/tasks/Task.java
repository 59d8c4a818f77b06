package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the tasks library's Task: an already finished result, handed on on the main thread. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    /**
     * This always succeeds, whereas a real task may fail.
     */
    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
