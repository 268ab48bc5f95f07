/*
 * Callback signalling that a user operation finished, with no result data.
 */
package com.fentador.qcdzhapp.user.callback;

/**
 * 用户操作完成的回调
 */
public interface UserListener {
    void success();
}
