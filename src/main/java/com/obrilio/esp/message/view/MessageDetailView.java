/*
 * View callbacks for the detail screen; adds delSuccess, for a confirmed deletion, to BaseView.
 */
package com.obrilio.esp.message.view;

import com.obrilio.commlib.base.BaseView;

public interface MessageDetailView extends BaseView {
    void delSuccess();
}
