/*
 * Callback pair that starts a count with a long millis value and stops it.
 */
package com.mivebex.nurse.utils.interfaceIml;

public interface TimeCountIml {

    void onstartCount(long millis);

    void stopCount();

}
