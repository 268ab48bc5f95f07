/*
 * Server project path appended after serverUrl, falling back to "/ICPSP/" when the stored
 * project_name is empty.
 */
package com.fentador.qcdzhapp.bean;

import android.text.TextUtils;

import com.fentador.qcdzhapp.utils.SystemUtil;

/**
 * 模块服务端的项目名称（如 "/ICPSP/"），拼在 serverUrl 之后。
 * 类加载时从 project_name 读取一次，修改后需重启应用生效。
 */
public class Api {
    public static String PROJECT_NAME = TextUtils.isEmpty(SystemUtil.getSharedString("project_name"))
            ? "/ICPSP/" : SystemUtil.getSharedString("project_name");
}
