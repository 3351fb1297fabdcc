/*
 * Stand-in for the HMS task success listener (HMS is not part of this build).
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
