package com.zenroro.album.obj;

/**
 * 登录用户，登录后以 JSON 存在 SharedPreferences 的 userinfo 中。
 */
public class UserInfo {

    private String id;
    private String username;
    private String url;
    private String gender;
    private String birthDate;
    private String phone;
    private String password;
    /**
     * 三方登录方式（1 QQ，2 微信，3 微博），只在本地写入。
     */
    private int loginType;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
