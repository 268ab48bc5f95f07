package com.obrilio.esp.message.view;

public interface MessageDetailView {
    /**
     * Called only after a "D" request returns code "ESP200".
     */
    void delSuccess();
}
