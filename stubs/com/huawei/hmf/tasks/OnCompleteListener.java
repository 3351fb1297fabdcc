/*
 * Stand-in for the HMS task completion listener (HMS is not part of this build).
 */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
