/*
 * Declares an empty GiftCommon class that holds no state or behavior.
 */
package com.lorrenia.live.module.gift.common

class GiftCommon {

}
