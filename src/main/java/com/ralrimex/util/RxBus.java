package com.ralrimex.util;

/**
 * The app's event bus. It is the SDK's bus: the app posts its own Event type on it, and each
 * subscriber receives the events of the class it asks for.
 */
public class RxBus extends com.belnetia.pov.util.RxBus {
}
