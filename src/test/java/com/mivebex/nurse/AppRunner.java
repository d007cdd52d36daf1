package com.mivebex.nurse;

import nurseserver.BackendServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Starts one backend replacement for the whole run, outside Robolectric's sandboxes (which reset
 * system properties after each test), and points nurse.server at it before any App is created.
 */
public class AppRunner extends RobolectricTestRunner {
    public static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("nurse.server", SERVER.url());
    }

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppRunner.class.getName())
                .doNotAcquirePackage("nurseserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
