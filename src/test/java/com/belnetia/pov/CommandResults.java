package com.belnetia.pov;

import android.os.Looper;

import com.belnetia.pov.factory.CommandFactory;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers with CommandFactory as a screen does and waits, running the main looper, for the
 * result a command posts. It stays registered: removeCommandCallBack would also drop the
 * callbacks of the app's own singletons (page.main.DeviceControl).
 */
public class CommandResults {
    private final List<Object[]> events = new ArrayList<>();

    public CommandResults(CommandFactory factory) {
        factory.addCommandCallBack((type, result) -> events.add(new Object[]{type, result}));
    }

    /** Runs the command and returns the data of the first event of that code it posts. */
    public Object await(int code, Runnable command) {
        events.clear();
        command.run();
        return await(code, 15000);
    }

    public Object await(int code, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] event : events) {
                if ((int) event[0] == code) {
                    return event[1];
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("no event " + code);
        return null;
    }
}
