/*
 * Links the verification screen, CretZjView, to CretZjModleImpl. Each public method shows
 * progress, fires one model request, and turns the response into view calls. Success mostly means
 * a response code equal to "ESP200", and checkCode uses bean.isSuccess() instead. On failure the
 * view shows the server's message or a fixed fallback text. Progress is hidden in onFinish, which
 * also runs after an error. The presenter holds only the view and its model and does not enforce
 * any order of steps; the view decides when to send, check, verify and save.
 */
package com.obrilio.esp.cret.presenter;

import com.lzy.okgo.model.Response;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.base.BasePresenter;
import com.obrilio.esp.bean.CretBean;
import com.obrilio.esp.bean.CretMsgBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.cret.modle.CretZjModle;
import com.obrilio.esp.cret.modle.CretZjModleImpl;
import com.obrilio.esp.cret.view.CretZjView;

// 实名认证 presenter
public class CretZjPresenter extends BasePresenter {
    /**
     * The single view every callback reports to; it is set once and never cleared here.
     */
    CretZjView view;
    /**
     * Created in the constructor, one model per presenter.
     */
    CretZjModle modle;

    public CretZjPresenter(CretZjView view) {
        this.view = view;
        modle = new CretZjModleImpl();
    }

    /**
     * Success only when the code equals "ESP200"; comparing as "ESP200".equals(...) makes a null
     * code count as failure, and a null message is then shown as the text "null".
     */
    public void sendMsg(String tel){

        view.showProgess();
        modle.sendMsg(tel, new BaseJsonCallback<CretMsgBean>() {
            @Override
            public void onSuccess(Response<CretMsgBean> response) {
                CretMsgBean bean = response.body();
                if ("ESP200".equals(bean.getCode())) {
                    view.showMsg("短信发送成功");
                    view.sendMsgSuccess();
                } else {
                    view.showMsg(bean.getMsg() + "");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgess();
            }
        });
    }
    /**
     * Unlike the other methods, this one judges success by bean.isSuccess() rather than the
     * "ESP200" code. A null bean or an empty message falls back to a fixed text asking the user to
     * request a new code.
     */
    public void checkCode(String tel, String code){
        view.showProgess();
        modle.checkCode(tel, code, new BaseJsonCallback<CretMsgBean>() {
            @Override
            public void onSuccess(Response<CretMsgBean> response) {
                CretMsgBean bean = response.body();
                if (bean != null && bean.isSuccess()) {
                    view.checkCodeSuccess();
                } else {
                    if (bean != null && !StringUtils.isEmpty(bean.getMsg())){
                        view.showMsg(bean.getMsg() + "");
                    }else{
                        view.showMsg("验证码校验失败，请重新获取验证码进行校验");
                    }
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgess();
            }
        });
    }

    /**
     * This method has three outcomes on a response: "ESP200" calls cretSuccess, otherwise the
     * server message is shown, or a fixed retry text when there is none. A transport error shows
     * the error body's message if present, or a network text.
     */
    public void middleAuthCheck(String perName, String certType, String certNo, String effDate, String expDate,
                                           String mobile, String pictureFile){
        view.showProgess();
        modle.checkCode(perName, certType, certNo, effDate, expDate, mobile, pictureFile, new BaseJsonCallback<CretBean>() {
            @Override
            public void onSuccess(Response<CretBean> response) {
                CretBean bean = response.body();
                if (bean != null && "ESP200".equals(bean.getCode())) {
                    view.cretSuccess();
                } else if (bean != null && !StringUtils.isEmpty(bean.getMsg())) {
                    view.showMsg(bean.getMsg() + "");
                } else {
                    view.showMsg("认证失败，请重试");
                }
            }
            @Override
            public void onError(Response<CretBean> response) {
                super.onError(response);
                // cretFinish is called here and again in onFinish, so after an error the view
                // receives it twice and must handle repeats.
                view.cretFinish();
                String error = "" ;
                if (response !=null && response.body()!=null && !StringUtils.isEmpty(response.body().getMsg())){
                    error = response.body().getMsg();
                }else{
                    error = "网络错误，请检查网络";
                }
                view.showMsg(error);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.cretFinish();
                view.hideProgess();
            }
        });
    }

    /**
     * On failure this method shows the bean's body field rather than its message, with a fixed
     * text when the body is empty.
     */
    public void saveRealInfo(String perName, String certType, String certNo, String mobile, String userId, String randomId, String validEndTime){
        view.showProgess();
        modle.saveRealInfo(perName, certType, certNo, mobile, userId, randomId,validEndTime, new BaseJsonCallback<CretMsgBean>() {
            @Override
            public void onSuccess(Response<CretMsgBean> response) {
                CretMsgBean bean = response.body();
                // Progress is hidden here and again in onFinish, which also runs after an error.
                view.hideProgess() ;
                if (bean != null  && !StringUtils.isEmpty(bean.getCode()) && "ESP200".equals(bean.getCode())) {
                    view.showMsg("认证成功");
                    view.saveRealInfoSuccess();
                }else{
                    if (bean != null && !StringUtils.isEmpty(bean.getBody())){
                        view.showMsg(bean.getBody() + "");
                    }else{
                        view.showMsg("认证失败");
                    }
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgess();
            }
        });
    }


    public void getUserInfo(){
        view.showProgess();
        modle.getUser( new BaseJsonCallback<UserInfoBean>() {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                UserInfoBean userInfoBean = response.body();
                view.hideProgess();
                // A code other than "ESP200" shows the message and passes the code to the
                // inherited goLogin, which decides from it whether to go to login.
                if ("ESP200".equals(userInfoBean.getCode())) {
                    view.getInfoSucccess(userInfoBean);
                } else {
                    view.showMsg(userInfoBean.getMsg());
                    goLogin(view, userInfoBean.getCode());
                }
            }

            @Override
            public void onError(Response<UserInfoBean> response) {
                super.onError(response);
                // Transport errors always show the same fixed network text; any server message is
                // not read.
                view.showMsg("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgess();
            }
        });

    }


    public void getNewZongJuAuth(String elename, String paper, String paperNumber, String startTime, String endTime, String phone,String validEndTime){
        view.showProgess();
        modle.getNewZongJuAuth(elename, paper, paperNumber, startTime, endTime, phone,validEndTime, new BaseJsonCallback<CretMsgBean>() {
            @Override
            public void onSuccess(Response<CretMsgBean> response) {
                CretMsgBean bean = response.body();
                view.hideProgess() ;
                if (bean != null  && !StringUtils.isEmpty(bean.getCode()) && "ESP200".equals(bean.getCode())) {
                    // Success hands bean.getBody()+"" to the view, so a null body arrives as the
                    // string "null".
                    view.saveNewAuthSuccess(bean.getBody()+"");
                }else{
                    if (bean != null && !StringUtils.isEmpty(bean.getBody())){
                        view.showMsg(bean.getBody() + "");
                    }else{
                        view.showMsg("认证失败");
                    }
                }
            }


            @Override
            public void onError(Response<CretMsgBean> response) {
                super.onError(response);
                // The same fixed network text as getUserInfo; the progress indicator is hidden
                // afterwards by onFinish.
                view.showMsg("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideProgess();
            }
        }) ;
    }

}
