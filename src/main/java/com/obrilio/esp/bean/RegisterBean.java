/*
 * Gives BaseBean its own Serializable type without adding any fields.
 */
package com.obrilio.esp.bean;

import com.obrilio.commlib.bean.BaseBean;

import java.io.Serializable;

public class RegisterBean extends BaseBean implements Serializable {
}
