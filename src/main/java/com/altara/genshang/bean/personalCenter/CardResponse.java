/*
 * Serializable identity document entry, built only through its constructor, which takes type,
 * number and validity in that order. It has no setters, so the three strings stay as given.
 */
package com.altara.genshang.bean.personalCenter;

import java.io.Serializable;

/**
 * An identity document: its type, number and validity.
 */
public class CardResponse implements Serializable {

    private String cardType;
    private String cardNum;
    private String cardTime;

    public CardResponse(String cardType, String cardNum, String cardTime) {
        this.cardType = cardType;
        this.cardNum = cardNum;
        this.cardTime = cardTime;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardTime() {
        return cardTime;
    }
}
