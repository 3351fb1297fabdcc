/*
 * Stand-in for the Efun SDK's platform report (role, logout, exit) (the SDK is not part of this
 * build).
 */
package com.efun.cn.template.utils.entity;

public class EfunPlatformEntity {
    private int platformStatu;
    private String creditId;
    private String remark;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverCode;
    private String userId;

    public void setPlatformStatu(int platformStatu) {
        this.platformStatu = platformStatu;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "statu=" + platformStatu + " user=" + userId + " server=" + serverCode + " roleId=" + roleId
                + " role=" + roleName + " level=" + roleLevel + " creditId=" + creditId + " remark=" + remark;
    }
}
