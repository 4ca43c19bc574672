package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the children-protection purchase status request: the status the parental purchase
 * screen reports (1 when it asks for the purchase to be made).
 */
class ChildProtectBuyStatusModel(@SerializedName("status") val status: Int)
