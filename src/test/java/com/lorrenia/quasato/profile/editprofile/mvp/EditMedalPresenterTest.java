package com.lorrenia.quasato.profile.editprofile.mvp;

import static org.junit.Assert.assertTrue;

import com.lorrenia.quasato.profile.contract.MedalContract;

import org.junit.Test;

public class EditMedalPresenterTest {

    /** With no medal view attached (or after it went), the presenter hands out a do-nothing medal view. */
    @Test
    public void aDetachedPresenterGivesAMedalView() {
        EditMedalPresenter presenter = new EditMedalPresenter();
        presenter.attachView(null);
        assertTrue(presenter.getView() instanceof MedalContract.MedalView);
    }
}
