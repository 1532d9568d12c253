/*
 * Data-free signal; AccountLayout answers it by requesting user info again.
 */
package com.selnetro.wristband.event;

public class UserRefreshEvent {
    public UserRefreshEvent() {
        super();
    }
}
