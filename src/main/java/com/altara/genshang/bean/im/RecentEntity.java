package com.altara.genshang.bean.im;

/**
 * A recent chat; only named as a list's element type.
 */
public class RecentEntity {
}
