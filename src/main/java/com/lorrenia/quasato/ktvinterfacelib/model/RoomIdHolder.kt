/*
 * Declares a class that takes a nullable room id as a constructor parameter but keeps no property
 * from it.
 */
package com.lorrenia.quasato.ktvinterfacelib.model

class RoomIdHolder(roomId: Long?)
