/*
 * Orders LocalContract objects by the natural compareTo order of their getContractN() values, for
 * use when sorting them.
 */
package com.altara.genshang.utils;

import com.altara.genshang.bean.contract.LocalContract;

import java.util.Comparator;

public class PinyinLocalContract implements Comparator<LocalContract> {

    @Override
    public int compare(LocalContract lhs, LocalContract rhs) {

        return lhs.getContractN().compareTo(rhs.getContractN());
    }
}
