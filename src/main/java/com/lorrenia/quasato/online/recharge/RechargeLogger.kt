/*
 * Sends analytics events for the first-purchase recharge flow through EventLogger, each on the
 * RxJava IO scheduler so the caller's thread is not blocked. Every method builds the same
 * three-entry map of module, workId and activityId, then logs either a show or a click under
 * "recharge_particular" and "RechargeParticular"; only the action string differs. Methods taking
 * isVariantB choose between an "a" and a "b" action, while the confirm and depend methods always
 * use their "b" action. The methods share no state and can be called in any order.
 */
package com.lorrenia.quasato.online.recharge

import android.util.Log
import com.lorrenia.framework.log.EventLogger
import io.reactivex.schedulers.Schedulers

object RechargeLogger {

    /**
     * Logs a show of the first-purchase entrance; for example isVariantB = true sends action
     * "first_purchase_entrance_b", and false sends "first_purchase_entrance_a".
     */
    fun logFirstPurchaseEntrance(module: String?, workId: String?, activityId: String?, isVariantB: Boolean) {
        // The try block only covers scheduling the task; anything thrown later inside the Runnable
        // runs on an IO thread after this method has returned and does not reach this catch.
        try {
            Schedulers.io().scheduleDirect(Runnable {
                val variants = HashMap<String, Any>().apply {
                    // A null module, workId or activityId makes !! throw inside the task, so no
                    // event is sent for that call.
                    this["module"] = module!!
                    this["workId"] = workId!!
                    this["activityId"] = activityId!!
                }
                val action = if (isVariantB) {
                    "first_purchase_entrance_b"
                } else {
                    "first_purchase_entrance_a"
                }
                EventLogger.getInstance().logShow("recharge_particular", action, "RechargeParticular", variants)
            })
        } catch (e: Exception) {
            Log.e("RechargeLogger", "logFirstPurchaseEntrance", e)
        }
    }

    /**
     * Same parameters and action strings as logFirstPurchaseEntrance, but recorded through
     * logClick, so the entrance show and click share one action name and differ only by event
     * type.
     */
    fun logFirstPurchaseEntranceClick(module: String?, workId: String?, activityId: String?, isVariantB: Boolean) {
        try {
            Schedulers.io().scheduleDirect(Runnable {
                val variants = HashMap<String, Any>().apply {
                    this["module"] = module!!
                    this["workId"] = workId!!
                    this["activityId"] = activityId!!
                }
                val action = if (isVariantB) {
                    "first_purchase_entrance_b"
                } else {
                    "first_purchase_entrance_a"
                }
                EventLogger.getInstance().logClick("recharge_particular", action, "RechargeParticular", variants)
            })
        } catch (e: Exception) {
            Log.e("RechargeLogger", "logFirstPurchaseEntranceClick", e)
        }
    }

    /**
     * Logs a show of the first-purchase offer itself, with action "first_purchase_b" or
     * "first_purchase_a" instead of the entrance actions.
     */
    fun logFirstPurchaseShow(module: String?, workId: String?, activityId: String?, isVariantB: Boolean) {
        try {
            Schedulers.io().scheduleDirect(Runnable {
                val variants = HashMap<String, Any>().apply {
                    this["module"] = module!!
                    this["workId"] = workId!!
                    this["activityId"] = activityId!!
                }
                val action = if (isVariantB) {
                    "first_purchase_b"
                } else {
                    "first_purchase_a"
                }
                EventLogger.getInstance().logShow("recharge_particular", action, "RechargeParticular", variants)
            })
        } catch (e: Exception) {
            Log.e("RechargeLogger", "logFirstPurchaseShow", e)
        }
    }

    /**
     * Click counterpart of logFirstPurchaseShow, using the same variant-dependent action.
     */
    fun logFirstPurchaseClick(module: String?, workId: String?, activityId: String?, isVariantB: Boolean) {
        try {
            Schedulers.io().scheduleDirect(Runnable {
                val variants = HashMap<String, Any>().apply {
                    this["module"] = module!!
                    this["workId"] = workId!!
                    this["activityId"] = activityId!!
                }
                val action = if (isVariantB) {
                    "first_purchase_b"
                } else {
                    "first_purchase_a"
                }
                EventLogger.getInstance().logClick("recharge_particular", action, "RechargeParticular", variants)
            })
        } catch (e: Exception) {
            Log.e("RechargeLogger", "logFirstPurchaseClick", e)
        }
    }

    /**
     * Logs a show of the completed first purchase; the variant flag picks between the two complete
     * action strings below.
     */
    fun logFirstPurchaseCompleteShow(module: String?, workId: String?, activityId: String?, isVariantB: Boolean) {
        try {
            Schedulers.io().scheduleDirect(Runnable {
                val variants = HashMap<String, Any>().apply {
                    this["module"] = module!!
                    this["workId"] = workId!!
                    this["activityId"] = activityId!!
                }
                val action = if (isVariantB) {
                    "first_purchase_complete_B"
                } else {
                    "first_purchase_complete_a"
                }
                EventLogger.getInstance().logShow("recharge_particular", action, "RechargeParticular", variants)
            })
        } catch (e: Exception) {
            Log.e("RechargeLogger", "logFirstPurchaseCompleteShow", e)
        }
    }

    /**
     * Logs a show of the confirm step; there is no variant flag and the action is fixed to its "b"
     * string.
     */
    fun logFirstPurchaseConfirmShow(module: String?, workId: String?, activityId: String?) {
        try {
            Schedulers.io().scheduleDirect(Runnable {
                val variants = HashMap<String, Any>().apply {
                    this["module"] = module!!
                    this["workId"] = workId!!
                    this["activityId"] = activityId!!
                }
                val action = "first_purchase_confirm_b"
                EventLogger.getInstance().logShow("recharge_particular", action, "RechargeParticular", variants)
            })
        } catch (e: Exception) {
            Log.e("RechargeLogger", "logFirstPurchaseConfirmShow", e)
        }
    }

    /**
     * Click on the confirm step's yes choice, logged with a fixed "b" action;
     * logFirstPurchaseConfirmNotClick covers the other choice.
     */
    fun logFirstPurchaseConfirmYesClick(module: String?, workId: String?, activityId: String?) {
        try {
            Schedulers.io().scheduleDirect(Runnable {
                val variants = HashMap<String, Any>().apply {
                    this["module"] = module!!
                    this["workId"] = workId!!
                    this["activityId"] = activityId!!
                }
                val action = "first_purchase_confirm_yes_b"
                EventLogger.getInstance().logClick("recharge_particular", action, "RechargeParticular", variants)
            })
        } catch (e: Exception) {
            Log.e("RechargeLogger", "logFirstPurchaseConfirmYesClick", e)
        }
    }

    /**
     * Click on the confirm step's not choice; like the other confirm methods it takes no variant
     * flag.
     */
    fun logFirstPurchaseConfirmNotClick(module: String?, workId: String?, activityId: String?) {
        try {
            Schedulers.io().scheduleDirect(Runnable {
                val variants = HashMap<String, Any>().apply {
                    this["module"] = module!!
                    this["workId"] = workId!!
                    this["activityId"] = activityId!!
                }
                val action = "first_purchase_confirm_not_b"
                EventLogger.getInstance().logClick("recharge_particular", action, "RechargeParticular", variants)
            })
        } catch (e: Exception) {
            Log.e("RechargeLogger", "logFirstPurchaseConfirmNotClick", e)
        }
    }

    /**
     * Logs a show with the fixed action "first_purchase_depend_b" and the same three map entries
     * as every other method here.
     */
    fun logFirstPurchaseDependShow(module: String?, workId: String?, activityId: String?) {
        try {
            Schedulers.io().scheduleDirect(Runnable {
                val variants = HashMap<String, Any>().apply {
                    this["module"] = module!!
                    this["workId"] = workId!!
                    this["activityId"] = activityId!!
                }
                val action = "first_purchase_depend_b"
                EventLogger.getInstance().logShow("recharge_particular", action, "RechargeParticular", variants)
            })
        } catch (e: Exception) {
            Log.e("RechargeLogger", "logFirstPurchaseDependShow", e)
        }
    }
}
