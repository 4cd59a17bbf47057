package com.fentevik.gateway.sdk.bean;

import java.io.Serializable;

/**
 * 网关输出对象基类，调用方继承它定义网关的应答字段
 */
public class MgwBaseOBean implements Serializable {
}
