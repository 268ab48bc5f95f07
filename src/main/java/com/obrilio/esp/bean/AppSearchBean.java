/*
 * Wraps a search response of code, message and a list of AppChildrensBean, parcelled in the order
 * code, body, msg. The body list is rebuilt through AppChildrensBean.CREATOR, so each result keeps
 * its nested children.
 */
package com.obrilio.esp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppSearchBean implements Parcelable {

    private String code;
    private List<AppChildrensBean> body;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<AppChildrensBean> getBody() {
        return body;
    }

    public void setBody(List<AppChildrensBean> body) {
        this.body = body;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the protected Parcel constructor; msg comes after the list, so it
        // is read only once the whole list has been consumed.
        dest.writeString(this.code);
        dest.writeTypedList(this.body);
        dest.writeString(this.msg);
    }

    /**
     * Leaves code, body and msg null until they are set.
     */
    public AppSearchBean() {
    }

    protected AppSearchBean(Parcel in) {
        this.code = in.readString();
        // A null body written by writeTypedList comes back as null rather than as an empty list.
        this.body = in.createTypedArrayList(AppChildrensBean.CREATOR);
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<AppSearchBean> CREATOR = new Parcelable.Creator<AppSearchBean>() {
        @Override
        public AppSearchBean createFromParcel(Parcel source) {
            return new AppSearchBean(source);
        }

        @Override
        public AppSearchBean[] newArray(int size) {
            return new AppSearchBean[size];
        }
    };
}
