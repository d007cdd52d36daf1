/*
 * Single no-argument callback, invoked through clickToast().
 */
package com.mivebex.nurse.utils.interfaceIml;

public interface DomoIml {

    void clickToast();

}
