/*
 * Declares the requests for real-name verification: sending and checking an SMS code, a middleware
 * identity check that includes a picture, saving the verification record, fetching user info, and
 * a further identity check. Every method returns void and reports its result only through the
 * BaseJsonCallback it is given. The two checkCode overloads differ in their arguments and also in
 * result type, CretMsgBean versus CretBean.
 */
package com.obrilio.esp.cret.modle;

import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.CretBean;
import com.obrilio.esp.bean.CretMsgBean;
import com.obrilio.esp.bean.UserInfoBean;

public interface CretZjModle {

    /**
     * 发送验证码
     */
    void sendMsg(String tel, BaseJsonCallback<CretMsgBean> baseJsonCallback);

    /**
     * 校验验证码
     */
    void checkCode(String tel, String code, BaseJsonCallback<CretMsgBean> baseJsonCallback);

    /**
     * 中间件实名核验（含头像）
     */
    void checkCode(String perName, String certType, String certNo, String effDate, String expDate,
                   String mobile, String pictureFile, BaseJsonCallback<CretBean> baseJsonCallback);

    /**
     * 保存实名认证信息
     */
    void saveRealInfo(String perName, String certType, String certNo, String mobile, String userId, String randomId,String validEndTime, BaseJsonCallback<CretMsgBean> baseJsonCallback);

    /**
     * 获取用户信息
     */
    void getUser(BaseJsonCallback<UserInfoBean> baseJsonCallback);

    /**
     * 实名核验接口
     */
    void getNewZongJuAuth(String elename, String paper, String paperNumber, String startTime, String endTime, String phone, String validEndTime,BaseJsonCallback<CretMsgBean> baseJsonCallback);
}
