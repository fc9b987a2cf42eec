package com.belnetia.pov.model;

/**
 * A result posted on RxBus: the command code and what the command returned.
 */
public class Event<T> {
    private int eventType;
    private T eventData;

    public Event(int eventType, T eventData) {
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public int getEventType() {
        return eventType;
    }

    public T getEventData() {
        return eventData;
    }
}
