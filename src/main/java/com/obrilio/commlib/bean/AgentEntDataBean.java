package com.obrilio.commlib.bean;

import java.util.List;

/**
 * The enterprises a user acts as agent for.
 */
public class AgentEntDataBean {

    private String code;
    private List<AgentEntBean> body;

    public String getCode() {
        return code;
    }

    public List<AgentEntBean> getBody() {
        return body;
    }

    public static class AgentEntBean {

        private String entName;
        private String entType;
        private String params;

        public String getEntType() {
            return entType;
        }

        public String getParams() {
            return params;
        }

        /**
         * The enterprise name, as a selection list shows it.
         */
        @Override
        public String toString() {
            return entName;
        }
    }
}
