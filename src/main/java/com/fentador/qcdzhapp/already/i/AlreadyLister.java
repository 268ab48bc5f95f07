/*
 * Listener through which a handled-business list row reports a click along with a type string.
 */
package com.fentador.qcdzhapp.already.i;

import com.fentador.qcdzhapp.weigt.AlreadyView;

/**
 * 已办业务列表行的点击监听
 */
public interface AlreadyLister {
    void viewClick(AlreadyView busiView, String type);
}
