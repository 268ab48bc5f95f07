/*
 * Turns registration inputs into HTTP requests through OkGoUtils. Each request goes to an endpoint
 * URL taken from the ApiUtils singleton and passes this object along with it. The caller's
 * callback is handed straight through, so the reply arrives already parsed into the callback's
 * bean type. Registration is sent as a JSON object. The other calls send flat string maps, by POST
 * except the real-name query, which uses GET.
 */
package com.obrilio.esp.register.modle;

import com.lzy.okgo.model.HttpHeaders;
import com.obrilio.commlib.bean.BaseBean;
import com.obrilio.commlib.callback.BaseJsonCallback;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.bean.CretBean;
import com.obrilio.esp.bean.CretMsgBean;
import com.obrilio.esp.bean.RegisterGetYzmBean;
import com.obrilio.esp.utils.ApiUtils;
import com.obrilio.esp.utils.OkGoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModleImpl implements RegisterModle {
    @Override
    public void register(String username,
                         String password, String confirmPwd, String emil, String tel
            , String yzmCode, String realName, String docType, String idNumber, BaseJsonCallback<BaseBean> callback) {
        //使用json请求
        JSONObject object = new JSONObject();
        try {
            // Values are trimmed again as they go into the JSON body. If put throws JSONException,
            // the stack trace is printed and no request is sent.
            object.put("username", username.trim());
            object.put("email", emil.trim());
            object.put("tel", tel.trim());
            object.put("name", realName.trim());
            // An empty docType, as judged by StringUtils.isEmpty, falls back to the id type "10".
            // Any other value is sent as given, untrimmed.
            object.put("idType", StringUtils.isEmpty(docType) ? "10" : docType);
            object.put("idNumber", idNumber.trim());
            object.put("password", password.trim());
            object.put("sjYzm", yzmCode.trim());
            // An empty HttpHeaders object is passed, so this call supplies no extra headers of its
            // own.
            HttpHeaders headers = new HttpHeaders();
            OkGoUtils.post(ApiUtils.getInstance().espUrlRegester(), this, object, headers, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getYzm(String tel, String type, BaseJsonCallback<RegisterGetYzmBean> callback) {
        // The map keys are the server's field names, and the values go out exactly as the
        // presenter supplied them.
        Map<String, String> map = new HashMap<>(10);
        map.put("tel", tel);
        map.put("type", type);
        OkGoUtils.post(ApiUtils.getInstance().sendCheckCodeHost(), this, map, callback);
    }

    @Override
    public void checkUser(String userName, String email, String tel, String idNumber, BaseJsonCallback<RegisterGetYzmBean> callback) {
        Map<String, String> map = new HashMap<>(10);
        map.put("username", userName);
        map.put("email", email);
        map.put("tel", tel);
        // The id number is sent under the key paperNumber here, whereas register and
        // checkIsRealName send it as idNumber.
        map.put("paperNumber", idNumber);
        OkGoUtils.post(ApiUtils.getInstance().sendCheckUserHost(), this, map, callback);
    }

    @Override
    public void checkIsRealName(String idNumber, BaseJsonCallback<CretBean> callback) {
        Map<String, String> map = new HashMap<>(10);
        map.put("idNumber", idNumber);
        // GET request with the id number in the parameter map and null in place of headers.
        OkGoUtils.get(ApiUtils.getInstance().getIsRealName(), this, map, null, callback);
    }

    @Override
    public void checkYzmCode(String phone, String yzmCode, BaseJsonCallback<CretMsgBean> callback) {
        Map<String, String> map = new HashMap<>(10);
        map.put("tel", phone);
        // Concatenating with "" always yields a String; a null code is sent as the text "null".
        map.put("sjYzm", yzmCode + "");
        OkGoUtils.post(ApiUtils.getInstance().getTelVerCodeCheckHost(), this, map, callback);
    }
}
