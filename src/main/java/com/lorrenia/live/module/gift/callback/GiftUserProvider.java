/*
 * Supplies a user list, whether more users exist, and the current user.
 */
package com.lorrenia.live.module.gift.callback;

import com.lorrenia.quasato.user.model.BaseUserModel;

import java.util.List;

public interface GiftUserProvider {
    List<BaseUserModel> getUsers();

    boolean hasMore();

    BaseUserModel getCurrentUser();
}
