/*
 * Callback interface with one no-argument method for network disconnection.
 */
package com.jaltelor.imc.message.network;

public interface OnNetWorkDisConn {
    void netWorkDisConn();
}
