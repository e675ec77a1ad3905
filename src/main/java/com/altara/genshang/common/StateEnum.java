package com.altara.genshang.common;

public enum StateEnum {
    ROOLCALL_YES, // 已读
    ROOLCALL_NO, // 未读
    INFORM_YES, // 已读
    INFORM_NO;// 未读

}
