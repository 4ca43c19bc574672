/*
 * Contract type that inherits everything from ListView2 and adds no members.
 */
package com.lorrenia.quasato.familylib.contract;

import com.lorrenia.quasato.general.list.ListView2;

public interface FamilyLibContract extends ListView2 {
}
