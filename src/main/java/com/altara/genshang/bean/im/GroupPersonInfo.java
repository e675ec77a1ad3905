/*
 * Serializable holder for one group member's details: name, squad, birthday, sex, two phone
 * numbers, three integer flags and an optional list of card responses. Callers fill it through one
 * of three constructors, then read or change it through matching getters and setters, and no
 * method checks or converts any value.
 */
package com.altara.genshang.bean.im;

import com.altara.genshang.bean.personalCenter.CardResponse;

import java.io.Serializable;
import java.util.List;

public class GroupPersonInfo implements Serializable{
    private String name;
    private String squad;
    private int isLorDorY;
    /**
     * Starts at 0, and the two-argument constructor leaves it at 0; the longer constructors
     * overwrite it with their argument.
     */
    private int isJoin = 0;
    private int isManager;
    private String phoneNumber;
    private String phoneNumber_temp;
    private String birthday;
    private String sex;
    /**
     * Stays null unless the ten-argument constructor or setDocuments supplies it; serializing this
     * object writes the list too, so its elements must be serializable or writing fails with
     * NotSerializableException.
     */
    private List<CardResponse> documents;
    /**
     * Sets only name and squad; the other strings and the list stay null and the ints stay 0.
     */
    public GroupPersonInfo(String name, String squad) {
        this.name = name;
        this.squad = squad;
    }

    /**
     * Parameters run name, birthday, sex, squad, then the three ints and the two phone numbers,
     * which is not field order, so positional callers must follow this list exactly.
     */
    public GroupPersonInfo(String name, String birthday, String sex, String squad, int isLorDorY, int isJoin, int isManager, String phoneNumber, String phoneNumber_temp) {
        this.name = name;
        this.squad = squad;
        this.isLorDorY = isLorDorY;
        this.isJoin = isJoin;
        this.isManager = isManager;
        this.phoneNumber = phoneNumber;
        this.phoneNumber_temp = phoneNumber_temp;
        this.birthday = birthday;
        this.sex = sex;
    }

    /**
     * Does the same as the nine-argument constructor and also stores the list reference as given,
     * so later changes the caller makes to that list show through here.
     */
    public GroupPersonInfo(String name, String birthday, String sex, String squad, int isLorDorY, int isJoin, int isManager, String phoneNumber, String phoneNumber_temp, List<CardResponse> documents) {
        this.name = name;
        this.squad = squad;
        this.isLorDorY = isLorDorY;
        this.isJoin = isJoin;
        this.isManager = isManager;
        this.phoneNumber = phoneNumber;
        this.phoneNumber_temp = phoneNumber_temp;
        this.birthday = birthday;
        this.sex = sex;
        this.documents = documents;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public List<CardResponse> getDocuments() {
        // Returns the stored list itself, not a copy, and null when none was set.
        return documents;
    }

    public void setDocuments(List<CardResponse> documents) {
        this.documents = documents;
    }

    public String getPhoneNumber_temp() {
        return phoneNumber_temp;
    }

    public void setPhoneNumber_temp(String phoneNumber_temp) {
        this.phoneNumber_temp = phoneNumber_temp;
    }

    public int getIsLorDorY() {
        return isLorDorY;
    }

    public void setIsLorDorY(int isLorDorY) {
        this.isLorDorY = isLorDorY;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {

        this.isManager = isManager;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSquad() {
        return squad;
    }

    public void setSquad(String squad) {
        this.squad = squad;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
