/*
 * Carries an int code and an untyped data payload, which the receiver must cast to the expected
 * type.
 */
package com.calderio.cs_cptserver.bean;

public class EventMessage {
    public int code;
    public Object data;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public EventMessage() {
    }
}
