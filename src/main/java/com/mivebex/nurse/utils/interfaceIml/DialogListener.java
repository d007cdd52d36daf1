/*
 * Callback pair for a dialog's ok and cancel clicks.
 */
package com.mivebex.nurse.utils.interfaceIml;

public interface DialogListener {
    void okClick();
    void cancleClick();
}
