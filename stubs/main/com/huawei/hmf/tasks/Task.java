/* Stand-in for Huawei hmf tasks (com.huawei.hmf:tasks), which no registry serves: only the members the app calls. */
package com.huawei.hmf.tasks;

import android.app.Activity;

/** A task that is complete when it is handed out: listeners run at once, on the caller's thread. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (exception != null && !activity.isFinishing()) listener.onFailure(exception);
        return this;
    }
}
