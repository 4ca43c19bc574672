/*
 * Hooks from a gift selector to its host. They cover show, hide, close and reset, gift and user
 * selection and changes, tab switches, loading state and messages. Two boolean checks, canSend and
 * canPlay with a send privilege, let the host allow or refuse a gift, and bindSelectorView hands
 * over the view itself.
 */
package com.lorrenia.live.module.gift.callback;

import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.module.gift.view.GiftSelectorView;
import com.lorrenia.quasato.user.model.BaseUserModel;

public interface GiftSelectorCallback {
    void onShow();

    void onSelect(GiftInfoModel gift);

    void onHide();

    void onSend(GiftInfoModel gift);

    void onUserSelect(BaseUserModel user);

    void onMessage(String text);

    boolean canSend(GiftInfoModel gift);

    void onReset();

    void onGiftChanged(GiftInfoModel gift);

    void onTab(int position);

    void onGiftSelected(GiftInfoModel gift);

    void bindSelectorView(GiftSelectorView selectorView);

    void onUserChanged(BaseUserModel currentUser);

    void onLoading(boolean loading);

    boolean canPlay(GiftInfoModel gift, int sendPrivilege);

    void onClose();
}
