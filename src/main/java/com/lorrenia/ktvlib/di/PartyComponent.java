package com.lorrenia.ktvlib.di;

import com.lorrenia.ktvlib.fragment.MultiVoiceFragment;
import com.lorrenia.ktvlib.fragment.MultiVoiceHeadFragment;
import com.lorrenia.ktvlib.fragment.MultiVoiceTaskPlayFragment;
import com.lorrenia.ktvlib.fragment.PartyGuardianFragment;
import com.lorrenia.ktvlib.fragment.PartyInformationFragment;
import com.lorrenia.ktvlib.fragment.PartyLyricDownloadFragment;
import com.lorrenia.ktvlib.fragment.PartySingFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;

import dagger.Component;

/**
 * Injects the party room's shared RoomStateManager (from PartyModule) into the room's fragments.
 */
@Component(modules = PartyModule.class)
public interface PartyComponent {
    void inject(UserInfoAdvanceFragment fragment);

    void inject(PartySingFragment fragment);

    void inject(MultiVoiceTaskPlayFragment fragment);

    void inject(MultiVoiceHeadFragment fragment);

    void inject(PartyLyricDownloadFragment fragment);

    void inject(PartyInformationFragment fragment);

    void inject(PartyGuardianFragment fragment);

    void inject(MultiVoiceFragment fragment);
}
