/*
 * Loads the message list one page at a time and hands each page to the view. pageIndex holds the
 * next page to request. loadData resets it to 1, and loadMore asks for whatever it holds. A reply
 * is accepted only when all of these hold: the code is "ESP200", a body is present, and the
 * requested page is no greater than the server's pageNum. Otherwise the view gets a no-data
 * message for page 1 and a no-more-data message for later pages. onFinish calls view.destory so
 * the view can stop its loading indicators.
 */
package com.obrilio.esp.message.presenter;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.MsgListBean;
import com.obrilio.esp.message.modle.MessageListModle;
import com.obrilio.esp.message.modle.MessageListModleImpl;
import com.obrilio.esp.message.view.MessageListView;

public class MessageListPresenter {
    MessageListModle modle;
    MessageListView view;
    /**
     * Next page to request; it starts at 1 and rises by one for each page that arrives with items.
     */
    private int pageIndex = 1;

    public MessageListPresenter(MessageListView view) {
        this.view = view;
        modle = new MessageListModleImpl();
    }

    public void loadData() {
        pageIndex = 1;
        loadData(pageIndex);
    }

    private void loadData(final int page) {
        modle.loadData(page, new BaseJsonCallback<MsgListBean>() {

            @Override
            public void onSuccess(Response<MsgListBean> response) {
                try {
                    MsgListBean bean = response.body();
                    // Example: with pageNum 3, a request for page 4 fails this test and gets the
                    // no-more-data message, even though the code is "ESP200".
                    if (bean != null && "ESP200".equals(bean.getCode())
                            && bean.getBody() != null && page <= bean.getBody().getPageNum()) {
                        if (bean.getBody().getData() != null && bean.getBody().getData().size() > 0) {
                            // Because the index advances only on a non-empty page, an empty page
                            // is requested again by the next loadMore.
                            pageIndex++;
                        }
                        if (bean.getBody().getData() == null || bean.getBody().getData().size() == 0) {
                            if (page == 1) {
                                view.showMsg("暂无数据");
                            } else {
                                view.showMsg("暂无更多数据");
                            }
                        }
                        // Called even for an empty or null list, so the view still redraws.
                        view.loadMsgData(bean.getBody().getData());
                    } else {
                        if (page == 1) {
                            view.showMsg("暂无数据");
                        } else {
                            view.showMsg("暂无更多数据");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply is printed and dropped, so the view
                    // gets no message for that page.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.destory();
            }
        });
    }

    public void loadMore() {
        loadData(pageIndex);
    }
}
