/*
 * Callback pair that network helpers use to report a result or a failure.
 */
package com.altara.genshang.listener;

public interface OnNetLinListener {
    void netSuccess(Object o);

    void netFailed();

}
