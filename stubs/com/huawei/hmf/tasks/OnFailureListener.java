/*
 * Stand-in for the HMS task failure listener (HMS is not part of this build).
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
