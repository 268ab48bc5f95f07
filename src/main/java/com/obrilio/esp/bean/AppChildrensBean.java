/*
 * Represents one application node that can hold further nodes of the same type, so a whole tree
 * can be parcelled and sorted. writeToParcel and the Parcel constructor share a fixed field order
 * that recurses into childrens through this class's own CREATOR. compareTo orders sibling nodes by
 * their numeric seqNum, so lists of nodes can be sorted with it. hasChild is stored on its own and
 * is never derived from childrens.
 */
package com.obrilio.esp.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class AppChildrensBean implements Comparable<AppChildrensBean>, Parcelable {

    private String id;
    private String applicationCode;
    private String applicationName;
    private String applicationIco;
    private String applicationLink;
    private String applicationType;
    private String applicationFlag;
    private String applicationDescribe;
    private String userTypes;
    private String agentType;
    /**
     * Only this node type carries preNodeCode; BodyBean has no matching field.
     */
    private String preNodeCode;
    private String seqNum;
    /**
     * Kept as a String here, while BodyBean holds needCert as an int.
     */
    private String needCert;
    private String expandCfg;
    /**
     * Recursive, because each child may have its own childrens, and parcelling walks the tree
     * depth-first.
     */
    private List<AppChildrensBean> childrens;
    private String oftenGroup;
    private String appSign;
    private boolean hasChild;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationIco() {
        return applicationIco;
    }

    public void setApplicationIco(String applicationIco) {
        this.applicationIco = applicationIco;
    }

    public String getApplicationLink() {
        return applicationLink;
    }

    public void setApplicationLink(String applicationLink) {
        this.applicationLink = applicationLink;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getApplicationFlag() {
        return applicationFlag;
    }

    public void setApplicationFlag(String applicationFlag) {
        this.applicationFlag = applicationFlag;
    }

    public String getApplicationDescribe() {
        return applicationDescribe;
    }

    public void setApplicationDescribe(String applicationDescribe) {
        this.applicationDescribe = applicationDescribe;
    }

    public String getUserTypes() {
        return userTypes;
    }

    public void setUserTypes(String userTypes) {
        this.userTypes = userTypes;
    }

    public String getAgentType() {
        return agentType;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public String getPreNodeCode() {
        return preNodeCode;
    }

    public void setPreNodeCode(String preNodeCode) {
        this.preNodeCode = preNodeCode;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    public String getNeedCert() {
        return needCert;
    }

    public void setNeedCert(String needCert) {
        this.needCert = needCert;
    }

    public String getExpandCfg() {
        return expandCfg;
    }

    public void setExpandCfg(String expandCfg) {
        this.expandCfg = expandCfg;
    }

    public List<AppChildrensBean> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<AppChildrensBean> childrens) {
        this.childrens = childrens;
    }

    public String getOftenGroup() {
        return oftenGroup;
    }

    public void setOftenGroup(String oftenGroup) {
        this.oftenGroup = oftenGroup;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    /**
     * Leaves every field null, and hasChild false.
     */
    public AppChildrensBean() {

    }

    /**
     * The order differs from BodyBean: preNodeCode comes before seqNum, needCert is a string, and
     * childrens comes before oftenGroup and appSign. Parcels of the two classes are therefore not
     * interchangeable.
     */
    public AppChildrensBean(Parcel in) {
        id = in.readString();
        applicationCode = in.readString();
        applicationName = in.readString();
        applicationIco = in.readString();
        applicationLink = in.readString();
        applicationType = in.readString();
        applicationFlag = in.readString();
        applicationDescribe = in.readString();
        userTypes = in.readString();
        agentType = in.readString();
        preNodeCode = in.readString();
        seqNum = in.readString();
        needCert = in.readString();
        expandCfg = in.readString();
        // A recursive read: each element is rebuilt by this same constructor via CREATOR and
        // consumes its own nested list before control returns here.
        childrens = in.createTypedArrayList(AppChildrensBean.CREATOR);
        oftenGroup = in.readString();
        appSign = in.readString();
        // The array length of 1 must match the single-element array written in writeToParcel.
        boolean[] booleans = new boolean[1];
        in.readBooleanArray(booleans);
        hasChild = booleans[0];
    }

    /**
     * Also serves as the element factory for AppAllListBean.BodyBean and AppSearchBean lists.
     */
    public static final Creator CREATOR = new Creator() {
        public AppChildrensBean createFromParcel(Parcel source) {
            return new AppChildrensBean(source);
        }

        public AppChildrensBean[] newArray(int size) {
            return new AppChildrensBean[size];
        }
    };

    /**
     * An empty or null seqNum counts as 0. For example, "3" against "10" gives 3 - 10 = -7, so "3"
     * sorts first, while "" against "2" gives 0 - 2 = -2. A non-numeric seqNum makes
     * Integer.valueOf throw NumberFormatException.
     */
    @Override
    public int compareTo(AppChildrensBean o) {
        int thisSeq = 0;
        int thatSeq = 0;
        if (!TextUtils.isEmpty(this.getSeqNum())) {
            thisSeq = Integer.valueOf(this.getSeqNum());
        }
        if (!TextUtils.isEmpty(o.getSeqNum())) {
            thatSeq = Integer.valueOf(o.getSeqNum());
        }
        return thisSeq - thatSeq;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(applicationCode);
        dest.writeString(applicationName);
        dest.writeString(applicationIco);
        dest.writeString(applicationLink);
        dest.writeString(applicationType);
        dest.writeString(applicationFlag);
        dest.writeString(applicationDescribe);
        dest.writeString(userTypes);
        dest.writeString(agentType);
        dest.writeString(preNodeCode);
        dest.writeString(seqNum);
        dest.writeString(needCert);
        dest.writeString(expandCfg);
        dest.writeTypedList(childrens);
        dest.writeString(oftenGroup);
        dest.writeString(appSign);
        // hasChild is wrapped in a one-element array, matching the one-slot array allocated on
        // read.
        boolean[] mBooleans = {hasChild};
        dest.writeBooleanArray(mBooleans);
    }
}
