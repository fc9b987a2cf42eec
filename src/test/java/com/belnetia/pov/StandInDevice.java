package com.belnetia.pov;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Runs stubs/device/DeviceStandIn.java in its own process for the tests of one class, so each
 * class starts from the stand-in's first state.
 */
public class StandInDevice extends ExternalResource {
    private final String[] args;
    private Process process;

    public StandInDevice(String... args) {
        this.args = args;
    }

    @Override
    protected void before() throws Throwable {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String[] command = new String[2 + args.length];
        command[0] = java;
        command[1] = "stubs/device/DeviceStandIn.java";
        System.arraycopy(args, 0, command, 2, args.length);
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("ready")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("device stand-in did not start");
        }
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }
}
