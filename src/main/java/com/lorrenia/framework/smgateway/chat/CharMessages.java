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
 * Gateway session messages (protobuf-lite): the login request the gateway client sends and the\nresult it reads back.
 */
public final class CharMessages {
    private CharMessages() {
    }

    public static final class Info extends GeneratedMessageLite<Info, Info.Builder> implements MessageLiteOrBuilder {
        private Info() {
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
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
}
