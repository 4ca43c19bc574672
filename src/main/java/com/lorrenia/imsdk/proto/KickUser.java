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
 * Protobuf-lite notice of a user removed from a group: groupId 1, text 2, user 3.
 */
public final class KickUser extends GeneratedMessageLite<KickUser, KickUser.Builder> implements MessageLiteOrBuilder {
    private static final KickUser DEFAULT_INSTANCE = new KickUser();
    private static volatile Parser<KickUser> PARSER;
    private long groupId;
    private String text = "";
    private UserInfo2 user;

    public static final class Builder extends GeneratedMessageLite.Builder<KickUser, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setGroupId(long value) {
            copyOnWrite();
            instance.setGroupId(value);
            return this;
        }

        public Builder setText(String value) {
            copyOnWrite();
            instance.setText(value);
            return this;
        }

        public Builder setUser(UserInfo2 value) {
            copyOnWrite();
            instance.setUser(value);
            return this;
        }
    }

    private KickUser() {
    }

    public long getGroupId() {
        return groupId;
    }

    private void setGroupId(long value) {
        groupId = value;
    }

    public String getText() {
        return text;
    }

    private void setText(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        text = value;
    }

    /**
     * An unset user reads as the shared default instance, not as null.
     */
    public UserInfo2 getUser() {
        return user == null ? UserInfo2.getDefaultInstance() : user;
    }

    /**
     * A null value leaves the field unset.
     */
    private void setUser(UserInfo2 value) {
        user = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (groupId != 0L) {
            output.writeInt64(1, groupId);
        }
        if (!text.isEmpty()) {
            output.writeString(2, text);
        }
        if (user != null) {
            output.writeMessage(3, getUser());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (groupId != 0L) {
            size += CodedOutputStream.computeInt64Size(1, groupId);
        }
        if (!text.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, text);
        }
        if (user != null) {
            size += CodedOutputStream.computeMessageSize(3, getUser());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static KickUser parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static KickUser getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<KickUser> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new KickUser();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                KickUser other = (KickUser) arg1;
                groupId = visitor.visitLong(groupId != 0L, groupId, other.groupId != 0L, other.groupId);
                text = visitor.visitString(!text.isEmpty(), text, !other.text.isEmpty(), other.text);
                user = visitor.visitMessage(user, other.user);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            groupId = input.readInt64();
                        } else if (tag == 18) {
                            text = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            // A repeated sub-message merges into the one read before.
                            UserInfo2 value = input.readMessage(UserInfo2.parser(), extensionRegistry);
                            user = user == null ? value : user.toBuilder().mergeFrom(value).buildPartial();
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
                    synchronized (KickUser.class) {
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
