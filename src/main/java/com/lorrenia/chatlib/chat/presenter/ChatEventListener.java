/*
 * Adds no members of its own, so implementers supply only what ListView2 declares.
 */
package com.lorrenia.chatlib.chat.presenter;

import com.lorrenia.quasato.general.list.ListView2;

public interface ChatEventListener extends ListView2 {

}
