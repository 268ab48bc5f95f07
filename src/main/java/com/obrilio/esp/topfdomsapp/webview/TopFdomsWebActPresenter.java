/*
 * Asks the model for the show-title flag and turns the reply into a header decision for the view.
 */
package com.obrilio.esp.topfdomsapp.webview;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.base.BasePresenter;
import com.obrilio.esp.topfdomsapp.bean.ShowTitleBean;

public class TopFdomsWebActPresenter extends BasePresenter {
    private TopFdomsWebActModle modle;
    private TopFdomsWebActView view;
    public TopFdomsWebActPresenter(TopFdomsWebActView view) {
        this.view=view;
        modle = new TopFdomsWebActModleImpl();
    }

    public  void checkIsShowHead(String psndocno){
        modle.checkIsShowHead(psndocno, new BaseJsonCallback<ShowTitleBean>() {
            @Override
            public void onSuccess(Response<ShowTitleBean> response) {
                Log.e("ShowTitleBean",""+(response.body()!=null?response.body().getShowTitle():null));
                ShowTitleBean showTitleBean=response.body();
                // The mapping as coded works like this. Code "0" with showTitle true calls
                // checkIsShowHead(false), and code "0" with false calls it with true. A null body
                // or any other code calls it with false. A null showTitle with code "0" throws
                // while unboxing.
                if (showTitleBean!=null&&"0".equals(showTitleBean.getCode())){ //0  成功
                    if (showTitleBean.getShowTitle()){
                        view.checkIsShowHead(false);
                    }else {
                        view.checkIsShowHead(true);
                    }
                }else {
                    view.checkIsShowHead(false);
                }
            }
        });
    }
}
