/*
 * Generic async result callback: success carries a T, fail carries an E.
 */
package com.fentador.qcdzhapp.callback;

/**
 * 模块内异步操作的结果回调：成功时带回T，失败时带回E（通常是提示信息）
 */
public interface MessageCallback<T, E> {
    void success(T t);

    void fail(E e);
}
