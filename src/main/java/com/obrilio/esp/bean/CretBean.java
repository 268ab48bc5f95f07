package com.obrilio.esp.bean;

/**
 * Code and message of a real-name reply: the same two fields as a login reply.
 */
public class CretBean extends BaseLoginBean {
}
