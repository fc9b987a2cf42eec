/*
 * JUnit rule that runs a Java source file as a separate process before each test and stops it
 * after the test. before echoes the process output to the test log until a line contains "ready",
 * so the test body starts only after the program has reported ready.
 */
package com.belnetia.pov;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Runs a stand-in from stubs/ (a single-file Java program) in its own process while a test runs,
 * so each test starts from the stand-in's first state.
 */
public class StandIn extends ExternalResource {
    private final String source;
    private final String[] args;
    private Process process;

    public StandIn(String source, String... args) {
        this.source = source;
        this.args = args;
    }

    /** The device stand-in, stubs/device/DeviceStandIn.java. */
    public static StandIn device(String... args) {
        return new StandIn("stubs/device/DeviceStandIn.java", args);
    }

    @Override
    public void before() throws Throwable {
        // Uses the same Java runtime as the tests, with the arguments following the source file
        // name.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String[] command = new String[2 + args.length];
        command[0] = java;
        command[1] = source;
        System.arraycopy(args, 0, command, 2, args.length);
        // Error output is merged, so startup failures appear among the echoed lines.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("ready")) {
            System.out.println(line);
        }
        // The output ended without a line containing "ready", so the process exited before it got
        // there.
        if (line == null) {
            throw new IllegalStateException(source + " did not start");
        }
    }

    @Override
    public void after() {
        // Waits for the exit, so the next test's process does not start while this one still runs.
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }
}
