package com.lorrenia.ktvlib.di;

import com.lorrenia.ktvlib.fragment.MultiVoiceFragment;
import com.lorrenia.ktvlib.fragment.MultiVoiceHeadFragment;
import com.lorrenia.ktvlib.fragment.MultiVoiceHeadFragmentMembersInjector;
import com.lorrenia.ktvlib.fragment.MultiVoiceTaskPlayFragment;
import com.lorrenia.ktvlib.fragment.MultiVoiceTaskPlayFragmentMembersInjector;
import com.lorrenia.ktvlib.fragment.PartyGuardianFragment;
import com.lorrenia.ktvlib.fragment.PartyGuardianFragmentInjector;
import com.lorrenia.ktvlib.fragment.PartyInformationFragment;
import com.lorrenia.ktvlib.fragment.PartyInformationFragmentInjector;
import com.lorrenia.ktvlib.fragment.PartyLyricDownloadFragment;
import com.lorrenia.ktvlib.fragment.PartyLyricDownloadFragmentInjector;
import com.lorrenia.ktvlib.fragment.PartySingFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragmentMembersInjector;
import com.lorrenia.ktvlib.room.RoomStateManager;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The PartyComponent as Dagger would generate it: one RoomStateManager provider from the
 * PartyModule, handed to the fragments' members injectors. PartySingFragment and
 * MultiVoiceFragment have no injected fields.
 */
public final class DaggerPartyComponent implements PartyComponent {
    private Provider<RoomStateManager> roomStateManagerProvider;

    private MembersInjector<UserInfoAdvanceFragment> userInfoAdvanceFragmentMembersInjector;

    private MembersInjector<MultiVoiceTaskPlayFragment> multiVoiceTaskPlayFragmentMembersInjector;

    private MembersInjector<MultiVoiceHeadFragment> multiVoiceHeadFragmentMembersInjector;

    private MembersInjector<PartyLyricDownloadFragment> partyLyricDownloadFragmentMembersInjector;

    private MembersInjector<PartyInformationFragment> partyInformationFragmentMembersInjector;

    private MembersInjector<PartyGuardianFragment> partyGuardianFragmentMembersInjector;

    private DaggerPartyComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        final PartyModule module = builder.partyModule;
        this.roomStateManagerProvider = new Provider<RoomStateManager>() {
            @Override
            public RoomStateManager get() {
                return Preconditions.checkNotNull(module.provideRoomStateManager(),
                        "Cannot return null from a non-@Nullable @Provides method");
            }
        };
        this.userInfoAdvanceFragmentMembersInjector = UserInfoAdvanceFragmentMembersInjector.create(roomStateManagerProvider);
        this.multiVoiceTaskPlayFragmentMembersInjector = MultiVoiceTaskPlayFragmentMembersInjector.create(roomStateManagerProvider);
        this.multiVoiceHeadFragmentMembersInjector = MultiVoiceHeadFragmentMembersInjector.create(roomStateManagerProvider);
        this.partyLyricDownloadFragmentMembersInjector = PartyLyricDownloadFragmentInjector.create(roomStateManagerProvider);
        this.partyInformationFragmentMembersInjector = PartyInformationFragmentInjector.create(roomStateManagerProvider);
        this.partyGuardianFragmentMembersInjector = PartyGuardianFragmentInjector.create(roomStateManagerProvider);
    }

    @Override
    public void inject(UserInfoAdvanceFragment fragment) {
        userInfoAdvanceFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PartySingFragment fragment) {
        MembersInjectors.<PartySingFragment>noOp().injectMembers(fragment);
    }

    @Override
    public void inject(MultiVoiceTaskPlayFragment fragment) {
        multiVoiceTaskPlayFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(MultiVoiceHeadFragment fragment) {
        multiVoiceHeadFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PartyLyricDownloadFragment fragment) {
        partyLyricDownloadFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PartyInformationFragment fragment) {
        partyInformationFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PartyGuardianFragment fragment) {
        partyGuardianFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(MultiVoiceFragment fragment) {
        MembersInjectors.<MultiVoiceFragment>noOp().injectMembers(fragment);
    }

    public static final class Builder {
        private PartyModule partyModule;

        private Builder() {
        }

        public PartyComponent build() {
            if (partyModule == null) {
                throw new IllegalStateException(PartyModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerPartyComponent(this);
        }

        public Builder partyModule(PartyModule partyModule) {
            this.partyModule = Preconditions.checkNotNull(partyModule);
            return this;
        }
    }
}
