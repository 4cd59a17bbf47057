/*
 * 替身(stand-in)：厂商公共库 lg-commons 中的 BaseTipException 无法从仓库获取，此处仅提供本SDK调用到的构造方法。
 */
package com.fentevik.lg.commons.exception;

/**
 * 提示类业务异常
 */
public class BaseTipException extends Exception {

    public BaseTipException(String message) {
        super(message);
    }

    public BaseTipException(String message, Throwable cause) {
        super(message, cause);
    }
}
