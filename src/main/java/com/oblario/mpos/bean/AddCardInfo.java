package com.oblario.mpos.bean;

/**
 * 添加/删除银行卡、提现返回 Bean（CODE、MESSAGE，同 NormalResponseData）
 */
public class AddCardInfo extends NormalResponseData {
}
