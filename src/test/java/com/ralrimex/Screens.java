package com.ralrimex;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The screens a test opened, each built and set up as the system starts it. closeAll ends them
 * top first, as the system finishes them; a screen sent to the back is already stopped.
 */
public class Screens {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Set<ActivityController<?>> inBack = new HashSet<>();

    public <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    public <T extends Activity> ActivityController<T> build(Class<T> screen) {
        return build(screen, null);
    }

    /** Pauses and stops the top screen, as opening another over it does. */
    public void sendTopToBack() {
        ActivityController<?> top = opened.get(opened.size() - 1);
        top.pause().stop();
        inBack.add(top);
    }

    /** Ends the screen before the test does. */
    public void close(ActivityController<?> screen) {
        end(screen);
        opened.remove(screen);
    }

    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            end(opened.get(i));
        }
        opened.clear();
        inBack.clear();
    }

    private void end(ActivityController<?> screen) {
        (inBack.contains(screen) ? screen : screen.pause().stop()).destroy();
    }
}
