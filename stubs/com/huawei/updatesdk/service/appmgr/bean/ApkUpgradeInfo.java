/*
 * Stand-in for the HMS update SDK's upgrade info (HMS is not part of this build); the adapter
 * only hands it on.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
