package com.lorrenia.chatlib.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf-lite message of a shared recording, the body of ShareRecordingEntity ("share_recording").
 * Field numbers 1 to 9 are chosen here in the order ShareRecordingEntity gives its fields; no .proto
 * file is at hand. A field at its default value is not written.
 */
public final class ShareRecording extends GeneratedMessageLite<ShareRecording, ShareRecording.Builder> implements MessageLiteOrBuilder {
    private static final ShareRecording DEFAULT_INSTANCE;
    private static volatile Parser<ShareRecording> PARSER;
    private long ownerId_;
    private String ownerAvatar_ = "";
    private String ownerName_ = "";
    private boolean ownerIsVerified_;
    private boolean inviteChorus_;
    private String recordingCover_ = "";
    private String recordingName_ = "";
    private String recordingDesc_ = "";
    private String recordingId_ = "";

    static {
        DEFAULT_INSTANCE = new ShareRecording();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private ShareRecording() {
    }

    public static ShareRecording parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    public static ShareRecording getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public long getOwnerId() {
        return ownerId_;
    }

    public String getOwnerAvatar() {
        return ownerAvatar_;
    }

    public String getOwnerName() {
        return ownerName_;
    }

    public boolean getOwnerIsVerified() {
        return ownerIsVerified_;
    }

    public boolean getInviteChorus() {
        return inviteChorus_;
    }

    public String getRecordingCover() {
        return recordingCover_;
    }

    public String getRecordingName() {
        return recordingName_;
    }

    public String getRecordingDesc() {
        return recordingDesc_;
    }

    public String getRecordingId() {
        return recordingId_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (ownerId_ != 0L) {
            output.writeInt64(1, ownerId_);
        }
        if (!ownerAvatar_.isEmpty()) {
            output.writeString(2, ownerAvatar_);
        }
        if (!ownerName_.isEmpty()) {
            output.writeString(3, ownerName_);
        }
        if (ownerIsVerified_) {
            output.writeBool(4, ownerIsVerified_);
        }
        if (inviteChorus_) {
            output.writeBool(5, inviteChorus_);
        }
        if (!recordingCover_.isEmpty()) {
            output.writeString(6, recordingCover_);
        }
        if (!recordingName_.isEmpty()) {
            output.writeString(7, recordingName_);
        }
        if (!recordingDesc_.isEmpty()) {
            output.writeString(8, recordingDesc_);
        }
        if (!recordingId_.isEmpty()) {
            output.writeString(9, recordingId_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;
        size = 0;
        if (ownerId_ != 0L) {
            size += CodedOutputStream.computeInt64Size(1, ownerId_);
        }
        if (!ownerAvatar_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, ownerAvatar_);
        }
        if (!ownerName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, ownerName_);
        }
        if (ownerIsVerified_) {
            size += CodedOutputStream.computeBoolSize(4, ownerIsVerified_);
        }
        if (inviteChorus_) {
            size += CodedOutputStream.computeBoolSize(5, inviteChorus_);
        }
        if (!recordingCover_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(6, recordingCover_);
        }
        if (!recordingName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, recordingName_);
        }
        if (!recordingDesc_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, recordingDesc_);
        }
        if (!recordingId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, recordingId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ShareRecording, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setOwnerId(long value) {
            copyOnWrite();
            instance.ownerId_ = value;
            return this;
        }

        public Builder setOwnerAvatar(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.ownerAvatar_ = value;
            return this;
        }

        public Builder setOwnerName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.ownerName_ = value;
            return this;
        }

        public Builder setOwnerIsVerified(boolean value) {
            copyOnWrite();
            instance.ownerIsVerified_ = value;
            return this;
        }

        public Builder setInviteChorus(boolean value) {
            copyOnWrite();
            instance.inviteChorus_ = value;
            return this;
        }

        public Builder setRecordingCover(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.recordingCover_ = value;
            return this;
        }

        public Builder setRecordingName(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.recordingName_ = value;
            return this;
        }

        public Builder setRecordingDesc(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.recordingDesc_ = value;
            return this;
        }

        public Builder setRecordingId(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.recordingId_ = value;
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ShareRecording();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ShareRecording other = (ShareRecording) arg1;
                ownerId_ = visitor.visitLong(ownerId_ != 0L, ownerId_, other.ownerId_ != 0L, other.ownerId_);
                ownerAvatar_ = visitor.visitString(!ownerAvatar_.isEmpty(), ownerAvatar_, !other.ownerAvatar_.isEmpty(), other.ownerAvatar_);
                ownerName_ = visitor.visitString(!ownerName_.isEmpty(), ownerName_, !other.ownerName_.isEmpty(), other.ownerName_);
                ownerIsVerified_ = visitor.visitBoolean(ownerIsVerified_, ownerIsVerified_, other.ownerIsVerified_, other.ownerIsVerified_);
                inviteChorus_ = visitor.visitBoolean(inviteChorus_, inviteChorus_, other.inviteChorus_, other.inviteChorus_);
                recordingCover_ = visitor.visitString(!recordingCover_.isEmpty(), recordingCover_, !other.recordingCover_.isEmpty(), other.recordingCover_);
                recordingName_ = visitor.visitString(!recordingName_.isEmpty(), recordingName_, !other.recordingName_.isEmpty(), other.recordingName_);
                recordingDesc_ = visitor.visitString(!recordingDesc_.isEmpty(), recordingDesc_, !other.recordingDesc_.isEmpty(), other.recordingDesc_);
                recordingId_ = visitor.visitString(!recordingId_.isEmpty(), recordingId_, !other.recordingId_.isEmpty(), other.recordingId_);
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
                                ownerId_ = input.readInt64();
                                break;
                            case 18:
                                ownerAvatar_ = input.readStringRequireUtf8();
                                break;
                            case 26:
                                ownerName_ = input.readStringRequireUtf8();
                                break;
                            case 32:
                                ownerIsVerified_ = input.readBool();
                                break;
                            case 40:
                                inviteChorus_ = input.readBool();
                                break;
                            case 50:
                                recordingCover_ = input.readStringRequireUtf8();
                                break;
                            case 58:
                                recordingName_ = input.readStringRequireUtf8();
                                break;
                            case 66:
                                recordingDesc_ = input.readStringRequireUtf8();
                                break;
                            case 74:
                                recordingId_ = input.readStringRequireUtf8();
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
                    synchronized (ShareRecording.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
        }
        throw new UnsupportedOperationException();
    }
}
