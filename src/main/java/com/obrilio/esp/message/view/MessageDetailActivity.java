/*
 * Shows one message passed in the intent under "intent_object" and lets the user delete it.
 * initView reads the message and, if one is present, sends state "Y" through the presenter.
 * initData fills the title, time and content views from that same message, so it depends on
 * msgBean having been set in initView. The top-right icon opens a confirmation dialog. Its OK
 * button sends state "D", and delSuccess closes the screen.
 */
package com.obrilio.esp.message.view;

import android.widget.TextView;

import butterknife.BindView;

import com.obrilio.commlib.dialog.TiShiDialogManager;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.R;
import com.obrilio.esp.base.BaseEspAct;
import com.obrilio.esp.bean.MsgBean;
import com.obrilio.esp.message.presenter.MessageDetailPresenter;

public class MessageDetailActivity extends BaseEspAct implements MessageDetailView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;

    private MessageDetailPresenter presenter;
    /**
     * Null when the intent carries no message; every use below checks for null first.
     */
    private MsgBean msgBean;

    @Override
    protected int setViewId() {
        return R.layout.esp_act_message_detail;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.esp_detail_str));
        setTopRightRes(R.drawable.esp_msg_del);
        setImmersionBar();
        msgBean = (MsgBean) getIntent().getSerializableExtra("intent_object");
        presenter = new MessageDetailPresenter(this);
        if (msgBean != null) {
            // The presenter passes no result of this call to the view.
            presenter.loadData(msgBean.getId(), "Y");
        }
    }

    @Override
    public void initData() {
        super.initData();
        if (msgBean != null) {
            // Any field that StringUtils reports as empty is shown as blank text instead.
            if (!StringUtils.isEmpty(msgBean.getTitle())) {
                tvTitle.setText(msgBean.getTitle());
            } else {
                tvTitle.setText("");
            }
            if (!StringUtils.isEmpty(msgBean.getSendTime())) {
                tvTime.setText(msgBean.getSendTime());
            } else {
                tvTime.setText("");
            }
            if (!StringUtils.isEmpty(msgBean.getContent())) {
                tvContent.setText(msgBean.getContent());
            } else {
                tvContent.setText("");
            }
        }
    }

    @Override
    public void onTopRightClick() {
        super.onTopRightClick();
        TiShiDialogManager manager = new TiShiDialogManager(this);
        manager.setContextTxt("确定要删除该消息吗？");
        manager.setTiShiDialogListen(new TiShiDialogManager.TiShiDialogListen() {
            @Override
            public void okClickListen() {
                if (msgBean != null) {
                    showProgess();
                    // Sends state "D"; delSuccess, or the presenter on a failure, hides the
                    // progress shown here.
                    presenter.loadData(msgBean.getId(), "D");
                }
            }

            @Override
            public void cancelClickListen() {

            }
        });
        manager.show();
    }

    @Override
    public void delSuccess() {
        hideProgess();
        showMsg("删除成功");
        finish();
    }
}
