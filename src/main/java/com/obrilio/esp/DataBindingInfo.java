package com.obrilio.esp;

/**
 * This class provide ignoring the errors in DataBinding
 * 在使用DataBinding的module中的调用构造函数,请在该module中增加该类
 */

public class DataBindingInfo {
}
