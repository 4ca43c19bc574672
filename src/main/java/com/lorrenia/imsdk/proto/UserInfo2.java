package com.lorrenia.imsdk.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf-lite user record: id 1, name 2, avatar 3; carried by the group notices and by SendMessageReq.
 */
public final class UserInfo2 extends GeneratedMessageLite<UserInfo2, UserInfo2.UserInfoBuilder> implements MessageLiteOrBuilder {
    private static final UserInfo2 DEFAULT_INSTANCE = new UserInfo2();
    private static volatile Parser<UserInfo2> PARSER;
    private long id;
    private String name = "";
    private String avatar = "";

    public static final class UserInfoBuilder extends GeneratedMessageLite.Builder<UserInfo2, UserInfoBuilder> implements MessageLiteOrBuilder {
        private UserInfoBuilder() {
            super(DEFAULT_INSTANCE);
        }

        public UserInfoBuilder setId(long value) {
            copyOnWrite();
            instance.setId(value);
            return this;
        }

        public UserInfoBuilder setName(String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        public UserInfoBuilder setAvatar(String value) {
            copyOnWrite();
            instance.setAvatar(value);
            return this;
        }
    }

    private UserInfo2() {
    }

    public long getId() {
        return id;
    }

    private void setId(long value) {
        id = value;
    }

    public String getName() {
        return name;
    }

    private void setName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        name = value;
    }

    public String getAvatar() {
        return avatar;
    }

    private void setAvatar(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        avatar = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (id != 0L) {
            output.writeInt64(1, id);
        }
        if (!name.isEmpty()) {
            output.writeString(2, name);
        }
        if (!avatar.isEmpty()) {
            output.writeString(3, avatar);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (id != 0L) {
            size += CodedOutputStream.computeInt64Size(1, id);
        }
        if (!name.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, name);
        }
        if (!avatar.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, avatar);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static UserInfo2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UserInfoBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static UserInfo2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<UserInfo2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new UserInfo2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new UserInfoBuilder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                UserInfo2 other = (UserInfo2) arg1;
                id = visitor.visitLong(id != 0L, id, other.id != 0L, other.id);
                name = visitor.visitString(!name.isEmpty(), name, !other.name.isEmpty(), other.name);
                avatar = visitor.visitString(!avatar.isEmpty(), avatar, !other.avatar.isEmpty(), other.avatar);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            id = input.readInt64();
                        } else if (tag == 18) {
                            name = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            avatar = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            done = true;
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
                    synchronized (UserInfo2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }
}
