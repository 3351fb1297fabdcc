/*
 * Stand-in for the host container's real-name bean, filled by the channel adapters.
 */
package com.alnovio.cooperation.container.bean;

public class RealName {
    private String isRealName;
    private String isAdult;
    private String ageRange;
    private Long playerduration;
    private String playerId;
    private String birthday;
    private String IDcard;
    private int age;

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }

    public void setIsAdult(String isAdult) {
        this.isAdult = isAdult;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public void setPlayerduration(Long playerduration) {
        this.playerduration = playerduration;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIDcard(String IDcard) {
        this.IDcard = IDcard;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "RealName{isRealName=" + isRealName + ", isAdult=" + isAdult + ", ageRange=" + ageRange
                + ", playerduration=" + playerduration + ", playerId=" + playerId + ", birthday=" + birthday
                + ", IDcard=" + IDcard + ", age=" + age + "}";
    }
}
