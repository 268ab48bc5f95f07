/*
 * Holds a Gson-parsed response: a code and a list of Child groups. Each Child is both an
 * application entry, inherited from ChildInfo, and a titled group with its own code, icon id and
 * list of ChildInfo entries. ChildInfo maps its fields from upper-case JSON keys through
 * @SerializedName, while Child's own fields use their Java names as keys. Every class is
 * Serializable, so the whole tree can be placed in a Bundle or Intent extra.
 */
package com.obrilio.esp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppInfoBean implements Serializable {

    private String code;
    /**
     * Each element is a Child, so a group can carry both its own header fields and the inherited
     * application fields.
     */
    private List<Child> body;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Child> getBody() {
        return body;
    }

    public void setBody(List<Child> body) {
        this.body = body;
    }

    /**
     * Inherits every ChildInfo field, so a group object carries the application fields alongside
     * code, icoId, title and group. None of its JSON names collide with ChildInfo's upper-case
     * keys, and Gson rejects a class hierarchy that declares the same JSON name twice.
     */
    public static class Child extends ChildInfo implements Serializable{
        private String code;
        private String icoId;
        private String title;
        /**
         * Nests only one level, because group holds plain ChildInfo, which has no list of its own.
         */
        private List<ChildInfo> group;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIcoId() {
            return icoId;
        }

        public void setIcoId(String icoId) {
            this.icoId = icoId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ChildInfo> getGroup() {
            return group;
        }

        public void setGroup(List<ChildInfo> group) {
            this.group = group;
        }
    }

    /**
     * A flat application entry in which every field is a String, including seqNum and needCert, so
     * any numeric handling is left to callers.
     */
    public static class ChildInfo implements Serializable {
        /**
         * Gson reads and writes this field only under the exact key shown, case included; a
         * response with a differently cased key leaves it null.
         */
        @SerializedName("OFTENGROUP")
        private String oftenGroup;//常用分组
        @SerializedName("APPLICATIONCODE")
        private String applicationCode;
        @SerializedName("APPLICATIONNAME")
        private String applicationName;
        @SerializedName("APPLICATIONLINK")
        private String applicationLink;
        /**
         * Read as a String, so callers compare the raw text rather than a parsed boolean.
         */
        @SerializedName("ISTOPITEM")
        private String isTopItem;
        @SerializedName("APPLICATIONTYPE")
        private String applicationType;
        @SerializedName("APPLICATIONFLAG")
        private String applicationFlag;
        @SerializedName("APPLICATIONICO")
        private String applicationIco;
        @SerializedName("PARENTCODE")
        private String parentCode;
        @SerializedName("USERTYPES")
        private String userTypes;
        @SerializedName("APPLICATIONDESCRIBE")
        private String applicationDescribe;
        @SerializedName("AGENTTYPE")
        private String agentType;
        @SerializedName("SEQNUM")
        private String seqNum;
        /**
         * A String here, an int in AppAllListBean.BodyBean, and a String again in
         * AppChildrensBean.
         */
        @SerializedName("NEEDCERT")
        private String needCert;

        public String getOftenGroup() {
            return oftenGroup;
        }

        public void setOftenGroup(String oftenGroup) {
            this.oftenGroup = oftenGroup;
        }

        public String getApplicationLink() {
            return applicationLink;
        }

        public void setApplicationLink(String applicationLink) {
            this.applicationLink = applicationLink;
        }

        public String getApplicationDescribe() {
            return applicationDescribe;
        }

        public void setApplicationDescribe(String applicationDescribe) {
            this.applicationDescribe = applicationDescribe;
        }

        public String getApplicationType() {
            return applicationType;
        }

        public void setApplicationType(String applicationType) {
            this.applicationType = applicationType;
        }

        public String getApplicationIco() {
            return applicationIco;
        }

        public void setApplicationIco(String applicationIco) {
            this.applicationIco = applicationIco;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

        public String getApplicationName() {
            return applicationName;
        }

        public void setApplicationName(String applicationName) {
            this.applicationName = applicationName;
        }

        public String getUserTypes() {
            return userTypes;
        }

        public void setUserTypes(String userTypes) {
            this.userTypes = userTypes;
        }

        public String getSeqNum() {
            return seqNum;
        }

        public void setSeqNum(String seqNum) {
            this.seqNum = seqNum;
        }

        public String getApplicationFlag() {
            return applicationFlag;
        }

        public void setApplicationFlag(String applicationFlag) {
            this.applicationFlag = applicationFlag;
        }

        public String getIsTopItem() {
            return isTopItem;
        }

        public void setIsTopItem(String isTopItem) {
            this.isTopItem = isTopItem;
        }

        public String getApplicationCode() {
            return applicationCode;
        }

        public void setApplicationCode(String applicationCode) {
            this.applicationCode = applicationCode;
        }

        public String getAgentType() {
            return agentType;
        }

        public void setAgentType(String agentType) {
            this.agentType = agentType;
        }

        public String getNeedCert() {
            return needCert;
        }

        public void setNeedCert(String needCert) {
            this.needCert = needCert;
        }
    }

}
