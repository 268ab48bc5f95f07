/*
 * Builds the request URLs the app calls on its servers, each from a base, a fixed path and
 * sometimes query values. getBaseUrl supplies the base for most endpoints: the application's
 * configured base URL, or UrlUtil.getAppServer() when that is empty, with "/api/v1.0" appended.
 * getRootUrl, getSyBaseUrl and getSyHcBaseUrl resolve their own bases the same way but without
 * that suffix. The base is resolved again on every call, so a base URL changed on the application
 * applies to the next URL built. isHttpInterceptor separately checks a URL against a short list of
 * download action names.
 */
package com.obrilio.esp.utils;

import com.obrilio.commlib.utils.LogUtils;
import com.obrilio.commlib.utils.StringUtils;
import com.obrilio.esp.EspApp;

import java.util.ArrayList;
import java.util.List;

public class ApiUtils {
	/**
	 * Appended only by getBaseUrl, so endpoints built on getRootUrl, getSyBaseUrl or
	 * getSyHcBaseUrl lack it.
	 */
	private static String MIDDLE_URL = "/api/v1.0";

	private static ApiUtils apiUtils;

	/**
	 * Rebuilt on every call. isHttpInterceptor matches against these names with a case-sensitive
	 * substring test.
	 */
	private List<String> getHttpInterceptorDatas() {
		List<String> datas = new ArrayList<>();
		datas.add("downloadPDF.action");
		datas.add("downLoadDatum.action");
		return datas;
	}

	/**
	 * Returns true as soon as any listed name occurs anywhere in url, e.g. a URL ending in
	 * "downLoadDatum.action?id=7" matches. A null url throws NullPointerException.
	 */
	public boolean isHttpInterceptor(String url) {
		boolean flag = false;
		for (String str : getHttpInterceptorDatas()) {
			if (url.contains(str)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public String getBaseUrl() {
		// If the configured base is empty, the server address comes from UrlUtil. When that call
		// throws, the whole result is "" rather than "" plus the suffix, so espUrlLogin would then
		// return just "/rest/login".
		if (StringUtils.isEmpty(EspApp.getMyApplication().getBaseUrl())) {
			try {
				return UrlUtil.getAppServer() + MIDDLE_URL;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return EspApp.getMyApplication().getBaseUrl() + MIDDLE_URL;
	}

	public String getRootUrl() {
		// Same resolution as getBaseUrl but without "/api/v1.0", and icon URLs are built on this
		// root. The configured base is logged through LogUtils.e on every call.
		LogUtils.e("----getBaseUrl-------" + EspApp.getMyApplication().getBaseUrl());
		if (StringUtils.isEmpty(EspApp.getMyApplication().getBaseUrl())) {
			try {
				return UrlUtil.getAppServer();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return EspApp.getMyApplication().getBaseUrl();
	}

	/**
	 * Created lazily on the first call and then reused. The instance holds no fields, so every URL
	 * depends only on the application's state at the moment it is built.
	 */
	public static ApiUtils getInstance() {
		if (apiUtils == null) {
			apiUtils = new ApiUtils();
		}
		return apiUtils;
	}

	/**
	 * 用户登录接口
	 * @return
	 */
	public String espUrlLogin() {
		return getBaseUrl() + "/rest/login";
	}

	/**
	 * 用户注册接口
	 * @return
	 */
	public String espUrlRegester() {
		return getBaseUrl() + "/rest/register";
	}

	/**
	 * 用户登出接口地址
	 * @return
	 */
	public String userLogoutHost() {
		return getBaseUrl() + "/rest/loginOut";
	}

	/**
	 * 用户重置密码接口地址
	 * @return
	 */
	public String userForgetPwdHost() {
		return getBaseUrl() + "/rest/forgetPassword";
	}

	/**
	 * 忘记密码发送验证码
	 * @return
	 */
	public String sendCheckCodeHost() {
		return getBaseUrl() + "/rest/sendPhoVerCode";
	}

	/**
	 * 忘记密码获取用户手机号
	 * @return
	 */
	public String getLoginPhone() {
		return getBaseUrl() + "/rest/getUserTel";
	}

	/**
	 * 注册验证手机号和身份证号是否有效接口地址
	 * @return
	 */
	public String sendCheckUserHost() {
		return getBaseUrl() + "/rest/registerInfoCheck";
	}

	/**
	 * 获取用户基本信息接口地址
	 * @return
	 */
	public String userInfoHost() {
		return getBaseUrl() + "/rest/myInfo";
	}

	/**
	 * 修改用户信息接口地址
	 * @return
	 */
	public String getUserInfoEditeHost() {
		return getBaseUrl() + "/rest/updateUser";
	}

	public String userMessageCount() {
		return getBaseUrl() + "/rest/messagemanage/getusermessagecount";
	}

	public String getListUserMessage() {
		return getBaseUrl() + "/rest/messagemanage/listusermessage";
	}

	public String getSaveUserMessage() {
		return getBaseUrl() + "/rest/messagemanage/saveusermessage";
	}

	/**
	 * 上传/修改用户头像路径
	 * @return
	 */
	public String getUserInfoHeadHost() {
		return getBaseUrl() + "/picture/save";
	}

	/**
	 * 获取用户实名认证状态
	 * @return
	 */
	public String getMiddleAuthCheckHost() {
		return getBaseUrl() + "/realName/middleAuthCheck";
	}

	/**
	 * 验证通过后上传身份证接口
	 * @return
	 */
	public String getSaveCertificationHost() {
		return getBaseUrl() + "/realName/saveCertification";
	}

	/**
	 * 验证码验证
	 * @return
	 */
	public String getTelVerCodeCheckHost() {
		return getBaseUrl() + "/login/telVerCodeCheck";
	}

	/**
	 * 获取用户办理进度
	 * @return
	 */
	public String getProgressHandle(String extra) {
		return getBaseUrl() + "/rest/business/getAllAppInfo?token=" + extra;
	}

	/**
	 * app升级
	 * @return
	 */
	public String appUpdata() {
		return getBaseUrl() + "/application/version";
	}

	/**
	 * 获取app信息
	 * @return
	 */
	public String getAppInfo(String extra) {
		return getBaseUrl() + "/rest/app/getAppInfo?type=" + extra;
	}

	/**
	 * 获取appIcon，type未使用
	 * @param icon 图标名
	 * @param type
	 * @return
	 */
	public String getAppIcon(String icon, String type) {
		return getTopAppIcon(icon);
	}

	public String getTopAppIcon(String icon) {
		// Uses the root, not the API base: icon "mail" gives root + "/imgs/icon/mail.png".
		return getRootUrl() + "/imgs/icon/" + icon + ".png";
	}

	/**
	 * 获取业务配置信息
	 * @return
	 */
	public String getEspConfig() {
		return getBaseUrl() + "/rest/sys/config";
	}

	/**
	 * 获取业务所有配置信息
	 * @return
	 */
	public String getEspAllConfig() {
		return getBaseUrl() + "/rest/sys/allConfig";
	}

	/**
	 * 获取应用数据
	 * @return
	 */
	public String getAppInfo() {
		return getBaseUrl() + "/rest/app/getAppInfo";
	}

	/**
	 * 新疆CA实名认证URL
	 * @param key
	 * @param id 身份证号
	 * @return
	 */
	public String getXjCertUrl(String key, String id) {
		return getBaseUrl() + "/wx/toWxAuth?orderid=" + key + "&id=" + id;
	}

	/**
	 * 判断用户是否进行实名认证了
	 * @return
	 */
	public String getIsRealName() {
		return getBaseUrl() + "/rest/isRealName";
	}

	/**
	 * 获取首页banner
	 * @return
	 */
	public String getBanner() {
		return getBaseUrl() + "/rest/app/getBanners?size=4";
	}

	/**
	 * 查看banner
	 * @return
	 */
	public String showBanner(String result) {
		return getBaseUrl() + "/rest/app/admin/showBanner/" + result;
	}

	/**
	 * 常用应用
	 * @return
	 */
	public String getOftenApps() {
		// Reads the logged-in user's id from the application each time, so the URL reflects
		// whoever is logged in when it is built.
		return getBaseUrl() + "/rest/app/getOftenApps?userId=" + EspApp.getMyApplication().getLoginUserId();
	}

	/**
	 * 分组应用
	 * @return
	 */
	public String getGroupApps() {
		return getBaseUrl() + "/rest/app/getGroupApps";
	}

	/**
	 * 搜索应用
	 * @return
	 */
	public String getSearchApp(String extra) {
		return getBaseUrl() + "/rest/app/searchApp?search=" + extra;
	}

	/**
	 * 获取自定义应用
	 * @return
	 */
	public String getCustomApps(String type, String code) {
		// type becomes a path segment and code the codes query value, e.g. type "a" and code "x,y"
		// give .../customApps/a?codes=x,y.
		return getBaseUrl() + "/rest/app/customApps/" + type + "?codes=" + code;
	}

	/**
	 * 我的授权
	 * @return
	 */
	public String getAgentEnts(String type, String appcode) {
		return getBaseUrl() + "/rest/agentEnt/agentEnts?agentType=" + type + "&appCode=" + appcode;
	}

	/**
	 * 获取指南
	 * @return showGuide?code=0012
	 */
	public String getGuide() {
		return getBaseUrl() + "/showGuide?code=0012";
	}

	/**
	 * 退出登录
	 * @return
	 */
	public String getLogout() {
		return getBaseUrl() + "/rest/logout";
	}

	/**
	 * 新疆实名认证
	 */
	public String getNewZongJuAuth() {
		return getBaseUrl() + "/realName/newZongJuAuth";
	}

	/**
	 * 对接登录
	 * @return
	 */
	public String getSySysDockLogin() {
		// Built on getSyBaseUrl, so it carries no "/api/v1.0" segment.
		return getSyBaseUrl() + "/sysDock/sysDockLogin.action";
	}

	public String getSyShowTitle() {
		return getSyBaseUrl() + "/showTitle.action";
	}

	/**
	 * Separate base for the sysDock endpoints. "/api/v1.0" is never added here, and on failure it
	 * returns "" just as getRootUrl does.
	 */
	public String getSyBaseUrl() {
		LogUtils.e("----getSyBaseUrl-------" + EspApp.getMyApplication().getSyBaseUrl());
		if (StringUtils.isEmpty(EspApp.getMyApplication().getSyBaseUrl())) {
			try {
				return UrlUtil.getSyAppServer();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return EspApp.getMyApplication().getSyBaseUrl();
	}

	/**
	 * 获取应用跳转地址
	 * @return
	 */
	public String getSyHcJumpPath() {
		return getSyHcBaseUrl() + "/appEnt/spjy/getJumpPath";
	}

	public String getSyHcBaseUrl() {
		// Resolves a third base the same way as getSyBaseUrl, from the application's own value or
		// from UrlUtil.getSyHcAppServer(), and returns "" if that call throws.
		LogUtils.e("----getSyHcBaseUrl-------" + EspApp.getMyApplication().getSyHcBaseUrl());
		if (StringUtils.isEmpty(EspApp.getMyApplication().getSyHcBaseUrl())) {
			try {
				return UrlUtil.getSyHcAppServer();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return EspApp.getMyApplication().getSyHcBaseUrl();
	}
}
