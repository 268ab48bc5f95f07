/*
 * Callbacks a home screen implements to receive its loaded data: user info, banners, a credit
 * list, common apps, pending progress, a flag for forced certification and an unread-message
 * count.
 */
package com.obrilio.esp.home.view;

import com.obrilio.commlib.base.BaseView;
import com.obrilio.esp.bean.AppInfoBean;
import com.obrilio.esp.bean.AppListBean;
import com.obrilio.esp.bean.BannerBean;
import com.obrilio.esp.bean.ProgressHandleBean;
import com.obrilio.esp.bean.UserInfoBean;

import java.util.List;

public interface HomeFragmentView extends BaseView {

    //获取 用户信息
    void getUserInfoSucccess(UserInfoBean.BodyBean userInfo);

    //获取 轮播图
    void getBannersSuccess(List<BannerBean.BodyBean> data);

    //获取 信用列表
    void getAppListInfos(List<AppListBean.BodyBean> data);

    //获取 常用应用
    void getAppInfos(List<AppInfoBean.Child> data);

    //获取 个人Esp待办
    void getProgressHandle(ProgressHandleBean.Child data);

    //是否需要强制认证
    void compulsoryCertification(boolean isNeed);

    //未读消息数量
    void unReadMsgCount(int count);
}
