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
 * Gateway room messages (protobuf-lite): the KTV and live room requests that the room gateway
 * sends, each carrying the room header and token, and the replies it parses, each carrying the
 * result header (Header3).
 * Field numbers are chosen here (1.. in a stable order); the schema is written from what the callers
 * set, read and parse, no .proto file of the gateway being at hand.
 */
public final class CharProto {
    private CharProto() {
    }

    public static final class Header3 extends GeneratedMessageLite<Header3, Header3.Builder> implements MessageLiteOrBuilder {
        private Header3() {
        }

        private int logicCode_;

        public int getLogicCode() {
            return logicCode_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (logicCode_ != 0) {
                output.writeInt32(1, logicCode_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (logicCode_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, logicCode_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Header3 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Header3 parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Header3 prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Header3, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setLogicCode(int value) {
                copyOnWrite();
                instance.logicCode_ = value;
                return this;
            }

            public Builder clearLogicCode() {
                copyOnWrite();
                instance.logicCode_ = 0;
                return this;
            }

            public int getLogicCode() {
                return instance.getLogicCode();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Header3();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Header3 other = (Header3) arg1;
                    logicCode_ = visitor.visitInt(logicCode_ != 0, logicCode_, other.logicCode_ != 0, other.logicCode_);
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
                                    logicCode_ = input.readInt32();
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
                        synchronized (Header3.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Header3 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Header3();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Header3 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Header3> PARSER;

        public static Parser<Header3> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CharDetail extends GeneratedMessageLite<CharDetail, CharDetail.Builder> implements MessageLiteOrBuilder {
        private CharDetail() {
            title_ = "";
            content_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String title_;

        public String getTitle() {
            return title_;
        }

        public com.google.protobuf.ByteString getTitleBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(title_);
        }

        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        private int count_;

        public int getCount() {
            return count_;
        }

        private String content_;

        public String getContent() {
            return content_;
        }

        public com.google.protobuf.ByteString getContentBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(content_);
        }

        private int kind_;

        public int getKind() {
            return kind_;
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
            if (timestamp_ != 0L) {
                output.writeInt64(3, timestamp_);
            }
            if (count_ != 0) {
                output.writeInt32(4, count_);
            }
            if (!content_.isEmpty()) {
                output.writeString(5, content_);
            }
            if (kind_ != 0) {
                output.writeInt32(6, kind_);
            }
            if (level_ != 0) {
                output.writeInt32(7, level_);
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
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, timestamp_);
            }
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, count_);
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, content_);
            }
            if (kind_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, kind_);
            }
            if (level_ != 0) {
                size += CodedOutputStream.computeInt32Size(7, level_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CharDetail parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CharDetail parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CharDetail prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CharDetail, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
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

            public Builder setCount(int value) {
                copyOnWrite();
                instance.count_ = value;
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                instance.count_ = 0;
                return this;
            }

            public int getCount() {
                return instance.getCount();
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

            public Builder setKind(int value) {
                copyOnWrite();
                instance.kind_ = value;
                return this;
            }

            public Builder clearKind() {
                copyOnWrite();
                instance.kind_ = 0;
                return this;
            }

            public int getKind() {
                return instance.getKind();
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
                    return new CharDetail();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CharDetail other = (CharDetail) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
                    count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_, !other.content_.isEmpty(), other.content_);
                    kind_ = visitor.visitInt(kind_ != 0, kind_, other.kind_ != 0, other.kind_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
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
                                    timestamp_ = input.readInt64();
                                    break;
                                case 32:
                                    count_ = input.readInt32();
                                    break;
                                case 42:
                                    content_ = input.readStringRequireUtf8();
                                    break;
                                case 48:
                                    kind_ = input.readInt32();
                                    break;
                                case 56:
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
                        synchronized (CharDetail.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CharDetail DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CharDetail();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CharDetail getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharDetail> PARSER;

        public static Parser<CharDetail> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Credential extends GeneratedMessageLite<Credential, Credential.Builder> implements MessageLiteOrBuilder {
        private Credential() {
            name_ = "";
        }

        private CharMessages.Info target_;

        public boolean hasTarget() {
            return target_ != null;
        }

        public CharMessages.Info getTarget() {
            return target_ == null ? CharMessages.Info.getDefaultInstance() : target_;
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
            if (target_ != null) {
                output.writeMessage(1, getTarget());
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
            if (target_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getTarget());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Credential parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Credential parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Credential prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Credential, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setTarget(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.target_ = value;
                return this;
            }

            public Builder setTarget(CharMessages.Info.Builder builderForValue) {
                return setTarget(builderForValue.build());
            }

            public Builder clearTarget() {
                copyOnWrite();
                instance.target_ = null;
                return this;
            }

            public boolean hasTarget() {
                return instance.hasTarget();
            }

            public CharMessages.Info getTarget() {
                return instance.getTarget();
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
                    return new Credential();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Credential other = (Credential) arg1;
                    target_ = visitor.visitMessage(target_, other.target_);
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
                                    CharMessages.Info.Builder subBuilder = target_ != null ? (CharMessages.Info.Builder) target_.toBuilder() : null;
                                    target_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(target_);
                                        target_ = subBuilder.buildPartial();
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
                        synchronized (Credential.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Credential DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Credential();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Credential getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Credential> PARSER;

        public static Parser<Credential> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Payload extends GeneratedMessageLite<Payload, Payload.Builder> implements MessageLiteOrBuilder {
        private Payload() {
            text_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String text_;

        public String getText() {
            return text_;
        }

        public com.google.protobuf.ByteString getTextBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(text_);
        }

        private RoomMessages.ClientInfo detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public RoomMessages.ClientInfo getDetail() {
            return detail_ == null ? RoomMessages.ClientInfo.getDefaultInstance() : detail_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!text_.isEmpty()) {
                output.writeString(2, text_);
            }
            if (detail_ != null) {
                output.writeMessage(3, getDetail());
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
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, text_);
            }
            if (detail_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getDetail());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Payload parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Payload parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Payload prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Payload, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
            }

            public Builder setText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.text_ = value;
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                instance.text_ = "";
                return this;
            }

            public String getText() {
                return instance.getText();
            }

            public Builder setDetail(RoomMessages.ClientInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(RoomMessages.ClientInfo.Builder builderForValue) {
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

            public RoomMessages.ClientInfo getDetail() {
                return instance.getDetail();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Payload();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Payload other = (Payload) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
                    detail_ = visitor.visitMessage(detail_, other.detail_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    text_ = input.readStringRequireUtf8();
                                    break;
                                case 26: {
                                    RoomMessages.ClientInfo.Builder subBuilder = detail_ != null ? (RoomMessages.ClientInfo.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(RoomMessages.ClientInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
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
                        synchronized (Payload.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Payload DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Payload();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Payload getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Payload> PARSER;

        public static Parser<Payload> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class UpdateSingerStatusRequest extends GeneratedMessageLite<UpdateSingerStatusRequest, UpdateSingerStatusRequest.Builder> implements MessageLiteOrBuilder {
        private UpdateSingerStatusRequest() {
            roomToken_ = "";
            songName_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String roomToken_;

        public String getRoomToken() {
            return roomToken_;
        }

        public com.google.protobuf.ByteString getRoomTokenBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roomToken_);
        }

        private int status_;

        public int getStatus() {
            return status_;
        }

        private long singingId_;

        public long getSingingId() {
            return singingId_;
        }

        private String songName_;

        public String getSongName() {
            return songName_;
        }

        public com.google.protobuf.ByteString getSongNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(songName_);
        }

        private long duration_;

        public long getDuration() {
            return duration_;
        }

        private int singWay_;

        public int getSingWay() {
            return singWay_;
        }

        private int singPart_;

        public int getSingPart() {
            return singPart_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!roomToken_.isEmpty()) {
                output.writeString(2, roomToken_);
            }
            if (status_ != 0) {
                output.writeInt32(3, status_);
            }
            if (singingId_ != 0L) {
                output.writeInt64(4, singingId_);
            }
            if (!songName_.isEmpty()) {
                output.writeString(5, songName_);
            }
            if (duration_ != 0L) {
                output.writeInt64(6, duration_);
            }
            if (singWay_ != 0) {
                output.writeInt32(7, singWay_);
            }
            if (singPart_ != 0) {
                output.writeInt32(8, singPart_);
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
            if (!roomToken_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, roomToken_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, status_);
            }
            if (singingId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, singingId_);
            }
            if (!songName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, songName_);
            }
            if (duration_ != 0L) {
                size += CodedOutputStream.computeInt64Size(6, duration_);
            }
            if (singWay_ != 0) {
                size += CodedOutputStream.computeInt32Size(7, singWay_);
            }
            if (singPart_ != 0) {
                size += CodedOutputStream.computeInt32Size(8, singPart_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static UpdateSingerStatusRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UpdateSingerStatusRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UpdateSingerStatusRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UpdateSingerStatusRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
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

            public Builder setStatus(int value) {
                copyOnWrite();
                instance.status_ = value;
                return this;
            }

            public Builder clearStatus() {
                copyOnWrite();
                instance.status_ = 0;
                return this;
            }

            public int getStatus() {
                return instance.getStatus();
            }

            public Builder setSingingId(long value) {
                copyOnWrite();
                instance.singingId_ = value;
                return this;
            }

            public Builder clearSingingId() {
                copyOnWrite();
                instance.singingId_ = 0L;
                return this;
            }

            public long getSingingId() {
                return instance.getSingingId();
            }

            public Builder setSongName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.songName_ = value;
                return this;
            }

            public Builder clearSongName() {
                copyOnWrite();
                instance.songName_ = "";
                return this;
            }

            public String getSongName() {
                return instance.getSongName();
            }

            public Builder setDuration(long value) {
                copyOnWrite();
                instance.duration_ = value;
                return this;
            }

            public Builder clearDuration() {
                copyOnWrite();
                instance.duration_ = 0L;
                return this;
            }

            public long getDuration() {
                return instance.getDuration();
            }

            public Builder setSingWay(int value) {
                copyOnWrite();
                instance.singWay_ = value;
                return this;
            }

            public Builder clearSingWay() {
                copyOnWrite();
                instance.singWay_ = 0;
                return this;
            }

            public int getSingWay() {
                return instance.getSingWay();
            }

            public Builder setSingPart(int value) {
                copyOnWrite();
                instance.singPart_ = value;
                return this;
            }

            public Builder clearSingPart() {
                copyOnWrite();
                instance.singPart_ = 0;
                return this;
            }

            public int getSingPart() {
                return instance.getSingPart();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UpdateSingerStatusRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UpdateSingerStatusRequest other = (UpdateSingerStatusRequest) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    roomToken_ = visitor.visitString(!roomToken_.isEmpty(), roomToken_, !other.roomToken_.isEmpty(), other.roomToken_);
                    status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                    singingId_ = visitor.visitLong(singingId_ != 0L, singingId_, other.singingId_ != 0L, other.singingId_);
                    songName_ = visitor.visitString(!songName_.isEmpty(), songName_, !other.songName_.isEmpty(), other.songName_);
                    duration_ = visitor.visitLong(duration_ != 0L, duration_, other.duration_ != 0L, other.duration_);
                    singWay_ = visitor.visitInt(singWay_ != 0, singWay_, other.singWay_ != 0, other.singWay_);
                    singPart_ = visitor.visitInt(singPart_ != 0, singPart_, other.singPart_ != 0, other.singPart_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    roomToken_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    status_ = input.readInt32();
                                    break;
                                case 32:
                                    singingId_ = input.readInt64();
                                    break;
                                case 42:
                                    songName_ = input.readStringRequireUtf8();
                                    break;
                                case 48:
                                    duration_ = input.readInt64();
                                    break;
                                case 56:
                                    singWay_ = input.readInt32();
                                    break;
                                case 64:
                                    singPart_ = input.readInt32();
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
                        synchronized (UpdateSingerStatusRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final UpdateSingerStatusRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new UpdateSingerStatusRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UpdateSingerStatusRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<UpdateSingerStatusRequest> PARSER;

        public static Parser<UpdateSingerStatusRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class SessionMessage extends GeneratedMessageLite<SessionMessage, SessionMessage.Builder> implements MessageLiteOrBuilder {
        private SessionMessage() {
            content_ = "";
        }

        private CharMessages.Info session_;

        public boolean hasSession() {
            return session_ != null;
        }

        public CharMessages.Info getSession() {
            return session_ == null ? CharMessages.Info.getDefaultInstance() : session_;
        }

        private String content_;

        public String getContent() {
            return content_;
        }

        public com.google.protobuf.ByteString getContentBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(content_);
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
            if (sequence_ != 0L) {
                output.writeInt64(3, sequence_);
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
            if (sequence_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, sequence_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SessionMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SessionMessage parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SessionMessage prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SessionMessage, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSession(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.session_ = value;
                return this;
            }

            public Builder setSession(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getSession() {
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
                    return new SessionMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SessionMessage other = (SessionMessage) arg1;
                    session_ = visitor.visitMessage(session_, other.session_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_, !other.content_.isEmpty(), other.content_);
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
                                    CharMessages.Info.Builder subBuilder = session_ != null ? (CharMessages.Info.Builder) session_.toBuilder() : null;
                                    session_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(session_);
                                        session_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    content_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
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
                        synchronized (SessionMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SessionMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SessionMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SessionMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SessionMessage> PARSER;

        public static Parser<SessionMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ModifyQueueRequest extends GeneratedMessageLite<ModifyQueueRequest, ModifyQueueRequest.Builder> implements MessageLiteOrBuilder {
        private ModifyQueueRequest() {
            roomToken_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String roomToken_;

        public String getRoomToken() {
            return roomToken_;
        }

        public com.google.protobuf.ByteString getRoomTokenBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roomToken_);
        }

        private RoomMessages.ClientInfo queueItem_;

        public boolean hasQueueItem() {
            return queueItem_ != null;
        }

        public RoomMessages.ClientInfo getQueueItem() {
            return queueItem_ == null ? RoomMessages.ClientInfo.getDefaultInstance() : queueItem_;
        }

        private int diff_;

        public int getDiff() {
            return diff_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!roomToken_.isEmpty()) {
                output.writeString(2, roomToken_);
            }
            if (queueItem_ != null) {
                output.writeMessage(3, getQueueItem());
            }
            if (diff_ != 0) {
                output.writeInt32(4, diff_);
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
            if (!roomToken_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, roomToken_);
            }
            if (queueItem_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getQueueItem());
            }
            if (diff_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, diff_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ModifyQueueRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ModifyQueueRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ModifyQueueRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ModifyQueueRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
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

            public Builder setQueueItem(RoomMessages.ClientInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.queueItem_ = value;
                return this;
            }

            public Builder setQueueItem(RoomMessages.ClientInfo.Builder builderForValue) {
                return setQueueItem(builderForValue.build());
            }

            public Builder clearQueueItem() {
                copyOnWrite();
                instance.queueItem_ = null;
                return this;
            }

            public boolean hasQueueItem() {
                return instance.hasQueueItem();
            }

            public RoomMessages.ClientInfo getQueueItem() {
                return instance.getQueueItem();
            }

            public Builder setDiff(int value) {
                copyOnWrite();
                instance.diff_ = value;
                return this;
            }

            public Builder clearDiff() {
                copyOnWrite();
                instance.diff_ = 0;
                return this;
            }

            public int getDiff() {
                return instance.getDiff();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ModifyQueueRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ModifyQueueRequest other = (ModifyQueueRequest) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    roomToken_ = visitor.visitString(!roomToken_.isEmpty(), roomToken_, !other.roomToken_.isEmpty(), other.roomToken_);
                    queueItem_ = visitor.visitMessage(queueItem_, other.queueItem_);
                    diff_ = visitor.visitInt(diff_ != 0, diff_, other.diff_ != 0, other.diff_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    roomToken_ = input.readStringRequireUtf8();
                                    break;
                                case 26: {
                                    RoomMessages.ClientInfo.Builder subBuilder = queueItem_ != null ? (RoomMessages.ClientInfo.Builder) queueItem_.toBuilder() : null;
                                    queueItem_ = input.readMessage(RoomMessages.ClientInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(queueItem_);
                                        queueItem_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 32:
                                    diff_ = input.readInt32();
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
                        synchronized (ModifyQueueRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ModifyQueueRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ModifyQueueRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ModifyQueueRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ModifyQueueRequest> PARSER;

        public static Parser<ModifyQueueRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Builder extends GeneratedMessageLite<CharProto.Builder, CharProto.Builder.MessageBuilder> implements MessageLiteOrBuilder {
        private Builder() {
            name_ = "";
        }

        private CharMessages.Info target_;

        public boolean hasTarget() {
            return target_ != null;
        }

        public CharMessages.Info getTarget() {
            return target_ == null ? CharMessages.Info.getDefaultInstance() : target_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private long startTime_;

        public long getStartTime() {
            return startTime_;
        }

        private long endTime_;

        public long getEndTime() {
            return endTime_;
        }

        private int state_;

        public int getState() {
            return state_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (target_ != null) {
                output.writeMessage(1, getTarget());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (startTime_ != 0L) {
                output.writeInt64(3, startTime_);
            }
            if (endTime_ != 0L) {
                output.writeInt64(4, endTime_);
            }
            if (state_ != 0) {
                output.writeInt32(5, state_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (target_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getTarget());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            if (startTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, startTime_);
            }
            if (endTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, endTime_);
            }
            if (state_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, state_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CharProto.Builder parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CharProto.Builder parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MessageBuilder newBuilder() {
            return (MessageBuilder) DEFAULT_INSTANCE.toBuilder();
        }

        public static MessageBuilder newBuilder(CharProto.Builder prototype) {
            return (MessageBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class MessageBuilder extends GeneratedMessageLite.Builder<CharProto.Builder, MessageBuilder> implements MessageLiteOrBuilder {
            private MessageBuilder() {
                super(DEFAULT_INSTANCE);
            }

            public MessageBuilder setTarget(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.target_ = value;
                return this;
            }

            public MessageBuilder setTarget(CharMessages.Info.Builder builderForValue) {
                return setTarget(builderForValue.build());
            }

            public MessageBuilder clearTarget() {
                copyOnWrite();
                instance.target_ = null;
                return this;
            }

            public boolean hasTarget() {
                return instance.hasTarget();
            }

            public CharMessages.Info getTarget() {
                return instance.getTarget();
            }

            public MessageBuilder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.name_ = value;
                return this;
            }

            public MessageBuilder clearName() {
                copyOnWrite();
                instance.name_ = "";
                return this;
            }

            public String getName() {
                return instance.getName();
            }

            public MessageBuilder setStartTime(long value) {
                copyOnWrite();
                instance.startTime_ = value;
                return this;
            }

            public MessageBuilder clearStartTime() {
                copyOnWrite();
                instance.startTime_ = 0L;
                return this;
            }

            public long getStartTime() {
                return instance.getStartTime();
            }

            public MessageBuilder setEndTime(long value) {
                copyOnWrite();
                instance.endTime_ = value;
                return this;
            }

            public MessageBuilder clearEndTime() {
                copyOnWrite();
                instance.endTime_ = 0L;
                return this;
            }

            public long getEndTime() {
                return instance.getEndTime();
            }

            public MessageBuilder setState(int value) {
                copyOnWrite();
                instance.state_ = value;
                return this;
            }

            public MessageBuilder clearState() {
                copyOnWrite();
                instance.state_ = 0;
                return this;
            }

            public int getState() {
                return instance.getState();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CharProto.Builder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new MessageBuilder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CharProto.Builder other = (CharProto.Builder) arg1;
                    target_ = visitor.visitMessage(target_, other.target_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    startTime_ = visitor.visitLong(startTime_ != 0L, startTime_, other.startTime_ != 0L, other.startTime_);
                    endTime_ = visitor.visitLong(endTime_ != 0L, endTime_, other.endTime_ != 0L, other.endTime_);
                    state_ = visitor.visitInt(state_ != 0, state_, other.state_ != 0, other.state_);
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
                                    CharMessages.Info.Builder subBuilder = target_ != null ? (CharMessages.Info.Builder) target_.toBuilder() : null;
                                    target_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(target_);
                                        target_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    startTime_ = input.readInt64();
                                    break;
                                case 32:
                                    endTime_ = input.readInt64();
                                    break;
                                case 40:
                                    state_ = input.readInt32();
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
                        synchronized (CharProto.Builder.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CharProto.Builder DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CharProto.Builder();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CharProto.Builder getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharProto.Builder> PARSER;

        public static Parser<CharProto.Builder> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChatRequest2 extends GeneratedMessageLite<ChatRequest2, ChatRequest2.Builder> implements MessageLiteOrBuilder {
        private ChatRequest2() {
            text_ = "";
        }

        private CharMessages.Info sender_;

        public boolean hasSender() {
            return sender_ != null;
        }

        public CharMessages.Info getSender() {
            return sender_ == null ? CharMessages.Info.getDefaultInstance() : sender_;
        }

        private String text_;

        public String getText() {
            return text_;
        }

        public com.google.protobuf.ByteString getTextBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(text_);
        }

        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (sender_ != null) {
                output.writeMessage(1, getSender());
            }
            if (!text_.isEmpty()) {
                output.writeString(2, text_);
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
            if (sender_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getSender());
            }
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, text_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, timestamp_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChatRequest2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChatRequest2 parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChatRequest2 prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChatRequest2, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSender(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.sender_ = value;
                return this;
            }

            public Builder setSender(CharMessages.Info.Builder builderForValue) {
                return setSender(builderForValue.build());
            }

            public Builder clearSender() {
                copyOnWrite();
                instance.sender_ = null;
                return this;
            }

            public boolean hasSender() {
                return instance.hasSender();
            }

            public CharMessages.Info getSender() {
                return instance.getSender();
            }

            public Builder setText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.text_ = value;
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                instance.text_ = "";
                return this;
            }

            public String getText() {
                return instance.getText();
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
                    return new ChatRequest2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChatRequest2 other = (ChatRequest2) arg1;
                    sender_ = visitor.visitMessage(sender_, other.sender_);
                    text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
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
                                    CharMessages.Info.Builder subBuilder = sender_ != null ? (CharMessages.Info.Builder) sender_.toBuilder() : null;
                                    sender_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(sender_);
                                        sender_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    text_ = input.readStringRequireUtf8();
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
                        synchronized (ChatRequest2.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChatRequest2 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChatRequest2();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChatRequest2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChatRequest2> PARSER;

        public static Parser<ChatRequest2> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Ack extends GeneratedMessageLite<Ack, Ack.Builder> implements MessageLiteOrBuilder {
        private Ack() {
            name_ = "";
            items_ = emptyProtobufList();
        }

        private CharMessages.Info target_;

        public boolean hasTarget() {
            return target_ != null;
        }

        public CharMessages.Info getTarget() {
            return target_ == null ? CharMessages.Info.getDefaultInstance() : target_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private Internal.ProtobufList<RoomMessages.ClientInfo> items_;

        public List<RoomMessages.ClientInfo> getItemsList() {
            return items_;
        }

        public int getItemsCount() {
            return items_.size();
        }

        public RoomMessages.ClientInfo getItems(int index) {
            return items_.get(index);
        }

        private void ensureItemsIsMutable() {
            if (!items_.isModifiable()) {
                items_ = mutableCopy(items_);
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (target_ != null) {
                output.writeMessage(1, getTarget());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            for (int i = 0; i < items_.size(); i++) {
                output.writeMessage(3, items_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (target_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getTarget());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            for (int i = 0; i < items_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(3, items_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Ack parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Ack parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Ack prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Ack, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setTarget(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.target_ = value;
                return this;
            }

            public Builder setTarget(CharMessages.Info.Builder builderForValue) {
                return setTarget(builderForValue.build());
            }

            public Builder clearTarget() {
                copyOnWrite();
                instance.target_ = null;
                return this;
            }

            public boolean hasTarget() {
                return instance.hasTarget();
            }

            public CharMessages.Info getTarget() {
                return instance.getTarget();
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

            public Builder addItems(RoomMessages.ClientInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemsIsMutable();
                instance.items_.add(value);
                return this;
            }

            public Builder addItems(RoomMessages.ClientInfo.Builder builderForValue) {
                return addItems(builderForValue.build());
            }

            public Builder addAllItems(Iterable<? extends RoomMessages.ClientInfo> values) {
                copyOnWrite();
                instance.ensureItemsIsMutable();
                for (RoomMessages.ClientInfo value : values) {
                    instance.items_.add(value);
                }
                return this;
            }

            public Builder setItems(int index, RoomMessages.ClientInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemsIsMutable();
                instance.items_.set(index, value);
                return this;
            }

            public Builder clearItems() {
                copyOnWrite();
                instance.items_ = emptyProtobufList();
                return this;
            }

            public List<RoomMessages.ClientInfo> getItemsList() {
                return java.util.Collections.unmodifiableList(instance.getItemsList());
            }

            public int getItemsCount() {
                return instance.getItemsCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Ack();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    items_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Ack other = (Ack) arg1;
                    target_ = visitor.visitMessage(target_, other.target_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    items_ = visitor.visitList(items_, other.items_);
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
                                    CharMessages.Info.Builder subBuilder = target_ != null ? (CharMessages.Info.Builder) target_.toBuilder() : null;
                                    target_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(target_);
                                        target_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    ensureItemsIsMutable();
                                    items_.add(input.readMessage(RoomMessages.ClientInfo.parser(), extensionRegistry));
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
                        synchronized (Ack.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Ack DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Ack();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Ack getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Ack> PARSER;

        public static Parser<Ack> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ProfileInfoMessage extends GeneratedMessageLite<ProfileInfoMessage, ProfileInfoMessage.Builder> implements MessageLiteOrBuilder {
        private ProfileInfoMessage() {
            title_ = "";
            description_ = "";
        }

        private CharMessages.Info profile_;

        public boolean hasProfile() {
            return profile_ != null;
        }

        public CharMessages.Info getProfile() {
            return profile_ == null ? CharMessages.Info.getDefaultInstance() : profile_;
        }

        private String title_;

        public String getTitle() {
            return title_;
        }

        public com.google.protobuf.ByteString getTitleBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(title_);
        }

        private long startTime_;

        public long getStartTime() {
            return startTime_;
        }

        private long endTime_;

        public long getEndTime() {
            return endTime_;
        }

        private String description_;

        public String getDescription() {
            return description_;
        }

        public com.google.protobuf.ByteString getDescriptionBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(description_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (profile_ != null) {
                output.writeMessage(1, getProfile());
            }
            if (!title_.isEmpty()) {
                output.writeString(2, title_);
            }
            if (startTime_ != 0L) {
                output.writeInt64(3, startTime_);
            }
            if (endTime_ != 0L) {
                output.writeInt64(4, endTime_);
            }
            if (!description_.isEmpty()) {
                output.writeString(5, description_);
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
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, title_);
            }
            if (startTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, startTime_);
            }
            if (endTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, endTime_);
            }
            if (!description_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, description_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ProfileInfoMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ProfileInfoMessage parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ProfileInfoMessage prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ProfileInfoMessage, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setProfile(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.profile_ = value;
                return this;
            }

            public Builder setProfile(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getProfile() {
                return instance.getProfile();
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

            public Builder setStartTime(long value) {
                copyOnWrite();
                instance.startTime_ = value;
                return this;
            }

            public Builder clearStartTime() {
                copyOnWrite();
                instance.startTime_ = 0L;
                return this;
            }

            public long getStartTime() {
                return instance.getStartTime();
            }

            public Builder setEndTime(long value) {
                copyOnWrite();
                instance.endTime_ = value;
                return this;
            }

            public Builder clearEndTime() {
                copyOnWrite();
                instance.endTime_ = 0L;
                return this;
            }

            public long getEndTime() {
                return instance.getEndTime();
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
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ProfileInfoMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ProfileInfoMessage other = (ProfileInfoMessage) arg1;
                    profile_ = visitor.visitMessage(profile_, other.profile_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    startTime_ = visitor.visitLong(startTime_ != 0L, startTime_, other.startTime_ != 0L, other.startTime_);
                    endTime_ = visitor.visitLong(endTime_ != 0L, endTime_, other.endTime_ != 0L, other.endTime_);
                    description_ = visitor.visitString(!description_.isEmpty(), description_, !other.description_.isEmpty(), other.description_);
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
                                    CharMessages.Info.Builder subBuilder = profile_ != null ? (CharMessages.Info.Builder) profile_.toBuilder() : null;
                                    profile_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(profile_);
                                        profile_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    title_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    startTime_ = input.readInt64();
                                    break;
                                case 32:
                                    endTime_ = input.readInt64();
                                    break;
                                case 42:
                                    description_ = input.readStringRequireUtf8();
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
                        synchronized (ProfileInfoMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ProfileInfoMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ProfileInfoMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ProfileInfoMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ProfileInfoMessage> PARSER;

        public static Parser<ProfileInfoMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CharText extends GeneratedMessageLite<CharText, CharText.Builder> implements MessageLiteOrBuilder {
        private CharText() {
            text_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String text_;

        public String getText() {
            return text_;
        }

        public com.google.protobuf.ByteString getTextBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(text_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!text_.isEmpty()) {
                output.writeString(2, text_);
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
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, text_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CharText parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CharText parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CharText prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CharText, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
            }

            public Builder setText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.text_ = value;
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                instance.text_ = "";
                return this;
            }

            public String getText() {
                return instance.getText();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CharText();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CharText other = (CharText) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    text_ = input.readStringRequireUtf8();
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
                        synchronized (CharText.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CharText DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CharText();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CharText getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharText> PARSER;

        public static Parser<CharText> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CharEnvelope extends GeneratedMessageLite<CharEnvelope, CharEnvelope.Builder> implements MessageLiteOrBuilder {
        private CharEnvelope() {
            text_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String text_;

        public String getText() {
            return text_;
        }

        public com.google.protobuf.ByteString getTextBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(text_);
        }

        private int mode_;

        public int getMode() {
            return mode_;
        }

        private int code_;

        public int getCode() {
            return code_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!text_.isEmpty()) {
                output.writeString(2, text_);
            }
            if (mode_ != 0) {
                output.writeInt32(3, mode_);
            }
            if (code_ != 0) {
                output.writeInt32(4, code_);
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
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, text_);
            }
            if (mode_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, mode_);
            }
            if (code_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, code_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CharEnvelope parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CharEnvelope parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CharEnvelope prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CharEnvelope, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
            }

            public Builder setText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.text_ = value;
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                instance.text_ = "";
                return this;
            }

            public String getText() {
                return instance.getText();
            }

            public Builder setMode(int value) {
                copyOnWrite();
                instance.mode_ = value;
                return this;
            }

            public Builder clearMode() {
                copyOnWrite();
                instance.mode_ = 0;
                return this;
            }

            public int getMode() {
                return instance.getMode();
            }

            public Builder setCode(int value) {
                copyOnWrite();
                instance.code_ = value;
                return this;
            }

            public Builder clearCode() {
                copyOnWrite();
                instance.code_ = 0;
                return this;
            }

            public int getCode() {
                return instance.getCode();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CharEnvelope();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CharEnvelope other = (CharEnvelope) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
                    mode_ = visitor.visitInt(mode_ != 0, mode_, other.mode_ != 0, other.mode_);
                    code_ = visitor.visitInt(code_ != 0, code_, other.code_ != 0, other.code_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    text_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    mode_ = input.readInt32();
                                    break;
                                case 32:
                                    code_ = input.readInt32();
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
                        synchronized (CharEnvelope.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CharEnvelope DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CharEnvelope();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CharEnvelope getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharEnvelope> PARSER;

        public static Parser<CharEnvelope> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Header2 extends GeneratedMessageLite<Header2, Header2.Builder> implements MessageLiteOrBuilder {
        private Header2() {
            name_ = "";
        }

        private CharMessages.Info detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public CharMessages.Info getDetail() {
            return detail_ == null ? CharMessages.Info.getDefaultInstance() : detail_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private int code_;

        public int getCode() {
            return code_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (code_ != 0) {
                output.writeInt32(3, code_);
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
            if (code_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, code_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Header2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Header2 parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Header2 prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Header2, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getDetail() {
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

            public Builder setCode(int value) {
                copyOnWrite();
                instance.code_ = value;
                return this;
            }

            public Builder clearCode() {
                copyOnWrite();
                instance.code_ = 0;
                return this;
            }

            public int getCode() {
                return instance.getCode();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Header2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Header2 other = (Header2) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    code_ = visitor.visitInt(code_ != 0, code_, other.code_ != 0, other.code_);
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
                                    CharMessages.Info.Builder subBuilder = detail_ != null ? (CharMessages.Info.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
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
                                    code_ = input.readInt32();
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
                        synchronized (Header2.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Header2 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Header2();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Header2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Header2> PARSER;

        public static Parser<Header2> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Envelope2 extends GeneratedMessageLite<Envelope2, Envelope2.Builder> implements MessageLiteOrBuilder {
        private Envelope2() {
            name_ = "";
        }

        private CharMessages.Info detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public CharMessages.Info getDetail() {
            return detail_ == null ? CharMessages.Info.getDefaultInstance() : detail_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private int code_;

        public int getCode() {
            return code_;
        }

        private long offset_;

        public long getOffset() {
            return offset_;
        }

        private Header3 base_;

        public boolean hasBase() {
            return base_ != null;
        }

        public Header3 getBase() {
            return base_ == null ? Header3.getDefaultInstance() : base_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (code_ != 0) {
                output.writeInt32(3, code_);
            }
            if (offset_ != 0L) {
                output.writeInt64(4, offset_);
            }
            if (base_ != null) {
                output.writeMessage(5, getBase());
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
            if (code_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, code_);
            }
            if (offset_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, offset_);
            }
            if (base_ != null) {
                size += CodedOutputStream.computeMessageSize(5, getBase());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Envelope2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Envelope2 parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Envelope2 prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Envelope2, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getDetail() {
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

            public Builder setCode(int value) {
                copyOnWrite();
                instance.code_ = value;
                return this;
            }

            public Builder clearCode() {
                copyOnWrite();
                instance.code_ = 0;
                return this;
            }

            public int getCode() {
                return instance.getCode();
            }

            public Builder setOffset(long value) {
                copyOnWrite();
                instance.offset_ = value;
                return this;
            }

            public Builder clearOffset() {
                copyOnWrite();
                instance.offset_ = 0L;
                return this;
            }

            public long getOffset() {
                return instance.getOffset();
            }

            public Builder setBase(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.base_ = value;
                return this;
            }

            public Builder setBase(Header3.Builder builderForValue) {
                return setBase(builderForValue.build());
            }

            public Builder clearBase() {
                copyOnWrite();
                instance.base_ = null;
                return this;
            }

            public boolean hasBase() {
                return instance.hasBase();
            }

            public Header3 getBase() {
                return instance.getBase();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Envelope2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Envelope2 other = (Envelope2) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    code_ = visitor.visitInt(code_ != 0, code_, other.code_ != 0, other.code_);
                    offset_ = visitor.visitLong(offset_ != 0L, offset_, other.offset_ != 0L, other.offset_);
                    base_ = visitor.visitMessage(base_, other.base_);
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
                                    CharMessages.Info.Builder subBuilder = detail_ != null ? (CharMessages.Info.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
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
                                    code_ = input.readInt32();
                                    break;
                                case 32:
                                    offset_ = input.readInt64();
                                    break;
                                case 42: {
                                    Header3.Builder subBuilder = base_ != null ? (Header3.Builder) base_.toBuilder() : null;
                                    base_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(base_);
                                        base_ = subBuilder.buildPartial();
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
                        synchronized (Envelope2.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Envelope2 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Envelope2();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Envelope2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Envelope2> PARSER;

        public static Parser<Envelope2> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Payload2 extends GeneratedMessageLite<Payload2, Payload2.Builder> implements MessageLiteOrBuilder {
        private Payload2() {
            name_ = "";
        }

        private CharMessages.Info detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public CharMessages.Info getDetail() {
            return detail_ == null ? CharMessages.Info.getDefaultInstance() : detail_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private int code_;

        public int getCode() {
            return code_;
        }

        private int size_;

        public int getSize() {
            return size_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (code_ != 0) {
                output.writeInt32(3, code_);
            }
            if (size_ != 0) {
                output.writeInt32(4, size_);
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
            if (code_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, code_);
            }
            if (size_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, size_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Payload2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Payload2 parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Payload2 prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Payload2, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getDetail() {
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

            public Builder setCode(int value) {
                copyOnWrite();
                instance.code_ = value;
                return this;
            }

            public Builder clearCode() {
                copyOnWrite();
                instance.code_ = 0;
                return this;
            }

            public int getCode() {
                return instance.getCode();
            }

            public Builder setSize(int value) {
                copyOnWrite();
                instance.size_ = value;
                return this;
            }

            public Builder clearSize() {
                copyOnWrite();
                instance.size_ = 0;
                return this;
            }

            public int getSize() {
                return instance.getSize();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Payload2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Payload2 other = (Payload2) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    code_ = visitor.visitInt(code_ != 0, code_, other.code_ != 0, other.code_);
                    size_ = visitor.visitInt(size_ != 0, size_, other.size_ != 0, other.size_);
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
                                    CharMessages.Info.Builder subBuilder = detail_ != null ? (CharMessages.Info.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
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
                                    code_ = input.readInt32();
                                    break;
                                case 32:
                                    size_ = input.readInt32();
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
                        synchronized (Payload2.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Payload2 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Payload2();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Payload2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Payload2> PARSER;

        public static Parser<Payload2> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class NamedCodeCount extends GeneratedMessageLite<NamedCodeCount, NamedCodeCount.Builder> implements MessageLiteOrBuilder {
        private NamedCodeCount() {
            name_ = "";
        }

        private CharMessages.Info payload_;

        public boolean hasPayload() {
            return payload_ != null;
        }

        public CharMessages.Info getPayload() {
            return payload_ == null ? CharMessages.Info.getDefaultInstance() : payload_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private int code_;

        public int getCode() {
            return code_;
        }

        private int count_;

        public int getCount() {
            return count_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (payload_ != null) {
                output.writeMessage(1, getPayload());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (code_ != 0) {
                output.writeInt32(3, code_);
            }
            if (count_ != 0) {
                output.writeInt32(4, count_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (payload_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getPayload());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            if (code_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, code_);
            }
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, count_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static NamedCodeCount parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NamedCodeCount parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(NamedCodeCount prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<NamedCodeCount, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPayload(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            public Builder setPayload(CharMessages.Info.Builder builderForValue) {
                return setPayload(builderForValue.build());
            }

            public Builder clearPayload() {
                copyOnWrite();
                instance.payload_ = null;
                return this;
            }

            public boolean hasPayload() {
                return instance.hasPayload();
            }

            public CharMessages.Info getPayload() {
                return instance.getPayload();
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

            public Builder setCode(int value) {
                copyOnWrite();
                instance.code_ = value;
                return this;
            }

            public Builder clearCode() {
                copyOnWrite();
                instance.code_ = 0;
                return this;
            }

            public int getCode() {
                return instance.getCode();
            }

            public Builder setCount(int value) {
                copyOnWrite();
                instance.count_ = value;
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                instance.count_ = 0;
                return this;
            }

            public int getCount() {
                return instance.getCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NamedCodeCount();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    NamedCodeCount other = (NamedCodeCount) arg1;
                    payload_ = visitor.visitMessage(payload_, other.payload_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    code_ = visitor.visitInt(code_ != 0, code_, other.code_ != 0, other.code_);
                    count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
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
                                    CharMessages.Info.Builder subBuilder = payload_ != null ? (CharMessages.Info.Builder) payload_.toBuilder() : null;
                                    payload_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(payload_);
                                        payload_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    code_ = input.readInt32();
                                    break;
                                case 32:
                                    count_ = input.readInt32();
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
                        synchronized (NamedCodeCount.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final NamedCodeCount DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new NamedCodeCount();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static NamedCodeCount getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<NamedCodeCount> PARSER;

        public static Parser<NamedCodeCount> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class NamedCodeAlt extends GeneratedMessageLite<NamedCodeAlt, NamedCodeAlt.Builder> implements MessageLiteOrBuilder {
        private NamedCodeAlt() {
            name_ = "";
        }

        private CharMessages.Info payload_;

        public boolean hasPayload() {
            return payload_ != null;
        }

        public CharMessages.Info getPayload() {
            return payload_ == null ? CharMessages.Info.getDefaultInstance() : payload_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private int code_;

        public int getCode() {
            return code_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (payload_ != null) {
                output.writeMessage(1, getPayload());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (code_ != 0) {
                output.writeInt32(3, code_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (payload_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getPayload());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            if (code_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, code_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static NamedCodeAlt parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NamedCodeAlt parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(NamedCodeAlt prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<NamedCodeAlt, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPayload(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            public Builder setPayload(CharMessages.Info.Builder builderForValue) {
                return setPayload(builderForValue.build());
            }

            public Builder clearPayload() {
                copyOnWrite();
                instance.payload_ = null;
                return this;
            }

            public boolean hasPayload() {
                return instance.hasPayload();
            }

            public CharMessages.Info getPayload() {
                return instance.getPayload();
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

            public Builder setCode(int value) {
                copyOnWrite();
                instance.code_ = value;
                return this;
            }

            public Builder clearCode() {
                copyOnWrite();
                instance.code_ = 0;
                return this;
            }

            public int getCode() {
                return instance.getCode();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NamedCodeAlt();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    NamedCodeAlt other = (NamedCodeAlt) arg1;
                    payload_ = visitor.visitMessage(payload_, other.payload_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    code_ = visitor.visitInt(code_ != 0, code_, other.code_ != 0, other.code_);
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
                                    CharMessages.Info.Builder subBuilder = payload_ != null ? (CharMessages.Info.Builder) payload_.toBuilder() : null;
                                    payload_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(payload_);
                                        payload_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    code_ = input.readInt32();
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
                        synchronized (NamedCodeAlt.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final NamedCodeAlt DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new NamedCodeAlt();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static NamedCodeAlt getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<NamedCodeAlt> PARSER;

        public static Parser<NamedCodeAlt> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class NamedCodeMessage extends GeneratedMessageLite<NamedCodeMessage, NamedCodeMessage.Builder> implements MessageLiteOrBuilder {
        private NamedCodeMessage() {
            name_ = "";
        }

        private CharMessages.Info payload_;

        public boolean hasPayload() {
            return payload_ != null;
        }

        public CharMessages.Info getPayload() {
            return payload_ == null ? CharMessages.Info.getDefaultInstance() : payload_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private int code_;

        public int getCode() {
            return code_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (payload_ != null) {
                output.writeMessage(1, getPayload());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (code_ != 0) {
                output.writeInt32(3, code_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (payload_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getPayload());
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            if (code_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, code_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static NamedCodeMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static NamedCodeMessage parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(NamedCodeMessage prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<NamedCodeMessage, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPayload(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            public Builder setPayload(CharMessages.Info.Builder builderForValue) {
                return setPayload(builderForValue.build());
            }

            public Builder clearPayload() {
                copyOnWrite();
                instance.payload_ = null;
                return this;
            }

            public boolean hasPayload() {
                return instance.hasPayload();
            }

            public CharMessages.Info getPayload() {
                return instance.getPayload();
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

            public Builder setCode(int value) {
                copyOnWrite();
                instance.code_ = value;
                return this;
            }

            public Builder clearCode() {
                copyOnWrite();
                instance.code_ = 0;
                return this;
            }

            public int getCode() {
                return instance.getCode();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NamedCodeMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    NamedCodeMessage other = (NamedCodeMessage) arg1;
                    payload_ = visitor.visitMessage(payload_, other.payload_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    code_ = visitor.visitInt(code_ != 0, code_, other.code_ != 0, other.code_);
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
                                    CharMessages.Info.Builder subBuilder = payload_ != null ? (CharMessages.Info.Builder) payload_.toBuilder() : null;
                                    payload_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(payload_);
                                        payload_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    code_ = input.readInt32();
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
                        synchronized (NamedCodeMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final NamedCodeMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new NamedCodeMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static NamedCodeMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<NamedCodeMessage> PARSER;

        public static Parser<NamedCodeMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CountedPayload extends GeneratedMessageLite<CountedPayload, CountedPayload.Builder> implements MessageLiteOrBuilder {
        private CountedPayload() {
            text_ = "";
        }

        private CharMessages.Info payload_;

        public boolean hasPayload() {
            return payload_ != null;
        }

        public CharMessages.Info getPayload() {
            return payload_ == null ? CharMessages.Info.getDefaultInstance() : payload_;
        }

        private String text_;

        public String getText() {
            return text_;
        }

        public com.google.protobuf.ByteString getTextBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(text_);
        }

        private int count_;

        public int getCount() {
            return count_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (payload_ != null) {
                output.writeMessage(1, getPayload());
            }
            if (!text_.isEmpty()) {
                output.writeString(2, text_);
            }
            if (count_ != 0) {
                output.writeInt32(3, count_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (payload_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getPayload());
            }
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, text_);
            }
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, count_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CountedPayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CountedPayload parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CountedPayload prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CountedPayload, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPayload(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            public Builder setPayload(CharMessages.Info.Builder builderForValue) {
                return setPayload(builderForValue.build());
            }

            public Builder clearPayload() {
                copyOnWrite();
                instance.payload_ = null;
                return this;
            }

            public boolean hasPayload() {
                return instance.hasPayload();
            }

            public CharMessages.Info getPayload() {
                return instance.getPayload();
            }

            public Builder setText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.text_ = value;
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                instance.text_ = "";
                return this;
            }

            public String getText() {
                return instance.getText();
            }

            public Builder setCount(int value) {
                copyOnWrite();
                instance.count_ = value;
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                instance.count_ = 0;
                return this;
            }

            public int getCount() {
                return instance.getCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CountedPayload();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CountedPayload other = (CountedPayload) arg1;
                    payload_ = visitor.visitMessage(payload_, other.payload_);
                    text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
                    count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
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
                                    CharMessages.Info.Builder subBuilder = payload_ != null ? (CharMessages.Info.Builder) payload_.toBuilder() : null;
                                    payload_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(payload_);
                                        payload_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    text_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    count_ = input.readInt32();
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
                        synchronized (CountedPayload.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CountedPayload DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CountedPayload();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CountedPayload getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CountedPayload> PARSER;

        public static Parser<CountedPayload> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class TaggedPayload extends GeneratedMessageLite<TaggedPayload, TaggedPayload.Builder> implements MessageLiteOrBuilder {
        private TaggedPayload() {
            text_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String text_;

        public String getText() {
            return text_;
        }

        public com.google.protobuf.ByteString getTextBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(text_);
        }

        private SongProtos.SeatSongInfo2 payload_;

        public boolean hasPayload() {
            return payload_ != null;
        }

        public SongProtos.SeatSongInfo2 getPayload() {
            return payload_ == null ? SongProtos.SeatSongInfo2.getDefaultInstance() : payload_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!text_.isEmpty()) {
                output.writeString(2, text_);
            }
            if (payload_ != null) {
                output.writeMessage(3, getPayload());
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
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, text_);
            }
            if (payload_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getPayload());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static TaggedPayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TaggedPayload parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TaggedPayload prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TaggedPayload, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
            }

            public Builder setText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.text_ = value;
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                instance.text_ = "";
                return this;
            }

            public String getText() {
                return instance.getText();
            }

            public Builder setPayload(SongProtos.SeatSongInfo2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            public Builder setPayload(SongProtos.SeatSongInfo2.Builder builderForValue) {
                return setPayload(builderForValue.build());
            }

            public Builder clearPayload() {
                copyOnWrite();
                instance.payload_ = null;
                return this;
            }

            public boolean hasPayload() {
                return instance.hasPayload();
            }

            public SongProtos.SeatSongInfo2 getPayload() {
                return instance.getPayload();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaggedPayload();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    TaggedPayload other = (TaggedPayload) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
                    payload_ = visitor.visitMessage(payload_, other.payload_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    text_ = input.readStringRequireUtf8();
                                    break;
                                case 26: {
                                    SongProtos.SeatSongInfo2.Builder subBuilder = payload_ != null ? (SongProtos.SeatSongInfo2.Builder) payload_.toBuilder() : null;
                                    payload_ = input.readMessage(SongProtos.SeatSongInfo2.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(payload_);
                                        payload_ = subBuilder.buildPartial();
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
                        synchronized (TaggedPayload.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final TaggedPayload DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new TaggedPayload();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static TaggedPayload getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TaggedPayload> PARSER;

        public static Parser<TaggedPayload> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class TextPayload extends GeneratedMessageLite<TextPayload, TextPayload.Builder> implements MessageLiteOrBuilder {
        private TextPayload() {
            text_ = "";
        }

        private CharMessages.Info payload_;

        public boolean hasPayload() {
            return payload_ != null;
        }

        public CharMessages.Info getPayload() {
            return payload_ == null ? CharMessages.Info.getDefaultInstance() : payload_;
        }

        private String text_;

        public String getText() {
            return text_;
        }

        public com.google.protobuf.ByteString getTextBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(text_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (payload_ != null) {
                output.writeMessage(1, getPayload());
            }
            if (!text_.isEmpty()) {
                output.writeString(2, text_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (payload_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getPayload());
            }
            if (!text_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, text_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static TextPayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TextPayload parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TextPayload prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TextPayload, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPayload(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            public Builder setPayload(CharMessages.Info.Builder builderForValue) {
                return setPayload(builderForValue.build());
            }

            public Builder clearPayload() {
                copyOnWrite();
                instance.payload_ = null;
                return this;
            }

            public boolean hasPayload() {
                return instance.hasPayload();
            }

            public CharMessages.Info getPayload() {
                return instance.getPayload();
            }

            public Builder setText(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.text_ = value;
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                instance.text_ = "";
                return this;
            }

            public String getText() {
                return instance.getText();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TextPayload();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    TextPayload other = (TextPayload) arg1;
                    payload_ = visitor.visitMessage(payload_, other.payload_);
                    text_ = visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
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
                                    CharMessages.Info.Builder subBuilder = payload_ != null ? (CharMessages.Info.Builder) payload_.toBuilder() : null;
                                    payload_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(payload_);
                                        payload_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    text_ = input.readStringRequireUtf8();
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
                        synchronized (TextPayload.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final TextPayload DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new TextPayload();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static TextPayload getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TextPayload> PARSER;

        public static Parser<TextPayload> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class SeatUpdateSongRequest extends GeneratedMessageLite<SeatUpdateSongRequest, SeatUpdateSongRequest.Builder> implements MessageLiteOrBuilder {
        private SeatUpdateSongRequest() {
            roomToken_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String roomToken_;

        public String getRoomToken() {
            return roomToken_;
        }

        public com.google.protobuf.ByteString getRoomTokenBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roomToken_);
        }

        private int seatId_;

        public int getSeatId() {
            return seatId_;
        }

        private int songIndex_;

        public int getSongIndex() {
            return songIndex_;
        }

        private int op_;

        public int getOp() {
            return op_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!roomToken_.isEmpty()) {
                output.writeString(2, roomToken_);
            }
            if (seatId_ != 0) {
                output.writeInt32(3, seatId_);
            }
            if (songIndex_ != 0) {
                output.writeInt32(4, songIndex_);
            }
            if (op_ != 0) {
                output.writeInt32(5, op_);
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
            if (!roomToken_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, roomToken_);
            }
            if (seatId_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, seatId_);
            }
            if (songIndex_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, songIndex_);
            }
            if (op_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, op_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SeatUpdateSongRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SeatUpdateSongRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SeatUpdateSongRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatUpdateSongRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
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

            public Builder setSeatId(int value) {
                copyOnWrite();
                instance.seatId_ = value;
                return this;
            }

            public Builder clearSeatId() {
                copyOnWrite();
                instance.seatId_ = 0;
                return this;
            }

            public int getSeatId() {
                return instance.getSeatId();
            }

            public Builder setSongIndex(int value) {
                copyOnWrite();
                instance.songIndex_ = value;
                return this;
            }

            public Builder clearSongIndex() {
                copyOnWrite();
                instance.songIndex_ = 0;
                return this;
            }

            public int getSongIndex() {
                return instance.getSongIndex();
            }

            public Builder setOp(int value) {
                copyOnWrite();
                instance.op_ = value;
                return this;
            }

            public Builder clearOp() {
                copyOnWrite();
                instance.op_ = 0;
                return this;
            }

            public int getOp() {
                return instance.getOp();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatUpdateSongRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SeatUpdateSongRequest other = (SeatUpdateSongRequest) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    roomToken_ = visitor.visitString(!roomToken_.isEmpty(), roomToken_, !other.roomToken_.isEmpty(), other.roomToken_);
                    seatId_ = visitor.visitInt(seatId_ != 0, seatId_, other.seatId_ != 0, other.seatId_);
                    songIndex_ = visitor.visitInt(songIndex_ != 0, songIndex_, other.songIndex_ != 0, other.songIndex_);
                    op_ = visitor.visitInt(op_ != 0, op_, other.op_ != 0, other.op_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    roomToken_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    seatId_ = input.readInt32();
                                    break;
                                case 32:
                                    songIndex_ = input.readInt32();
                                    break;
                                case 40:
                                    op_ = input.readInt32();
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
                        synchronized (SeatUpdateSongRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SeatUpdateSongRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SeatUpdateSongRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SeatUpdateSongRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SeatUpdateSongRequest> PARSER;

        public static Parser<SeatUpdateSongRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class TimedInfo extends GeneratedMessageLite<TimedInfo, TimedInfo.Builder> implements MessageLiteOrBuilder {
        private TimedInfo() {
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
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
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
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
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, timestamp_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static TimedInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TimedInfo parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TimedInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TimedInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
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
                    return new TimedInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    TimedInfo other = (TimedInfo) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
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
                        synchronized (TimedInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final TimedInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new TimedInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static TimedInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TimedInfo> PARSER;

        public static Parser<TimedInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChatRequest3 extends GeneratedMessageLite<ChatRequest3, ChatRequest3.Builder> implements MessageLiteOrBuilder {
        private ChatRequest3() {
            token_ = "";
        }

        private CharMessages.Info options_;

        public boolean hasOptions() {
            return options_ != null;
        }

        public CharMessages.Info getOptions() {
            return options_ == null ? CharMessages.Info.getDefaultInstance() : options_;
        }

        private String token_;

        public String getToken() {
            return token_;
        }

        public com.google.protobuf.ByteString getTokenBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(token_);
        }

        private int pageNumber_;

        public int getPageNumber() {
            return pageNumber_;
        }

        private int pageSize_;

        public int getPageSize() {
            return pageSize_;
        }

        private boolean hasMore_;

        public boolean getHasMore() {
            return hasMore_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (options_ != null) {
                output.writeMessage(1, getOptions());
            }
            if (!token_.isEmpty()) {
                output.writeString(2, token_);
            }
            if (pageNumber_ != 0) {
                output.writeInt32(3, pageNumber_);
            }
            if (pageSize_ != 0) {
                output.writeInt32(4, pageSize_);
            }
            if (hasMore_) {
                output.writeBool(5, hasMore_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (options_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getOptions());
            }
            if (!token_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, token_);
            }
            if (pageNumber_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, pageNumber_);
            }
            if (pageSize_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, pageSize_);
            }
            if (hasMore_) {
                size += CodedOutputStream.computeBoolSize(5, hasMore_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChatRequest3 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChatRequest3 parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChatRequest3 prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChatRequest3, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setOptions(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.options_ = value;
                return this;
            }

            public Builder setOptions(CharMessages.Info.Builder builderForValue) {
                return setOptions(builderForValue.build());
            }

            public Builder clearOptions() {
                copyOnWrite();
                instance.options_ = null;
                return this;
            }

            public boolean hasOptions() {
                return instance.hasOptions();
            }

            public CharMessages.Info getOptions() {
                return instance.getOptions();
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

            public Builder setPageNumber(int value) {
                copyOnWrite();
                instance.pageNumber_ = value;
                return this;
            }

            public Builder clearPageNumber() {
                copyOnWrite();
                instance.pageNumber_ = 0;
                return this;
            }

            public int getPageNumber() {
                return instance.getPageNumber();
            }

            public Builder setPageSize(int value) {
                copyOnWrite();
                instance.pageSize_ = value;
                return this;
            }

            public Builder clearPageSize() {
                copyOnWrite();
                instance.pageSize_ = 0;
                return this;
            }

            public int getPageSize() {
                return instance.getPageSize();
            }

            public Builder setHasMore(boolean value) {
                copyOnWrite();
                instance.hasMore_ = value;
                return this;
            }

            public Builder clearHasMore() {
                copyOnWrite();
                instance.hasMore_ = false;
                return this;
            }

            public boolean getHasMore() {
                return instance.getHasMore();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatRequest3();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChatRequest3 other = (ChatRequest3) arg1;
                    options_ = visitor.visitMessage(options_, other.options_);
                    token_ = visitor.visitString(!token_.isEmpty(), token_, !other.token_.isEmpty(), other.token_);
                    pageNumber_ = visitor.visitInt(pageNumber_ != 0, pageNumber_, other.pageNumber_ != 0, other.pageNumber_);
                    pageSize_ = visitor.visitInt(pageSize_ != 0, pageSize_, other.pageSize_ != 0, other.pageSize_);
                    hasMore_ = visitor.visitBoolean(hasMore_, hasMore_, other.hasMore_, other.hasMore_);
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
                                    CharMessages.Info.Builder subBuilder = options_ != null ? (CharMessages.Info.Builder) options_.toBuilder() : null;
                                    options_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(options_);
                                        options_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    token_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    pageNumber_ = input.readInt32();
                                    break;
                                case 32:
                                    pageSize_ = input.readInt32();
                                    break;
                                case 40:
                                    hasMore_ = input.readBool();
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
                        synchronized (ChatRequest3.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChatRequest3 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChatRequest3();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChatRequest3 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChatRequest3> PARSER;

        public static Parser<ChatRequest3> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChatNotice extends GeneratedMessageLite<ChatNotice, ChatNotice.Builder> implements MessageLiteOrBuilder {
        private ChatNotice() {
            title_ = "";
            summary_ = "";
        }

        private CharMessages.Info detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public CharMessages.Info getDetail() {
            return detail_ == null ? CharMessages.Info.getDefaultInstance() : detail_;
        }

        private String title_;

        public String getTitle() {
            return title_;
        }

        public com.google.protobuf.ByteString getTitleBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(title_);
        }

        private String summary_;

        public String getSummary() {
            return summary_;
        }

        public com.google.protobuf.ByteString getSummaryBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(summary_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
            }
            if (!title_.isEmpty()) {
                output.writeString(2, title_);
            }
            if (!summary_.isEmpty()) {
                output.writeString(3, summary_);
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
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, title_);
            }
            if (!summary_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, summary_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChatNotice parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChatNotice parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChatNotice prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChatNotice, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getDetail() {
                return instance.getDetail();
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

            public Builder setSummary(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.summary_ = value;
                return this;
            }

            public Builder clearSummary() {
                copyOnWrite();
                instance.summary_ = "";
                return this;
            }

            public String getSummary() {
                return instance.getSummary();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatNotice();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChatNotice other = (ChatNotice) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    summary_ = visitor.visitString(!summary_.isEmpty(), summary_, !other.summary_.isEmpty(), other.summary_);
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
                                    CharMessages.Info.Builder subBuilder = detail_ != null ? (CharMessages.Info.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    title_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    summary_ = input.readStringRequireUtf8();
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
                        synchronized (ChatNotice.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChatNotice DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChatNotice();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChatNotice getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChatNotice> PARSER;

        public static Parser<ChatNotice> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChatItem extends GeneratedMessageLite<ChatItem, ChatItem.Builder> implements MessageLiteOrBuilder {
        private ChatItem() {
            title_ = "";
            summary_ = "";
        }

        private CharMessages.Info detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public CharMessages.Info getDetail() {
            return detail_ == null ? CharMessages.Info.getDefaultInstance() : detail_;
        }

        private String title_;

        public String getTitle() {
            return title_;
        }

        public com.google.protobuf.ByteString getTitleBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(title_);
        }

        private String summary_;

        public String getSummary() {
            return summary_;
        }

        public com.google.protobuf.ByteString getSummaryBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(summary_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
            }
            if (!title_.isEmpty()) {
                output.writeString(2, title_);
            }
            if (!summary_.isEmpty()) {
                output.writeString(3, summary_);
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
            if (!title_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, title_);
            }
            if (!summary_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, summary_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChatItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChatItem parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChatItem prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChatItem, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getDetail() {
                return instance.getDetail();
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

            public Builder setSummary(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.summary_ = value;
                return this;
            }

            public Builder clearSummary() {
                copyOnWrite();
                instance.summary_ = "";
                return this;
            }

            public String getSummary() {
                return instance.getSummary();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatItem();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChatItem other = (ChatItem) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    title_ = visitor.visitString(!title_.isEmpty(), title_, !other.title_.isEmpty(), other.title_);
                    summary_ = visitor.visitString(!summary_.isEmpty(), summary_, !other.summary_.isEmpty(), other.summary_);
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
                                    CharMessages.Info.Builder subBuilder = detail_ != null ? (CharMessages.Info.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    title_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    summary_ = input.readStringRequireUtf8();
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
                        synchronized (ChatItem.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChatItem DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChatItem();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChatItem getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChatItem> PARSER;

        public static Parser<ChatItem> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class TurntableBackgroundRequest extends GeneratedMessageLite<TurntableBackgroundRequest, TurntableBackgroundRequest.Builder> implements MessageLiteOrBuilder {
        private TurntableBackgroundRequest() {
            roomToken_ = "";
            background_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String roomToken_;

        public String getRoomToken() {
            return roomToken_;
        }

        public com.google.protobuf.ByteString getRoomTokenBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roomToken_);
        }

        private String background_;

        public String getBackground() {
            return background_;
        }

        public com.google.protobuf.ByteString getBackgroundBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(background_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!roomToken_.isEmpty()) {
                output.writeString(2, roomToken_);
            }
            if (!background_.isEmpty()) {
                output.writeString(3, background_);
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
            if (!roomToken_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, roomToken_);
            }
            if (!background_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, background_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static TurntableBackgroundRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TurntableBackgroundRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TurntableBackgroundRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TurntableBackgroundRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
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

            public Builder setBackground(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.background_ = value;
                return this;
            }

            public Builder clearBackground() {
                copyOnWrite();
                instance.background_ = "";
                return this;
            }

            public String getBackground() {
                return instance.getBackground();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TurntableBackgroundRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    TurntableBackgroundRequest other = (TurntableBackgroundRequest) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    roomToken_ = visitor.visitString(!roomToken_.isEmpty(), roomToken_, !other.roomToken_.isEmpty(), other.roomToken_);
                    background_ = visitor.visitString(!background_.isEmpty(), background_, !other.background_.isEmpty(), other.background_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    roomToken_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    background_ = input.readStringRequireUtf8();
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
                        synchronized (TurntableBackgroundRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final TurntableBackgroundRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new TurntableBackgroundRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static TurntableBackgroundRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TurntableBackgroundRequest> PARSER;

        public static Parser<TurntableBackgroundRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class TurntableSettingRequest extends GeneratedMessageLite<TurntableSettingRequest, TurntableSettingRequest.Builder> implements MessageLiteOrBuilder {
        private TurntableSettingRequest() {
            roomToken_ = "";
            setting_ = "";
        }

        private CharMessages.Info info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public CharMessages.Info getInfo() {
            return info_ == null ? CharMessages.Info.getDefaultInstance() : info_;
        }

        private String roomToken_;

        public String getRoomToken() {
            return roomToken_;
        }

        public com.google.protobuf.ByteString getRoomTokenBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roomToken_);
        }

        private String setting_;

        public String getSetting() {
            return setting_;
        }

        public com.google.protobuf.ByteString getSettingBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(setting_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            if (!roomToken_.isEmpty()) {
                output.writeString(2, roomToken_);
            }
            if (!setting_.isEmpty()) {
                output.writeString(3, setting_);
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
            if (!roomToken_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, roomToken_);
            }
            if (!setting_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, setting_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static TurntableSettingRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TurntableSettingRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TurntableSettingRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TurntableSettingRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(CharMessages.Info value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(CharMessages.Info.Builder builderForValue) {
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

            public CharMessages.Info getInfo() {
                return instance.getInfo();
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

            public Builder setSetting(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.setting_ = value;
                return this;
            }

            public Builder clearSetting() {
                copyOnWrite();
                instance.setting_ = "";
                return this;
            }

            public String getSetting() {
                return instance.getSetting();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TurntableSettingRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    TurntableSettingRequest other = (TurntableSettingRequest) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    roomToken_ = visitor.visitString(!roomToken_.isEmpty(), roomToken_, !other.roomToken_.isEmpty(), other.roomToken_);
                    setting_ = visitor.visitString(!setting_.isEmpty(), setting_, !other.setting_.isEmpty(), other.setting_);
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
                                    CharMessages.Info.Builder subBuilder = info_ != null ? (CharMessages.Info.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(CharMessages.Info.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    roomToken_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    setting_ = input.readStringRequireUtf8();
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
                        synchronized (TurntableSettingRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final TurntableSettingRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new TurntableSettingRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static TurntableSettingRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<TurntableSettingRequest> PARSER;

        public static Parser<TurntableSettingRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CharHeader extends GeneratedMessageLite<CharHeader, CharHeader.Builder> implements MessageLiteOrBuilder {
        private CharHeader() {
        }

        private Header3 data_;

        public boolean hasData() {
            return data_ != null;
        }

        public Header3 getData() {
            return data_ == null ? Header3.getDefaultInstance() : data_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (data_ != null) {
                output.writeMessage(1, getData());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (data_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getData());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CharHeader parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CharHeader parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CharHeader prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CharHeader, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setData(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.data_ = value;
                return this;
            }

            public Builder setData(Header3.Builder builderForValue) {
                return setData(builderForValue.build());
            }

            public Builder clearData() {
                copyOnWrite();
                instance.data_ = null;
                return this;
            }

            public boolean hasData() {
                return instance.hasData();
            }

            public Header3 getData() {
                return instance.getData();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CharHeader();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CharHeader other = (CharHeader) arg1;
                    data_ = visitor.visitMessage(data_, other.data_);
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
                                    Header3.Builder subBuilder = data_ != null ? (Header3.Builder) data_.toBuilder() : null;
                                    data_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(data_);
                                        data_ = subBuilder.buildPartial();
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
                        synchronized (CharHeader.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CharHeader DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CharHeader();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CharHeader getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharHeader> PARSER;

        public static Parser<CharHeader> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Batch extends GeneratedMessageLite<Batch, Batch.Builder> implements MessageLiteOrBuilder {
        private Batch() {
            items_ = emptyProtobufList();
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
        }

        private Internal.ProtobufList<RoomMessages.ClientInfo> items_;

        public List<RoomMessages.ClientInfo> getItemsList() {
            return items_;
        }

        public int getItemsCount() {
            return items_.size();
        }

        public RoomMessages.ClientInfo getItems(int index) {
            return items_.get(index);
        }

        private void ensureItemsIsMutable() {
            if (!items_.isModifiable()) {
                items_ = mutableCopy(items_);
            }
        }

        private RoomMessages.Attachments detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public RoomMessages.Attachments getDetail() {
            return detail_ == null ? RoomMessages.Attachments.getDefaultInstance() : detail_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            for (int i = 0; i < items_.size(); i++) {
                output.writeMessage(2, items_.get(i));
            }
            if (detail_ != null) {
                output.writeMessage(3, getDetail());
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
            for (int i = 0; i < items_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, items_.get(i));
            }
            if (detail_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getDetail());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Batch parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Batch parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Batch prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Batch, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
            }

            public Builder addItems(RoomMessages.ClientInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemsIsMutable();
                instance.items_.add(value);
                return this;
            }

            public Builder addItems(RoomMessages.ClientInfo.Builder builderForValue) {
                return addItems(builderForValue.build());
            }

            public Builder addAllItems(Iterable<? extends RoomMessages.ClientInfo> values) {
                copyOnWrite();
                instance.ensureItemsIsMutable();
                for (RoomMessages.ClientInfo value : values) {
                    instance.items_.add(value);
                }
                return this;
            }

            public Builder setItems(int index, RoomMessages.ClientInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemsIsMutable();
                instance.items_.set(index, value);
                return this;
            }

            public Builder clearItems() {
                copyOnWrite();
                instance.items_ = emptyProtobufList();
                return this;
            }

            public List<RoomMessages.ClientInfo> getItemsList() {
                return java.util.Collections.unmodifiableList(instance.getItemsList());
            }

            public int getItemsCount() {
                return instance.getItemsCount();
            }

            public Builder setDetail(RoomMessages.Attachments value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(RoomMessages.Attachments.Builder builderForValue) {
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

            public RoomMessages.Attachments getDetail() {
                return instance.getDetail();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Batch();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    items_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Batch other = (Batch) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    items_ = visitor.visitList(items_, other.items_);
                    detail_ = visitor.visitMessage(detail_, other.detail_);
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    ensureItemsIsMutable();
                                    items_.add(input.readMessage(RoomMessages.ClientInfo.parser(), extensionRegistry));
                                    break;
                                case 26: {
                                    RoomMessages.Attachments.Builder subBuilder = detail_ != null ? (RoomMessages.Attachments.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(RoomMessages.Attachments.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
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
                        synchronized (Batch.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Batch DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Batch();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Batch getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Batch> PARSER;

        public static Parser<Batch> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class WrapperRequest extends GeneratedMessageLite<WrapperRequest, WrapperRequest.Builder> implements MessageLiteOrBuilder {
        private WrapperRequest() {
        }

        private Header3 payload_;

        public boolean hasPayload() {
            return payload_ != null;
        }

        public Header3 getPayload() {
            return payload_ == null ? Header3.getDefaultInstance() : payload_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (payload_ != null) {
                output.writeMessage(1, getPayload());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (payload_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getPayload());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static WrapperRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WrapperRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(WrapperRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<WrapperRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPayload(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            public Builder setPayload(Header3.Builder builderForValue) {
                return setPayload(builderForValue.build());
            }

            public Builder clearPayload() {
                copyOnWrite();
                instance.payload_ = null;
                return this;
            }

            public boolean hasPayload() {
                return instance.hasPayload();
            }

            public Header3 getPayload() {
                return instance.getPayload();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new WrapperRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    WrapperRequest other = (WrapperRequest) arg1;
                    payload_ = visitor.visitMessage(payload_, other.payload_);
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
                                    Header3.Builder subBuilder = payload_ != null ? (Header3.Builder) payload_.toBuilder() : null;
                                    payload_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(payload_);
                                        payload_ = subBuilder.buildPartial();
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
                        synchronized (WrapperRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final WrapperRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new WrapperRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WrapperRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<WrapperRequest> PARSER;

        public static Parser<WrapperRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Wrapper extends GeneratedMessageLite<Wrapper, Wrapper.Builder> implements MessageLiteOrBuilder {
        private Wrapper() {
        }

        private Header3 detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public Header3 getDetail() {
            return detail_ == null ? Header3.getDefaultInstance() : detail_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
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
            memoizedSerializedSize = size;
            return size;
        }

        public static Wrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Wrapper parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Wrapper prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Wrapper, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(Header3.Builder builderForValue) {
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

            public Header3 getDetail() {
                return instance.getDetail();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Wrapper();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Wrapper other = (Wrapper) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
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
                                    Header3.Builder subBuilder = detail_ != null ? (Header3.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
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
                        synchronized (Wrapper.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Wrapper DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Wrapper();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Wrapper getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Wrapper> PARSER;

        public static Parser<Wrapper> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CharBatch extends GeneratedMessageLite<CharBatch, CharBatch.Builder> implements MessageLiteOrBuilder {
        private CharBatch() {
            items_ = emptyProtobufList();
        }

        private Header3 info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Header3 getInfo() {
            return info_ == null ? Header3.getDefaultInstance() : info_;
        }

        private Internal.ProtobufList<TurntableModels.Meta> items_;

        public List<TurntableModels.Meta> getItemsList() {
            return items_;
        }

        public int getItemsCount() {
            return items_.size();
        }

        public TurntableModels.Meta getItems(int index) {
            return items_.get(index);
        }

        private void ensureItemsIsMutable() {
            if (!items_.isModifiable()) {
                items_ = mutableCopy(items_);
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
            }
            for (int i = 0; i < items_.size(); i++) {
                output.writeMessage(2, items_.get(i));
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
            for (int i = 0; i < items_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, items_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CharBatch parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CharBatch parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CharBatch prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CharBatch, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Header3.Builder builderForValue) {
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

            public Header3 getInfo() {
                return instance.getInfo();
            }

            public Builder addItems(TurntableModels.Meta value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemsIsMutable();
                instance.items_.add(value);
                return this;
            }

            public Builder addItems(TurntableModels.Meta.Builder builderForValue) {
                return addItems(builderForValue.build());
            }

            public Builder addAllItems(Iterable<? extends TurntableModels.Meta> values) {
                copyOnWrite();
                instance.ensureItemsIsMutable();
                for (TurntableModels.Meta value : values) {
                    instance.items_.add(value);
                }
                return this;
            }

            public Builder setItems(int index, TurntableModels.Meta value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemsIsMutable();
                instance.items_.set(index, value);
                return this;
            }

            public Builder clearItems() {
                copyOnWrite();
                instance.items_ = emptyProtobufList();
                return this;
            }

            public List<TurntableModels.Meta> getItemsList() {
                return java.util.Collections.unmodifiableList(instance.getItemsList());
            }

            public int getItemsCount() {
                return instance.getItemsCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CharBatch();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    items_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CharBatch other = (CharBatch) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
                    items_ = visitor.visitList(items_, other.items_);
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
                                    Header3.Builder subBuilder = info_ != null ? (Header3.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    ensureItemsIsMutable();
                                    items_.add(input.readMessage(TurntableModels.Meta.parser(), extensionRegistry));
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
                        synchronized (CharBatch.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CharBatch DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CharBatch();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CharBatch getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharBatch> PARSER;

        public static Parser<CharBatch> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class MetaWrapper extends GeneratedMessageLite<MetaWrapper, MetaWrapper.Builder> implements MessageLiteOrBuilder {
        private MetaWrapper() {
        }

        private Header3 info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Header3 getInfo() {
            return info_ == null ? Header3.getDefaultInstance() : info_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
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
            memoizedSerializedSize = size;
            return size;
        }

        public static MetaWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MetaWrapper parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MetaWrapper prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<MetaWrapper, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Header3.Builder builderForValue) {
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

            public Header3 getInfo() {
                return instance.getInfo();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new MetaWrapper();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MetaWrapper other = (MetaWrapper) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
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
                                    Header3.Builder subBuilder = info_ != null ? (Header3.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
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
                        synchronized (MetaWrapper.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final MetaWrapper DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MetaWrapper();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static MetaWrapper getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<MetaWrapper> PARSER;

        public static Parser<MetaWrapper> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class PairWrapper extends GeneratedMessageLite<PairWrapper, PairWrapper.Builder> implements MessageLiteOrBuilder {
        private PairWrapper() {
        }

        private Header3 base_;

        public boolean hasBase() {
            return base_ != null;
        }

        public Header3 getBase() {
            return base_ == null ? Header3.getDefaultInstance() : base_;
        }

        private TurntableModels.SeatSongList songInfo_;

        public boolean hasSongInfo() {
            return songInfo_ != null;
        }

        public TurntableModels.SeatSongList getSongInfo() {
            return songInfo_ == null ? TurntableModels.SeatSongList.getDefaultInstance() : songInfo_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (base_ != null) {
                output.writeMessage(1, getBase());
            }
            if (songInfo_ != null) {
                output.writeMessage(2, getSongInfo());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (base_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getBase());
            }
            if (songInfo_ != null) {
                size += CodedOutputStream.computeMessageSize(2, getSongInfo());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PairWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PairWrapper parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PairWrapper prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PairWrapper, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setBase(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.base_ = value;
                return this;
            }

            public Builder setBase(Header3.Builder builderForValue) {
                return setBase(builderForValue.build());
            }

            public Builder clearBase() {
                copyOnWrite();
                instance.base_ = null;
                return this;
            }

            public boolean hasBase() {
                return instance.hasBase();
            }

            public Header3 getBase() {
                return instance.getBase();
            }

            public Builder setSongInfo(TurntableModels.SeatSongList value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.songInfo_ = value;
                return this;
            }

            public Builder setSongInfo(TurntableModels.SeatSongList.Builder builderForValue) {
                return setSongInfo(builderForValue.build());
            }

            public Builder clearSongInfo() {
                copyOnWrite();
                instance.songInfo_ = null;
                return this;
            }

            public boolean hasSongInfo() {
                return instance.hasSongInfo();
            }

            public TurntableModels.SeatSongList getSongInfo() {
                return instance.getSongInfo();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PairWrapper();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PairWrapper other = (PairWrapper) arg1;
                    base_ = visitor.visitMessage(base_, other.base_);
                    songInfo_ = visitor.visitMessage(songInfo_, other.songInfo_);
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
                                    Header3.Builder subBuilder = base_ != null ? (Header3.Builder) base_.toBuilder() : null;
                                    base_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(base_);
                                        base_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18: {
                                    TurntableModels.SeatSongList.Builder subBuilder = songInfo_ != null ? (TurntableModels.SeatSongList.Builder) songInfo_.toBuilder() : null;
                                    songInfo_ = input.readMessage(TurntableModels.SeatSongList.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(songInfo_);
                                        songInfo_ = subBuilder.buildPartial();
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
                        synchronized (PairWrapper.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final PairWrapper DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new PairWrapper();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PairWrapper getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PairWrapper> PARSER;

        public static Parser<PairWrapper> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class InfoWrapper extends GeneratedMessageLite<InfoWrapper, InfoWrapper.Builder> implements MessageLiteOrBuilder {
        private InfoWrapper() {
        }

        private Header3 info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Header3 getInfo() {
            return info_ == null ? Header3.getDefaultInstance() : info_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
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
            memoizedSerializedSize = size;
            return size;
        }

        public static InfoWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static InfoWrapper parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(InfoWrapper prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<InfoWrapper, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Header3.Builder builderForValue) {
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

            public Header3 getInfo() {
                return instance.getInfo();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new InfoWrapper();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    InfoWrapper other = (InfoWrapper) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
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
                                    Header3.Builder subBuilder = info_ != null ? (Header3.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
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
                        synchronized (InfoWrapper.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final InfoWrapper DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new InfoWrapper();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static InfoWrapper getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<InfoWrapper> PARSER;

        public static Parser<InfoWrapper> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class WrapperResponse extends GeneratedMessageLite<WrapperResponse, WrapperResponse.Builder> implements MessageLiteOrBuilder {
        private WrapperResponse() {
        }

        private Header3 payload_;

        public boolean hasPayload() {
            return payload_ != null;
        }

        public Header3 getPayload() {
            return payload_ == null ? Header3.getDefaultInstance() : payload_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (payload_ != null) {
                output.writeMessage(1, getPayload());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (payload_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getPayload());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static WrapperResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WrapperResponse parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(WrapperResponse prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<WrapperResponse, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPayload(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            public Builder setPayload(Header3.Builder builderForValue) {
                return setPayload(builderForValue.build());
            }

            public Builder clearPayload() {
                copyOnWrite();
                instance.payload_ = null;
                return this;
            }

            public boolean hasPayload() {
                return instance.hasPayload();
            }

            public Header3 getPayload() {
                return instance.getPayload();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new WrapperResponse();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    WrapperResponse other = (WrapperResponse) arg1;
                    payload_ = visitor.visitMessage(payload_, other.payload_);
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
                                    Header3.Builder subBuilder = payload_ != null ? (Header3.Builder) payload_.toBuilder() : null;
                                    payload_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(payload_);
                                        payload_ = subBuilder.buildPartial();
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
                        synchronized (WrapperResponse.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final WrapperResponse DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new WrapperResponse();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WrapperResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<WrapperResponse> PARSER;

        public static Parser<WrapperResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Heartbeat extends GeneratedMessageLite<Heartbeat, Heartbeat.Builder> implements MessageLiteOrBuilder {
        private Heartbeat() {
        }

        private long uid_;

        public long getUid() {
            return uid_;
        }

        private boolean isReady_;

        public boolean getIsReady() {
            return isReady_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (uid_ != 0L) {
                output.writeInt64(1, uid_);
            }
            if (isReady_) {
                output.writeBool(2, isReady_);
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
            if (isReady_) {
                size += CodedOutputStream.computeBoolSize(2, isReady_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Heartbeat parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Heartbeat parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Heartbeat prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Heartbeat, Builder> implements MessageLiteOrBuilder {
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

            public Builder setIsReady(boolean value) {
                copyOnWrite();
                instance.isReady_ = value;
                return this;
            }

            public Builder clearIsReady() {
                copyOnWrite();
                instance.isReady_ = false;
                return this;
            }

            public boolean getIsReady() {
                return instance.getIsReady();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Heartbeat();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Heartbeat other = (Heartbeat) arg1;
                    uid_ = visitor.visitLong(uid_ != 0L, uid_, other.uid_ != 0L, other.uid_);
                    isReady_ = visitor.visitBoolean(isReady_, isReady_, other.isReady_, other.isReady_);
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
                                    isReady_ = input.readBool();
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
                        synchronized (Heartbeat.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Heartbeat DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Heartbeat();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Heartbeat getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Heartbeat> PARSER;

        public static Parser<Heartbeat> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Notice extends GeneratedMessageLite<Notice, Notice.Builder> implements MessageLiteOrBuilder {
        private Notice() {
        }

        private Header3 info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Header3 getInfo() {
            return info_ == null ? Header3.getDefaultInstance() : info_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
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
            memoizedSerializedSize = size;
            return size;
        }

        public static Notice parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Notice parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Notice prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Notice, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Header3.Builder builderForValue) {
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

            public Header3 getInfo() {
                return instance.getInfo();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Notice();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Notice other = (Notice) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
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
                                    Header3.Builder subBuilder = info_ != null ? (Header3.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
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
                        synchronized (Notice.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Notice DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Notice();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Notice getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Notice> PARSER;

        public static Parser<Notice> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class RangeStats extends GeneratedMessageLite<RangeStats, RangeStats.Builder> implements MessageLiteOrBuilder {
        private RangeStats() {
        }

        private Header3 meta_;

        public boolean hasMeta() {
            return meta_ != null;
        }

        public Header3 getMeta() {
            return meta_ == null ? Header3.getDefaultInstance() : meta_;
        }

        private long start_;

        public long getStart() {
            return start_;
        }

        private long end_;

        public long getEnd() {
            return end_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (meta_ != null) {
                output.writeMessage(1, getMeta());
            }
            if (start_ != 0L) {
                output.writeInt64(2, start_);
            }
            if (end_ != 0L) {
                output.writeInt64(3, end_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (meta_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getMeta());
            }
            if (start_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, start_);
            }
            if (end_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, end_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RangeStats parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RangeStats parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RangeStats prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RangeStats, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setMeta(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.meta_ = value;
                return this;
            }

            public Builder setMeta(Header3.Builder builderForValue) {
                return setMeta(builderForValue.build());
            }

            public Builder clearMeta() {
                copyOnWrite();
                instance.meta_ = null;
                return this;
            }

            public boolean hasMeta() {
                return instance.hasMeta();
            }

            public Header3 getMeta() {
                return instance.getMeta();
            }

            public Builder setStart(long value) {
                copyOnWrite();
                instance.start_ = value;
                return this;
            }

            public Builder clearStart() {
                copyOnWrite();
                instance.start_ = 0L;
                return this;
            }

            public long getStart() {
                return instance.getStart();
            }

            public Builder setEnd(long value) {
                copyOnWrite();
                instance.end_ = value;
                return this;
            }

            public Builder clearEnd() {
                copyOnWrite();
                instance.end_ = 0L;
                return this;
            }

            public long getEnd() {
                return instance.getEnd();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RangeStats();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RangeStats other = (RangeStats) arg1;
                    meta_ = visitor.visitMessage(meta_, other.meta_);
                    start_ = visitor.visitLong(start_ != 0L, start_, other.start_ != 0L, other.start_);
                    end_ = visitor.visitLong(end_ != 0L, end_, other.end_ != 0L, other.end_);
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
                                    Header3.Builder subBuilder = meta_ != null ? (Header3.Builder) meta_.toBuilder() : null;
                                    meta_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(meta_);
                                        meta_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
                                    start_ = input.readInt64();
                                    break;
                                case 24:
                                    end_ = input.readInt64();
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
                        synchronized (RangeStats.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final RangeStats DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RangeStats();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RangeStats getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RangeStats> PARSER;

        public static Parser<RangeStats> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CharAck extends GeneratedMessageLite<CharAck, CharAck.Builder> implements MessageLiteOrBuilder {
        private CharAck() {
        }

        private Header3 data_;

        public boolean hasData() {
            return data_ != null;
        }

        public Header3 getData() {
            return data_ == null ? Header3.getDefaultInstance() : data_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (data_ != null) {
                output.writeMessage(1, getData());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (data_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getData());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CharAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CharAck parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CharAck prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CharAck, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setData(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.data_ = value;
                return this;
            }

            public Builder setData(Header3.Builder builderForValue) {
                return setData(builderForValue.build());
            }

            public Builder clearData() {
                copyOnWrite();
                instance.data_ = null;
                return this;
            }

            public boolean hasData() {
                return instance.hasData();
            }

            public Header3 getData() {
                return instance.getData();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CharAck();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CharAck other = (CharAck) arg1;
                    data_ = visitor.visitMessage(data_, other.data_);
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
                                    Header3.Builder subBuilder = data_ != null ? (Header3.Builder) data_.toBuilder() : null;
                                    data_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(data_);
                                        data_ = subBuilder.buildPartial();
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
                        synchronized (CharAck.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CharAck DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CharAck();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CharAck getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharAck> PARSER;

        public static Parser<CharAck> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class UserInfoRequest extends GeneratedMessageLite<UserInfoRequest, UserInfoRequest.Builder> implements MessageLiteOrBuilder {
        private UserInfoRequest() {
        }

        private Header3 info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Header3 getInfo() {
            return info_ == null ? Header3.getDefaultInstance() : info_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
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
            memoizedSerializedSize = size;
            return size;
        }

        public static UserInfoRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserInfoRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UserInfoRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UserInfoRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Header3.Builder builderForValue) {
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

            public Header3 getInfo() {
                return instance.getInfo();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserInfoRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UserInfoRequest other = (UserInfoRequest) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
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
                                    Header3.Builder subBuilder = info_ != null ? (Header3.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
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
                        synchronized (UserInfoRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final UserInfoRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new UserInfoRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UserInfoRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<UserInfoRequest> PARSER;

        public static Parser<UserInfoRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChatConfig extends GeneratedMessageLite<ChatConfig, ChatConfig.Builder> implements MessageLiteOrBuilder {
        private ChatConfig() {
        }

        private Header3 config_;

        public boolean hasConfig() {
            return config_ != null;
        }

        public Header3 getConfig() {
            return config_ == null ? Header3.getDefaultInstance() : config_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (config_ != null) {
                output.writeMessage(1, getConfig());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (config_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getConfig());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChatConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChatConfig parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChatConfig prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChatConfig, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setConfig(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.config_ = value;
                return this;
            }

            public Builder setConfig(Header3.Builder builderForValue) {
                return setConfig(builderForValue.build());
            }

            public Builder clearConfig() {
                copyOnWrite();
                instance.config_ = null;
                return this;
            }

            public boolean hasConfig() {
                return instance.hasConfig();
            }

            public Header3 getConfig() {
                return instance.getConfig();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatConfig();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChatConfig other = (ChatConfig) arg1;
                    config_ = visitor.visitMessage(config_, other.config_);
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
                                    Header3.Builder subBuilder = config_ != null ? (Header3.Builder) config_.toBuilder() : null;
                                    config_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(config_);
                                        config_ = subBuilder.buildPartial();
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
                        synchronized (ChatConfig.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChatConfig DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChatConfig();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChatConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChatConfig> PARSER;

        public static Parser<ChatConfig> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ListSnapshot extends GeneratedMessageLite<ListSnapshot, ListSnapshot.Builder> implements MessageLiteOrBuilder {
        private ListSnapshot() {
            user_ = emptyProtobufList();
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
        }

        private long count_;

        public long getCount() {
            return count_;
        }

        private long reflushTime_;

        public long getReflushTime() {
            return reflushTime_;
        }

        private long starlight_;

        public long getStarlight() {
            return starlight_;
        }

        private Internal.ProtobufList<UserModels.SongItem> user_;

        public List<UserModels.SongItem> getUserList() {
            return user_;
        }

        public int getUserCount() {
            return user_.size();
        }

        public UserModels.SongItem getUser(int index) {
            return user_.get(index);
        }

        private void ensureUserIsMutable() {
            if (!user_.isModifiable()) {
                user_ = mutableCopy(user_);
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (count_ != 0L) {
                output.writeInt64(2, count_);
            }
            if (reflushTime_ != 0L) {
                output.writeInt64(3, reflushTime_);
            }
            if (starlight_ != 0L) {
                output.writeInt64(4, starlight_);
            }
            for (int i = 0; i < user_.size(); i++) {
                output.writeMessage(5, user_.get(i));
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
            if (count_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, count_);
            }
            if (reflushTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, reflushTime_);
            }
            if (starlight_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, starlight_);
            }
            for (int i = 0; i < user_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(5, user_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ListSnapshot parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ListSnapshot parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ListSnapshot prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ListSnapshot, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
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

            public Builder setReflushTime(long value) {
                copyOnWrite();
                instance.reflushTime_ = value;
                return this;
            }

            public Builder clearReflushTime() {
                copyOnWrite();
                instance.reflushTime_ = 0L;
                return this;
            }

            public long getReflushTime() {
                return instance.getReflushTime();
            }

            public Builder setStarlight(long value) {
                copyOnWrite();
                instance.starlight_ = value;
                return this;
            }

            public Builder clearStarlight() {
                copyOnWrite();
                instance.starlight_ = 0L;
                return this;
            }

            public long getStarlight() {
                return instance.getStarlight();
            }

            public Builder addUser(UserModels.SongItem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureUserIsMutable();
                instance.user_.add(value);
                return this;
            }

            public Builder addUser(UserModels.SongItem.Builder builderForValue) {
                return addUser(builderForValue.build());
            }

            public Builder addAllUser(Iterable<? extends UserModels.SongItem> values) {
                copyOnWrite();
                instance.ensureUserIsMutable();
                for (UserModels.SongItem value : values) {
                    instance.user_.add(value);
                }
                return this;
            }

            public Builder setUser(int index, UserModels.SongItem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureUserIsMutable();
                instance.user_.set(index, value);
                return this;
            }

            public Builder clearUser() {
                copyOnWrite();
                instance.user_ = emptyProtobufList();
                return this;
            }

            public List<UserModels.SongItem> getUserList() {
                return java.util.Collections.unmodifiableList(instance.getUserList());
            }

            public int getUserCount() {
                return instance.getUserCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ListSnapshot();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    user_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ListSnapshot other = (ListSnapshot) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    count_ = visitor.visitLong(count_ != 0L, count_, other.count_ != 0L, other.count_);
                    reflushTime_ = visitor.visitLong(reflushTime_ != 0L, reflushTime_, other.reflushTime_ != 0L, other.reflushTime_);
                    starlight_ = visitor.visitLong(starlight_ != 0L, starlight_, other.starlight_ != 0L, other.starlight_);
                    user_ = visitor.visitList(user_, other.user_);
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
                                    count_ = input.readInt64();
                                    break;
                                case 24:
                                    reflushTime_ = input.readInt64();
                                    break;
                                case 32:
                                    starlight_ = input.readInt64();
                                    break;
                                case 42:
                                    ensureUserIsMutable();
                                    user_.add(input.readMessage(UserModels.SongItem.parser(), extensionRegistry));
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
                        synchronized (ListSnapshot.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ListSnapshot DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ListSnapshot();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ListSnapshot getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ListSnapshot> PARSER;

        public static Parser<ListSnapshot> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CharFooter extends GeneratedMessageLite<CharFooter, CharFooter.Builder> implements MessageLiteOrBuilder {
        private CharFooter() {
        }

        private Header3 data_;

        public boolean hasData() {
            return data_ != null;
        }

        public Header3 getData() {
            return data_ == null ? Header3.getDefaultInstance() : data_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (data_ != null) {
                output.writeMessage(1, getData());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (data_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getData());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CharFooter parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CharFooter parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CharFooter prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CharFooter, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setData(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.data_ = value;
                return this;
            }

            public Builder setData(Header3.Builder builderForValue) {
                return setData(builderForValue.build());
            }

            public Builder clearData() {
                copyOnWrite();
                instance.data_ = null;
                return this;
            }

            public boolean hasData() {
                return instance.hasData();
            }

            public Header3 getData() {
                return instance.getData();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CharFooter();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CharFooter other = (CharFooter) arg1;
                    data_ = visitor.visitMessage(data_, other.data_);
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
                                    Header3.Builder subBuilder = data_ != null ? (Header3.Builder) data_.toBuilder() : null;
                                    data_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(data_);
                                        data_ = subBuilder.buildPartial();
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
                        synchronized (CharFooter.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CharFooter DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CharFooter();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CharFooter getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CharFooter> PARSER;

        public static Parser<CharFooter> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Header extends GeneratedMessageLite<Header, Header.Builder> implements MessageLiteOrBuilder {
        private Header() {
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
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

        public static Header parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Header parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Header prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Header, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Header();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Header other = (Header) arg1;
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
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
                        synchronized (Header.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Header DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Header();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Header getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Header> PARSER;

        public static Parser<Header> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class UserInfoReply extends GeneratedMessageLite<UserInfoReply, UserInfoReply.Builder> implements MessageLiteOrBuilder {
        private UserInfoReply() {
        }

        private Header3 info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public Header3 getInfo() {
            return info_ == null ? Header3.getDefaultInstance() : info_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (info_ != null) {
                output.writeMessage(1, getInfo());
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
            memoizedSerializedSize = size;
            return size;
        }

        public static UserInfoReply parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UserInfoReply parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UserInfoReply prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UserInfoReply, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setInfo(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(Header3.Builder builderForValue) {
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

            public Header3 getInfo() {
                return instance.getInfo();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserInfoReply();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UserInfoReply other = (UserInfoReply) arg1;
                    info_ = visitor.visitMessage(info_, other.info_);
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
                                    Header3.Builder subBuilder = info_ != null ? (Header3.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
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
                        synchronized (UserInfoReply.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final UserInfoReply DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new UserInfoReply();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UserInfoReply getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<UserInfoReply> PARSER;

        public static Parser<UserInfoReply> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class UpdateSingerStatus extends GeneratedMessageLite<UpdateSingerStatus, UpdateSingerStatus.Builder> implements MessageLiteOrBuilder {
        private UpdateSingerStatus() {
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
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

        public static UpdateSingerStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static UpdateSingerStatus parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UpdateSingerStatus prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UpdateSingerStatus, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UpdateSingerStatus();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UpdateSingerStatus other = (UpdateSingerStatus) arg1;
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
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
                        synchronized (UpdateSingerStatus.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final UpdateSingerStatus DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new UpdateSingerStatus();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static UpdateSingerStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<UpdateSingerStatus> PARSER;

        public static Parser<UpdateSingerStatus> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ItemHolder extends GeneratedMessageLite<ItemHolder, ItemHolder.Builder> implements MessageLiteOrBuilder {
        private ItemHolder() {
        }

        private Header3 item_;

        public boolean hasItem() {
            return item_ != null;
        }

        public Header3 getItem() {
            return item_ == null ? Header3.getDefaultInstance() : item_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (item_ != null) {
                output.writeMessage(1, getItem());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (item_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getItem());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemHolder parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemHolder parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemHolder prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemHolder, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setItem(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.item_ = value;
                return this;
            }

            public Builder setItem(Header3.Builder builderForValue) {
                return setItem(builderForValue.build());
            }

            public Builder clearItem() {
                copyOnWrite();
                instance.item_ = null;
                return this;
            }

            public boolean hasItem() {
                return instance.hasItem();
            }

            public Header3 getItem() {
                return instance.getItem();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemHolder();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemHolder other = (ItemHolder) arg1;
                    item_ = visitor.visitMessage(item_, other.item_);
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
                                    Header3.Builder subBuilder = item_ != null ? (Header3.Builder) item_.toBuilder() : null;
                                    item_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(item_);
                                        item_ = subBuilder.buildPartial();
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
                        synchronized (ItemHolder.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemHolder DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemHolder();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemHolder getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemHolder> PARSER;

        public static Parser<ItemHolder> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class SyncRequest extends GeneratedMessageLite<SyncRequest, SyncRequest.Builder> implements MessageLiteOrBuilder {
        private SyncRequest() {
            tag_ = "";
            token_ = "";
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
        }

        private String tag_;

        public String getTag() {
            return tag_;
        }

        public com.google.protobuf.ByteString getTagBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(tag_);
        }

        private long seq_;

        public long getSeq() {
            return seq_;
        }

        private int mode_;

        public int getMode() {
            return mode_;
        }

        private int pageSize_;

        public int getPageSize() {
            return pageSize_;
        }

        private long offset_;

        public long getOffset() {
            return offset_;
        }

        private int level_;

        public int getLevel() {
            return level_;
        }

        private UserModels.SongItem detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public UserModels.SongItem getDetail() {
            return detail_ == null ? UserModels.SongItem.getDefaultInstance() : detail_;
        }

        private String token_;

        public String getToken() {
            return token_;
        }

        public com.google.protobuf.ByteString getTokenBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(token_);
        }

        private int limit_;

        public int getLimit() {
            return limit_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (!tag_.isEmpty()) {
                output.writeString(2, tag_);
            }
            if (seq_ != 0L) {
                output.writeInt64(3, seq_);
            }
            if (mode_ != 0) {
                output.writeInt32(4, mode_);
            }
            if (pageSize_ != 0) {
                output.writeInt32(5, pageSize_);
            }
            if (offset_ != 0L) {
                output.writeInt64(6, offset_);
            }
            if (level_ != 0) {
                output.writeInt32(7, level_);
            }
            if (detail_ != null) {
                output.writeMessage(8, getDetail());
            }
            if (!token_.isEmpty()) {
                output.writeString(9, token_);
            }
            if (limit_ != 0) {
                output.writeInt32(10, limit_);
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
            if (!tag_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, tag_);
            }
            if (seq_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, seq_);
            }
            if (mode_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, mode_);
            }
            if (pageSize_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, pageSize_);
            }
            if (offset_ != 0L) {
                size += CodedOutputStream.computeInt64Size(6, offset_);
            }
            if (level_ != 0) {
                size += CodedOutputStream.computeInt32Size(7, level_);
            }
            if (detail_ != null) {
                size += CodedOutputStream.computeMessageSize(8, getDetail());
            }
            if (!token_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, token_);
            }
            if (limit_ != 0) {
                size += CodedOutputStream.computeInt32Size(10, limit_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SyncRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SyncRequest parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SyncRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SyncRequest, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
            }

            public Builder setTag(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.tag_ = value;
                return this;
            }

            public Builder clearTag() {
                copyOnWrite();
                instance.tag_ = "";
                return this;
            }

            public String getTag() {
                return instance.getTag();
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

            public Builder setMode(int value) {
                copyOnWrite();
                instance.mode_ = value;
                return this;
            }

            public Builder clearMode() {
                copyOnWrite();
                instance.mode_ = 0;
                return this;
            }

            public int getMode() {
                return instance.getMode();
            }

            public Builder setPageSize(int value) {
                copyOnWrite();
                instance.pageSize_ = value;
                return this;
            }

            public Builder clearPageSize() {
                copyOnWrite();
                instance.pageSize_ = 0;
                return this;
            }

            public int getPageSize() {
                return instance.getPageSize();
            }

            public Builder setOffset(long value) {
                copyOnWrite();
                instance.offset_ = value;
                return this;
            }

            public Builder clearOffset() {
                copyOnWrite();
                instance.offset_ = 0L;
                return this;
            }

            public long getOffset() {
                return instance.getOffset();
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

            public Builder setDetail(UserModels.SongItem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(UserModels.SongItem.Builder builderForValue) {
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

            public UserModels.SongItem getDetail() {
                return instance.getDetail();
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

            public Builder setLimit(int value) {
                copyOnWrite();
                instance.limit_ = value;
                return this;
            }

            public Builder clearLimit() {
                copyOnWrite();
                instance.limit_ = 0;
                return this;
            }

            public int getLimit() {
                return instance.getLimit();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SyncRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SyncRequest other = (SyncRequest) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    tag_ = visitor.visitString(!tag_.isEmpty(), tag_, !other.tag_.isEmpty(), other.tag_);
                    seq_ = visitor.visitLong(seq_ != 0L, seq_, other.seq_ != 0L, other.seq_);
                    mode_ = visitor.visitInt(mode_ != 0, mode_, other.mode_ != 0, other.mode_);
                    pageSize_ = visitor.visitInt(pageSize_ != 0, pageSize_, other.pageSize_ != 0, other.pageSize_);
                    offset_ = visitor.visitLong(offset_ != 0L, offset_, other.offset_ != 0L, other.offset_);
                    level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    token_ = visitor.visitString(!token_.isEmpty(), token_, !other.token_.isEmpty(), other.token_);
                    limit_ = visitor.visitInt(limit_ != 0, limit_, other.limit_ != 0, other.limit_);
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    tag_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    seq_ = input.readInt64();
                                    break;
                                case 32:
                                    mode_ = input.readInt32();
                                    break;
                                case 40:
                                    pageSize_ = input.readInt32();
                                    break;
                                case 48:
                                    offset_ = input.readInt64();
                                    break;
                                case 56:
                                    level_ = input.readInt32();
                                    break;
                                case 66: {
                                    UserModels.SongItem.Builder subBuilder = detail_ != null ? (UserModels.SongItem.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(UserModels.SongItem.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 74:
                                    token_ = input.readStringRequireUtf8();
                                    break;
                                case 80:
                                    limit_ = input.readInt32();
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
                        synchronized (SyncRequest.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SyncRequest DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SyncRequest();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SyncRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SyncRequest> PARSER;

        public static Parser<SyncRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class KickQueue extends GeneratedMessageLite<KickQueue, KickQueue.Builder> implements MessageLiteOrBuilder {
        private KickQueue() {
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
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

        public static KickQueue parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static KickQueue parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(KickQueue prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<KickQueue, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new KickQueue();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    KickQueue other = (KickQueue) arg1;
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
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
                        synchronized (KickQueue.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final KickQueue DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new KickQueue();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static KickQueue getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<KickQueue> PARSER;

        public static Parser<KickQueue> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class PageState extends GeneratedMessageLite<PageState, PageState.Builder> implements MessageLiteOrBuilder {
        private PageState() {
            label_ = "";
        }

        private Header3 detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public Header3 getDetail() {
            return detail_ == null ? Header3.getDefaultInstance() : detail_;
        }

        private String label_;

        public String getLabel() {
            return label_;
        }

        public com.google.protobuf.ByteString getLabelBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(label_);
        }

        private int count_;

        public int getCount() {
            return count_;
        }

        private int total_;

        public int getTotal() {
            return total_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
            }
            if (!label_.isEmpty()) {
                output.writeString(2, label_);
            }
            if (count_ != 0) {
                output.writeInt32(3, count_);
            }
            if (total_ != 0) {
                output.writeInt32(4, total_);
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
            if (!label_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, label_);
            }
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, count_);
            }
            if (total_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, total_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static PageState parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PageState parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PageState prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PageState, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(Header3.Builder builderForValue) {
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

            public Header3 getDetail() {
                return instance.getDetail();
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

            public Builder setCount(int value) {
                copyOnWrite();
                instance.count_ = value;
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                instance.count_ = 0;
                return this;
            }

            public int getCount() {
                return instance.getCount();
            }

            public Builder setTotal(int value) {
                copyOnWrite();
                instance.total_ = value;
                return this;
            }

            public Builder clearTotal() {
                copyOnWrite();
                instance.total_ = 0;
                return this;
            }

            public int getTotal() {
                return instance.getTotal();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PageState();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PageState other = (PageState) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    label_ = visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
                    count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                    total_ = visitor.visitInt(total_ != 0, total_, other.total_ != 0, other.total_);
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
                                    Header3.Builder subBuilder = detail_ != null ? (Header3.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    label_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    count_ = input.readInt32();
                                    break;
                                case 32:
                                    total_ = input.readInt32();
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
                        synchronized (PageState.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final PageState DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new PageState();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static PageState getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<PageState> PARSER;

        public static Parser<PageState> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Detail extends GeneratedMessageLite<Detail, Detail.Builder> implements MessageLiteOrBuilder {
        private Detail() {
        }

        private Header3 location_;

        public boolean hasLocation() {
            return location_ != null;
        }

        public Header3 getLocation() {
            return location_ == null ? Header3.getDefaultInstance() : location_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (location_ != null) {
                output.writeMessage(1, getLocation());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (location_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getLocation());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Detail parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Detail parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Detail prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Detail, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setLocation(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.location_ = value;
                return this;
            }

            public Builder setLocation(Header3.Builder builderForValue) {
                return setLocation(builderForValue.build());
            }

            public Builder clearLocation() {
                copyOnWrite();
                instance.location_ = null;
                return this;
            }

            public boolean hasLocation() {
                return instance.hasLocation();
            }

            public Header3 getLocation() {
                return instance.getLocation();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Detail();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Detail other = (Detail) arg1;
                    location_ = visitor.visitMessage(location_, other.location_);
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
                                    Header3.Builder subBuilder = location_ != null ? (Header3.Builder) location_.toBuilder() : null;
                                    location_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(location_);
                                        location_ = subBuilder.buildPartial();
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
                        synchronized (Detail.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Detail DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Detail();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Detail getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Detail> PARSER;

        public static Parser<Detail> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChatSetting extends GeneratedMessageLite<ChatSetting, ChatSetting.Builder> implements MessageLiteOrBuilder {
        private ChatSetting() {
        }

        private Header3 setting_;

        public boolean hasSetting() {
            return setting_ != null;
        }

        public Header3 getSetting() {
            return setting_ == null ? Header3.getDefaultInstance() : setting_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (setting_ != null) {
                output.writeMessage(1, getSetting());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (setting_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getSetting());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChatSetting parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChatSetting parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChatSetting prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChatSetting, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setSetting(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.setting_ = value;
                return this;
            }

            public Builder setSetting(Header3.Builder builderForValue) {
                return setSetting(builderForValue.build());
            }

            public Builder clearSetting() {
                copyOnWrite();
                instance.setting_ = null;
                return this;
            }

            public boolean hasSetting() {
                return instance.hasSetting();
            }

            public Header3 getSetting() {
                return instance.getSetting();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChatSetting();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChatSetting other = (ChatSetting) arg1;
                    setting_ = visitor.visitMessage(setting_, other.setting_);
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
                                    Header3.Builder subBuilder = setting_ != null ? (Header3.Builder) setting_.toBuilder() : null;
                                    setting_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(setting_);
                                        setting_ = subBuilder.buildPartial();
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
                        synchronized (ChatSetting.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChatSetting DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChatSetting();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChatSetting getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChatSetting> PARSER;

        public static Parser<ChatSetting> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ItemRef extends GeneratedMessageLite<ItemRef, ItemRef.Builder> implements MessageLiteOrBuilder {
        private ItemRef() {
        }

        private Header3 base_;

        public boolean hasBase() {
            return base_ != null;
        }

        public Header3 getBase() {
            return base_ == null ? Header3.getDefaultInstance() : base_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (base_ != null) {
                output.writeMessage(1, getBase());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (base_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getBase());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemRef parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemRef parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemRef prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemRef, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setBase(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.base_ = value;
                return this;
            }

            public Builder setBase(Header3.Builder builderForValue) {
                return setBase(builderForValue.build());
            }

            public Builder clearBase() {
                copyOnWrite();
                instance.base_ = null;
                return this;
            }

            public boolean hasBase() {
                return instance.hasBase();
            }

            public Header3 getBase() {
                return instance.getBase();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemRef();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemRef other = (ItemRef) arg1;
                    base_ = visitor.visitMessage(base_, other.base_);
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
                                    Header3.Builder subBuilder = base_ != null ? (Header3.Builder) base_.toBuilder() : null;
                                    base_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(base_);
                                        base_ = subBuilder.buildPartial();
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
                        synchronized (ItemRef.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemRef DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemRef();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemRef getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemRef> PARSER;

        public static Parser<ItemRef> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class RoomInfo extends GeneratedMessageLite<RoomInfo, RoomInfo.Builder> implements MessageLiteOrBuilder {
        private RoomInfo() {
        }

        private Header3 origin_;

        public boolean hasOrigin() {
            return origin_ != null;
        }

        public Header3 getOrigin() {
            return origin_ == null ? Header3.getDefaultInstance() : origin_;
        }

        private int sequence_;

        public int getSequence() {
            return sequence_;
        }

        private int priority_;

        public int getPriority() {
            return priority_;
        }

        private int level_;

        public int getLevel() {
            return level_;
        }

        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        private int status_;

        public int getStatus() {
            return status_;
        }

        private int flags_;

        public int getFlags() {
            return flags_;
        }

        private int version_;

        public int getVersion() {
            return version_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (origin_ != null) {
                output.writeMessage(1, getOrigin());
            }
            if (sequence_ != 0) {
                output.writeInt32(2, sequence_);
            }
            if (priority_ != 0) {
                output.writeInt32(3, priority_);
            }
            if (level_ != 0) {
                output.writeInt32(4, level_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(5, timestamp_);
            }
            if (status_ != 0) {
                output.writeInt32(6, status_);
            }
            if (flags_ != 0) {
                output.writeInt32(7, flags_);
            }
            if (version_ != 0) {
                output.writeInt32(8, version_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (origin_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getOrigin());
            }
            if (sequence_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, sequence_);
            }
            if (priority_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, priority_);
            }
            if (level_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, level_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, timestamp_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, status_);
            }
            if (flags_ != 0) {
                size += CodedOutputStream.computeInt32Size(7, flags_);
            }
            if (version_ != 0) {
                size += CodedOutputStream.computeInt32Size(8, version_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static RoomInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RoomInfo parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RoomInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RoomInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setOrigin(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.origin_ = value;
                return this;
            }

            public Builder setOrigin(Header3.Builder builderForValue) {
                return setOrigin(builderForValue.build());
            }

            public Builder clearOrigin() {
                copyOnWrite();
                instance.origin_ = null;
                return this;
            }

            public boolean hasOrigin() {
                return instance.hasOrigin();
            }

            public Header3 getOrigin() {
                return instance.getOrigin();
            }

            public Builder setSequence(int value) {
                copyOnWrite();
                instance.sequence_ = value;
                return this;
            }

            public Builder clearSequence() {
                copyOnWrite();
                instance.sequence_ = 0;
                return this;
            }

            public int getSequence() {
                return instance.getSequence();
            }

            public Builder setPriority(int value) {
                copyOnWrite();
                instance.priority_ = value;
                return this;
            }

            public Builder clearPriority() {
                copyOnWrite();
                instance.priority_ = 0;
                return this;
            }

            public int getPriority() {
                return instance.getPriority();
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

            public Builder setStatus(int value) {
                copyOnWrite();
                instance.status_ = value;
                return this;
            }

            public Builder clearStatus() {
                copyOnWrite();
                instance.status_ = 0;
                return this;
            }

            public int getStatus() {
                return instance.getStatus();
            }

            public Builder setFlags(int value) {
                copyOnWrite();
                instance.flags_ = value;
                return this;
            }

            public Builder clearFlags() {
                copyOnWrite();
                instance.flags_ = 0;
                return this;
            }

            public int getFlags() {
                return instance.getFlags();
            }

            public Builder setVersion(int value) {
                copyOnWrite();
                instance.version_ = value;
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                instance.version_ = 0;
                return this;
            }

            public int getVersion() {
                return instance.getVersion();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RoomInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    RoomInfo other = (RoomInfo) arg1;
                    origin_ = visitor.visitMessage(origin_, other.origin_);
                    sequence_ = visitor.visitInt(sequence_ != 0, sequence_, other.sequence_ != 0, other.sequence_);
                    priority_ = visitor.visitInt(priority_ != 0, priority_, other.priority_ != 0, other.priority_);
                    level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
                    status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                    flags_ = visitor.visitInt(flags_ != 0, flags_, other.flags_ != 0, other.flags_);
                    version_ = visitor.visitInt(version_ != 0, version_, other.version_ != 0, other.version_);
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
                                    Header3.Builder subBuilder = origin_ != null ? (Header3.Builder) origin_.toBuilder() : null;
                                    origin_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(origin_);
                                        origin_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
                                    sequence_ = input.readInt32();
                                    break;
                                case 24:
                                    priority_ = input.readInt32();
                                    break;
                                case 32:
                                    level_ = input.readInt32();
                                    break;
                                case 40:
                                    timestamp_ = input.readInt64();
                                    break;
                                case 48:
                                    status_ = input.readInt32();
                                    break;
                                case 56:
                                    flags_ = input.readInt32();
                                    break;
                                case 64:
                                    version_ = input.readInt32();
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
                        synchronized (RoomInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final RoomInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new RoomInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static RoomInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<RoomInfo> PARSER;

        public static Parser<RoomInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ItemWrapper extends GeneratedMessageLite<ItemWrapper, ItemWrapper.Builder> implements MessageLiteOrBuilder {
        private ItemWrapper() {
        }

        private Header3 payload_;

        public boolean hasPayload() {
            return payload_ != null;
        }

        public Header3 getPayload() {
            return payload_ == null ? Header3.getDefaultInstance() : payload_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (payload_ != null) {
                output.writeMessage(1, getPayload());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (payload_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getPayload());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemWrapper parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemWrapper parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemWrapper prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemWrapper, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPayload(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.payload_ = value;
                return this;
            }

            public Builder setPayload(Header3.Builder builderForValue) {
                return setPayload(builderForValue.build());
            }

            public Builder clearPayload() {
                copyOnWrite();
                instance.payload_ = null;
                return this;
            }

            public boolean hasPayload() {
                return instance.hasPayload();
            }

            public Header3 getPayload() {
                return instance.getPayload();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemWrapper();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemWrapper other = (ItemWrapper) arg1;
                    payload_ = visitor.visitMessage(payload_, other.payload_);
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
                                    Header3.Builder subBuilder = payload_ != null ? (Header3.Builder) payload_.toBuilder() : null;
                                    payload_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(payload_);
                                        payload_ = subBuilder.buildPartial();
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
                        synchronized (ItemWrapper.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemWrapper DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemWrapper();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemWrapper getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemWrapper> PARSER;

        public static Parser<ItemWrapper> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ActionEvent extends GeneratedMessageLite<ActionEvent, ActionEvent.Builder> implements MessageLiteOrBuilder {
        private ActionEvent() {
            name_ = "";
            label_ = "";
            desc_ = "";
            tag_ = "";
            note_ = "";
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private String label_;

        public String getLabel() {
            return label_;
        }

        public com.google.protobuf.ByteString getLabelBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(label_);
        }

        private UserModels.SongItem detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public UserModels.SongItem getDetail() {
            return detail_ == null ? UserModels.SongItem.getDefaultInstance() : detail_;
        }

        private long startTime_;

        public long getStartTime() {
            return startTime_;
        }

        private long kindValue_;

        public long getKindValue() {
            return kindValue_;
        }

        private UserModels.SongItem extra_;

        public boolean hasExtra() {
            return extra_ != null;
        }

        public UserModels.SongItem getExtra() {
            return extra_ == null ? UserModels.SongItem.getDefaultInstance() : extra_;
        }

        private long duration_;

        public long getDuration() {
            return duration_;
        }

        private long count_;

        public long getCount() {
            return count_;
        }

        private long seqId_;

        public long getSeqId() {
            return seqId_;
        }

        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        private long userId_;

        public long getUserId() {
            return userId_;
        }

        private long sessionId_;

        public long getSessionId() {
            return sessionId_;
        }

        private String desc_;

        public String getDesc() {
            return desc_;
        }

        public com.google.protobuf.ByteString getDescBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(desc_);
        }

        private long statusTime_;

        public long getStatusTime() {
            return statusTime_;
        }

        private int level_;

        public int getLevel() {
            return level_;
        }

        private boolean enabled_;

        public boolean isEnabled() {
            return enabled_;
        }

        private int priority_;

        public int getPriority() {
            return priority_;
        }

        private String tag_;

        public String getTag() {
            return tag_;
        }

        public com.google.protobuf.ByteString getTagBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(tag_);
        }

        private boolean flagged_;

        public boolean isFlagged() {
            return flagged_;
        }

        private String note_;

        public String getNote() {
            return note_;
        }

        public com.google.protobuf.ByteString getNoteBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(note_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (!label_.isEmpty()) {
                output.writeString(3, label_);
            }
            if (detail_ != null) {
                output.writeMessage(4, getDetail());
            }
            if (startTime_ != 0L) {
                output.writeInt64(5, startTime_);
            }
            if (kindValue_ != 0L) {
                output.writeInt64(6, kindValue_);
            }
            if (extra_ != null) {
                output.writeMessage(7, getExtra());
            }
            if (duration_ != 0L) {
                output.writeInt64(8, duration_);
            }
            if (count_ != 0L) {
                output.writeInt64(9, count_);
            }
            if (seqId_ != 0L) {
                output.writeInt64(10, seqId_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(11, timestamp_);
            }
            if (userId_ != 0L) {
                output.writeInt64(12, userId_);
            }
            if (sessionId_ != 0L) {
                output.writeInt64(13, sessionId_);
            }
            if (!desc_.isEmpty()) {
                output.writeString(14, desc_);
            }
            if (statusTime_ != 0L) {
                output.writeInt64(15, statusTime_);
            }
            if (level_ != 0) {
                output.writeInt32(16, level_);
            }
            if (enabled_) {
                output.writeBool(17, enabled_);
            }
            if (priority_ != 0) {
                output.writeInt32(18, priority_);
            }
            if (!tag_.isEmpty()) {
                output.writeString(19, tag_);
            }
            if (flagged_) {
                output.writeBool(20, flagged_);
            }
            if (!note_.isEmpty()) {
                output.writeString(21, note_);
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
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            if (!label_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, label_);
            }
            if (detail_ != null) {
                size += CodedOutputStream.computeMessageSize(4, getDetail());
            }
            if (startTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, startTime_);
            }
            if (kindValue_ != 0L) {
                size += CodedOutputStream.computeInt64Size(6, kindValue_);
            }
            if (extra_ != null) {
                size += CodedOutputStream.computeMessageSize(7, getExtra());
            }
            if (duration_ != 0L) {
                size += CodedOutputStream.computeInt64Size(8, duration_);
            }
            if (count_ != 0L) {
                size += CodedOutputStream.computeInt64Size(9, count_);
            }
            if (seqId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(10, seqId_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream.computeInt64Size(11, timestamp_);
            }
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(12, userId_);
            }
            if (sessionId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(13, sessionId_);
            }
            if (!desc_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(14, desc_);
            }
            if (statusTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(15, statusTime_);
            }
            if (level_ != 0) {
                size += CodedOutputStream.computeInt32Size(16, level_);
            }
            if (enabled_) {
                size += CodedOutputStream.computeBoolSize(17, enabled_);
            }
            if (priority_ != 0) {
                size += CodedOutputStream.computeInt32Size(18, priority_);
            }
            if (!tag_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(19, tag_);
            }
            if (flagged_) {
                size += CodedOutputStream.computeBoolSize(20, flagged_);
            }
            if (!note_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(21, note_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ActionEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ActionEvent parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ActionEvent prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ActionEvent, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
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

            public Builder setDetail(UserModels.SongItem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(UserModels.SongItem.Builder builderForValue) {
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

            public UserModels.SongItem getDetail() {
                return instance.getDetail();
            }

            public Builder setStartTime(long value) {
                copyOnWrite();
                instance.startTime_ = value;
                return this;
            }

            public Builder clearStartTime() {
                copyOnWrite();
                instance.startTime_ = 0L;
                return this;
            }

            public long getStartTime() {
                return instance.getStartTime();
            }

            public Builder setKindValue(long value) {
                copyOnWrite();
                instance.kindValue_ = value;
                return this;
            }

            public Builder clearKindValue() {
                copyOnWrite();
                instance.kindValue_ = 0L;
                return this;
            }

            public long getKindValue() {
                return instance.getKindValue();
            }

            public Builder setExtra(UserModels.SongItem value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.extra_ = value;
                return this;
            }

            public Builder setExtra(UserModels.SongItem.Builder builderForValue) {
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

            public UserModels.SongItem getExtra() {
                return instance.getExtra();
            }

            public Builder setDuration(long value) {
                copyOnWrite();
                instance.duration_ = value;
                return this;
            }

            public Builder clearDuration() {
                copyOnWrite();
                instance.duration_ = 0L;
                return this;
            }

            public long getDuration() {
                return instance.getDuration();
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

            public Builder setSeqId(long value) {
                copyOnWrite();
                instance.seqId_ = value;
                return this;
            }

            public Builder clearSeqId() {
                copyOnWrite();
                instance.seqId_ = 0L;
                return this;
            }

            public long getSeqId() {
                return instance.getSeqId();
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

            public Builder setUserId(long value) {
                copyOnWrite();
                instance.userId_ = value;
                return this;
            }

            public Builder clearUserId() {
                copyOnWrite();
                instance.userId_ = 0L;
                return this;
            }

            public long getUserId() {
                return instance.getUserId();
            }

            public Builder setSessionId(long value) {
                copyOnWrite();
                instance.sessionId_ = value;
                return this;
            }

            public Builder clearSessionId() {
                copyOnWrite();
                instance.sessionId_ = 0L;
                return this;
            }

            public long getSessionId() {
                return instance.getSessionId();
            }

            public Builder setDesc(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.desc_ = value;
                return this;
            }

            public Builder clearDesc() {
                copyOnWrite();
                instance.desc_ = "";
                return this;
            }

            public String getDesc() {
                return instance.getDesc();
            }

            public Builder setStatusTime(long value) {
                copyOnWrite();
                instance.statusTime_ = value;
                return this;
            }

            public Builder clearStatusTime() {
                copyOnWrite();
                instance.statusTime_ = 0L;
                return this;
            }

            public long getStatusTime() {
                return instance.getStatusTime();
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

            public Builder setEnabled(boolean value) {
                copyOnWrite();
                instance.enabled_ = value;
                return this;
            }

            public Builder clearEnabled() {
                copyOnWrite();
                instance.enabled_ = false;
                return this;
            }

            public boolean isEnabled() {
                return instance.isEnabled();
            }

            public Builder setPriority(int value) {
                copyOnWrite();
                instance.priority_ = value;
                return this;
            }

            public Builder clearPriority() {
                copyOnWrite();
                instance.priority_ = 0;
                return this;
            }

            public int getPriority() {
                return instance.getPriority();
            }

            public Builder setTag(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.tag_ = value;
                return this;
            }

            public Builder clearTag() {
                copyOnWrite();
                instance.tag_ = "";
                return this;
            }

            public String getTag() {
                return instance.getTag();
            }

            public Builder setFlagged(boolean value) {
                copyOnWrite();
                instance.flagged_ = value;
                return this;
            }

            public Builder clearFlagged() {
                copyOnWrite();
                instance.flagged_ = false;
                return this;
            }

            public boolean isFlagged() {
                return instance.isFlagged();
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
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ActionEvent();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ActionEvent other = (ActionEvent) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    label_ = visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    startTime_ = visitor.visitLong(startTime_ != 0L, startTime_, other.startTime_ != 0L, other.startTime_);
                    kindValue_ = visitor.visitLong(kindValue_ != 0L, kindValue_, other.kindValue_ != 0L, other.kindValue_);
                    extra_ = visitor.visitMessage(extra_, other.extra_);
                    duration_ = visitor.visitLong(duration_ != 0L, duration_, other.duration_ != 0L, other.duration_);
                    count_ = visitor.visitLong(count_ != 0L, count_, other.count_ != 0L, other.count_);
                    seqId_ = visitor.visitLong(seqId_ != 0L, seqId_, other.seqId_ != 0L, other.seqId_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_, other.timestamp_ != 0L, other.timestamp_);
                    userId_ = visitor.visitLong(userId_ != 0L, userId_, other.userId_ != 0L, other.userId_);
                    sessionId_ = visitor.visitLong(sessionId_ != 0L, sessionId_, other.sessionId_ != 0L, other.sessionId_);
                    desc_ = visitor.visitString(!desc_.isEmpty(), desc_, !other.desc_.isEmpty(), other.desc_);
                    statusTime_ = visitor.visitLong(statusTime_ != 0L, statusTime_, other.statusTime_ != 0L, other.statusTime_);
                    level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
                    enabled_ = visitor.visitBoolean(enabled_, enabled_, other.enabled_, other.enabled_);
                    priority_ = visitor.visitInt(priority_ != 0, priority_, other.priority_ != 0, other.priority_);
                    tag_ = visitor.visitString(!tag_.isEmpty(), tag_, !other.tag_.isEmpty(), other.tag_);
                    flagged_ = visitor.visitBoolean(flagged_, flagged_, other.flagged_, other.flagged_);
                    note_ = visitor.visitString(!note_.isEmpty(), note_, !other.note_.isEmpty(), other.note_);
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 26:
                                    label_ = input.readStringRequireUtf8();
                                    break;
                                case 34: {
                                    UserModels.SongItem.Builder subBuilder = detail_ != null ? (UserModels.SongItem.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(UserModels.SongItem.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 40:
                                    startTime_ = input.readInt64();
                                    break;
                                case 48:
                                    kindValue_ = input.readInt64();
                                    break;
                                case 58: {
                                    UserModels.SongItem.Builder subBuilder = extra_ != null ? (UserModels.SongItem.Builder) extra_.toBuilder() : null;
                                    extra_ = input.readMessage(UserModels.SongItem.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(extra_);
                                        extra_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 64:
                                    duration_ = input.readInt64();
                                    break;
                                case 72:
                                    count_ = input.readInt64();
                                    break;
                                case 80:
                                    seqId_ = input.readInt64();
                                    break;
                                case 88:
                                    timestamp_ = input.readInt64();
                                    break;
                                case 96:
                                    userId_ = input.readInt64();
                                    break;
                                case 104:
                                    sessionId_ = input.readInt64();
                                    break;
                                case 114:
                                    desc_ = input.readStringRequireUtf8();
                                    break;
                                case 120:
                                    statusTime_ = input.readInt64();
                                    break;
                                case 128:
                                    level_ = input.readInt32();
                                    break;
                                case 136:
                                    enabled_ = input.readBool();
                                    break;
                                case 144:
                                    priority_ = input.readInt32();
                                    break;
                                case 154:
                                    tag_ = input.readStringRequireUtf8();
                                    break;
                                case 160:
                                    flagged_ = input.readBool();
                                    break;
                                case 170:
                                    note_ = input.readStringRequireUtf8();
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
                        synchronized (ActionEvent.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ActionEvent DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ActionEvent();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ActionEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ActionEvent> PARSER;

        public static Parser<ActionEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class Envelope extends GeneratedMessageLite<Envelope, Envelope.Builder> implements MessageLiteOrBuilder {
        private Envelope() {
        }

        private Header3 base_;

        public boolean hasBase() {
            return base_ != null;
        }

        public Header3 getBase() {
            return base_ == null ? Header3.getDefaultInstance() : base_;
        }

        private TurntableMessages.Detail detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public TurntableMessages.Detail getDetail() {
            return detail_ == null ? TurntableMessages.Detail.getDefaultInstance() : detail_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (base_ != null) {
                output.writeMessage(1, getBase());
            }
            if (detail_ != null) {
                output.writeMessage(2, getDetail());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (base_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getBase());
            }
            if (detail_ != null) {
                size += CodedOutputStream.computeMessageSize(2, getDetail());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Envelope parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Envelope parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Envelope prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Envelope, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setBase(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.base_ = value;
                return this;
            }

            public Builder setBase(Header3.Builder builderForValue) {
                return setBase(builderForValue.build());
            }

            public Builder clearBase() {
                copyOnWrite();
                instance.base_ = null;
                return this;
            }

            public boolean hasBase() {
                return instance.hasBase();
            }

            public Header3 getBase() {
                return instance.getBase();
            }

            public Builder setDetail(TurntableMessages.Detail value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(TurntableMessages.Detail.Builder builderForValue) {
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

            public TurntableMessages.Detail getDetail() {
                return instance.getDetail();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Envelope();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Envelope other = (Envelope) arg1;
                    base_ = visitor.visitMessage(base_, other.base_);
                    detail_ = visitor.visitMessage(detail_, other.detail_);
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
                                    Header3.Builder subBuilder = base_ != null ? (Header3.Builder) base_.toBuilder() : null;
                                    base_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(base_);
                                        base_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18: {
                                    TurntableMessages.Detail.Builder subBuilder = detail_ != null ? (TurntableMessages.Detail.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(TurntableMessages.Detail.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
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
                        synchronized (Envelope.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Envelope DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Envelope();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Envelope getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Envelope> PARSER;

        public static Parser<Envelope> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class CacheSnapshot extends GeneratedMessageLite<CacheSnapshot, CacheSnapshot.Builder> implements MessageLiteOrBuilder {
        private CacheSnapshot() {
            source_ = "";
            packet_ = emptyProtobufList();
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
        }

        private long reqDataAfterVersion_;

        public long getReqDataAfterVersion() {
            return reqDataAfterVersion_;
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

        private Internal.ProtobufList<SeatProtos.Payload> packet_;

        public List<SeatProtos.Payload> getPacketList() {
            return packet_;
        }

        public int getPacketCount() {
            return packet_.size();
        }

        public SeatProtos.Payload getPacket(int index) {
            return packet_.get(index);
        }

        private void ensurePacketIsMutable() {
            if (!packet_.isModifiable()) {
                packet_ = mutableCopy(packet_);
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (reqDataAfterVersion_ != 0L) {
                output.writeInt64(2, reqDataAfterVersion_);
            }
            if (!source_.isEmpty()) {
                output.writeString(3, source_);
            }
            if (uuid_ != 0L) {
                output.writeInt64(4, uuid_);
            }
            for (int i = 0; i < packet_.size(); i++) {
                output.writeMessage(5, packet_.get(i));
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
            if (reqDataAfterVersion_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, reqDataAfterVersion_);
            }
            if (!source_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, source_);
            }
            if (uuid_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, uuid_);
            }
            for (int i = 0; i < packet_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(5, packet_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static CacheSnapshot parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static CacheSnapshot parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CacheSnapshot prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<CacheSnapshot, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
            }

            public Builder setReqDataAfterVersion(long value) {
                copyOnWrite();
                instance.reqDataAfterVersion_ = value;
                return this;
            }

            public Builder clearReqDataAfterVersion() {
                copyOnWrite();
                instance.reqDataAfterVersion_ = 0L;
                return this;
            }

            public long getReqDataAfterVersion() {
                return instance.getReqDataAfterVersion();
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

            public Builder addPacket(SeatProtos.Payload value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensurePacketIsMutable();
                instance.packet_.add(value);
                return this;
            }

            public Builder addPacket(SeatProtos.Payload.Builder builderForValue) {
                return addPacket(builderForValue.build());
            }

            public Builder addAllPacket(Iterable<? extends SeatProtos.Payload> values) {
                copyOnWrite();
                instance.ensurePacketIsMutable();
                for (SeatProtos.Payload value : values) {
                    instance.packet_.add(value);
                }
                return this;
            }

            public Builder setPacket(int index, SeatProtos.Payload value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensurePacketIsMutable();
                instance.packet_.set(index, value);
                return this;
            }

            public Builder clearPacket() {
                copyOnWrite();
                instance.packet_ = emptyProtobufList();
                return this;
            }

            public List<SeatProtos.Payload> getPacketList() {
                return java.util.Collections.unmodifiableList(instance.getPacketList());
            }

            public int getPacketCount() {
                return instance.getPacketCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new CacheSnapshot();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    packet_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CacheSnapshot other = (CacheSnapshot) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    reqDataAfterVersion_ = visitor.visitLong(reqDataAfterVersion_ != 0L, reqDataAfterVersion_, other.reqDataAfterVersion_ != 0L, other.reqDataAfterVersion_);
                    source_ = visitor.visitString(!source_.isEmpty(), source_, !other.source_.isEmpty(), other.source_);
                    uuid_ = visitor.visitLong(uuid_ != 0L, uuid_, other.uuid_ != 0L, other.uuid_);
                    packet_ = visitor.visitList(packet_, other.packet_);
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
                                    reqDataAfterVersion_ = input.readInt64();
                                    break;
                                case 26:
                                    source_ = input.readStringRequireUtf8();
                                    break;
                                case 32:
                                    uuid_ = input.readInt64();
                                    break;
                                case 42:
                                    ensurePacketIsMutable();
                                    packet_.add(input.readMessage(SeatProtos.Payload.parser(), extensionRegistry));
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
                        synchronized (CacheSnapshot.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final CacheSnapshot DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CacheSnapshot();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CacheSnapshot getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<CacheSnapshot> PARSER;

        public static Parser<CacheSnapshot> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ItemHandle extends GeneratedMessageLite<ItemHandle, ItemHandle.Builder> implements MessageLiteOrBuilder {
        private ItemHandle() {
        }

        private Header3 base_;

        public boolean hasBase() {
            return base_ != null;
        }

        public Header3 getBase() {
            return base_ == null ? Header3.getDefaultInstance() : base_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (base_ != null) {
                output.writeMessage(1, getBase());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (base_ != null) {
                size += CodedOutputStream.computeMessageSize(1, getBase());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemHandle parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemHandle parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemHandle prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemHandle, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setBase(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.base_ = value;
                return this;
            }

            public Builder setBase(Header3.Builder builderForValue) {
                return setBase(builderForValue.build());
            }

            public Builder clearBase() {
                copyOnWrite();
                instance.base_ = null;
                return this;
            }

            public boolean hasBase() {
                return instance.hasBase();
            }

            public Header3 getBase() {
                return instance.getBase();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemHandle();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemHandle other = (ItemHandle) arg1;
                    base_ = visitor.visitMessage(base_, other.base_);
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
                                    Header3.Builder subBuilder = base_ != null ? (Header3.Builder) base_.toBuilder() : null;
                                    base_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(base_);
                                        base_ = subBuilder.buildPartial();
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
                        synchronized (ItemHandle.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemHandle DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemHandle();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemHandle getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemHandle> PARSER;

        public static Parser<ItemHandle> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ItemBatch extends GeneratedMessageLite<ItemBatch, ItemBatch.Builder> implements MessageLiteOrBuilder {
        private ItemBatch() {
            items_ = emptyProtobufList();
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
        }

        private Internal.ProtobufList<ItemMessages.ItemData> items_;

        public List<ItemMessages.ItemData> getItemsList() {
            return items_;
        }

        public int getItemsCount() {
            return items_.size();
        }

        public ItemMessages.ItemData getItems(int index) {
            return items_.get(index);
        }

        private void ensureItemsIsMutable() {
            if (!items_.isModifiable()) {
                items_ = mutableCopy(items_);
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            for (int i = 0; i < items_.size(); i++) {
                output.writeMessage(2, items_.get(i));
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
            for (int i = 0; i < items_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, items_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemBatch parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemBatch parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemBatch prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemBatch, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
            }

            public Builder addItems(ItemMessages.ItemData value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemsIsMutable();
                instance.items_.add(value);
                return this;
            }

            public Builder addItems(ItemMessages.ItemData.Builder builderForValue) {
                return addItems(builderForValue.build());
            }

            public Builder addAllItems(Iterable<? extends ItemMessages.ItemData> values) {
                copyOnWrite();
                instance.ensureItemsIsMutable();
                for (ItemMessages.ItemData value : values) {
                    instance.items_.add(value);
                }
                return this;
            }

            public Builder setItems(int index, ItemMessages.ItemData value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemsIsMutable();
                instance.items_.set(index, value);
                return this;
            }

            public Builder clearItems() {
                copyOnWrite();
                instance.items_ = emptyProtobufList();
                return this;
            }

            public List<ItemMessages.ItemData> getItemsList() {
                return java.util.Collections.unmodifiableList(instance.getItemsList());
            }

            public int getItemsCount() {
                return instance.getItemsCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemBatch();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    items_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemBatch other = (ItemBatch) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    items_ = visitor.visitList(items_, other.items_);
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    ensureItemsIsMutable();
                                    items_.add(input.readMessage(ItemMessages.ItemData.parser(), extensionRegistry));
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
                        synchronized (ItemBatch.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemBatch DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemBatch();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemBatch getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemBatch> PARSER;

        public static Parser<ItemBatch> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ItemRecord extends GeneratedMessageLite<ItemRecord, ItemRecord.Builder> implements MessageLiteOrBuilder {
        private ItemRecord() {
            name_ = "";
            entries_ = emptyProtobufList();
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
        }

        private String name_;

        public String getName() {
            return name_;
        }

        public com.google.protobuf.ByteString getNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(name_);
        }

        private int kind_;

        public int getKind() {
            return kind_;
        }

        private int startTime_;

        public int getStartTime() {
            return startTime_;
        }

        private int endTime_;

        public int getEndTime() {
            return endTime_;
        }

        private ItemMessages.ItemData detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public ItemMessages.ItemData getDetail() {
            return detail_ == null ? ItemMessages.ItemData.getDefaultInstance() : detail_;
        }

        private Internal.ProtobufList<ItemMessages.ItemEntry> entries_;

        public List<ItemMessages.ItemEntry> getEntriesList() {
            return entries_;
        }

        public int getEntriesCount() {
            return entries_.size();
        }

        public ItemMessages.ItemEntry getEntries(int index) {
            return entries_.get(index);
        }

        private void ensureEntriesIsMutable() {
            if (!entries_.isModifiable()) {
                entries_ = mutableCopy(entries_);
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (!name_.isEmpty()) {
                output.writeString(2, name_);
            }
            if (kind_ != 0) {
                output.writeInt32(3, kind_);
            }
            if (startTime_ != 0) {
                output.writeInt32(4, startTime_);
            }
            if (endTime_ != 0) {
                output.writeInt32(5, endTime_);
            }
            if (detail_ != null) {
                output.writeMessage(6, getDetail());
            }
            for (int i = 0; i < entries_.size(); i++) {
                output.writeMessage(7, entries_.get(i));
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
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, name_);
            }
            if (kind_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, kind_);
            }
            if (startTime_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, startTime_);
            }
            if (endTime_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, endTime_);
            }
            if (detail_ != null) {
                size += CodedOutputStream.computeMessageSize(6, getDetail());
            }
            for (int i = 0; i < entries_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(7, entries_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemRecord parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemRecord prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemRecord, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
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

            public Builder setKind(int value) {
                copyOnWrite();
                instance.kind_ = value;
                return this;
            }

            public Builder clearKind() {
                copyOnWrite();
                instance.kind_ = 0;
                return this;
            }

            public int getKind() {
                return instance.getKind();
            }

            public Builder setStartTime(int value) {
                copyOnWrite();
                instance.startTime_ = value;
                return this;
            }

            public Builder clearStartTime() {
                copyOnWrite();
                instance.startTime_ = 0;
                return this;
            }

            public int getStartTime() {
                return instance.getStartTime();
            }

            public Builder setEndTime(int value) {
                copyOnWrite();
                instance.endTime_ = value;
                return this;
            }

            public Builder clearEndTime() {
                copyOnWrite();
                instance.endTime_ = 0;
                return this;
            }

            public int getEndTime() {
                return instance.getEndTime();
            }

            public Builder setDetail(ItemMessages.ItemData value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(ItemMessages.ItemData.Builder builderForValue) {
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

            public ItemMessages.ItemData getDetail() {
                return instance.getDetail();
            }

            public Builder addEntries(ItemMessages.ItemEntry value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureEntriesIsMutable();
                instance.entries_.add(value);
                return this;
            }

            public Builder addEntries(ItemMessages.ItemEntry.Builder builderForValue) {
                return addEntries(builderForValue.build());
            }

            public Builder addAllEntries(Iterable<? extends ItemMessages.ItemEntry> values) {
                copyOnWrite();
                instance.ensureEntriesIsMutable();
                for (ItemMessages.ItemEntry value : values) {
                    instance.entries_.add(value);
                }
                return this;
            }

            public Builder setEntries(int index, ItemMessages.ItemEntry value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureEntriesIsMutable();
                instance.entries_.set(index, value);
                return this;
            }

            public Builder clearEntries() {
                copyOnWrite();
                instance.entries_ = emptyProtobufList();
                return this;
            }

            public List<ItemMessages.ItemEntry> getEntriesList() {
                return java.util.Collections.unmodifiableList(instance.getEntriesList());
            }

            public int getEntriesCount() {
                return instance.getEntriesCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemRecord();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    entries_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemRecord other = (ItemRecord) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                    kind_ = visitor.visitInt(kind_ != 0, kind_, other.kind_ != 0, other.kind_);
                    startTime_ = visitor.visitInt(startTime_ != 0, startTime_, other.startTime_ != 0, other.startTime_);
                    endTime_ = visitor.visitInt(endTime_ != 0, endTime_, other.endTime_ != 0, other.endTime_);
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    entries_ = visitor.visitList(entries_, other.entries_);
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18:
                                    name_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    kind_ = input.readInt32();
                                    break;
                                case 32:
                                    startTime_ = input.readInt32();
                                    break;
                                case 40:
                                    endTime_ = input.readInt32();
                                    break;
                                case 50: {
                                    ItemMessages.ItemData.Builder subBuilder = detail_ != null ? (ItemMessages.ItemData.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(ItemMessages.ItemData.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 58:
                                    ensureEntriesIsMutable();
                                    entries_.add(input.readMessage(ItemMessages.ItemEntry.parser(), extensionRegistry));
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
                        synchronized (ItemRecord.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemRecord DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemRecord();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemRecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemRecord> PARSER;

        public static Parser<ItemRecord> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class DetailPairMessage extends GeneratedMessageLite<DetailPairMessage, DetailPairMessage.Builder> implements MessageLiteOrBuilder {
        private DetailPairMessage() {
        }

        private Header3 detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public Header3 getDetail() {
            return detail_ == null ? Header3.getDefaultInstance() : detail_;
        }

        private ItemMessages.ItemData summary_;

        public boolean hasSummary() {
            return summary_ != null;
        }

        public ItemMessages.ItemData getSummary() {
            return summary_ == null ? ItemMessages.ItemData.getDefaultInstance() : summary_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
            }
            if (summary_ != null) {
                output.writeMessage(2, getSummary());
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
            if (summary_ != null) {
                size += CodedOutputStream.computeMessageSize(2, getSummary());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static DetailPairMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DetailPairMessage parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DetailPairMessage prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<DetailPairMessage, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(Header3.Builder builderForValue) {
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

            public Header3 getDetail() {
                return instance.getDetail();
            }

            public Builder setSummary(ItemMessages.ItemData value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.summary_ = value;
                return this;
            }

            public Builder setSummary(ItemMessages.ItemData.Builder builderForValue) {
                return setSummary(builderForValue.build());
            }

            public Builder clearSummary() {
                copyOnWrite();
                instance.summary_ = null;
                return this;
            }

            public boolean hasSummary() {
                return instance.hasSummary();
            }

            public ItemMessages.ItemData getSummary() {
                return instance.getSummary();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DetailPairMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    DetailPairMessage other = (DetailPairMessage) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    summary_ = visitor.visitMessage(summary_, other.summary_);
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
                                    Header3.Builder subBuilder = detail_ != null ? (Header3.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 18: {
                                    ItemMessages.ItemData.Builder subBuilder = summary_ != null ? (ItemMessages.ItemData.Builder) summary_.toBuilder() : null;
                                    summary_ = input.readMessage(ItemMessages.ItemData.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(summary_);
                                        summary_ = subBuilder.buildPartial();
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
                        synchronized (DetailPairMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final DetailPairMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new DetailPairMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static DetailPairMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<DetailPairMessage> PARSER;

        public static Parser<DetailPairMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ItemCount extends GeneratedMessageLite<ItemCount, ItemCount.Builder> implements MessageLiteOrBuilder {
        private ItemCount() {
        }

        private Header3 header_;

        public boolean hasHeader() {
            return header_ != null;
        }

        public Header3 getHeader() {
            return header_ == null ? Header3.getDefaultInstance() : header_;
        }

        private int count_;

        public int getCount() {
            return count_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (header_ != null) {
                output.writeMessage(1, getHeader());
            }
            if (count_ != 0) {
                output.writeInt32(2, count_);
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
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, count_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ItemCount parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ItemCount parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ItemCount prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ItemCount, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setHeader(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.header_ = value;
                return this;
            }

            public Builder setHeader(Header3.Builder builderForValue) {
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

            public Header3 getHeader() {
                return instance.getHeader();
            }

            public Builder setCount(int value) {
                copyOnWrite();
                instance.count_ = value;
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                instance.count_ = 0;
                return this;
            }

            public int getCount() {
                return instance.getCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ItemCount();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ItemCount other = (ItemCount) arg1;
                    header_ = visitor.visitMessage(header_, other.header_);
                    count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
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
                                    Header3.Builder subBuilder = header_ != null ? (Header3.Builder) header_.toBuilder() : null;
                                    header_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(header_);
                                        header_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
                                    count_ = input.readInt32();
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
                        synchronized (ItemCount.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ItemCount DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ItemCount();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ItemCount getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ItemCount> PARSER;

        public static Parser<ItemCount> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class DetailWrapperMessage extends GeneratedMessageLite<DetailWrapperMessage, DetailWrapperMessage.Builder> implements MessageLiteOrBuilder {
        private DetailWrapperMessage() {
        }

        private Header3 detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public Header3 getDetail() {
            return detail_ == null ? Header3.getDefaultInstance() : detail_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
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
            memoizedSerializedSize = size;
            return size;
        }

        public static DetailWrapperMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DetailWrapperMessage parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DetailWrapperMessage prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<DetailWrapperMessage, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(Header3.Builder builderForValue) {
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

            public Header3 getDetail() {
                return instance.getDetail();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DetailWrapperMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    DetailWrapperMessage other = (DetailWrapperMessage) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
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
                                    Header3.Builder subBuilder = detail_ != null ? (Header3.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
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
                        synchronized (DetailWrapperMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final DetailWrapperMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new DetailWrapperMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static DetailWrapperMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<DetailWrapperMessage> PARSER;

        public static Parser<DetailWrapperMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class FlaggedDetailMessage extends GeneratedMessageLite<FlaggedDetailMessage, FlaggedDetailMessage.Builder> implements MessageLiteOrBuilder {
        private FlaggedDetailMessage() {
        }

        private Header3 detail_;

        public boolean hasDetail() {
            return detail_ != null;
        }

        public Header3 getDetail() {
            return detail_ == null ? Header3.getDefaultInstance() : detail_;
        }

        private int count_;

        public int getCount() {
            return count_;
        }

        private boolean isEnabled_;

        public boolean getIsEnabled() {
            return isEnabled_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (detail_ != null) {
                output.writeMessage(1, getDetail());
            }
            if (count_ != 0) {
                output.writeInt32(2, count_);
            }
            if (isEnabled_) {
                output.writeBool(3, isEnabled_);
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
            if (count_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, count_);
            }
            if (isEnabled_) {
                size += CodedOutputStream.computeBoolSize(3, isEnabled_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static FlaggedDetailMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FlaggedDetailMessage parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FlaggedDetailMessage prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<FlaggedDetailMessage, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setDetail(Header3 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.detail_ = value;
                return this;
            }

            public Builder setDetail(Header3.Builder builderForValue) {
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

            public Header3 getDetail() {
                return instance.getDetail();
            }

            public Builder setCount(int value) {
                copyOnWrite();
                instance.count_ = value;
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                instance.count_ = 0;
                return this;
            }

            public int getCount() {
                return instance.getCount();
            }

            public Builder setIsEnabled(boolean value) {
                copyOnWrite();
                instance.isEnabled_ = value;
                return this;
            }

            public Builder clearIsEnabled() {
                copyOnWrite();
                instance.isEnabled_ = false;
                return this;
            }

            public boolean getIsEnabled() {
                return instance.getIsEnabled();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new FlaggedDetailMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    FlaggedDetailMessage other = (FlaggedDetailMessage) arg1;
                    detail_ = visitor.visitMessage(detail_, other.detail_);
                    count_ = visitor.visitInt(count_ != 0, count_, other.count_ != 0, other.count_);
                    isEnabled_ = visitor.visitBoolean(isEnabled_, isEnabled_, other.isEnabled_, other.isEnabled_);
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
                                    Header3.Builder subBuilder = detail_ != null ? (Header3.Builder) detail_.toBuilder() : null;
                                    detail_ = input.readMessage(Header3.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(detail_);
                                        detail_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 16:
                                    count_ = input.readInt32();
                                    break;
                                case 24:
                                    isEnabled_ = input.readBool();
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
                        synchronized (FlaggedDetailMessage.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final FlaggedDetailMessage DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new FlaggedDetailMessage();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static FlaggedDetailMessage getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<FlaggedDetailMessage> PARSER;

        public static Parser<FlaggedDetailMessage> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class BroadcastAnnouncementCommand extends GeneratedMessageLite<BroadcastAnnouncementCommand, BroadcastAnnouncementCommand.Builder> implements MessageLiteOrBuilder {
        private BroadcastAnnouncementCommand() {
            content_ = "";
        }

        private long taskId_;

        public long getTaskId() {
            return taskId_;
        }

        private long scene_;

        public long getScene() {
            return scene_;
        }

        private String content_;

        public String getContent() {
            return content_;
        }

        public com.google.protobuf.ByteString getContentBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(content_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (taskId_ != 0L) {
                output.writeInt64(1, taskId_);
            }
            if (scene_ != 0L) {
                output.writeInt64(2, scene_);
            }
            if (!content_.isEmpty()) {
                output.writeString(3, content_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (taskId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, taskId_);
            }
            if (scene_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, scene_);
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, content_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static BroadcastAnnouncementCommand parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BroadcastAnnouncementCommand parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(BroadcastAnnouncementCommand prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<BroadcastAnnouncementCommand, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setTaskId(long value) {
                copyOnWrite();
                instance.taskId_ = value;
                return this;
            }

            public Builder clearTaskId() {
                copyOnWrite();
                instance.taskId_ = 0L;
                return this;
            }

            public long getTaskId() {
                return instance.getTaskId();
            }

            public Builder setScene(long value) {
                copyOnWrite();
                instance.scene_ = value;
                return this;
            }

            public Builder clearScene() {
                copyOnWrite();
                instance.scene_ = 0L;
                return this;
            }

            public long getScene() {
                return instance.getScene();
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
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new BroadcastAnnouncementCommand();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    BroadcastAnnouncementCommand other = (BroadcastAnnouncementCommand) arg1;
                    taskId_ = visitor.visitLong(taskId_ != 0L, taskId_, other.taskId_ != 0L, other.taskId_);
                    scene_ = visitor.visitLong(scene_ != 0L, scene_, other.scene_ != 0L, other.scene_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_, !other.content_.isEmpty(), other.content_);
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
                                    taskId_ = input.readInt64();
                                    break;
                                case 16:
                                    scene_ = input.readInt64();
                                    break;
                                case 26:
                                    content_ = input.readStringRequireUtf8();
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
                        synchronized (BroadcastAnnouncementCommand.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final BroadcastAnnouncementCommand DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new BroadcastAnnouncementCommand();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static BroadcastAnnouncementCommand getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<BroadcastAnnouncementCommand> PARSER;

        public static Parser<BroadcastAnnouncementCommand> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
