/*
 * Models a response holding a code string and a list of application entries, and lets the whole
 * tree travel between Android components as a Parcelable. The outer bean writes code and then the
 * body list. Each BodyBean writes its strings, its needCert int, its nested AppChildrensBean list
 * and finally hasChild, and the Parcel constructors read the same fields back in exactly that
 * order. Nested children are rebuilt by AppChildrensBean's own CREATOR. Any change to a field list
 * must therefore be mirrored in both writeToParcel and the matching constructor.
 */
package com.obrilio.esp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppAllListBean implements Parcelable {

    private String code;
    private List<BodyBean> body;

    /**
     * Fields are read in the same order writeToParcel writes them. Parcel values carry no names,
     * so swapping two reads silently shifts every later value.
     */
    protected AppAllListBean(Parcel in) {
        code = in.readString();
        // createTypedArrayList rebuilds each element through BodyBean.CREATOR, and a null list
        // written by writeTypedList comes back as null.
        body = in.createTypedArrayList(BodyBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeTypedList(body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * This is how the framework rebuilds instances; the only declared constructor is protected and
     * takes a Parcel.
     */
    public static final Parcelable.Creator<AppAllListBean> CREATOR = new Parcelable.Creator<AppAllListBean>() {
        @Override
        public AppAllListBean createFromParcel(Parcel source) {
            return new AppAllListBean(source);
        }

        @Override
        public AppAllListBean[] newArray(int size) {
            return new AppAllListBean[size];
        }
    };

    /**
     * One application entry in the list. Its nested childrens are AppChildrensBean rather than
     * BodyBean, so every level below the first uses the other class and its parcel layout.
     */
    public static class BodyBean implements Parcelable{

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
        private String expandCfg;
        private String seqNum;
        /**
         * Held as an int here, while AppChildrensBean keeps needCert as a String, so values moving
         * between the two classes need converting.
         */
        private int needCert;
        private String oftenGroup;
        private String appSign;
        private boolean hasChild;
        /**
         * A null list survives parcelling as null, and an empty list comes back empty.
         */
        private List<AppChildrensBean> childrens;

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

        public String getExpandCfg() {
            return expandCfg;
        }

        public void setExpandCfg(String expandCfg) {
            this.expandCfg = expandCfg;
        }

        public String getSeqNum() {
            return seqNum;
        }

        public void setSeqNum(String seqNum) {
            this.seqNum = seqNum;
        }

        public int getNeedCert() {
            return needCert;
        }

        public void setNeedCert(int needCert) {
            this.needCert = needCert;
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

        public List<AppChildrensBean> getChildrens() {
            return childrens;
        }

        public void setChildrens(List<AppChildrensBean> childrens) {
            this.childrens = childrens;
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
            dest.writeString(expandCfg);
            dest.writeString(seqNum);
            dest.writeInt(needCert);
            dest.writeString(oftenGroup);
            dest.writeString(appSign);
            // Each child writes its own fields and nested list here, before oftenGroup and the
            // rest of this entry, so the tree is written depth-first.
            dest.writeTypedList(childrens);
            // hasChild is wrapped in an array so writeBooleanArray can carry it, and the reader
            // must allocate exactly one slot.
            boolean[] mBooleans = {hasChild};
            dest.writeBooleanArray(mBooleans);
        }
        /**
         * Leaves every String and the list null, needCert at 0 and hasChild false.
         */
        public BodyBean() {

        }
        /**
         * Must consume values in the exact write order above; the child list is read before
         * hasChild because that is where it was written.
         */
        public BodyBean(Parcel in) {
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
            expandCfg = in.readString();
            seqNum = in.readString();
            needCert = in.readInt();
            oftenGroup = in.readString();
            appSign = in.readString();
            childrens = in.createTypedArrayList(AppChildrensBean.CREATOR);
            // Sized 1 to match the single value written; readBooleanArray fills the given array
            // and raises an exception when the lengths differ.
            boolean[] booleans = new boolean[1];
            in.readBooleanArray(booleans);
            hasChild = booleans[0];
        }

        /**
         * Used by the outer constructor, through createTypedArrayList, to rebuild each entry of
         * the body list.
         */
        public static final Creator CREATOR = new Creator() {
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };
    }
}
