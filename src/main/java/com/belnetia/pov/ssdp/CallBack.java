/*
 * Receives the outcome of an SSDP device search, either the devices found or a failure.
 */
package com.belnetia.pov.ssdp;

import com.belnetia.pov.model.SsdpDevice;

import java.util.List;

public interface CallBack {

    void onSuccess(List<SsdpDevice> addresses);

    void onFailed();
}
