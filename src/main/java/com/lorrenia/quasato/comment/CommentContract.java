/*
 * Defines the contract between a comment screen's view and its presenter. The view adds nothing to
 * PresenterOwner. The presenter holds a CommentView and exposes the display operations for
 * refreshing, listing, adding, replacing, updating and removing comments, plus loading, empty,
 * count and paging state.
 */
package com.lorrenia.quasato.comment;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.comment.bean.CommentItemBean;

import java.util.List;

public interface CommentContract {

    interface CommentView extends PresenterOwner {
    }

    interface CommentPresenter<T> extends PresenterHolder<CommentView> {

        void refresh();

        void clearComments();

        void addComment(CommentItemBean comment);

        void showEmpty();

        void removeComment(CommentItemBean commentItemBean);

        void hideLoading();

        void showLoading();

        void showCount(int size);

        void showItem(CommentItemBean commentItemBean);

        void replaceComment(CommentItemBean oldCommentItemBean, CommentItemBean commentItemBeans);

        void updateComment(CommentItemBean commentItemBean, String cid);

        void showComments(List<CommentItemBean> itemBeans);

        /**
         * T is the element type of both lists and is used nowhere else in the contract.
         */
        void showDiff(List<T> items, List<T> itemBeans);

        void setHasMore(boolean hasMore);

        void setLoadState(boolean loadding, boolean showLoading);

        /** A like or unlike of a comment failed, so the shown like state goes back. */
        void onLikeFailed();
    }

}
