/*
 * Single no-argument click callback, onDoClick().
 */
package com.mivebex.nurse.utils.interfaceIml;

public interface NoteListener {

    void onDoClick();

}
