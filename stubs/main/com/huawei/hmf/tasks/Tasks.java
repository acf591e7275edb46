/* Stand-in for Huawei hmf tasks (com.huawei.hmf:tasks), which no registry serves: only the members the app calls. */
package com.huawei.hmf.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> fromResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> fromException(Exception e) {
        return new Task<>(null, e);
    }

    public static <T> T await(Task<T> task) throws ExecutionException {
        if (!task.isSuccessful()) throw new ExecutionException(task.getException());
        return task.getResult();
    }
}
