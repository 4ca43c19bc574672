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
 * Gateway session messages (protobuf-lite): the login request the gateway client sends and the
 * result it reads back; the room join, leave, chat, sync and heartbeat requests; the room
 * commands the gateway pushes; the vocal game replies.
 * Field numbers are chosen here (1.. in a stable order); the schema is written from what the callers
 * set, read and parse, no .proto file of the gateway being at hand.
 */
public final class CharMessages {
    private CharMessages() {
    }

    public static final class Info extends GeneratedMessageLite<Info, Info.Builder> implements MessageLiteOrBuilder {
        private Info() {
        }

        private int roomType_;

        public int getRoomType() {
            return roomType_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (roomType_ != 0) {
                output.writeInt32(1, roomType_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (roomType_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, roomType_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Info parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Info parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Info prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Info, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setRoomType(int value) {
                copyOnWrite();
                instance.roomType_ = value;
                return this;
            }

            public Builder clearRoomType() {
                copyOnWrite();
                instance.roomType_ = 0;
                return this;
            }

            public int getRoomType() {
                return instance.getRoomType();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Info();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Info other = (Info) arg1;
                    roomType_ = visitor.visitInt(roomType_ != 0, roomType_, other.roomType_ != 0, other.roomType_);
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
                                    roomType_ = input.readInt32();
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
                        synchronized (Info.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Info DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Info();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Info getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Info> PARSER;

        public static Parser<Info> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class SessionInfo2 extends GeneratedMessageLite<SessionInfo2, SessionInfo2.Builder> implements MessageLiteOrBuilder {
        private SessionInfo2() {
            name_ = "";
            title_ = "";
            description_ = "";
            url_ = "";
            note_ = "";
        }

        private Info profile_;

        public boolean hasProfile() {
            return profile_ != null;
        }

        public Info getProfile() {
            return profile_ == null ? Info.getDefaultInstance() : profile_;
        }

        private long count_;

        public long getCount() {
            return count_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private int timestamp_;

        public int getTimestamp() {
            return timestamp_;
        }

        private String title_;

        public String getTitle() {
            return title_;
        }

        public com.google.protobuf.ByteString getTitleBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(title_);
        }

        private String description_;

        public String getDescription() {
            return description_;
        }

        public com.google.protobuf.ByteString getDescriptionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(description_);
        }

        private String url_;

        public String getUrl() {
            return url_;
        }

        public com.google.protobuf.ByteString getUrlBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(url_);
        }

        private String note_;

        public String getNote() {
            return note_;
        }

        public com.google.protobuf.ByteString getNoteBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(note_);
        }

        private int level_;

        public int getLevel() {
            return level_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (profile_ != null) {
                output.writeMessage(1, getProfile());
            }
            if (count_ != 0L) {
                output.writeInt64(2, count_);
            }
            if (!name_.isEmpty()) {
                output.writeString(3, name_);
            }
            if (timestamp_ != 0) {
                output.writeInt32(4, timestamp_);
            }
            if (!title_.isEmpty()) {
                output.writeString(5, title_);
            }
            if (!description_.isEmpty()) {
                output.writeString(6, description_);
            }
            if (!url_.isEmpty()) {
                output.writeString(7, url_);
            }
            if (!note_.isEmpty()) {
                output.writeString(8, note_);
            }
            if (level_ != 0) {
                output.writeInt32(9, level_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (profile_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getProfile());
            }
            if (count_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, count_);
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, name_);
            }
            if (timestamp_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, timestamp_);
            }
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, title_);
            }
            if (!description_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, description_);
            }
            if (!url_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, url_);
            }
            if (!note_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, note_);
            }
            if (level_ != 0) {
                size += CodedOutputStream.computeInt32Size(9, level_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SessionInfo2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SessionInfo2 parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SessionInfo2 prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SessionInfo2, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setProfile(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.profile_ = value;
                return this;
            }

            public Builder setProfile(Info.Builder builderForValue) {
                return setProfile(builderForValue.build());
            }

            public Builder clearProfile() {
                copyOnWrite();
                instance.profile_ = null;
                return this;
            }

            public boolean hasProfile() {
                return instance.hasProfile();
            }

            public Info getProfile() {
                return instance.getProfile();
            }

            public Builder setCount(long value) {
                copyOnWrite();
                instance.count_ = value;
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                instance.count_ = 0L;
                return this;
            }

            public long getCount() {
                return instance.getCount();
            }

            public Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.name_ = value;
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                instance.name_ = "";
                return this;
            }

            public String getName() {
                return instance.getName();
            }

            public Builder setTimestamp(int value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                instance.timestamp_ = 0;
                return this;
            }

            public int getTimestamp() {
                return instance.getTimestamp();
            }

            public Builder setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.title_ = value;
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                instance.title_ = "";
                return this;
            }

            public String getTitle() {
                return instance.getTitle();
            }

            public Builder setDescription(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.description_ = value;
                return this;
            }

            public Builder clearDescription() {
                copyOnWrite();
                instance.description_ = "";
                return this;
            }

            public String getDescription() {
                return instance.getDescription();
            }

            public Builder setUrl(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.url_ = value;
                return this;
            }

            public Builder clearUrl() {
                copyOnWrite();
                instance.url_ = "";
                return this;
            }

            public String getUrl() {
                return instance.getUrl();
            }

            public Builder setNote(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.note_ = value;
                return this;
            }

            public Builder clearNote() {
                copyOnWrite();
                instance.note_ = "";
                return this;
            }

            public String getNote() {
                return instance.getNote();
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
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SessionInfo2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SessionInfo2 other = (SessionInfo2) arg1;
                    profile_ = visitor.visitMessage(profile_, other.profile_);
                    count_ = visitor.visitLong(count_ != 0L, count_, other.count_ != 0L, other.count_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    timestamp_ = visitor.visitInt(timestamp_ != 0, timestamp_, other.timestamp_ != 0, other.timestamp_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    description_ = visitor.visitString(!description_.isEmpty(), description_, !other.description_.isEmpty(), other.description_);
                    url_ = visitor.visitString(!url_.isEmpty(), url_, !other.url_.isEmpty(), other.url_);
                    note_ = visitor.visitString(!note_.isEmpty(), note_, !other.note_.isEmpty(), other.note_);
                    level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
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
                                case 10: {
                                    Info.Builder subBuilder = profile_ != null ? (Info.Builder) profile_.toBuilder() : null;
                                    profile_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(profile_);
                                        profile_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
                                    count_ = input.readInt64();
                                    break;
                                case 26:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 32:
                                    timestamp_ = input.readInt32();
                                    break;
                                case 42:
                                    title_ = input.readStringRequireUtf8();
                                    break;
                                case 50:
                                    description_ = input.readStringRequireUtf8();
                                    break;
                                case 58:
                                    url_ = input.readStringRequireUtf8();
                                    break;
                                case 66:
                                    note_ = input.readStringRequireUtf8();
                                    break;
                                case 72:
                                    level_ = input.readInt32();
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
                        synchronized (SessionInfo2.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SessionInfo2 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SessionInfo2();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SessionInfo2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SessionInfo2> PARSER;

        public static Parser<SessionInfo2> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class WrappedResult extends GeneratedMessageLite<WrappedResult, WrappedResult.Builder> implements MessageLiteOrBuilder {
        private WrappedResult() {
            message_ = "";
        }

        private String message_;

        public String getMessage() {
            return message_;
        }

        public com.google.protobuf.ByteString getMessageBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(message_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!message_.isEmpty()) {
                output.writeString(1, message_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (!message_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, message_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static WrappedResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WrappedResult parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(WrappedResult prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<WrappedResult, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setMessage(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.message_ = value;
                return this;
            }

            public Builder clearMessage() {
                copyOnWrite();
                instance.message_ = "";
                return this;
            }

            public String getMessage() {
                return instance.getMessage();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new WrappedResult();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    WrappedResult other = (WrappedResult) arg1;
                    message_ = visitor.visitString(!message_.isEmpty(), message_, !other.message_.isEmpty(), other.message_);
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
                                case 10:
                                    message_ = input.readStringRequireUtf8();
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
                        synchronized (WrappedResult.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final WrappedResult DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new WrappedResult();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WrappedResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<WrappedResult> PARSER;

        public static Parser<WrappedResult> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class AccountRecord extends GeneratedMessageLite<AccountRecord, AccountRecord.Builder> implements MessageLiteOrBuilder {
        private AccountRecord() {
            name_ = "";
            avatar_ = "";
            nickname_ = "";
            cover_ = "";
            bio_ = "";
        }

        private Info header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Info getHeader() {
            return header_ == null ? Info.getDefaultInstance() : header_;
        }

        private long seq_;

        public long getSeq() {
            return seq_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private String avatar_;

        public String getAvatar() {
            return avatar_;
        }

        public com.google.protobuf.ByteString getAvatarBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(avatar_);
        }

        private String nickname_;

        public String getNickname() {
            return nickname_;
        }

        public com.google.protobuf.ByteString getNicknameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(nickname_);
        }

        private String cover_;

        public String getCover() {
            return cover_;
        }

        public com.google.protobuf.ByteString getCoverBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(cover_);
        }

        private String bio_;

        public String getBio() {
            return bio_;
        }

        public com.google.protobuf.ByteString getBioBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(bio_);
        }

        private long updatedAt_;

        public long getUpdatedAt() {
            return updatedAt_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (seq_ != 0L) {
                output.writeInt64(2, seq_);
            }
            if (!name_.isEmpty()) {
                output.writeString(3, name_);
            }
            if (!avatar_.isEmpty()) {
                output.writeString(4, avatar_);
            }
            if (!nickname_.isEmpty()) {
                output.writeString(5, nickname_);
            }
            if (!cover_.isEmpty()) {
                output.writeString(6, cover_);
            }
            if (!bio_.isEmpty()) {
                output.writeString(7, bio_);
            }
            if (updatedAt_ != 0L) {
                output.writeInt64(8, updatedAt_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            if (seq_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, seq_);
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, name_);
            }
            if (!avatar_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, avatar_);
            }
            if (!nickname_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, nickname_);
            }
            if (!cover_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, cover_);
            }
            if (!bio_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, bio_);
            }
            if (updatedAt_ != 0L) {
                size += CodedOutputStream.computeInt64Size(8, updatedAt_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static AccountRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AccountRecord parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(AccountRecord prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AccountRecord, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Info.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public Info getHeader() {
                return instance.getHeader();
            }

            public Builder setSeq(long value) {
                copyOnWrite();
                instance.seq_ = value;
                return this;
            }

            public Builder clearSeq() {
                copyOnWrite();
                instance.seq_ = 0L;
                return this;
            }

            public long getSeq() {
                return instance.getSeq();
            }

            public Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.name_ = value;
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                instance.name_ = "";
                return this;
            }

            public String getName() {
                return instance.getName();
            }

            public Builder setAvatar(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.avatar_ = value;
                return this;
            }

            public Builder clearAvatar() {
                copyOnWrite();
                instance.avatar_ = "";
                return this;
            }

            public String getAvatar() {
                return instance.getAvatar();
            }

            public Builder setNickname(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.nickname_ = value;
                return this;
            }

            public Builder clearNickname() {
                copyOnWrite();
                instance.nickname_ = "";
                return this;
            }

            public String getNickname() {
                return instance.getNickname();
            }

            public Builder setCover(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.cover_ = value;
                return this;
            }

            public Builder clearCover() {
                copyOnWrite();
                instance.cover_ = "";
                return this;
            }

            public String getCover() {
                return instance.getCover();
            }

            public Builder setBio(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.bio_ = value;
                return this;
            }

            public Builder clearBio() {
                copyOnWrite();
                instance.bio_ = "";
                return this;
            }

            public String getBio() {
                return instance.getBio();
            }

            public Builder setUpdatedAt(long value) {
                copyOnWrite();
                instance.updatedAt_ = value;
                return this;
            }

            public Builder clearUpdatedAt() {
                copyOnWrite();
                instance.updatedAt_ = 0L;
                return this;
            }

            public long getUpdatedAt() {
                return instance.getUpdatedAt();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AccountRecord();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    AccountRecord other = (AccountRecord) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    seq_ = visitor.visitLong(seq_ != 0L, seq_, other.seq_ != 0L, other.seq_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    avatar_ = visitor.visitString(!avatar_.isEmpty(), avatar_, !other.avatar_.isEmpty(), other.avatar_);
                    nickname_ = visitor.visitString(!nickname_.isEmpty(), nickname_, !other.nickname_.isEmpty(), other.nickname_);
                    cover_ = visitor.visitString(!cover_.isEmpty(), cover_, !other.cover_.isEmpty(), other.cover_);
                    bio_ = visitor.visitString(!bio_.isEmpty(), bio_, !other.bio_.isEmpty(), other.bio_);
                    updatedAt_ = visitor.visitLong(updatedAt_ != 0L, updatedAt_, other.updatedAt_ != 0L, other.updatedAt_);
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
                                case 10: {
                                    Info.Builder subBuilder = header_ != null ? (Info.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
                                    seq_ = input.readInt64();
                                    break;
                                case 26:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 34:
                                    avatar_ = input.readStringRequireUtf8();
                                    break;
                                case 42:
                                    nickname_ = input.readStringRequireUtf8();
                                    break;
                                case 50:
                                    cover_ = input.readStringRequireUtf8();
                                    break;
                                case 58:
                                    bio_ = input.readStringRequireUtf8();
                                    break;
                                case 64:
                                    updatedAt_ = input.readInt64();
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
                        synchronized (AccountRecord.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final AccountRecord DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new AccountRecord();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static AccountRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<AccountRecord> PARSER;

        public static Parser<AccountRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class SessionInfo extends GeneratedMessageLite<SessionInfo, SessionInfo.Builder> implements MessageLiteOrBuilder {
        private SessionInfo() {
            name_ = "";
        }

        private Info user_;

        public boolean hasUser() {
            return user_ != null;
        }

        public Info getUser() {
            return user_ == null ? Info.getDefaultInstance() : user_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (user_ != null) {
                output.writeMessage(1, getUser());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (user_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getUser());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SessionInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SessionInfo parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SessionInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SessionInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setUser(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.user_ = value;
                return this;
            }

            public Builder setUser(Info.Builder builderForValue) {
                return setUser(builderForValue.build());
            }

            public Builder clearUser() {
                copyOnWrite();
                instance.user_ = null;
                return this;
            }

            public boolean hasUser() {
                return instance.hasUser();
            }

            public Info getUser() {
                return instance.getUser();
            }

            public Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.name_ = value;
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                instance.name_ = "";
                return this;
            }

            public String getName() {
                return instance.getName();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SessionInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SessionInfo other = (SessionInfo) arg1;
                    user_ = visitor.visitMessage(user_, other.user_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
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
                                case 10: {
                                    Info.Builder subBuilder = user_ != null ? (Info.Builder) user_.toBuilder() : null;
                                    user_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(user_);
                                        user_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    name_ = input.readStringRequireUtf8();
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
                        synchronized (SessionInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SessionInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SessionInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SessionInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SessionInfo> PARSER;

        public static Parser<SessionInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class SendMessageRequest extends GeneratedMessageLite<SendMessageRequest, SendMessageRequest.Builder> implements MessageLiteOrBuilder {
        private SendMessageRequest() {
            content_ = "";
            remark_ = "";
        }

        private Info session_;

        public boolean hasSession() {
            return session_ != null;
        }

        public Info getSession() {
            return session_ == null ? Info.getDefaultInstance() : session_;
        }

        private String content_;

        public String getContent() {
            return content_;
        }

        public com.google.protobuf.ByteString getContentBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(content_);
        }

        private GatewayMessages.NotifyEvent detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public GatewayMessages.NotifyEvent getDetail() {
            return detail_ == null ? GatewayMessages.NotifyEvent.defaultInstance() : detail_;
        }

        private String remark_;

        public String getRemark() {
            return remark_;
        }

        public com.google.protobuf.ByteString getRemarkBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(remark_);
        }

        private long sequence_;

        public long getSequence() {
            return sequence_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (session_ != null) {
                output.writeMessage(1, getSession());
            }
            if (!content_.isEmpty()) {
                output.writeString(2, content_);
            }
            if (detail_ != null) {
                output.writeMessage(3, getDetail());
            }
            if (!remark_.isEmpty()) {
                output.writeString(4, remark_);
            }
            if (sequence_ != 0L) {
                output.writeInt64(5, sequence_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (session_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getSession());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, content_);
            }
            if (detail_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getDetail());
            }
            if (!remark_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, remark_);
            }
            if (sequence_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, sequence_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SendMessageRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SendMessageRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SendMessageRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SendMessageRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSession(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.session_ = value;
                return this;
            }

            public Builder setSession(Info.Builder builderForValue) {
                return setSession(builderForValue.build());
            }

            public Builder clearSession() {
                copyOnWrite();
                instance.session_ = null;
                return this;
            }

            public boolean hasSession() {
                return instance.hasSession();
            }

            public Info getSession() {
                return instance.getSession();
            }

            public Builder setContent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.content_ = value;
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                instance.content_ = "";
                return this;
            }

            public String getContent() {
                return instance.getContent();
            }

            public Builder setDetail(GatewayMessages.NotifyEvent value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(GatewayMessages.NotifyEvent.Builder builderForValue) {
                return setDetail(builderForValue.build());
            }

            public Builder clearDetail() {
                copyOnWrite();
                instance.detail_ = null;
                return this;
            }

            public boolean hasDetail() {
                return instance.hasDetail();
            }

            public GatewayMessages.NotifyEvent getDetail() {
                return instance.getDetail();
            }

            public Builder setRemark(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.remark_ = value;
                return this;
            }

            public Builder clearRemark() {
                copyOnWrite();
                instance.remark_ = "";
                return this;
            }

            public String getRemark() {
                return instance.getRemark();
            }

            public Builder setSequence(long value) {
                copyOnWrite();
                instance.sequence_ = value;
                return this;
            }

            public Builder clearSequence() {
                copyOnWrite();
                instance.sequence_ = 0L;
                return this;
            }

            public long getSequence() {
                return instance.getSequence();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SendMessageRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SendMessageRequest other = (SendMessageRequest) arg1;
                    session_ = visitor.visitMessage(session_, other.session_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_, !other.content_.isEmpty(), other.content_);
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    remark_ = visitor.visitString(!remark_.isEmpty(), remark_, !other.remark_.isEmpty(), other.remark_);
                    sequence_ = visitor.visitLong(sequence_ != 0L, sequence_, other.sequence_ != 0L, other.sequence_);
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
                                case 10: {
                                    Info.Builder subBuilder = session_ != null ? (Info.Builder) session_.toBuilder() : null;
                                    session_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(session_);
                                        session_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    content_ = input.readStringRequireUtf8();
                                    break;
                                case 26: {
                                    GatewayMessages.NotifyEvent.Builder subBuilder = detail_ != null ? (GatewayMessages.NotifyEvent.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(GatewayMessages.NotifyEvent.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 34:
                                    remark_ = input.readStringRequireUtf8();
                                    break;
                                case 40:
                                    sequence_ = input.readInt64();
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
                        synchronized (SendMessageRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SendMessageRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SendMessageRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SendMessageRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SendMessageRequest> PARSER;

        public static Parser<SendMessageRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Session extends GeneratedMessageLite<Session, Session.Builder> implements MessageLiteOrBuilder {
        private Session() {
            source_ = "";
        }

        private Info header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Info getHeader() {
            return header_ == null ? Info.getDefaultInstance() : header_;
        }

        private String source_;

        public String getSource() {
            return source_;
        }

        public com.google.protobuf.ByteString getSourceBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(source_);
        }

        private long uuid_;

        public long getUuid() {
            return uuid_;
        }

        private long version_;

        public long getVersion() {
            return version_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (!source_.isEmpty()) {
                output.writeString(2, source_);
            }
            if (uuid_ != 0L) {
                output.writeInt64(3, uuid_);
            }
            if (version_ != 0L) {
                output.writeInt64(4, version_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            if (!source_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, source_);
            }
            if (uuid_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, uuid_);
            }
            if (version_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, version_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Session parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Session parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Session prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Session, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Info.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public Info getHeader() {
                return instance.getHeader();
            }

            public Builder setSource(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.source_ = value;
                return this;
            }

            public Builder clearSource() {
                copyOnWrite();
                instance.source_ = "";
                return this;
            }

            public String getSource() {
                return instance.getSource();
            }

            public Builder setUuid(long value) {
                copyOnWrite();
                instance.uuid_ = value;
                return this;
            }

            public Builder clearUuid() {
                copyOnWrite();
                instance.uuid_ = 0L;
                return this;
            }

            public long getUuid() {
                return instance.getUuid();
            }

            public Builder setVersion(long value) {
                copyOnWrite();
                instance.version_ = value;
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                instance.version_ = 0L;
                return this;
            }

            public long getVersion() {
                return instance.getVersion();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Session();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Session other = (Session) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    source_ = visitor.visitString(!source_.isEmpty(), source_, !other.source_.isEmpty(), other.source_);
                    uuid_ = visitor.visitLong(uuid_ != 0L, uuid_, other.uuid_ != 0L, other.uuid_);
                    version_ = visitor.visitLong(version_ != 0L, version_, other.version_ != 0L, other.version_);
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
                                case 10: {
                                    Info.Builder subBuilder = header_ != null ? (Info.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    source_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    uuid_ = input.readInt64();
                                    break;
                                case 32:
                                    version_ = input.readInt64();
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
                        synchronized (Session.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Session DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Session();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Session getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Session> PARSER;

        public static Parser<Session> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ItemDetail extends GeneratedMessageLite<ItemDetail, ItemDetail.Builder> implements MessageLiteOrBuilder {
        private ItemDetail() {
            name_ = "";
        }

        private Info detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public Info getDetail() {
            return detail_ == null ? Info.getDefaultInstance() : detail_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private long value_;

        public long getValue() {
            return value_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (value_ != 0L) {
                output.writeInt64(3, value_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (detail_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getDetail());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            if (value_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, value_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemDetail parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemDetail parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemDetail prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemDetail, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(Info.Builder builderForValue) {
                return setDetail(builderForValue.build());
            }

            public Builder clearDetail() {
                copyOnWrite();
                instance.detail_ = null;
                return this;
            }

            public boolean hasDetail() {
                return instance.hasDetail();
            }

            public Info getDetail() {
                return instance.getDetail();
            }

            public Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.name_ = value;
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                instance.name_ = "";
                return this;
            }

            public String getName() {
                return instance.getName();
            }

            public Builder setValue(long value) {
                copyOnWrite();
                instance.value_ = value;
                return this;
            }

            public Builder clearValue() {
                copyOnWrite();
                instance.value_ = 0L;
                return this;
            }

            public long getValue() {
                return instance.getValue();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemDetail();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemDetail other = (ItemDetail) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    value_ = visitor.visitLong(value_ != 0L, value_, other.value_ != 0L, other.value_);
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
                                case 10: {
                                    Info.Builder subBuilder = detail_ != null ? (Info.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    value_ = input.readInt64();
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
                        synchronized (ItemDetail.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemDetail DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemDetail();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemDetail getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemDetail> PARSER;

        public static Parser<ItemDetail> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class RoomUsersRequest extends GeneratedMessageLite<RoomUsersRequest, RoomUsersRequest.Builder> implements MessageLiteOrBuilder {
        private RoomUsersRequest() {
            roomToken_ = "";
        }

        private Info header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Info getHeader() {
            return header_ == null ? Info.getDefaultInstance() : header_;
        }

        private String roomToken_;

        public String getRoomToken() {
            return roomToken_;
        }

        public com.google.protobuf.ByteString getRoomTokenBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roomToken_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (!roomToken_.isEmpty()) {
                output.writeString(2, roomToken_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            if (!roomToken_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, roomToken_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RoomUsersRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RoomUsersRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RoomUsersRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RoomUsersRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Info.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public Info getHeader() {
                return instance.getHeader();
            }

            public Builder setRoomToken(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.roomToken_ = value;
                return this;
            }

            public Builder clearRoomToken() {
                copyOnWrite();
                instance.roomToken_ = "";
                return this;
            }

            public String getRoomToken() {
                return instance.getRoomToken();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RoomUsersRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RoomUsersRequest other = (RoomUsersRequest) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    roomToken_ = visitor.visitString(!roomToken_.isEmpty(), roomToken_, !other.roomToken_.isEmpty(), other.roomToken_);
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
                                case 10: {
                                    Info.Builder subBuilder = header_ != null ? (Info.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    roomToken_ = input.readStringRequireUtf8();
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
                        synchronized (RoomUsersRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final RoomUsersRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RoomUsersRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RoomUsersRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RoomUsersRequest> PARSER;

        public static Parser<RoomUsersRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Token extends GeneratedMessageLite<Token, Token.Builder> implements MessageLiteOrBuilder {
        private Token() {
            title_ = "";
            subtitle_ = "";
        }

        private Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Info getInfo() {
            return info_ == null ? Info.getDefaultInstance() : info_;
        }

        private String title_;

        public String getTitle() {
            return title_;
        }

        public com.google.protobuf.ByteString getTitleBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(title_);
        }

        private String subtitle_;

        public String getSubtitle() {
            return subtitle_;
        }

        public com.google.protobuf.ByteString getSubtitleBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(subtitle_);
        }

        private static final class MapDefaultEntryHolder {
            static final com.google.protobuf.MapEntryLite<String, String> defaultEntry =
                    com.google.protobuf.MapEntryLite.<String, String>newDefaultInstance(
                            com.google.protobuf.WireFormat.FieldType.STRING, "",
                            com.google.protobuf.WireFormat.FieldType.STRING, "");
        }

        private com.google.protobuf.MapFieldLite<String, String> map_ = com.google.protobuf.MapFieldLite.emptyMapField();

        private com.google.protobuf.MapFieldLite<String, String> internalGetMutableMap() {
            if (!map_.isMutable()) {
                map_ = map_.mutableCopy();
            }
            return map_;
        }

        public int getMapCount() {
            return map_.size();
        }

        public java.util.Map<String, String> getMapMap() {
            return java.util.Collections.unmodifiableMap(map_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!title_.isEmpty()) {
                output.writeString(2, title_);
            }
            if (!subtitle_.isEmpty()) {
                output.writeString(3, subtitle_);
            }
            for (java.util.Map.Entry<String, String> entry : map_.entrySet()) {
                MapDefaultEntryHolder.defaultEntry.serializeTo(output, 4, entry.getKey(), entry.getValue());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (info_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getInfo());
            }
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, title_);
            }
            if (!subtitle_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, subtitle_);
            }
            for (java.util.Map.Entry<String, String> entry : map_.entrySet()) {
                size += MapDefaultEntryHolder.defaultEntry.computeMessageSize(4, entry.getKey(), entry.getValue());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Token parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Token parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Token prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Token, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Info.Builder builderForValue) {
                return setInfo(builderForValue.build());
            }

            public Builder clearInfo() {
                copyOnWrite();
                instance.info_ = null;
                return this;
            }

            public boolean hasInfo() {
                return instance.hasInfo();
            }

            public Info getInfo() {
                return instance.getInfo();
            }

            public Builder setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.title_ = value;
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                instance.title_ = "";
                return this;
            }

            public String getTitle() {
                return instance.getTitle();
            }

            public Builder setSubtitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.subtitle_ = value;
                return this;
            }

            public Builder clearSubtitle() {
                copyOnWrite();
                instance.subtitle_ = "";
                return this;
            }

            public String getSubtitle() {
                return instance.getSubtitle();
            }

            public Builder putMap(String key, String value) {
                if (key == null || value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.internalGetMutableMap().put(key, value);
                return this;
            }

            public Builder putAllMap(java.util.Map<String, String> values) {
                copyOnWrite();
                instance.internalGetMutableMap().putAll(values);
                return this;
            }

            public java.util.Map<String, String> getMapMap() {
                return instance.getMapMap();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Token();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    map_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Token other = (Token) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    subtitle_ = visitor.visitString(!subtitle_.isEmpty(), subtitle_, !other.subtitle_.isEmpty(), other.subtitle_);
                    map_ = visitor.visitMap(map_, other.map_);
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
                                case 10: {
                                    Info.Builder subBuilder = info_ != null ? (Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    title_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    subtitle_ = input.readStringRequireUtf8();
                                    break;
                                case 34:
                                    if (!map_.isMutable()) {
                                        map_ = map_.mutableCopy();
                                    }
                                    MapDefaultEntryHolder.defaultEntry.parseInto(map_, input, extensionRegistry);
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
                        synchronized (Token.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Token DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Token();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Token getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Token> PARSER;

        public static Parser<Token> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class NamedInfo extends GeneratedMessageLite<NamedInfo, NamedInfo.Builder> implements MessageLiteOrBuilder {
        private NamedInfo() {
            label_ = "";
        }

        private Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Info getInfo() {
            return info_ == null ? Info.getDefaultInstance() : info_;
        }

        private String label_;

        public String getLabel() {
            return label_;
        }

        public com.google.protobuf.ByteString getLabelBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(label_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!label_.isEmpty()) {
                output.writeString(2, label_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (info_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getInfo());
            }
            if (!label_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, label_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static NamedInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NamedInfo parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(NamedInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<NamedInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Info.Builder builderForValue) {
                return setInfo(builderForValue.build());
            }

            public Builder clearInfo() {
                copyOnWrite();
                instance.info_ = null;
                return this;
            }

            public boolean hasInfo() {
                return instance.hasInfo();
            }

            public Info getInfo() {
                return instance.getInfo();
            }

            public Builder setLabel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.label_ = value;
                return this;
            }

            public Builder clearLabel() {
                copyOnWrite();
                instance.label_ = "";
                return this;
            }

            public String getLabel() {
                return instance.getLabel();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NamedInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    NamedInfo other = (NamedInfo) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    label_ = visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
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
                                case 10: {
                                    Info.Builder subBuilder = info_ != null ? (Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    label_ = input.readStringRequireUtf8();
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
                        synchronized (NamedInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final NamedInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new NamedInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static NamedInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<NamedInfo> PARSER;

        public static Parser<NamedInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ClientInfo extends GeneratedMessageLite<ClientInfo, ClientInfo.Builder> implements MessageLiteOrBuilder {
        private ClientInfo() {
            label_ = "";
        }

        private Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Info getInfo() {
            return info_ == null ? Info.getDefaultInstance() : info_;
        }

        private String label_;

        public String getLabel() {
            return label_;
        }

        public com.google.protobuf.ByteString getLabelBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(label_);
        }

        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!label_.isEmpty()) {
                output.writeString(2, label_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(3, timestamp_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (info_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getInfo());
            }
            if (!label_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, label_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, timestamp_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ClientInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ClientInfo parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ClientInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ClientInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Info.Builder builderForValue) {
                return setInfo(builderForValue.build());
            }

            public Builder clearInfo() {
                copyOnWrite();
                instance.info_ = null;
                return this;
            }

            public boolean hasInfo() {
                return instance.hasInfo();
            }

            public Info getInfo() {
                return instance.getInfo();
            }

            public Builder setLabel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.label_ = value;
                return this;
            }

            public Builder clearLabel() {
                copyOnWrite();
                instance.label_ = "";
                return this;
            }

            public String getLabel() {
                return instance.getLabel();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                instance.timestamp_ = 0L;
                return this;
            }

            public long getTimestamp() {
                return instance.getTimestamp();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ClientInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ClientInfo other = (ClientInfo) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    label_ = visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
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
                                case 10: {
                                    Info.Builder subBuilder = info_ != null ? (Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    label_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    timestamp_ = input.readInt64();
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
                        synchronized (ClientInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ClientInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ClientInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ClientInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ClientInfo> PARSER;

        public static Parser<ClientInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CharSummary extends GeneratedMessageLite<CharSummary, CharSummary.Builder> implements MessageLiteOrBuilder {
        private CharSummary() {
            title_ = "";
        }

        private Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Info getInfo() {
            return info_ == null ? Info.getDefaultInstance() : info_;
        }

        private String title_;

        public String getTitle() {
            return title_;
        }

        public com.google.protobuf.ByteString getTitleBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(title_);
        }

        private int level_;

        public int getLevel() {
            return level_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!title_.isEmpty()) {
                output.writeString(2, title_);
            }
            if (level_ != 0) {
                output.writeInt32(3, level_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (info_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getInfo());
            }
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, title_);
            }
            if (level_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, level_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CharSummary parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CharSummary parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CharSummary prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CharSummary, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Info.Builder builderForValue) {
                return setInfo(builderForValue.build());
            }

            public Builder clearInfo() {
                copyOnWrite();
                instance.info_ = null;
                return this;
            }

            public boolean hasInfo() {
                return instance.hasInfo();
            }

            public Info getInfo() {
                return instance.getInfo();
            }

            public Builder setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.title_ = value;
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                instance.title_ = "";
                return this;
            }

            public String getTitle() {
                return instance.getTitle();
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
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CharSummary();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CharSummary other = (CharSummary) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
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
                                case 10: {
                                    Info.Builder subBuilder = info_ != null ? (Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    title_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    level_ = input.readInt32();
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
                        synchronized (CharSummary.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CharSummary DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CharSummary();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CharSummary getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharSummary> PARSER;

        public static Parser<CharSummary> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Envelope3 extends GeneratedMessageLite<Envelope3, Envelope3.Builder> implements MessageLiteOrBuilder {
        private Envelope3() {
            label_ = "";
        }

        private Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Info getInfo() {
            return info_ == null ? Info.getDefaultInstance() : info_;
        }

        private long sequence_;

        public long getSequence() {
            return sequence_;
        }

        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        private String label_;

        public String getLabel() {
            return label_;
        }

        public com.google.protobuf.ByteString getLabelBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(label_);
        }

        private GatewayMessages.NotifyEvent extra_;

        public boolean hasExtra() {
            return extra_ != null;
        }

        public GatewayMessages.NotifyEvent getExtra() {
            return extra_ == null ? GatewayMessages.NotifyEvent.defaultInstance() : extra_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (sequence_ != 0L) {
                output.writeInt64(2, sequence_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(3, timestamp_);
            }
            if (!label_.isEmpty()) {
                output.writeString(4, label_);
            }
            if (extra_ != null) {
                output.writeMessage(5, getExtra());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (info_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getInfo());
            }
            if (sequence_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, sequence_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, timestamp_);
            }
            if (!label_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, label_);
            }
            if (extra_ != null) {
                size += CodedOutputStream.computeMessageSize(5, getExtra());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Envelope3 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Envelope3 parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Envelope3 prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Envelope3, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Info.Builder builderForValue) {
                return setInfo(builderForValue.build());
            }

            public Builder clearInfo() {
                copyOnWrite();
                instance.info_ = null;
                return this;
            }

            public boolean hasInfo() {
                return instance.hasInfo();
            }

            public Info getInfo() {
                return instance.getInfo();
            }

            public Builder setSequence(long value) {
                copyOnWrite();
                instance.sequence_ = value;
                return this;
            }

            public Builder clearSequence() {
                copyOnWrite();
                instance.sequence_ = 0L;
                return this;
            }

            public long getSequence() {
                return instance.getSequence();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                instance.timestamp_ = 0L;
                return this;
            }

            public long getTimestamp() {
                return instance.getTimestamp();
            }

            public Builder setLabel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.label_ = value;
                return this;
            }

            public Builder clearLabel() {
                copyOnWrite();
                instance.label_ = "";
                return this;
            }

            public String getLabel() {
                return instance.getLabel();
            }

            public Builder setExtra(GatewayMessages.NotifyEvent value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.extra_ = value;
                return this;
            }

            public Builder setExtra(GatewayMessages.NotifyEvent.Builder builderForValue) {
                return setExtra(builderForValue.build());
            }

            public Builder clearExtra() {
                copyOnWrite();
                instance.extra_ = null;
                return this;
            }

            public boolean hasExtra() {
                return instance.hasExtra();
            }

            public GatewayMessages.NotifyEvent getExtra() {
                return instance.getExtra();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Envelope3();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Envelope3 other = (Envelope3) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    sequence_ = visitor.visitLong(sequence_ != 0L, sequence_, other.sequence_ != 0L, other.sequence_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
                    label_ = visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
                    extra_ = visitor.visitMessage(extra_, other.extra_);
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
                                case 10: {
                                    Info.Builder subBuilder = info_ != null ? (Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
                                    sequence_ = input.readInt64();
                                    break;
                                case 24:
                                    timestamp_ = input.readInt64();
                                    break;
                                case 34:
                                    label_ = input.readStringRequireUtf8();
                                    break;
                                case 42: {
                                    GatewayMessages.NotifyEvent.Builder subBuilder = extra_ != null ? (GatewayMessages.NotifyEvent.Builder) extra_.toBuilder() : null;
                                    extra_ = input.readMessage(GatewayMessages.NotifyEvent.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(extra_);
                                        extra_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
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
                        synchronized (Envelope3.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Envelope3 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Envelope3();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Envelope3 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Envelope3> PARSER;

        public static Parser<Envelope3> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class PingPacket extends GeneratedMessageLite<PingPacket, PingPacket.Builder> implements MessageLiteOrBuilder {
        private PingPacket() {
        }

        private int type_;

        public int getType() {
            return type_;
        }

        private long sequence_;

        public long getSequence() {
            return sequence_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (type_ != 0) {
                output.writeInt32(1, type_);
            }
            if (sequence_ != 0L) {
                output.writeInt64(2, sequence_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (type_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, type_);
            }
            if (sequence_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, sequence_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PingPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PingPacket parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PingPacket prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PingPacket, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setType(int value) {
                copyOnWrite();
                instance.type_ = value;
                return this;
            }

            public Builder clearType() {
                copyOnWrite();
                instance.type_ = 0;
                return this;
            }

            public int getType() {
                return instance.getType();
            }

            public Builder setSequence(long value) {
                copyOnWrite();
                instance.sequence_ = value;
                return this;
            }

            public Builder clearSequence() {
                copyOnWrite();
                instance.sequence_ = 0L;
                return this;
            }

            public long getSequence() {
                return instance.getSequence();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PingPacket();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PingPacket other = (PingPacket) arg1;
                    type_ = visitor.visitInt(type_ != 0, type_, other.type_ != 0, other.type_);
                    sequence_ = visitor.visitLong(sequence_ != 0L, sequence_, other.sequence_ != 0L, other.sequence_);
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
                                    type_ = input.readInt32();
                                    break;
                                case 16:
                                    sequence_ = input.readInt64();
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
                        synchronized (PingPacket.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final PingPacket DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new PingPacket();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PingPacket getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PingPacket> PARSER;

        public static Parser<PingPacket> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChatHistory extends GeneratedMessageLite<ChatHistory, ChatHistory.Builder> implements MessageLiteOrBuilder {
        private ChatHistory() {
            content_ = "";
        }

        private Info metadata_;

        public boolean hasMetadata() {
            return metadata_ != null;
        }

        public Info getMetadata() {
            return metadata_ == null ? Info.getDefaultInstance() : metadata_;
        }

        private String content_;

        public String getContent() {
            return content_;
        }

        public com.google.protobuf.ByteString getContentBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(content_);
        }

        private long count_;

        public long getCount() {
            return count_;
        }

        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (metadata_ != null) {
                output.writeMessage(1, getMetadata());
            }
            if (!content_.isEmpty()) {
                output.writeString(2, content_);
            }
            if (count_ != 0L) {
                output.writeInt64(3, count_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(4, timestamp_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (metadata_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getMetadata());
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, content_);
            }
            if (count_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, count_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, timestamp_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChatHistory parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChatHistory parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChatHistory prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChatHistory, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setMetadata(Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.metadata_ = value;
                return this;
            }

            public Builder setMetadata(Info.Builder builderForValue) {
                return setMetadata(builderForValue.build());
            }

            public Builder clearMetadata() {
                copyOnWrite();
                instance.metadata_ = null;
                return this;
            }

            public boolean hasMetadata() {
                return instance.hasMetadata();
            }

            public Info getMetadata() {
                return instance.getMetadata();
            }

            public Builder setContent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.content_ = value;
                return this;
            }

            public Builder clearContent() {
                copyOnWrite();
                instance.content_ = "";
                return this;
            }

            public String getContent() {
                return instance.getContent();
            }

            public Builder setCount(long value) {
                copyOnWrite();
                instance.count_ = value;
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                instance.count_ = 0L;
                return this;
            }

            public long getCount() {
                return instance.getCount();
            }

            public Builder setTimestamp(long value) {
                copyOnWrite();
                instance.timestamp_ = value;
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                instance.timestamp_ = 0L;
                return this;
            }

            public long getTimestamp() {
                return instance.getTimestamp();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatHistory();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChatHistory other = (ChatHistory) arg1;
                    metadata_ = visitor.visitMessage(metadata_, other.metadata_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_, !other.content_.isEmpty(), other.content_);
                    count_ = visitor.visitLong(count_ != 0L, count_, other.count_ != 0L, other.count_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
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
                                case 10: {
                                    Info.Builder subBuilder = metadata_ != null ? (Info.Builder) metadata_.toBuilder() : null;
                                    metadata_ = input.readMessage(Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(metadata_);
                                        metadata_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    content_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    count_ = input.readInt64();
                                    break;
                                case 32:
                                    timestamp_ = input.readInt64();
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
                        synchronized (ChatHistory.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChatHistory DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChatHistory();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChatHistory getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChatHistory> PARSER;

        public static Parser<ChatHistory> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class PutRequest extends GeneratedMessageLite<PutRequest, PutRequest.Builder> implements MessageLiteOrBuilder {
        private PutRequest() {
        }

        private CharProto.Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public CharProto.Header3 getHeader() {
            return header_ == null ? CharProto.Header3.getDefaultInstance() : header_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PutRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PutRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PutRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PutRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(CharProto.Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(CharProto.Header3.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public CharProto.Header3 getHeader() {
                return instance.getHeader();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PutRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PutRequest other = (PutRequest) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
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
                                case 10: {
                                    CharProto.Header3.Builder subBuilder = header_ != null ? (CharProto.Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(CharProto.Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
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
                        synchronized (PutRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final PutRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new PutRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PutRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PutRequest> PARSER;

        public static Parser<PutRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class HeaderEnvelope extends GeneratedMessageLite<HeaderEnvelope, HeaderEnvelope.Builder> implements MessageLiteOrBuilder {
        private HeaderEnvelope() {
        }

        private CharProto.Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public CharProto.Header3 getHeader() {
            return header_ == null ? CharProto.Header3.getDefaultInstance() : header_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static HeaderEnvelope parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static HeaderEnvelope parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(HeaderEnvelope prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<HeaderEnvelope, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(CharProto.Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(CharProto.Header3.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public CharProto.Header3 getHeader() {
                return instance.getHeader();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new HeaderEnvelope();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    HeaderEnvelope other = (HeaderEnvelope) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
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
                                case 10: {
                                    CharProto.Header3.Builder subBuilder = header_ != null ? (CharProto.Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(CharProto.Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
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
                        synchronized (HeaderEnvelope.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final HeaderEnvelope DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new HeaderEnvelope();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static HeaderEnvelope getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<HeaderEnvelope> PARSER;

        public static Parser<HeaderEnvelope> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ListRequest extends GeneratedMessageLite<ListRequest, ListRequest.Builder> implements MessageLiteOrBuilder {
        private ListRequest() {
        }

        private CharProto.Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public CharProto.Header3 getHeader() {
            return header_ == null ? CharProto.Header3.getDefaultInstance() : header_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ListRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ListRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ListRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ListRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(CharProto.Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(CharProto.Header3.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public CharProto.Header3 getHeader() {
                return instance.getHeader();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ListRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ListRequest other = (ListRequest) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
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
                                case 10: {
                                    CharProto.Header3.Builder subBuilder = header_ != null ? (CharProto.Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(CharProto.Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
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
                        synchronized (ListRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ListRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ListRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ListRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ListRequest> PARSER;

        public static Parser<ListRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class GetRequest extends GeneratedMessageLite<GetRequest, GetRequest.Builder> implements MessageLiteOrBuilder {
        private GetRequest() {
        }

        private CharProto.Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public CharProto.Header3 getHeader() {
            return header_ == null ? CharProto.Header3.getDefaultInstance() : header_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static GetRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static GetRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(GetRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<GetRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(CharProto.Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(CharProto.Header3.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public CharProto.Header3 getHeader() {
                return instance.getHeader();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new GetRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GetRequest other = (GetRequest) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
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
                                case 10: {
                                    CharProto.Header3.Builder subBuilder = header_ != null ? (CharProto.Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(CharProto.Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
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
                        synchronized (GetRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final GetRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new GetRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static GetRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GetRequest> PARSER;

        public static Parser<GetRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class UpdateRequest extends GeneratedMessageLite<UpdateRequest, UpdateRequest.Builder> implements MessageLiteOrBuilder {
        private UpdateRequest() {
        }

        private CharProto.Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public CharProto.Header3 getHeader() {
            return header_ == null ? CharProto.Header3.getDefaultInstance() : header_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static UpdateRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UpdateRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UpdateRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UpdateRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(CharProto.Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(CharProto.Header3.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public CharProto.Header3 getHeader() {
                return instance.getHeader();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UpdateRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UpdateRequest other = (UpdateRequest) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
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
                                case 10: {
                                    CharProto.Header3.Builder subBuilder = header_ != null ? (CharProto.Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(CharProto.Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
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
                        synchronized (UpdateRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final UpdateRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new UpdateRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UpdateRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<UpdateRequest> PARSER;

        public static Parser<UpdateRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class DeleteRequest extends GeneratedMessageLite<DeleteRequest, DeleteRequest.Builder> implements MessageLiteOrBuilder {
        private DeleteRequest() {
        }

        private CharProto.Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public CharProto.Header3 getHeader() {
            return header_ == null ? CharProto.Header3.getDefaultInstance() : header_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static DeleteRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DeleteRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DeleteRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<DeleteRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(CharProto.Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(CharProto.Header3.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public CharProto.Header3 getHeader() {
                return instance.getHeader();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DeleteRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    DeleteRequest other = (DeleteRequest) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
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
                                case 10: {
                                    CharProto.Header3.Builder subBuilder = header_ != null ? (CharProto.Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(CharProto.Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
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
                        synchronized (DeleteRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final DeleteRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new DeleteRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static DeleteRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<DeleteRequest> PARSER;

        public static Parser<DeleteRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class MediaPayload extends GeneratedMessageLite<MediaPayload, MediaPayload.Builder> implements MessageLiteOrBuilder {
        private MediaPayload() {
            token_ = "";
            userReadyInfo_ = emptyProtobufList();
        }

        private CharProto.Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public CharProto.Header3 getHeader() {
            return header_ == null ? CharProto.Header3.getDefaultInstance() : header_;
        }

        private String token_;

        public String getToken() {
            return token_;
        }

        public com.google.protobuf.ByteString getTokenBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(token_);
        }

        private int sceneId_;

        public int getSceneId() {
            return sceneId_;
        }

        private int gameType_;

        public int getGameType() {
            return gameType_;
        }

        private Internal.ProtobufList<CharProto.Heartbeat> userReadyInfo_;

        public List<CharProto.Heartbeat> getUserReadyInfoList() {
            return userReadyInfo_;
        }

        public int getUserReadyInfoCount() {
            return userReadyInfo_.size();
        }

        public CharProto.Heartbeat getUserReadyInfo(int index) {
            return userReadyInfo_.get(index);
        }

        private void ensureUserReadyInfoIsMutable() {
            if (!userReadyInfo_.isModifiable()) {
                userReadyInfo_ = mutableCopy(userReadyInfo_);
            }
        }

        private UserModels.SongItem userInfo_;

        public boolean hasUserInfo() {
            return userInfo_ != null;
        }

        public UserModels.SongItem getUserInfo() {
            return userInfo_ == null ? UserModels.SongItem.getDefaultInstance() : userInfo_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (!token_.isEmpty()) {
                output.writeString(2, token_);
            }
            if (sceneId_ != 0) {
                output.writeInt32(3, sceneId_);
            }
            if (gameType_ != 0) {
                output.writeInt32(4, gameType_);
            }
            for (int i = 0; i < userReadyInfo_.size(); i++) {
                output.writeMessage(5, userReadyInfo_.get(i));
            }
            if (userInfo_ != null) {
                output.writeMessage(6, getUserInfo());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (header_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getHeader());
            }
            if (!token_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, token_);
            }
            if (sceneId_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, sceneId_);
            }
            if (gameType_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, gameType_);
            }
            for (int i = 0; i < userReadyInfo_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(5, userReadyInfo_.get(i));
            }
            if (userInfo_ != null) {
                size += CodedOutputStream.computeMessageSize(6, getUserInfo());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static MediaPayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MediaPayload parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MediaPayload prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<MediaPayload, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(CharProto.Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(CharProto.Header3.Builder builderForValue) {
                return setHeader(builderForValue.build());
            }

            public Builder clearHeader() {
                copyOnWrite();
                instance.header_ = null;
                return this;
            }

            public boolean hasHeader() {
                return instance.hasHeader();
            }

            public CharProto.Header3 getHeader() {
                return instance.getHeader();
            }

            public Builder setToken(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.token_ = value;
                return this;
            }

            public Builder clearToken() {
                copyOnWrite();
                instance.token_ = "";
                return this;
            }

            public String getToken() {
                return instance.getToken();
            }

            public Builder setSceneId(int value) {
                copyOnWrite();
                instance.sceneId_ = value;
                return this;
            }

            public Builder clearSceneId() {
                copyOnWrite();
                instance.sceneId_ = 0;
                return this;
            }

            public int getSceneId() {
                return instance.getSceneId();
            }

            public Builder setGameType(int value) {
                copyOnWrite();
                instance.gameType_ = value;
                return this;
            }

            public Builder clearGameType() {
                copyOnWrite();
                instance.gameType_ = 0;
                return this;
            }

            public int getGameType() {
                return instance.getGameType();
            }

            public Builder addUserReadyInfo(CharProto.Heartbeat value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureUserReadyInfoIsMutable();
                instance.userReadyInfo_.add(value);
                return this;
            }

            public Builder addUserReadyInfo(CharProto.Heartbeat.Builder builderForValue) {
                return addUserReadyInfo(builderForValue.build());
            }

            public Builder addAllUserReadyInfo(Iterable<? extends CharProto.Heartbeat> values) {
                copyOnWrite();
                instance.ensureUserReadyInfoIsMutable();
                for (CharProto.Heartbeat value : values) {
                    instance.userReadyInfo_.add(value);
                }
                return this;
            }

            public Builder setUserReadyInfo(int index, CharProto.Heartbeat value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureUserReadyInfoIsMutable();
                instance.userReadyInfo_.set(index, value);
                return this;
            }

            public Builder clearUserReadyInfo() {
                copyOnWrite();
                instance.userReadyInfo_ = emptyProtobufList();
                return this;
            }

            public List<CharProto.Heartbeat> getUserReadyInfoList() {
                return java.util.Collections.unmodifiableList(instance.getUserReadyInfoList());
            }

            public int getUserReadyInfoCount() {
                return instance.getUserReadyInfoCount();
            }

            public Builder setUserInfo(UserModels.SongItem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.userInfo_ = value;
                return this;
            }

            public Builder setUserInfo(UserModels.SongItem.Builder builderForValue) {
                return setUserInfo(builderForValue.build());
            }

            public Builder clearUserInfo() {
                copyOnWrite();
                instance.userInfo_ = null;
                return this;
            }

            public boolean hasUserInfo() {
                return instance.hasUserInfo();
            }

            public UserModels.SongItem getUserInfo() {
                return instance.getUserInfo();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MediaPayload();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    userReadyInfo_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MediaPayload other = (MediaPayload) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    token_ = visitor.visitString(!token_.isEmpty(), token_, !other.token_.isEmpty(), other.token_);
                    sceneId_ = visitor.visitInt(sceneId_ != 0, sceneId_, other.sceneId_ != 0, other.sceneId_);
                    gameType_ = visitor.visitInt(gameType_ != 0, gameType_, other.gameType_ != 0, other.gameType_);
                    userReadyInfo_ = visitor.visitList(userReadyInfo_, other.userReadyInfo_);
                    userInfo_ = visitor.visitMessage(userInfo_, other.userInfo_);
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
                                case 10: {
                                    CharProto.Header3.Builder subBuilder = header_ != null ? (CharProto.Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(CharProto.Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    token_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    sceneId_ = input.readInt32();
                                    break;
                                case 32:
                                    gameType_ = input.readInt32();
                                    break;
                                case 42:
                                    ensureUserReadyInfoIsMutable();
                                    userReadyInfo_.add(input.readMessage(CharProto.Heartbeat.parser(), extensionRegistry));
                                    break;
                                case 50: {
                                    UserModels.SongItem.Builder subBuilder = userInfo_ != null ? (UserModels.SongItem.Builder) userInfo_.toBuilder() : null;
                                    userInfo_ = input.readMessage(UserModels.SongItem.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(userInfo_);
                                        userInfo_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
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
                        synchronized (MediaPayload.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final MediaPayload DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MediaPayload();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static MediaPayload getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<MediaPayload> PARSER;

        public static Parser<MediaPayload> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public enum ErrorCode implements Internal.EnumLite {
        OK(0),
        ROOM_OP_NO_AUTH(1),
        LOGIC_REQUEST_DENIED(2),
        UNRECOGNIZED(-1);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            return value;
        }

        public static ErrorCode forNumber(int value) {
            switch (value) {
                case 0: return OK;
                case 1: return ROOM_OP_NO_AUTH;
                case 2: return LOGIC_REQUEST_DENIED;
                default: return null;
            }
        }
    }
}
