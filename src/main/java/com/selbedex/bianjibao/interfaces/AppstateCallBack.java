/*
 * Receives each readiness step number that CheckAppService reports met.
 */
package com.selbedex.bianjibao.interfaces;

public interface AppstateCallBack {
    void getAppState(int appState);
}
