/*
 * Stand-in for Play services' Task: a result that arrives later. Listeners run on the main looper
 * once the task completes (at once, posted, when it already has).
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> _pending = new ArrayList<>();
    private boolean _complete;
    private TResult _result;
    private Exception _exception;

    public boolean isSuccessful() {
        return _complete && _exception == null;
    }

    /**
     * Incomplete returns null here, failed throws IllegalStateException; Play services throws
     * IllegalStateException and RuntimeExecutionException respectively.
     */
    public TResult getResult() {
        if (_exception != null) {
            throw new IllegalStateException(_exception);
        }
        return _result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return _whenComplete(() -> {
            if (isSuccessful()) {
                listener.onSuccess(_result);
            }
        });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return _whenComplete(() -> listener.onComplete(this));
    }

    /**
     * Ignores the activity; Play services drops this listener when the activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    private synchronized Task<TResult> _whenComplete(Runnable runnable) {
        if (_complete) {
            _handler.post(runnable);
        } else {
            _pending.add(runnable);
        }
        return this;
    }

    synchronized void complete(TResult result, Exception exception) {
        if (_complete) {
            throw new IllegalStateException("Task is already complete");
        }
        _complete = true;
        _result = result;
        _exception = exception;
        for (Runnable runnable : _pending) {
            _handler.post(runnable);
        }
        _pending.clear();
    }
}
