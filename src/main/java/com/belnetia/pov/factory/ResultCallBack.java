/*
 * Receives each bus Event as its integer type and untyped payload.
 */
package com.belnetia.pov.factory;

public interface ResultCallBack {
    void onCallBack(int type, Object result);
}
