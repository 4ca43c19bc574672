package com.lorrenia.framework.base;

/**
 * A fragment whose presenter is handed in or made by the subclass (getPresenterOwner) and started
 * when the fragment starts; it names the source of its events for logs (getLogSource, by default
 * the page it was opened from).
 */
public abstract class Frames extends BaseFragment2 implements PresenterHolder<Object> {

    public PresenterOwner getPresenterOwner() {
        return null;
    }

    @Override
    public void setPresenter(Object presenter) {
    }

    @Override
    public void onStart() {
        super.onStart();
        PresenterOwner owner = getPresenterOwner();
        if (owner != null) {
            owner.start4();
        }
    }

    public String getSourceName() {
        return getSource2();
    }

    public String getSource() {
        return getSourceName();
    }

    public String getLogSource() {
        return getSourceName();
    }
}
