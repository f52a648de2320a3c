// Stand-in for the myTarget SDK's targeting parameters (myTarget cannot be had here).
package com.my.target.common;

public class CustomParams {
    private int gender = -1;
    private int age = -1;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /** The targeting as query parameters of an ad request. */
    public String toQuery() {
        return "?gender=" + gender + "&age=" + age;
    }
}
