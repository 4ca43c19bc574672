/*
 * Message bean that carries one TurntableStatus, set once through the constructor and read-only
 * afterwards.
 */
package com.lorrenia.quasato.ktv.bean

import com.lorrenia.quasato.online.bean.MessageBaseBean
import com.lorrenia.quasato.online.smgateway.bean.turntable.TurntableStatus

class MessageTurntableStatus : MessageBaseBean  {
  val turntableStatus: TurntableStatus?

  constructor( turntableStatus: TurntableStatus) : super(){
    this.turntableStatus = turntableStatus
  }

}
