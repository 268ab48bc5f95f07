/*
 * Models a JSON object read and written by Gson. Top-level fields cover a token, enterprise
 * identifiers, encrypted contact data and a success flag, and a nested EntUserBean holds the inner
 * user object. Gson matches each JSON key to the field of the same name unless @SerializedName
 * gives another key. Keys absent from the input leave object fields null and the boolean false.
 * Accessors are plain, except that EntUserBean turns null into "" for alipayId and weiXinId.
 */
package com.fentador.qcdzhapp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Has only the implicit no-argument constructor, which Gson can use before setting fields
 * reflectively. Declaring any constructor with parameters would remove that default.
 */
public class UserBean {

    /**
     * The annotation spells the key exactly as the field is named, so renaming the Java field
     * still reads "uniScId". The nested class reads "uniScID" with a capital D instead.
     */
    @SerializedName("uniScId")
    private String uniScId;
    /**
     * These fields have no annotation, so Gson uses the field name as the JSON key. Renaming any
     * of them changes which key is read and written.
     */
    private String regNo;
    private String entName;
    private String token;
    private String flowTypeSign;
    private String encryptedPhone;
    private String encryptedCerno;
    /**
     * This field is filled from the nested JSON object. It stays null when that key is missing, so
     * callers of getEntUser must check for null.
     */
    private EntUserBean entUser;
    private String userFrom;
    /**
     * This is a primitive, so a missing key, or an explicit JSON null, leaves it false rather than
     * null.
     */
    private boolean success;

    public String getEncryptedCerno() {
        return encryptedCerno;
    }

    public void setEncryptedCerno(String encryptedCerno) {
        this.encryptedCerno = encryptedCerno;
    }

    public String getEncryptedPhone() {
        return encryptedPhone;
    }

    public void setEncryptedPhone(String encryptedPhone) {
        this.encryptedPhone = encryptedPhone;
    }

    public String getFlowTypeSign() {
        return flowTypeSign;
    }

    public void setFlowTypeSign(String flowTypeSign) {
        this.flowTypeSign = flowTypeSign;
    }

    public EntUserBean getEntUser() {
        return entUser;
    }

    public void setEntUser(EntUserBean entUser) {
        this.entUser = entUser;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public String getToken() {
        return token;

    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getUniScId() {
        return uniScId;
    }

    public void setUniScId(String uniScId) {
        this.uniScId = uniScId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The class is static, so Gson and callers can create it without an enclosing UserBean.
     */
    public static class EntUserBean {

        private String incemail;
        private String password;
        private String ageaddr;
        private String newEnt;
        private String incphone;
        private String agepostcode;
        private String leRep;
        private String incaddr;
        private String elename;
        private String incname;
        private String id;
        private String elepaper;
        private String bsnum;
        /**
         * This field is separate from the outer UserBean regNo. The two are filled from different
         * JSON levels and nothing keeps them in step; the same holds for userFrom and uniScId.
         */
        private String regNo;
        private String marpid;
        private String gender;
        private String email;
        /**
         * The JSON key is "cerDN" with an uppercase N. Without the annotation, Gson would look for
         * "cerDn" and leave this field null.
         */
        @SerializedName("cerDN")
        private String cerDn;
        private String inctype;
        private String username;
        private String tel;
        private String elepapernumber;
        private String itemcode;
        private String legCerNo;
        /**
         * The JSON key is "uniScID", unlike the outer class's "uniScId". Both Java fields are
         * named uniScId but read different keys.
         */
        @SerializedName("uniScID")
        private String uniScId;
        private String legCerType;
        private String userType;
        private String isRead;
        private String userFrom;
        /**
         * This field and weiXinId are the only ones normalised: null becomes "" in both the getter
         * and the setter.
         */
        private String alipayId;
        private String weiXinId;
        private String encryptedElepapernumber;

        public String getEncryptedElepapernumber() {
            return encryptedElepapernumber;
        }

        public void setEncryptedElepapernumber(String encryptedElepapernumber) {
            this.encryptedElepapernumber = encryptedElepapernumber;
        }

        public String getAlipayId() {
            // Gson sets fields reflectively and bypasses setAlipayId, so the field can still be
            // null after parsing. This check is what gives callers a non-null result: a missing
            // key yields "".
            return alipayId == null ? "" : alipayId;
        }

        public void setAlipayId(String alipayId) {
            // Storing "" instead of null means later serialisation writes "alipayId":"" rather
            // than dropping the key, because Gson skips null fields by default.
            this.alipayId = alipayId == null ? "" : alipayId;
        }

        public String getWeiXinId() {
            // This getter works the same way as getAlipayId. A parsed null or a missing key comes
            // back as "", never null.
            return weiXinId == null ? "" : weiXinId;
        }

        public void setWeiXinId(String weiXinId) {
            // Like setAlipayId, it stores "" for null, so the field is written out as an empty
            // string.
            this.weiXinId = weiXinId == null ? "" : weiXinId;
        }

        public String getIncemail() {
            return incemail;
        }

        public void setIncemail(String incemail) {
            this.incemail = incemail;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getAgeaddr() {
            return ageaddr;
        }

        public void setAgeaddr(String ageaddr) {
            this.ageaddr = ageaddr;
        }

        public String getNewEnt() {
            return newEnt;
        }

        public void setNewEnt(String newEnt) {
            this.newEnt = newEnt;
        }

        public String getIncphone() {
            return incphone;
        }

        public void setIncphone(String incphone) {
            this.incphone = incphone;
        }

        public String getAgepostcode() {
            return agepostcode;
        }

        public void setAgepostcode(String agepostcode) {
            this.agepostcode = agepostcode;
        }

        public String getLeRep() {
            return leRep;
        }

        public void setLeRep(String leRep) {
            this.leRep = leRep;
        }

        public String getIncaddr() {
            return incaddr;
        }

        public void setIncaddr(String incaddr) {
            this.incaddr = incaddr;
        }

        public String getElename() {
            return elename;
        }

        public void setElename(String elename) {
            this.elename = elename;
        }

        public String getIncname() {
            return incname;
        }

        public void setIncname(String incname) {
            this.incname = incname;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getElepaper() {
            return elepaper;
        }

        public void setElepaper(String elepaper) {
            this.elepaper = elepaper;
        }

        public String getBsnum() {
            return bsnum;
        }

        public void setBsnum(String bsnum) {
            this.bsnum = bsnum;
        }

        public String getRegNo() {
            return regNo;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }

        public String getMarpid() {
            return marpid;
        }

        public void setMarpid(String marpid) {
            this.marpid = marpid;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCerDn() {
            return cerDn;
        }

        public void setCerDn(String cerDn) {
            this.cerDn = cerDn;
        }

        public String getInctype() {
            return inctype;
        }

        public void setInctype(String inctype) {
            this.inctype = inctype;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getElepapernumber() {
            return elepapernumber;
        }

        public void setElepapernumber(String elepapernumber) {
            this.elepapernumber = elepapernumber;
        }

        public String getItemcode() {
            return itemcode;
        }

        public void setItemcode(String itemcode) {
            this.itemcode = itemcode;
        }

        public String getLegCerNo() {
            return legCerNo;
        }

        public void setLegCerNo(String legCerNo) {
            this.legCerNo = legCerNo;
        }

        public String getUniScId() {
            return uniScId;
        }

        public void setUniScId(String uniScId) {
            this.uniScId = uniScId;
        }

        public String getLegCerType() {
            return legCerType;
        }

        public void setLegCerType(String legCerType) {
            this.legCerType = legCerType;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getIsRead() {
            return isRead;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }

        public String getUserFrom() {
            return userFrom;
        }

        public void setUserFrom(String userFrom) {
            this.userFrom = userFrom;
        }
    }
}
