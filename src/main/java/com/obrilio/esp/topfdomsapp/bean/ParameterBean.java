/*
 * Carries the string values handed to the food-safety web module. TopFdomsUtils.openFoodWeb reads
 * itemId, type, params, username, usertype, expiretime and businessid to build the module's URL.
 * Every field is a nullable String with a plain getter and setter. The class is Serializable, so
 * an instance can be put into an Intent or Bundle.
 */
package com.obrilio.esp.topfdomsapp.bean;

import java.io.Serializable;

/**
 * 传入到食安app的基础信息
 */
public class ParameterBean implements Serializable {

    /**
     * Sent unchanged as the ITEM_ID query value; TYPE likewise comes from type.
     */
    private String itemId;//事项id
    private String type;//事项类型
    /**
     * Whether this is empty decides if openFoodWeb adds the four login values. When it is set, it
     * is sent AES-encrypted as BUSINESSID.
     */
    private String businessid;//交互唯一标识码
    private String applyname;//申请人名称
    private String applymobilephone;//申请人手机号
    private String elname;//取证人名称
    private String elscertype;//取证人证件类型
    private String elecerno;//取证人证件号码
    private String eletel;//取证人联系方式
    private String agenttype;//是否系代办人
    private String shtyxydm;//清单编号
    private String buttoncode;//申报类型
    /**
     * Raw query text placed right after "?" and before the generated pairs; for example, "a=1"
     * gives base?a=1&... It is not escaped here.
     */
    private String params;//用户传递的参数

    /**
     * Encrypted with the same key as businessid before being sent as USERNAME.
     */
    private String username;//登录用户名称
    private String usertype;//日志类型
    /**
     * Sent in clear as EXPIRETIME and also used as the AES key with "TOPU" appended. Its UTF-8
     * form must therefore be 12, 20 or 28 bytes to make a 16, 24 or 32 byte key; for example, 12
     * bytes plus 4 gives 16. Any other length, or null (which becomes "nullTOPU", 8 bytes), makes
     * encrypt return null.
     */
    private String expiretime;//到期时间


    private String key;//查询json文件标识
    private String regno;//企业工商注册/备案/统一社会信用代码
    private String entname;//企业名称


    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public String getEntname() {
        return entname;
    }

    public void setEntname(String entname) {
        this.entname = entname;
    }

    public String getRegno() {
        return regno;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShtyxydm() {
        return shtyxydm;
    }

    public void setShtyxydm(String shtyxydm) {
        this.shtyxydm = shtyxydm;
    }

    public String getBusinessid() {
        return businessid;
    }

    public void setBusinessid(String businessid) {
        this.businessid = businessid;
    }

    public String getApplyname() {
        return applyname;
    }

    public void setApplyname(String applyname) {
        this.applyname = applyname;
    }

    public String getApplymobilephone() {
        return applymobilephone;
    }

    public void setApplymobilephone(String applymobilephone) {
        this.applymobilephone = applymobilephone;
    }

    public String getElname() {
        return elname;
    }

    public void setElname(String elname) {
        this.elname = elname;
    }

    public String getElscertype() {
        return elscertype;
    }

    public void setElscertype(String elscertype) {
        this.elscertype = elscertype;
    }

    public String getElecerno() {
        return elecerno;
    }

    public void setElecerno(String elecerno) {
        this.elecerno = elecerno;
    }

    public String getEletel() {
        return eletel;
    }

    public void setEletel(String eletel) {
        this.eletel = eletel;
    }

    public String getAgenttype() {
        return agenttype;
    }

    public void setAgenttype(String agenttype) {
        this.agenttype = agenttype;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getButtoncode() {
        return buttoncode;
    }

    public void setButtoncode(String buttoncode) {
        this.buttoncode = buttoncode;
    }
}
