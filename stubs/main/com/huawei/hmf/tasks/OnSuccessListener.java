/* Stand-in for Huawei hmf tasks (com.huawei.hmf:tasks), which no registry serves: only the members the app calls. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
