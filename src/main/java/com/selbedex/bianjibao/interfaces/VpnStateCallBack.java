/*
 * Receives the VPN plugin's answers as VpnStateRecever passes them on.
 */
package com.selbedex.bianjibao.interfaces;

public interface VpnStateCallBack {
    void onVpnStateChanged(int vpnState);

    void onVpnChanged(String VPNaddress, String serverName);

    void onVpnONorOFF(int vpnONorOFF);
}
