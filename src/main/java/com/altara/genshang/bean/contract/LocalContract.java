/*
 * A phone contact that can travel in an Intent or Bundle because it is Serializable; all three
 * fields are plain get/set.
 */
package com.altara.genshang.bean.contract;

import java.io.Serializable;

/**
 * A phone contact: name, number and its index letter ("#" unless an A-Z initial is set).
 */
public class LocalContract implements Serializable {

    private String contractName;
    private String contractNum;
    /**
     * The initializer runs on construction, so a contact whose letter is never set reports "#"; a
     * later setter call, even with null, replaces it.
     */
    private String contractN = "#";

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getContractNum() {
        return contractNum;
    }

    public void setContractNum(String contractNum) {
        this.contractNum = contractNum;
    }

    public String getContractN() {
        return contractN;
    }

    public void setContractN(String contractN) {
        this.contractN = contractN;
    }
}
