/*
 * Gives each KTVMemberRole ordinal a small case number, CoFounder 1, Admin 2 and ContractSinger 3,
 * while every other role keeps the array default 0, so a switch can branch on a role by index.
 */
package com.lorrenia.ktvlib.fragment;

import com.lorrenia.quasato.online.bean.KTVMemberRole;

public final class KTVMemberRoleSwitchMap {
    public static final int[] $SwitchMap$com$lorrenia$quasato$online$bean$KTVMemberRole = new int[KTVMemberRole.values().length];

    static {
        $SwitchMap$com$lorrenia$quasato$online$bean$KTVMemberRole[KTVMemberRole.CoFounder.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$online$bean$KTVMemberRole[KTVMemberRole.Admin.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$online$bean$KTVMemberRole[KTVMemberRole.ContractSinger.ordinal()] = 3;
    }
}
