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
 * Room user messages of the gateway (protobuf-lite): a queued singer and a room user.
 */
public final class UserModels {
    private UserModels() {
    }

    public static final class SingerInfo extends GeneratedMessageLite<SingerInfo, SingerInfo.Builder> implements MessageLiteOrBuilder {
        private SingerInfo() {
            nick_ = "";
        }

        private long uid_;

        public long getUid() {
            return uid_;
        }

        private String nick_;

        public String getNick() {
            return nick_;
        }

        public com.google.protobuf.ByteString getNickBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(nick_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (uid_ != 0L) {
                output.writeInt64(1, uid_);
            }
            if (!nick_.isEmpty()) {
                output.writeString(2, nick_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (uid_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, uid_);
            }
            if (!nick_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, nick_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SingerInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SingerInfo parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SingerInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SingerInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUid(long value) {
                copyOnWrite();
                instance.uid_ = value;
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                instance.uid_ = 0L;
                return this;
            }

            public long getUid() {
                return instance.getUid();
            }

            public Builder setNick(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.nick_ = value;
                return this;
            }

            public Builder clearNick() {
                copyOnWrite();
                instance.nick_ = "";
                return this;
            }

            public String getNick() {
                return instance.getNick();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SingerInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SingerInfo other = (SingerInfo) arg1;
                    uid_ = visitor.visitLong(uid_ != 0L, uid_, other.uid_ != 0L, other.uid_);
                    nick_ = visitor.visitString(!nick_.isEmpty(), nick_, !other.nick_.isEmpty(), other.nick_);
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
                                    uid_ = input.readInt64();
                                    break;
                                case 18:
                                    nick_ = input.readStringRequireUtf8();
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
                        synchronized (SingerInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SingerInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SingerInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SingerInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SingerInfo> PARSER;

        public static Parser<SingerInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class SongItem extends GeneratedMessageLite<SongItem, SongItem.Builder> implements MessageLiteOrBuilder {
        private SongItem() {
            roles_ = emptyProtobufList();
            nickName_ = "";
            profileImage_ = "";
            extra_ = "";
            vipType_ = "";
        }

        private long uid_;

        public long getUid() {
            return uid_;
        }

        private long score_;

        public long getScore() {
            return score_;
        }

        private Internal.ProtobufList<Integer> roles_;

        public List<Integer> getRolesList() {
            return roles_;
        }

        public int getRolesCount() {
            return roles_.size();
        }

        public Integer getRoles(int index) {
            return roles_.get(index);
        }

        private void ensureRolesIsMutable() {
            if (!roles_.isModifiable()) {
                roles_ = mutableCopy(roles_);
            }
        }

        private String nickName_;

        public String getNickName() {
            return nickName_;
        }

        public com.google.protobuf.ByteString getNickNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(nickName_);
        }

        private String profileImage_;

        public String getProfileImage() {
            return profileImage_;
        }

        public com.google.protobuf.ByteString getProfileImageBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(profileImage_);
        }

        private int level_;

        public int getLevel() {
            return level_;
        }

        private int enterEffectLevel_;

        public int getEnterEffectLevel() {
            return enterEffectLevel_;
        }

        private String extra_;

        public String getExtra() {
            return extra_;
        }

        public com.google.protobuf.ByteString getExtraBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(extra_);
        }

        private String vipType_;

        public String getVipType() {
            return vipType_;
        }

        public com.google.protobuf.ByteString getVipTypeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(vipType_);
        }

        private int vipLevel_;

        public int getVipLevel() {
            return vipLevel_;
        }

        private long nobleLevel_;

        public long getNobleLevel() {
            return nobleLevel_;
        }

        private long familyId_;

        public long getFamilyId() {
            return familyId_;
        }

        private boolean isNewSinger_;

        public boolean getIsNewSinger() {
            return isNewSinger_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (uid_ != 0L) {
                output.writeInt64(1, uid_);
            }
            if (score_ != 0L) {
                output.writeInt64(2, score_);
            }
            for (int i = 0; i < roles_.size(); i++) {
                output.writeInt32(3, roles_.get(i));
            }
            if (!nickName_.isEmpty()) {
                output.writeString(4, nickName_);
            }
            if (!profileImage_.isEmpty()) {
                output.writeString(5, profileImage_);
            }
            if (level_ != 0) {
                output.writeInt32(6, level_);
            }
            if (enterEffectLevel_ != 0) {
                output.writeInt32(7, enterEffectLevel_);
            }
            if (!extra_.isEmpty()) {
                output.writeString(8, extra_);
            }
            if (!vipType_.isEmpty()) {
                output.writeString(9, vipType_);
            }
            if (vipLevel_ != 0) {
                output.writeInt32(10, vipLevel_);
            }
            if (nobleLevel_ != 0L) {
                output.writeInt64(11, nobleLevel_);
            }
            if (familyId_ != 0L) {
                output.writeInt64(12, familyId_);
            }
            if (isNewSinger_) {
                output.writeBool(13, isNewSinger_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (uid_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, uid_);
            }
            if (score_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, score_);
            }
            for (int i = 0; i < roles_.size(); i++) {
                size += CodedOutputStream.computeInt32Size(3, roles_.get(i));
            }
            if (!nickName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, nickName_);
            }
            if (!profileImage_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, profileImage_);
            }
            if (level_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, level_);
            }
            if (enterEffectLevel_ != 0) {
                size += CodedOutputStream.computeInt32Size(7, enterEffectLevel_);
            }
            if (!extra_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, extra_);
            }
            if (!vipType_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, vipType_);
            }
            if (vipLevel_ != 0) {
                size += CodedOutputStream.computeInt32Size(10, vipLevel_);
            }
            if (nobleLevel_ != 0L) {
                size += CodedOutputStream.computeInt64Size(11, nobleLevel_);
            }
            if (familyId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(12, familyId_);
            }
            if (isNewSinger_) {
                size += CodedOutputStream.computeBoolSize(13, isNewSinger_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SongItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SongItem parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SongItem prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SongItem, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUid(long value) {
                copyOnWrite();
                instance.uid_ = value;
                return this;
            }

            public Builder clearUid() {
                copyOnWrite();
                instance.uid_ = 0L;
                return this;
            }

            public long getUid() {
                return instance.getUid();
            }

            public Builder setScore(long value) {
                copyOnWrite();
                instance.score_ = value;
                return this;
            }

            public Builder clearScore() {
                copyOnWrite();
                instance.score_ = 0L;
                return this;
            }

            public long getScore() {
                return instance.getScore();
            }

            public Builder addRoles(Integer value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureRolesIsMutable();
                instance.roles_.add(value);
                return this;
            }

            public Builder addAllRoles(Iterable<? extends Integer> values) {
                copyOnWrite();
                instance.ensureRolesIsMutable();
                for (Integer value : values) {
                    instance.roles_.add(value);
                }
                return this;
            }

            public Builder setRoles(int index, Integer value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureRolesIsMutable();
                instance.roles_.set(index, value);
                return this;
            }

            public Builder clearRoles() {
                copyOnWrite();
                instance.roles_ = emptyProtobufList();
                return this;
            }

            public List<Integer> getRolesList() {
                return java.util.Collections.unmodifiableList(instance.getRolesList());
            }

            public int getRolesCount() {
                return instance.getRolesCount();
            }

            public Builder setNickName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.nickName_ = value;
                return this;
            }

            public Builder clearNickName() {
                copyOnWrite();
                instance.nickName_ = "";
                return this;
            }

            public String getNickName() {
                return instance.getNickName();
            }

            public Builder setProfileImage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.profileImage_ = value;
                return this;
            }

            public Builder clearProfileImage() {
                copyOnWrite();
                instance.profileImage_ = "";
                return this;
            }

            public String getProfileImage() {
                return instance.getProfileImage();
            }

            public Builder setLevel(int value) {
                copyOnWrite();
                instance.level_ = value;
                return this;
            }

            public Builder clearLevel() {
                copyOnWrite();
                instance.level_ = 0;
                return this;
            }

            public int getLevel() {
                return instance.getLevel();
            }

            public Builder setEnterEffectLevel(int value) {
                copyOnWrite();
                instance.enterEffectLevel_ = value;
                return this;
            }

            public Builder clearEnterEffectLevel() {
                copyOnWrite();
                instance.enterEffectLevel_ = 0;
                return this;
            }

            public int getEnterEffectLevel() {
                return instance.getEnterEffectLevel();
            }

            public Builder setExtra(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.extra_ = value;
                return this;
            }

            public Builder clearExtra() {
                copyOnWrite();
                instance.extra_ = "";
                return this;
            }

            public String getExtra() {
                return instance.getExtra();
            }

            public Builder setVipType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.vipType_ = value;
                return this;
            }

            public Builder clearVipType() {
                copyOnWrite();
                instance.vipType_ = "";
                return this;
            }

            public String getVipType() {
                return instance.getVipType();
            }

            public Builder setVipLevel(int value) {
                copyOnWrite();
                instance.vipLevel_ = value;
                return this;
            }

            public Builder clearVipLevel() {
                copyOnWrite();
                instance.vipLevel_ = 0;
                return this;
            }

            public int getVipLevel() {
                return instance.getVipLevel();
            }

            public Builder setNobleLevel(long value) {
                copyOnWrite();
                instance.nobleLevel_ = value;
                return this;
            }

            public Builder clearNobleLevel() {
                copyOnWrite();
                instance.nobleLevel_ = 0L;
                return this;
            }

            public long getNobleLevel() {
                return instance.getNobleLevel();
            }

            public Builder setFamilyId(long value) {
                copyOnWrite();
                instance.familyId_ = value;
                return this;
            }

            public Builder clearFamilyId() {
                copyOnWrite();
                instance.familyId_ = 0L;
                return this;
            }

            public long getFamilyId() {
                return instance.getFamilyId();
            }

            public Builder setIsNewSinger(boolean value) {
                copyOnWrite();
                instance.isNewSinger_ = value;
                return this;
            }

            public Builder clearIsNewSinger() {
                copyOnWrite();
                instance.isNewSinger_ = false;
                return this;
            }

            public boolean getIsNewSinger() {
                return instance.getIsNewSinger();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SongItem();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    roles_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SongItem other = (SongItem) arg1;
                    uid_ = visitor.visitLong(uid_ != 0L, uid_, other.uid_ != 0L, other.uid_);
                    score_ = visitor.visitLong(score_ != 0L, score_, other.score_ != 0L, other.score_);
                    roles_ = visitor.visitList(roles_, other.roles_);
                    nickName_ = visitor.visitString(!nickName_.isEmpty(), nickName_, !other.nickName_.isEmpty(), other.nickName_);
                    profileImage_ = visitor.visitString(!profileImage_.isEmpty(), profileImage_, !other.profileImage_.isEmpty(), other.profileImage_);
                    level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
                    enterEffectLevel_ = visitor.visitInt(enterEffectLevel_ != 0, enterEffectLevel_, other.enterEffectLevel_ != 0, other.enterEffectLevel_);
                    extra_ = visitor.visitString(!extra_.isEmpty(), extra_, !other.extra_.isEmpty(), other.extra_);
                    vipType_ = visitor.visitString(!vipType_.isEmpty(), vipType_, !other.vipType_.isEmpty(), other.vipType_);
                    vipLevel_ = visitor.visitInt(vipLevel_ != 0, vipLevel_, other.vipLevel_ != 0, other.vipLevel_);
                    nobleLevel_ = visitor.visitLong(nobleLevel_ != 0L, nobleLevel_, other.nobleLevel_ != 0L, other.nobleLevel_);
                    familyId_ = visitor.visitLong(familyId_ != 0L, familyId_, other.familyId_ != 0L, other.familyId_);
                    isNewSinger_ = visitor.visitBoolean(isNewSinger_, isNewSinger_, other.isNewSinger_, other.isNewSinger_);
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
                                    uid_ = input.readInt64();
                                    break;
                                case 16:
                                    score_ = input.readInt64();
                                    break;
                                case 24:
                                    ensureRolesIsMutable();
                                    roles_.add(input.readInt32());
                                    break;
                                case 26: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    ensureRolesIsMutable();
                                    while (input.getBytesUntilLimit() > 0) {
                                        roles_.add(input.readInt32());
                                    }
                                    input.popLimit(limit);
                                    break;
                                }
                                case 34:
                                    nickName_ = input.readStringRequireUtf8();
                                    break;
                                case 42:
                                    profileImage_ = input.readStringRequireUtf8();
                                    break;
                                case 48:
                                    level_ = input.readInt32();
                                    break;
                                case 56:
                                    enterEffectLevel_ = input.readInt32();
                                    break;
                                case 66:
                                    extra_ = input.readStringRequireUtf8();
                                    break;
                                case 74:
                                    vipType_ = input.readStringRequireUtf8();
                                    break;
                                case 80:
                                    vipLevel_ = input.readInt32();
                                    break;
                                case 88:
                                    nobleLevel_ = input.readInt64();
                                    break;
                                case 96:
                                    familyId_ = input.readInt64();
                                    break;
                                case 104:
                                    isNewSinger_ = input.readBool();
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
                        synchronized (SongItem.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SongItem DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SongItem();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SongItem getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SongItem> PARSER;

        public static Parser<SongItem> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
