package com.lorrenia.framework.smgateway.chat;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

/**
 * Vocal game messages of the gateway (protobuf-lite): a vocal (song with its lyrics and leader)
 * and a player's game state.
 * Field numbers are chosen here (1.. in a stable order); the schema is written from what the callers
 * set, read and parse, no .proto file of the gateway being at hand.
 */
public final class ItemMessages {
    private ItemMessages() {
    }

    public static final class ItemEntry extends GeneratedMessageLite<ItemEntry, ItemEntry.Builder> implements MessageLiteOrBuilder {
        private ItemEntry() {
            lyric_ = emptyProtobufList();
            followLyric_ = emptyProtobufList();
            songTitle_ = "";
            artistName_ = "";
            language_ = "";
            mediaUrl_ = "";
            midiUrl_ = "";
            leaderName_ = "";
            leaderStageName_ = "";
            leaderProfileImage_ = "";
        }

        private long vocalId_;

        public long getVocalId() {
            return vocalId_;
        }

        private Internal.ProtobufList<String> lyric_;

        public List<String> getLyricList() {
            return lyric_;
        }

        public int getLyricCount() {
            return lyric_.size();
        }

        public String getLyric(int index) {
            return lyric_.get(index);
        }

        private void ensureLyricIsMutable() {
            if (!lyric_.isModifiable()) {
                lyric_ = mutableCopy(lyric_);
            }
        }

        private Internal.ProtobufList<String> followLyric_;

        public List<String> getFollowLyricList() {
            return followLyric_;
        }

        public int getFollowLyricCount() {
            return followLyric_.size();
        }

        public String getFollowLyric(int index) {
            return followLyric_.get(index);
        }

        private void ensureFollowLyricIsMutable() {
            if (!followLyric_.isModifiable()) {
                followLyric_ = mutableCopy(followLyric_);
            }
        }

        private long songId_;

        public long getSongId() {
            return songId_;
        }

        private String songTitle_;

        public String getSongTitle() {
            return songTitle_;
        }

        public com.google.protobuf.ByteString getSongTitleBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(songTitle_);
        }

        private String artistName_;

        public String getArtistName() {
            return artistName_;
        }

        public com.google.protobuf.ByteString getArtistNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(artistName_);
        }

        private String language_;

        public String getLanguage() {
            return language_;
        }

        public com.google.protobuf.ByteString getLanguageBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(language_);
        }

        private String mediaUrl_;

        public String getMediaUrl() {
            return mediaUrl_;
        }

        public com.google.protobuf.ByteString getMediaUrlBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mediaUrl_);
        }

        private String midiUrl_;

        public String getMidiUrl() {
            return midiUrl_;
        }

        public com.google.protobuf.ByteString getMidiUrlBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(midiUrl_);
        }

        private long leaderUserId_;

        public long getLeaderUserId() {
            return leaderUserId_;
        }

        private String leaderName_;

        public String getLeaderName() {
            return leaderName_;
        }

        public com.google.protobuf.ByteString getLeaderNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(leaderName_);
        }

        private String leaderStageName_;

        public String getLeaderStageName() {
            return leaderStageName_;
        }

        public com.google.protobuf.ByteString getLeaderStageNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(leaderStageName_);
        }

        private String leaderProfileImage_;

        public String getLeaderProfileImage() {
            return leaderProfileImage_;
        }

        public com.google.protobuf.ByteString getLeaderProfileImageBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(leaderProfileImage_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (vocalId_ != 0L) {
                output.writeInt64(1, vocalId_);
            }
            for (int i = 0; i < lyric_.size(); i++) {
                output.writeString(2, lyric_.get(i));
            }
            for (int i = 0; i < followLyric_.size(); i++) {
                output.writeString(3, followLyric_.get(i));
            }
            if (songId_ != 0L) {
                output.writeInt64(4, songId_);
            }
            if (!songTitle_.isEmpty()) {
                output.writeString(5, songTitle_);
            }
            if (!artistName_.isEmpty()) {
                output.writeString(6, artistName_);
            }
            if (!language_.isEmpty()) {
                output.writeString(7, language_);
            }
            if (!mediaUrl_.isEmpty()) {
                output.writeString(8, mediaUrl_);
            }
            if (!midiUrl_.isEmpty()) {
                output.writeString(9, midiUrl_);
            }
            if (leaderUserId_ != 0L) {
                output.writeInt64(10, leaderUserId_);
            }
            if (!leaderName_.isEmpty()) {
                output.writeString(11, leaderName_);
            }
            if (!leaderStageName_.isEmpty()) {
                output.writeString(12, leaderStageName_);
            }
            if (!leaderProfileImage_.isEmpty()) {
                output.writeString(13, leaderProfileImage_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (vocalId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, vocalId_);
            }
            for (int i = 0; i < lyric_.size(); i++) {
                size += CodedOutputStream.computeStringSize(2, lyric_.get(i));
            }
            for (int i = 0; i < followLyric_.size(); i++) {
                size += CodedOutputStream.computeStringSize(3, followLyric_.get(i));
            }
            if (songId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, songId_);
            }
            if (!songTitle_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, songTitle_);
            }
            if (!artistName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, artistName_);
            }
            if (!language_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, language_);
            }
            if (!mediaUrl_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, mediaUrl_);
            }
            if (!midiUrl_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, midiUrl_);
            }
            if (leaderUserId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(10, leaderUserId_);
            }
            if (!leaderName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(11, leaderName_);
            }
            if (!leaderStageName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(12, leaderStageName_);
            }
            if (!leaderProfileImage_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(13, leaderProfileImage_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemEntry parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemEntry parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemEntry prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemEntry, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setVocalId(long value) {
                copyOnWrite();
                instance.vocalId_ = value;
                return this;
            }

            public Builder clearVocalId() {
                copyOnWrite();
                instance.vocalId_ = 0L;
                return this;
            }

            public long getVocalId() {
                return instance.getVocalId();
            }

            public Builder addLyric(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureLyricIsMutable();
                instance.lyric_.add(value);
                return this;
            }

            public Builder addAllLyric(Iterable<? extends String> values) {
                copyOnWrite();
                instance.ensureLyricIsMutable();
                for (String value : values) {
                    instance.lyric_.add(value);
                }
                return this;
            }

            public Builder setLyric(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureLyricIsMutable();
                instance.lyric_.set(index, value);
                return this;
            }

            public Builder clearLyric() {
                copyOnWrite();
                instance.lyric_ = emptyProtobufList();
                return this;
            }

            public List<String> getLyricList() {
                return java.util.Collections.unmodifiableList(instance.getLyricList());
            }

            public int getLyricCount() {
                return instance.getLyricCount();
            }

            public Builder addFollowLyric(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureFollowLyricIsMutable();
                instance.followLyric_.add(value);
                return this;
            }

            public Builder addAllFollowLyric(Iterable<? extends String> values) {
                copyOnWrite();
                instance.ensureFollowLyricIsMutable();
                for (String value : values) {
                    instance.followLyric_.add(value);
                }
                return this;
            }

            public Builder setFollowLyric(int index, String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureFollowLyricIsMutable();
                instance.followLyric_.set(index, value);
                return this;
            }

            public Builder clearFollowLyric() {
                copyOnWrite();
                instance.followLyric_ = emptyProtobufList();
                return this;
            }

            public List<String> getFollowLyricList() {
                return java.util.Collections.unmodifiableList(instance.getFollowLyricList());
            }

            public int getFollowLyricCount() {
                return instance.getFollowLyricCount();
            }

            public Builder setSongId(long value) {
                copyOnWrite();
                instance.songId_ = value;
                return this;
            }

            public Builder clearSongId() {
                copyOnWrite();
                instance.songId_ = 0L;
                return this;
            }

            public long getSongId() {
                return instance.getSongId();
            }

            public Builder setSongTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.songTitle_ = value;
                return this;
            }

            public Builder clearSongTitle() {
                copyOnWrite();
                instance.songTitle_ = "";
                return this;
            }

            public String getSongTitle() {
                return instance.getSongTitle();
            }

            public Builder setArtistName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.artistName_ = value;
                return this;
            }

            public Builder clearArtistName() {
                copyOnWrite();
                instance.artistName_ = "";
                return this;
            }

            public String getArtistName() {
                return instance.getArtistName();
            }

            public Builder setLanguage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.language_ = value;
                return this;
            }

            public Builder clearLanguage() {
                copyOnWrite();
                instance.language_ = "";
                return this;
            }

            public String getLanguage() {
                return instance.getLanguage();
            }

            public Builder setMediaUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.mediaUrl_ = value;
                return this;
            }

            public Builder clearMediaUrl() {
                copyOnWrite();
                instance.mediaUrl_ = "";
                return this;
            }

            public String getMediaUrl() {
                return instance.getMediaUrl();
            }

            public Builder setMidiUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.midiUrl_ = value;
                return this;
            }

            public Builder clearMidiUrl() {
                copyOnWrite();
                instance.midiUrl_ = "";
                return this;
            }

            public String getMidiUrl() {
                return instance.getMidiUrl();
            }

            public Builder setLeaderUserId(long value) {
                copyOnWrite();
                instance.leaderUserId_ = value;
                return this;
            }

            public Builder clearLeaderUserId() {
                copyOnWrite();
                instance.leaderUserId_ = 0L;
                return this;
            }

            public long getLeaderUserId() {
                return instance.getLeaderUserId();
            }

            public Builder setLeaderName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.leaderName_ = value;
                return this;
            }

            public Builder clearLeaderName() {
                copyOnWrite();
                instance.leaderName_ = "";
                return this;
            }

            public String getLeaderName() {
                return instance.getLeaderName();
            }

            public Builder setLeaderStageName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.leaderStageName_ = value;
                return this;
            }

            public Builder clearLeaderStageName() {
                copyOnWrite();
                instance.leaderStageName_ = "";
                return this;
            }

            public String getLeaderStageName() {
                return instance.getLeaderStageName();
            }

            public Builder setLeaderProfileImage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.leaderProfileImage_ = value;
                return this;
            }

            public Builder clearLeaderProfileImage() {
                copyOnWrite();
                instance.leaderProfileImage_ = "";
                return this;
            }

            public String getLeaderProfileImage() {
                return instance.getLeaderProfileImage();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemEntry();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    lyric_.makeImmutable();
                    followLyric_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemEntry other = (ItemEntry) arg1;
                    vocalId_ = visitor.visitLong(vocalId_ != 0L, vocalId_, other.vocalId_ != 0L, other.vocalId_);
                    lyric_ = visitor.visitList(lyric_, other.lyric_);
                    followLyric_ = visitor.visitList(followLyric_, other.followLyric_);
                    songId_ = visitor.visitLong(songId_ != 0L, songId_, other.songId_ != 0L, other.songId_);
                    songTitle_ = visitor.visitString(!songTitle_.isEmpty(), songTitle_, !other.songTitle_.isEmpty(), other.songTitle_);
                    artistName_ = visitor.visitString(!artistName_.isEmpty(), artistName_, !other.artistName_.isEmpty(), other.artistName_);
                    language_ = visitor.visitString(!language_.isEmpty(), language_, !other.language_.isEmpty(), other.language_);
                    mediaUrl_ = visitor.visitString(!mediaUrl_.isEmpty(), mediaUrl_, !other.mediaUrl_.isEmpty(), other.mediaUrl_);
                    midiUrl_ = visitor.visitString(!midiUrl_.isEmpty(), midiUrl_, !other.midiUrl_.isEmpty(), other.midiUrl_);
                    leaderUserId_ = visitor.visitLong(leaderUserId_ != 0L, leaderUserId_, other.leaderUserId_ != 0L, other.leaderUserId_);
                    leaderName_ = visitor.visitString(!leaderName_.isEmpty(), leaderName_, !other.leaderName_.isEmpty(), other.leaderName_);
                    leaderStageName_ = visitor.visitString(!leaderStageName_.isEmpty(), leaderStageName_, !other.leaderStageName_.isEmpty(), other.leaderStageName_);
                    leaderProfileImage_ = visitor.visitString(!leaderProfileImage_.isEmpty(), leaderProfileImage_, !other.leaderProfileImage_.isEmpty(), other.leaderProfileImage_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    vocalId_ = input.readInt64();
                                    break;
                                case 18:
                                    ensureLyricIsMutable();
                                    lyric_.add(input.readStringRequireUtf8());
                                    break;
                                case 26:
                                    ensureFollowLyricIsMutable();
                                    followLyric_.add(input.readStringRequireUtf8());
                                    break;
                                case 32:
                                    songId_ = input.readInt64();
                                    break;
                                case 42:
                                    songTitle_ = input.readStringRequireUtf8();
                                    break;
                                case 50:
                                    artistName_ = input.readStringRequireUtf8();
                                    break;
                                case 58:
                                    language_ = input.readStringRequireUtf8();
                                    break;
                                case 66:
                                    mediaUrl_ = input.readStringRequireUtf8();
                                    break;
                                case 74:
                                    midiUrl_ = input.readStringRequireUtf8();
                                    break;
                                case 80:
                                    leaderUserId_ = input.readInt64();
                                    break;
                                case 90:
                                    leaderName_ = input.readStringRequireUtf8();
                                    break;
                                case 98:
                                    leaderStageName_ = input.readStringRequireUtf8();
                                    break;
                                case 106:
                                    leaderProfileImage_ = input.readStringRequireUtf8();
                                    break;
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ItemEntry.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemEntry DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemEntry();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemEntry getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemEntry> PARSER;

        public static Parser<ItemEntry> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ItemData extends GeneratedMessageLite<ItemData, ItemData.Builder> implements MessageLiteOrBuilder {
        private ItemData() {
        }

        private long user_id_;

        public long getUser_id() {
            return user_id_;
        }

        private int seqId_;

        public int getSeqId() {
            return seqId_;
        }

        private int blood_;

        public int getBlood() {
            return blood_;
        }

        private int relayCnt_;

        public int getRelayCnt() {
            return relayCnt_;
        }

        private int relaySucCnt_;

        public int getRelaySucCnt() {
            return relaySucCnt_;
        }

        private int gameStatus_;

        public int getGameStatus() {
            return gameStatus_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (user_id_ != 0L) {
                output.writeInt64(1, user_id_);
            }
            if (seqId_ != 0) {
                output.writeInt32(2, seqId_);
            }
            if (blood_ != 0) {
                output.writeInt32(3, blood_);
            }
            if (relayCnt_ != 0) {
                output.writeInt32(4, relayCnt_);
            }
            if (relaySucCnt_ != 0) {
                output.writeInt32(5, relaySucCnt_);
            }
            if (gameStatus_ != 0) {
                output.writeInt32(6, gameStatus_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (user_id_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, user_id_);
            }
            if (seqId_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, seqId_);
            }
            if (blood_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, blood_);
            }
            if (relayCnt_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, relayCnt_);
            }
            if (relaySucCnt_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, relaySucCnt_);
            }
            if (gameStatus_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, gameStatus_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemData parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemData prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemData, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUser_id(long value) {
                copyOnWrite();
                instance.user_id_ = value;
                return this;
            }

            public Builder clearUser_id() {
                copyOnWrite();
                instance.user_id_ = 0L;
                return this;
            }

            public long getUser_id() {
                return instance.getUser_id();
            }

            public Builder setSeqId(int value) {
                copyOnWrite();
                instance.seqId_ = value;
                return this;
            }

            public Builder clearSeqId() {
                copyOnWrite();
                instance.seqId_ = 0;
                return this;
            }

            public int getSeqId() {
                return instance.getSeqId();
            }

            public Builder setBlood(int value) {
                copyOnWrite();
                instance.blood_ = value;
                return this;
            }

            public Builder clearBlood() {
                copyOnWrite();
                instance.blood_ = 0;
                return this;
            }

            public int getBlood() {
                return instance.getBlood();
            }

            public Builder setRelayCnt(int value) {
                copyOnWrite();
                instance.relayCnt_ = value;
                return this;
            }

            public Builder clearRelayCnt() {
                copyOnWrite();
                instance.relayCnt_ = 0;
                return this;
            }

            public int getRelayCnt() {
                return instance.getRelayCnt();
            }

            public Builder setRelaySucCnt(int value) {
                copyOnWrite();
                instance.relaySucCnt_ = value;
                return this;
            }

            public Builder clearRelaySucCnt() {
                copyOnWrite();
                instance.relaySucCnt_ = 0;
                return this;
            }

            public int getRelaySucCnt() {
                return instance.getRelaySucCnt();
            }

            public Builder setGameStatus(int value) {
                copyOnWrite();
                instance.gameStatus_ = value;
                return this;
            }

            public Builder clearGameStatus() {
                copyOnWrite();
                instance.gameStatus_ = 0;
                return this;
            }

            public int getGameStatus() {
                return instance.getGameStatus();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemData();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemData other = (ItemData) arg1;
                    user_id_ = visitor.visitLong(user_id_ != 0L, user_id_, other.user_id_ != 0L, other.user_id_);
                    seqId_ = visitor.visitInt(seqId_ != 0, seqId_, other.seqId_ != 0, other.seqId_);
                    blood_ = visitor.visitInt(blood_ != 0, blood_, other.blood_ != 0, other.blood_);
                    relayCnt_ = visitor.visitInt(relayCnt_ != 0, relayCnt_, other.relayCnt_ != 0, other.relayCnt_);
                    relaySucCnt_ = visitor.visitInt(relaySucCnt_ != 0, relaySucCnt_, other.relaySucCnt_ != 0, other.relaySucCnt_);
                    gameStatus_ = visitor.visitInt(gameStatus_ != 0, gameStatus_, other.gameStatus_ != 0, other.gameStatus_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    user_id_ = input.readInt64();
                                    break;
                                case 16:
                                    seqId_ = input.readInt32();
                                    break;
                                case 24:
                                    blood_ = input.readInt32();
                                    break;
                                case 32:
                                    relayCnt_ = input.readInt32();
                                    break;
                                case 40:
                                    relaySucCnt_ = input.readInt32();
                                    break;
                                case 48:
                                    gameStatus_ = input.readInt32();
                                    break;
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (ItemData.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemData DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemData();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemData> PARSER;

        public static Parser<ItemData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
