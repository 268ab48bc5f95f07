/*
 * Implements the verification requests by packing the arguments into request parameters and
 * posting them with OkGoUtils.post to a host taken from ApiUtils.getInstance(), passing this
 * instance along. Responses go straight to the caller's callback, and no state is kept between
 * calls. Most methods send a string map. getUser sends an empty map plus an empty HttpHeaders, and
 * getNewZongJuAuth sends a JSONObject with headers.
 */
package com.obrilio.esp.cret.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.esp.bean.CretBean;
import com.obrilio.esp.bean.CretMsgBean;
import com.obrilio.esp.bean.UserInfoBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CretZjModleImpl implements CretZjModle {

    @Override
    public void sendMsg(String tel, BaseJsonCallback<CretMsgBean> callback) {
        // An initial capacity of 10 leaves room for the few entries each method adds; nothing
        // depends on its value.
        Map<String,String> map  = new HashMap<String,String>(10);
        map.put("tel",tel);
        // "type" is fixed at "REAL_NAME", so this endpoint is always asked for a real-name
        // verification code.
        map.put("type","REAL_NAME");
        OkGoUtils.post(ApiUtils.getInstance().sendCheckCodeHost(),this,map,callback);
    }

    @Override
    public void checkCode(String tel, String code, BaseJsonCallback<CretMsgBean> callback) {
        Map<String,String> map  = new HashMap<String,String>(10);
        map.put("tel",tel);
        // Concatenating with "" turns a null code into the four-character string "null" instead of
        // a missing value.
        map.put("sjYzm",code+"");
        OkGoUtils.post(ApiUtils.getInstance().getTelVerCodeCheckHost(),this,map,callback);
    }

    @Override
    public void checkCode(String perName, String certType, String certNo, String effDate, String expDate,
                          String mobile, String pictureFile, BaseJsonCallback<CretBean> callback) {
        Map<String,String> map  = new HashMap<String,String>(10);
        map.put("perName",perName);
        map.put("certType",certType);
        map.put("certNo",certNo);
        map.put("effDate",effDate);
        map.put("expDate",expDate);
        map.put("mobile",mobile);
        // The picture is sent as a string form field like the other values, not as a file part.
        map.put("pictureFile",pictureFile);
        OkGoUtils.post(ApiUtils.getInstance().getMiddleAuthCheckHost(),this,map,callback);
    }

    @Override
    public void saveRealInfo(String perName, String certType, String certNo, String mobile, String userId,
                             String randomId, String validEndTime,BaseJsonCallback<CretMsgBean> callback) {
        Map<String,String> map  = new HashMap<String,String>(10);
        map.put("perName",perName);
        map.put("certType",certType);
        map.put("certNo",certNo);
        map.put("mobile",mobile);
        // As with the code above, a null userId is sent as "null".
        map.put("userId",userId+"");
        map.put("randomId",randomId);
        map.put("validEndTime",validEndTime);
        OkGoUtils.post(ApiUtils.getInstance().getSaveCertificationHost(),this,map,callback);
    }

    @Override
    public void getUser(BaseJsonCallback<UserInfoBean> callback) {
        HashMap<String, String> params = new HashMap<>(10);
        HttpHeaders headers = new HttpHeaders();
        // No parameters are sent; passing headers selects the post overload that takes them.
        OkGoUtils.post(ApiUtils.getInstance().userInfoHost(), this, params, headers, callback);
    }

    @Override
    public void getNewZongJuAuth(String elename, String paper, String paperNumber, String startTime, String endTime,
                                 String phone,String validEndTime, BaseJsonCallback<CretMsgBean> baseJsonCallback) {
        // This request uses a JSON body, unlike the form maps of the other methods.
        JSONObject params = new JSONObject();
        try {
            params.put("elename",elename);
            params.put("paper",paper);
            params.put("paperNumber",paperNumber);
            params.put("startTime",startTime);
            params.put("endTime",endTime);
            params.put("phone",phone);
            params.put("validEndTime",validEndTime);
            params.put("validEndTime",validEndTime);
            // "useApp" is always "Y" for this request.
            params.put("useApp","Y");
            HttpHeaders headers = new HttpHeaders();
            OkGoUtils.post(ApiUtils.getInstance().getNewZongJuAuth(), this, params, headers, baseJsonCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
