package com.selbedex.bianjibao.interfaces;

public interface VpnStateCallBack {
    void onVpnStateChanged(int vpnState);

    void onVpnChanged(String VPNaddress, String severName);

    void onVpnONorOFF(int vpnONorOFF);
}
