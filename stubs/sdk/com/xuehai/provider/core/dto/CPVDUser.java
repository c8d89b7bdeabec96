/*
 * Stand-in for the platform's sign-in: the signed-in user, read with Gson from the user file.
 */
package com.xuehai.provider.core.dto;

public class CPVDUser {

    private long userId;
    private int schoolId;
    private String accountName;
    private String accessToken;
    private boolean dynamicCodeLogin;
    /**
     * 1 为学生
     */
    private int userType;
    private int environment;
    private boolean training;

    public long getUserId() {
        return userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isDynamicCodeLogin() {
        return dynamicCodeLogin;
    }

    public int getUserType() {
        return userType;
    }

    public int getEnvironment() {
        return environment;
    }

    public boolean isTraining() {
        return training;
    }
}
