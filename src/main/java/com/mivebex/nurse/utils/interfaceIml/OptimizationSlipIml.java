/*
 * Single callback that passes one int back to the listener.
 */
package com.mivebex.nurse.utils.interfaceIml;

public interface OptimizationSlipIml {

    void onclickIntBack(int stata);

}
