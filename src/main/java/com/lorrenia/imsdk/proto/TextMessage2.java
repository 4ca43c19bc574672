/*
 * Holds a short text message, a user id and a text string, and converts it to and from the
 * protobuf binary wire format through the protobuf-lite runtime. newBuilder and its copy-on-write
 * setters produce instances, parseFrom reads them through the MERGE_FROM_STREAM branch of
 * dynamicMethod, and writeTo with getSerializedSize produce the bytes. A zero user id and empty
 * text are left off the wire, so after a round trip they look the same as unset values.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TextMessage2 extends GeneratedMessageLite<TextMessage2, TextMessage2.Builder> implements TextMessageOrBuilder {
    /**
     * Shared empty instance: userId 0 and empty text; builders and parseFrom start from it.
     */
    private static final TextMessage2 DEFAULT_INSTANCE = new TextMessage2();
    /**
     * Created on first GET_PARSER request; volatile for the double-checked locking there.
     */
    private static volatile Parser<TextMessage2> PARSER = null;
    private long userId;
    private String text = "";

    /**
     * copyOnWrite in each setter keeps messages already built from this builder unchanged.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<TextMessage2, TextMessage2.Builder> implements TextMessageOrBuilder {
        private Builder() {
            super(TextMessage2.DEFAULT_INSTANCE);
        }

        public Builder setUserId(long value) {
            copyOnWrite();
            ((TextMessage2) this.instance).setUserId(value);
            return this;
        }

        /**
         * Null text throws NullPointerException in TextMessage2.setText; empty text is accepted
         * and not written.
         */
        public Builder setText(String value) {
            copyOnWrite();
            ((TextMessage2) this.instance).setText(value);
            return this;
        }
    }

    private TextMessage2() {
    }

    public long getUserId() {
        return this.userId;
    }

    private void setUserId(long value) {
        this.userId = value;
    }

    public String getText() {
        return this.text;
    }

    private void setText(String value) {
        if (value != null) {
            this.text = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * userId is written as int64, so a negative id costs ten bytes, while 0 is skipped entirely.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        long j = this.userId;
        if (j != 0) {
            output.writeInt64(1, j);
        }
        if (!this.text.isEmpty()) {
            output.writeString(2, getText());
        }
    }

    @Override
    public int getSerializedSize() {
        // Returns the cached size when already computed; -1 means not yet.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        long j = this.userId;
        if (j != 0) {
            // Example: userId 150 costs 1 tag byte + 2 varint bytes = 3, since 150 exceeds 127;
            // text "hey" adds 1 + 1 + 3 = 5, total 8.
            size = 0 + CodedOutputStream.computeInt64Size(1, j);
        }
        if (!this.text.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getText());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Throws InvalidProtocolBufferException on malformed bytes or text that is not valid UTF-8.
     */
    public static TextMessage2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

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
                return new TextMessage2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TextMessage2 other = (TextMessage2) arg1;
                // Zero id or empty text counts as unset when the visitor picks which value to
                // keep.
                this.userId = visitor.visitLong(this.userId != 0, this.userId, other.userId != 0, other.userId);
                this.text = visitor.visitString(!this.text.isEmpty(), this.text, !other.text.isEmpty(), other.text);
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
                            // 8 is field 1 as varint; 18 is field 2 as a length-delimited string
                            // and carries the text.
                            if (tag == 8) {
                                this.userId = input.readInt64();
                            } else if (tag != 18) {
                                // Any other tag is skipped; skipField returns false only for an
                                // end-group tag, ending the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                this.text = input.readStringRequireUtf8();
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked since dynamicMethod declares no checked exceptions,
                        // with the partly read message attached.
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
                // Double-checked locking so only one parser is created even when threads race
                // here.
                if (PARSER == null) {
                    synchronized (TextMessage2.class) {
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
        // Freezes the default instance at class load, before builders copy from it.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
