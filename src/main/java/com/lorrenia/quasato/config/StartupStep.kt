package com.lorrenia.quasato.config

/**
 * Marks which stage of the startup flow the app is in.
 */
enum class StartupStep {

    // 启动页
    SPLASH_PAGE,

    // 国家选择
    SWITCH_COUNTRY,

    // 语言选择
    SWITCH_LANGUAGE,

    // 登录
    LOGIN_IN,

    // 没有国家信息
    NOT_COUNTRY_INFO,

    DEAFULT;
}
