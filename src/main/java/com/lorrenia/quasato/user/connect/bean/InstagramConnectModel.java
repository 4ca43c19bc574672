package com.lorrenia.quasato.user.connect.bean;

/**
 * instagram绑定账号Model
 */

public class InstagramConnectModel extends BaseConnectModel {
}
