/*
 * Abstract presenter fragment that carries a feedType int and requires its subclasses to build
 * their presenter in initPresenter.
 */
package com.lorrenia.ktvlib.fragment;

import com.lorrenia.framework.base.PresenterFragment;

public abstract class PartyPresenterHostFragment extends PresenterFragment {

    protected int feedType;


    abstract void initPresenter();
}
