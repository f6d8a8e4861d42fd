/*
 * Callback that reports progress while a file message is sent, as an int.
 */
package com.jaltelor.imc.message.network.presenter;

public interface SendFileProgressListener {
    void sendProgress(int progress);
}
