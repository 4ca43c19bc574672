package com.lorrenia.quasato.user.model

/**
 * Posted on CacheManager's bus when a VIP recharge went through; screens showing a VIP prompt or
 * badge listen through UserManager.observeRechargeVip().
 */
class RechargeVIPSuccessEvent
