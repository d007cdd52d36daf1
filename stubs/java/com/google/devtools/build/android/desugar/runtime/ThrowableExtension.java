// Stand-in for desugar's ThrowableExtension (com.google.devtools.build.android.desugar.runtime).
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
