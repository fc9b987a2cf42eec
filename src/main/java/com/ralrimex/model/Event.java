package com.ralrimex.model;

/**
 * An app event on RxBus: its type (see Constant's RB_ codes) and data.
 */
public class Event {
    private int type;
    private Object data;

    public Event(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
