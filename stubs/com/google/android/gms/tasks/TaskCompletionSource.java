/* Stand-in for Play services' TaskCompletionSource: the producer side of a Task. */
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> _task = new Task<>();

    public Task<TResult> getTask() {
        return _task;
    }

    public void setResult(TResult result) {
        _task.complete(result, null);
    }

    public void setException(Exception exception) {
        _task.complete(null, exception);
    }
}
