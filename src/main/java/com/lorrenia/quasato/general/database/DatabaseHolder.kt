package com.lorrenia.quasato.general.database

/**
 * 数据库定义类
 */
object DatabaseHolder
