package com.altara.genshang.bean.group;

import java.util.List;

/**
 * Body of getUnreadAndUnconfirmedCount: the kinds of items to count.
 */
public class UnreadAndUnconfirmedRequest {

    /**
     * Only the kinds listed here are counted in the reply.
     */
    private List<Integer> types;

    public void setTypes(List<Integer> types) {
        this.types = types;
    }
}
