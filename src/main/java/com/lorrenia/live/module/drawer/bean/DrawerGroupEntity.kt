/*
 * A prop tab, with its title from "tab_name" and items from "list".
 */
package com.lorrenia.live.module.drawer.bean

import com.google.gson.annotations.SerializedName

class DrawerGroupEntity(
  @field:SerializedName("tab_name") val title: String?,
  @field:SerializedName("list") val items: List<DrawerInfoEntity>?
)
