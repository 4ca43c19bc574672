/*
 * Holds a record of five fields, name, count, index, level and description, and converts it to and
 * from the protobuf binary wire format through the protobuf-lite runtime. The Builder sets name,
 * count, index and level; description has no setter here, so only parsing or a visitor merge fills
 * it. parseFrom sends bytes through the MERGE_FROM_STREAM branch of dynamicMethod, while writeTo
 * and getSerializedSize walk fields 1 to 5 with matching skip rules. Zero integers and empty
 * strings are not written and read back as the same defaults.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class MessageInfo extends GeneratedMessageLite<MessageInfo, MessageInfo.Builder> implements MessageInfoOrBuilder {
    /**
     * Shared empty instance that builders and parseFrom start from.
     */
    private static final MessageInfo DEFAULT_INSTANCE = new MessageInfo();
    /**
     * No initializer; as a static reference it starts null, which the null checks in GET_PARSER
     * rely on.
     */
    private static volatile Parser<MessageInfo> PARSER;
    private int count;
    private String name = "";
    private String description = "";
    private int index;
    private int level;

    /**
     * Every setter copies the instance first through copyOnWrite, so earlier built messages stay
     * unchanged.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<MessageInfo, Builder> implements MessageInfoOrBuilder {
        private Builder() {
            super(MessageInfo.DEFAULT_INSTANCE);
        }

        /**
         * Null throws NullPointerException in MessageInfo.setName.
         */
        public Builder setName(String value) {
            copyOnWrite();
            ((MessageInfo) this.instance).setName(value);
            return this;
        }

        /**
         * Any int is accepted; a negative count is sign-extended on the wire and costs ten varint
         * bytes.
         */
        public Builder setCount(int value) {
            copyOnWrite();
            ((MessageInfo) this.instance).setCount(value);
            return this;
        }

        public Builder setIndex(int value) {
            copyOnWrite();
            ((MessageInfo) this.instance).setIndex(value);
            return this;
        }

        public Builder setLevel(int value) {
            copyOnWrite();
            ((MessageInfo) this.instance).setLevel(value);
            return this;
        }
    }

    private MessageInfo() {
    }

    public String getName() {
        return this.name;
    }

    private void setName(String value) {
        if (value != null) {
            this.name = value;
            return;
        }
        throw new NullPointerException();
    }

    public int getCount() {
        return this.count;
    }

    private void setCount(int value) {
        this.count = value;
    }

    public int getIndex() {
        return this.index;
    }

    private void setIndex(int value) {
        this.index = value;
    }

    public int getLevel() {
        return this.level;
    }

    private void setLevel(int value) {
        this.level = value;
    }

    /**
     * Empty unless parsed input carried field 5 or a merged message had a nonempty description.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Each field is written only when nonzero or nonempty, the same tests getSerializedSize uses,
     * so the computed size matches the written bytes.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.name.isEmpty()) {
            output.writeString(1, getName());
        }
        int i = this.count;
        if (i != 0) {
            output.writeInt32(2, i);
        }
        int i2 = this.index;
        if (i2 != 0) {
            output.writeInt32(3, i2);
        }
        int i3 = this.level;
        if (i3 != 0) {
            output.writeInt32(4, i3);
        }
        if (!this.description.isEmpty()) {
            output.writeString(5, getDescription());
        }
    }

    @Override
    public int getSerializedSize() {
        // Cached after the first computation; -1 means none yet.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        if (!this.name.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, getName());
        }
        int i2 = this.count;
        if (i2 != 0) {
            // Example: name "ab" (1 + 1 + 2 = 4), count 5 (1 + 1 = 2) and level 300 (1 + 2 = 3,
            // since 300 exceeds 127 and needs two varint bytes) total 9 bytes.
            size += CodedOutputStream.computeInt32Size(2, i2);
        }
        int i3 = this.index;
        if (i3 != 0) {
            size += CodedOutputStream.computeInt32Size(3, i3);
        }
        int i4 = this.level;
        if (i4 != 0) {
            size += CodedOutputStream.computeInt32Size(4, i4);
        }
        if (!this.description.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, getDescription());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Throws InvalidProtocolBufferException on malformed data or non-UTF-8 name or description;
     * absent fields stay 0 or empty.
     */
    public static MessageInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Starts from the empty default instance.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Runtime dispatch by method; breaking branches fall through to return DEFAULT_INSTANCE.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MessageInfo();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                MessageInfo other = (MessageInfo) arg1;
                // A zero integer or empty string counts as unset when the visitor picks a side.
                this.name = visitor.visitString(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
                this.count = visitor.visitInt(this.count != 0, this.count, other.count != 0, other.count);
                this.index = visitor.visitInt(this.index != 0, this.index, other.index != 0, other.index);
                this.level = visitor.visitInt(this.level != 0, this.level, other.level != 0, other.level);
                this.description = visitor.visitString(!this.description.isEmpty(), this.description, !other.description.isEmpty(), other.description);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tagged fields until tag 0 or an unskippable field
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tags are (field << 3) | wire type: 10 = name (field 1,
                            // length-delimited), 16, 24, 32 = count, index, level (varints), 42 =
                            // description (field 5, length-delimited).
                            if (tag == 10) {
                                this.name = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                // A later occurrence of the same field overwrites the earlier
                                // value.
                                this.count = input.readInt32();
                            } else if (tag == 24) {
                                this.index = input.readInt32();
                            } else if (tag == 32) {
                                this.level = input.readInt32();
                            } else if (tag != 42) {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                this.description = input.readStringRequireUtf8();
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as unchecked exceptions since dynamicMethod declares none,
                        // carrying the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // The second check under the lock keeps two racing threads from each creating a
                // parser.
                if (PARSER == null) {
                    synchronized (MessageInfo.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    static {
        // Freezes the default instance once at class load.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
