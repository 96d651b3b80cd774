package com.oblario.mpos.bean;

/**
 * 生活缴费项目列表返回 Bean（只读 CODE、MESSAGE，同 NormalResponseData）
 */
public class LifePayTypeData extends NormalResponseData {
}
