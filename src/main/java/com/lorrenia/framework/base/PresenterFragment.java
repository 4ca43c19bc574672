/*
 * Calls start4 on the presenter at every onStart while autoStart is set; the default getPresenter
 * returns null, so nothing runs.
 */
package com.lorrenia.framework.base;

@Deprecated
public class PresenterFragment extends BaseFragment2 {
    protected boolean autoStart = true;

    @Override
    public void onStart() {
        super.onStart();
        if (autoStart && getPresenter() != null){
            getPresenter().start4();
        }
    }

    public PresenterOwner getPresenter(){
        return null;
    }
}
