/*
 * Marker event with no data; only its type carries meaning.
 */
package com.selnetro.wristband.event;

public class TokenInvalidEvent {

    public TokenInvalidEvent() {
        super();
    }

}
