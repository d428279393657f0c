/*
 * Mutable data holder with four String fields and two int fields, each reached through a plain
 * getter and setter with no checks; the fields are package-private, so classes in this package can
 * bypass the setters.
 */
package com.tordetix.cheeseschool.Models;

public class BaoBao {
    String action;
    String birthday;
    String birthday_value;
    int sex;
    int state;
    String prebirthday;
    /**
     * New instances start with action "new", state 1 and sex 0, while birthday, birthday_value and
     * prebirthday stay null until set, so readers must allow for null.
     */
    public BaoBao() {
        this.action = "new";
        this.state = 1;
        this.sex = 0;
    }


    public String getBirthday_value() {
        return birthday_value;
    }

    public void setBirthday_value(String birthday_value) {
        this.birthday_value = birthday_value;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPrebirthday() {
        return prebirthday;
    }

    public void setPrebirthday(String prebirthday) {
        this.prebirthday = prebirthday;
    }
}
