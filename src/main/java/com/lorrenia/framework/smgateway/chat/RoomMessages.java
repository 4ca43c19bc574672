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
 * Room queue messages of the gateway (protobuf-lite): a queue item, the current singer with its
 * chorus extra, and the gift challenge that a room notice carries.
 * Field numbers are chosen here (1.. in a stable order); the schema is written from what the callers
 * set, read and parse, no .proto file of the gateway being at hand.
 */
public final class RoomMessages {
    private RoomMessages() {
    }

    public enum SeatMode implements Internal.EnumLite {
        SOLO(0),
        UNRECOGNIZED(-1);

        private final int value;

        SeatMode(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            return value;
        }

        public static SeatMode forNumber(int value) {
            switch (value) {
                case 0: return SOLO;
                default: return null;
            }
        }
    }

    public enum ResultCode implements Internal.EnumLite {
        INIT(0),
        SINGING(1),
        FINISH(2),
        GIVEUP(3),
        UNRECOGNIZED(-1);

        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            return value;
        }

        public static ResultCode forNumber(int value) {
            switch (value) {
                case 0: return INIT;
                case 1: return SINGING;
                case 2: return FINISH;
                case 3: return GIVEUP;
                default: return null;
            }
        }
    }

    public static final class Attachments extends GeneratedMessageLite<Attachments, Attachments.Builder> implements MessageLiteOrBuilder {
        private Attachments() {
            songName_ = "";
            userName_ = "";
        }

        private long uid_;

        public long getUid() {
            return uid_;
        }

        private long songId_;

        public long getSongId() {
            return songId_;
        }

        private String songName_;

        public String getSongName() {
            return songName_;
        }

        public com.google.protobuf.ByteString getSongNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(songName_);
        }

        private int duration_;

        public int getDuration() {
            return duration_;
        }

        private long currentTime_;

        public long getCurrentTime() {
            return currentTime_;
        }

        private int status_;

        public int getStatus() {
            return status_;
        }

        private long singingId_;

        public long getSingingId() {
            return singingId_;
        }

        private int singWay_;

        public int getSingWay() {
            return singWay_;
        }

        private ChorusExtra queueExtra_;

        public boolean hasQueueExtra() {
            return queueExtra_ != null;
        }

        public ChorusExtra getQueueExtra() {
            return queueExtra_ == null ? ChorusExtra.getDefaultInstance() : queueExtra_;
        }

        private int streamType_;

        public int getStreamType() {
            return streamType_;
        }

        private String userName_;

        public String getUserName() {
            return userName_;
        }

        public com.google.protobuf.ByteString getUserNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(userName_);
        }

        private SummarySnapshot giftChallengeItem_;

        public boolean hasGiftChallengeItem() {
            return giftChallengeItem_ != null;
        }

        public SummarySnapshot getGiftChallengeItem() {
            return giftChallengeItem_ == null ? SummarySnapshot.getDefaultInstance() : giftChallengeItem_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (uid_ != 0L) {
                output.writeInt64(1, uid_);
            }
            if (songId_ != 0L) {
                output.writeInt64(2, songId_);
            }
            if (!songName_.isEmpty()) {
                output.writeString(3, songName_);
            }
            if (duration_ != 0) {
                output.writeInt32(4, duration_);
            }
            if (currentTime_ != 0L) {
                output.writeInt64(5, currentTime_);
            }
            if (status_ != 0) {
                output.writeInt32(6, status_);
            }
            if (singingId_ != 0L) {
                output.writeInt64(7, singingId_);
            }
            if (singWay_ != 0) {
                output.writeInt32(8, singWay_);
            }
            if (queueExtra_ != null) {
                output.writeMessage(9, getQueueExtra());
            }
            if (streamType_ != 0) {
                output.writeInt32(10, streamType_);
            }
            if (!userName_.isEmpty()) {
                output.writeString(11, userName_);
            }
            if (giftChallengeItem_ != null) {
                output.writeMessage(12, getGiftChallengeItem());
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
            if (songId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, songId_);
            }
            if (!songName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, songName_);
            }
            if (duration_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, duration_);
            }
            if (currentTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, currentTime_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, status_);
            }
            if (singingId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(7, singingId_);
            }
            if (singWay_ != 0) {
                size += CodedOutputStream.computeInt32Size(8, singWay_);
            }
            if (queueExtra_ != null) {
                size += CodedOutputStream.computeMessageSize(9, getQueueExtra());
            }
            if (streamType_ != 0) {
                size += CodedOutputStream.computeInt32Size(10, streamType_);
            }
            if (!userName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(11, userName_);
            }
            if (giftChallengeItem_ != null) {
                size += CodedOutputStream.computeMessageSize(12, getGiftChallengeItem());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Attachments parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Attachments parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Attachments prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Attachments, Builder> implements MessageLiteOrBuilder {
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

            public Builder setDuration(int value) {
                copyOnWrite();
                instance.duration_ = value;
                return this;
            }

            public Builder clearDuration() {
                copyOnWrite();
                instance.duration_ = 0;
                return this;
            }

            public int getDuration() {
                return instance.getDuration();
            }

            public Builder setCurrentTime(long value) {
                copyOnWrite();
                instance.currentTime_ = value;
                return this;
            }

            public Builder clearCurrentTime() {
                copyOnWrite();
                instance.currentTime_ = 0L;
                return this;
            }

            public long getCurrentTime() {
                return instance.getCurrentTime();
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

            public Builder setQueueExtra(ChorusExtra value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.queueExtra_ = value;
                return this;
            }

            public Builder setQueueExtra(ChorusExtra.Builder builderForValue) {
                return setQueueExtra(builderForValue.build());
            }

            public Builder clearQueueExtra() {
                copyOnWrite();
                instance.queueExtra_ = null;
                return this;
            }

            public boolean hasQueueExtra() {
                return instance.hasQueueExtra();
            }

            public ChorusExtra getQueueExtra() {
                return instance.getQueueExtra();
            }

            public Builder setStreamType(int value) {
                copyOnWrite();
                instance.streamType_ = value;
                return this;
            }

            public Builder clearStreamType() {
                copyOnWrite();
                instance.streamType_ = 0;
                return this;
            }

            public int getStreamType() {
                return instance.getStreamType();
            }

            public Builder setUserName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.userName_ = value;
                return this;
            }

            public Builder clearUserName() {
                copyOnWrite();
                instance.userName_ = "";
                return this;
            }

            public String getUserName() {
                return instance.getUserName();
            }

            public Builder setGiftChallengeItem(SummarySnapshot value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.giftChallengeItem_ = value;
                return this;
            }

            public Builder setGiftChallengeItem(SummarySnapshot.Builder builderForValue) {
                return setGiftChallengeItem(builderForValue.build());
            }

            public Builder clearGiftChallengeItem() {
                copyOnWrite();
                instance.giftChallengeItem_ = null;
                return this;
            }

            public boolean hasGiftChallengeItem() {
                return instance.hasGiftChallengeItem();
            }

            public SummarySnapshot getGiftChallengeItem() {
                return instance.getGiftChallengeItem();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Attachments();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Attachments other = (Attachments) arg1;
                    uid_ = visitor.visitLong(uid_ != 0L, uid_, other.uid_ != 0L, other.uid_);
                    songId_ = visitor.visitLong(songId_ != 0L, songId_, other.songId_ != 0L, other.songId_);
                    songName_ = visitor.visitString(!songName_.isEmpty(), songName_, !other.songName_.isEmpty(), other.songName_);
                    duration_ = visitor.visitInt(duration_ != 0, duration_, other.duration_ != 0, other.duration_);
                    currentTime_ = visitor.visitLong(currentTime_ != 0L, currentTime_, other.currentTime_ != 0L, other.currentTime_);
                    status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                    singingId_ = visitor.visitLong(singingId_ != 0L, singingId_, other.singingId_ != 0L, other.singingId_);
                    singWay_ = visitor.visitInt(singWay_ != 0, singWay_, other.singWay_ != 0, other.singWay_);
                    queueExtra_ = visitor.visitMessage(queueExtra_, other.queueExtra_);
                    streamType_ = visitor.visitInt(streamType_ != 0, streamType_, other.streamType_ != 0, other.streamType_);
                    userName_ = visitor.visitString(!userName_.isEmpty(), userName_, !other.userName_.isEmpty(), other.userName_);
                    giftChallengeItem_ = visitor.visitMessage(giftChallengeItem_, other.giftChallengeItem_);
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
                                    songId_ = input.readInt64();
                                    break;
                                case 26:
                                    songName_ = input.readStringRequireUtf8();
                                    break;
                                case 32:
                                    duration_ = input.readInt32();
                                    break;
                                case 40:
                                    currentTime_ = input.readInt64();
                                    break;
                                case 48:
                                    status_ = input.readInt32();
                                    break;
                                case 56:
                                    singingId_ = input.readInt64();
                                    break;
                                case 64:
                                    singWay_ = input.readInt32();
                                    break;
                                case 74: {
                                    ChorusExtra.Builder subBuilder = queueExtra_ != null ? (ChorusExtra.Builder) queueExtra_.toBuilder() : null;
                                    queueExtra_ = input.readMessage(ChorusExtra.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(queueExtra_);
                                        queueExtra_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 80:
                                    streamType_ = input.readInt32();
                                    break;
                                case 90:
                                    userName_ = input.readStringRequireUtf8();
                                    break;
                                case 98: {
                                    SummarySnapshot.Builder subBuilder = giftChallengeItem_ != null ? (SummarySnapshot.Builder) giftChallengeItem_.toBuilder() : null;
                                    giftChallengeItem_ = input.readMessage(SummarySnapshot.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(giftChallengeItem_);
                                        giftChallengeItem_ = subBuilder.buildPartial();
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
                        synchronized (Attachments.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Attachments DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Attachments();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Attachments getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Attachments> PARSER;

        public static Parser<Attachments> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ClientInfo extends GeneratedMessageLite<ClientInfo, ClientInfo.Builder> implements MessageLiteOrBuilder {
        private ClientInfo() {
            songName_ = "";
            userName_ = "";
        }

        private long uid_;

        public long getUid() {
            return uid_;
        }

        private long songId_;

        public long getSongId() {
            return songId_;
        }

        private String songName_;

        public String getSongName() {
            return songName_;
        }

        public com.google.protobuf.ByteString getSongNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(songName_);
        }

        private int duration_;

        public int getDuration() {
            return duration_;
        }

        private long singingId_;

        public long getSingingId() {
            return singingId_;
        }

        private int singWay_;

        public int getSingWay() {
            return singWay_;
        }

        private ChorusExtra queueExtra_;

        public boolean hasQueueExtra() {
            return queueExtra_ != null;
        }

        public ChorusExtra getQueueExtra() {
            return queueExtra_ == null ? ChorusExtra.getDefaultInstance() : queueExtra_;
        }

        private String userName_;

        public String getUserName() {
            return userName_;
        }

        public com.google.protobuf.ByteString getUserNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(userName_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (uid_ != 0L) {
                output.writeInt64(1, uid_);
            }
            if (songId_ != 0L) {
                output.writeInt64(2, songId_);
            }
            if (!songName_.isEmpty()) {
                output.writeString(3, songName_);
            }
            if (duration_ != 0) {
                output.writeInt32(4, duration_);
            }
            if (singingId_ != 0L) {
                output.writeInt64(5, singingId_);
            }
            if (singWay_ != 0) {
                output.writeInt32(6, singWay_);
            }
            if (queueExtra_ != null) {
                output.writeMessage(7, getQueueExtra());
            }
            if (!userName_.isEmpty()) {
                output.writeString(8, userName_);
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
            if (songId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, songId_);
            }
            if (!songName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, songName_);
            }
            if (duration_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, duration_);
            }
            if (singingId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, singingId_);
            }
            if (singWay_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, singWay_);
            }
            if (queueExtra_ != null) {
                size += CodedOutputStream.computeMessageSize(7, getQueueExtra());
            }
            if (!userName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, userName_);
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

            public Builder setDuration(int value) {
                copyOnWrite();
                instance.duration_ = value;
                return this;
            }

            public Builder clearDuration() {
                copyOnWrite();
                instance.duration_ = 0;
                return this;
            }

            public int getDuration() {
                return instance.getDuration();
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

            public Builder setQueueExtra(ChorusExtra value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.queueExtra_ = value;
                return this;
            }

            public Builder setQueueExtra(ChorusExtra.Builder builderForValue) {
                return setQueueExtra(builderForValue.build());
            }

            public Builder clearQueueExtra() {
                copyOnWrite();
                instance.queueExtra_ = null;
                return this;
            }

            public boolean hasQueueExtra() {
                return instance.hasQueueExtra();
            }

            public ChorusExtra getQueueExtra() {
                return instance.getQueueExtra();
            }

            public Builder setUserName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.userName_ = value;
                return this;
            }

            public Builder clearUserName() {
                copyOnWrite();
                instance.userName_ = "";
                return this;
            }

            public String getUserName() {
                return instance.getUserName();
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
                    uid_ = visitor.visitLong(uid_ != 0L, uid_, other.uid_ != 0L, other.uid_);
                    songId_ = visitor.visitLong(songId_ != 0L, songId_, other.songId_ != 0L, other.songId_);
                    songName_ = visitor.visitString(!songName_.isEmpty(), songName_, !other.songName_.isEmpty(), other.songName_);
                    duration_ = visitor.visitInt(duration_ != 0, duration_, other.duration_ != 0, other.duration_);
                    singingId_ = visitor.visitLong(singingId_ != 0L, singingId_, other.singingId_ != 0L, other.singingId_);
                    singWay_ = visitor.visitInt(singWay_ != 0, singWay_, other.singWay_ != 0, other.singWay_);
                    queueExtra_ = visitor.visitMessage(queueExtra_, other.queueExtra_);
                    userName_ = visitor.visitString(!userName_.isEmpty(), userName_, !other.userName_.isEmpty(), other.userName_);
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
                                    songId_ = input.readInt64();
                                    break;
                                case 26:
                                    songName_ = input.readStringRequireUtf8();
                                    break;
                                case 32:
                                    duration_ = input.readInt32();
                                    break;
                                case 40:
                                    singingId_ = input.readInt64();
                                    break;
                                case 48:
                                    singWay_ = input.readInt32();
                                    break;
                                case 58: {
                                    ChorusExtra.Builder subBuilder = queueExtra_ != null ? (ChorusExtra.Builder) queueExtra_.toBuilder() : null;
                                    queueExtra_ = input.readMessage(ChorusExtra.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(queueExtra_);
                                        queueExtra_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 66:
                                    userName_ = input.readStringRequireUtf8();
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

    public static final class SummarySnapshot extends GeneratedMessageLite<SummarySnapshot, SummarySnapshot.Builder> implements MessageLiteOrBuilder {
        private SummarySnapshot() {
            userName_ = "";
            opUserName_ = "";
        }

        private long challengeId_;

        public long getChallengeId() {
            return challengeId_;
        }

        private long roomId_;

        public long getRoomId() {
            return roomId_;
        }

        private ChallengeInfo info_;

        public boolean hasInfo() {
            return info_ != null;
        }

        public ChallengeInfo getInfo() {
            return info_ == null ? ChallengeInfo.getDefaultInstance() : info_;
        }

        private int currentScore_;

        public int getCurrentScore() {
            return currentScore_;
        }

        private int challengeResult_;

        public int getChallengeResult() {
            return challengeResult_;
        }

        private long userId_;

        public long getUserId() {
            return userId_;
        }

        private String userName_;

        public String getUserName() {
            return userName_;
        }

        public com.google.protobuf.ByteString getUserNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(userName_);
        }

        private long opUserId_;

        public long getOpUserId() {
            return opUserId_;
        }

        private String opUserName_;

        public String getOpUserName() {
            return opUserName_;
        }

        public com.google.protobuf.ByteString getOpUserNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(opUserName_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (challengeId_ != 0L) {
                output.writeInt64(1, challengeId_);
            }
            if (roomId_ != 0L) {
                output.writeInt64(2, roomId_);
            }
            if (info_ != null) {
                output.writeMessage(3, getInfo());
            }
            if (currentScore_ != 0) {
                output.writeInt32(4, currentScore_);
            }
            if (challengeResult_ != 0) {
                output.writeInt32(5, challengeResult_);
            }
            if (userId_ != 0L) {
                output.writeInt64(6, userId_);
            }
            if (!userName_.isEmpty()) {
                output.writeString(7, userName_);
            }
            if (opUserId_ != 0L) {
                output.writeInt64(8, opUserId_);
            }
            if (!opUserName_.isEmpty()) {
                output.writeString(9, opUserName_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (challengeId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, challengeId_);
            }
            if (roomId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, roomId_);
            }
            if (info_ != null) {
                size += CodedOutputStream.computeMessageSize(3, getInfo());
            }
            if (currentScore_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, currentScore_);
            }
            if (challengeResult_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, challengeResult_);
            }
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(6, userId_);
            }
            if (!userName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, userName_);
            }
            if (opUserId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(8, opUserId_);
            }
            if (!opUserName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, opUserName_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SummarySnapshot parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SummarySnapshot parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SummarySnapshot prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SummarySnapshot, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setChallengeId(long value) {
                copyOnWrite();
                instance.challengeId_ = value;
                return this;
            }

            public Builder clearChallengeId() {
                copyOnWrite();
                instance.challengeId_ = 0L;
                return this;
            }

            public long getChallengeId() {
                return instance.getChallengeId();
            }

            public Builder setRoomId(long value) {
                copyOnWrite();
                instance.roomId_ = value;
                return this;
            }

            public Builder clearRoomId() {
                copyOnWrite();
                instance.roomId_ = 0L;
                return this;
            }

            public long getRoomId() {
                return instance.getRoomId();
            }

            public Builder setInfo(ChallengeInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.info_ = value;
                return this;
            }

            public Builder setInfo(ChallengeInfo.Builder builderForValue) {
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

            public ChallengeInfo getInfo() {
                return instance.getInfo();
            }

            public Builder setCurrentScore(int value) {
                copyOnWrite();
                instance.currentScore_ = value;
                return this;
            }

            public Builder clearCurrentScore() {
                copyOnWrite();
                instance.currentScore_ = 0;
                return this;
            }

            public int getCurrentScore() {
                return instance.getCurrentScore();
            }

            public Builder setChallengeResult(int value) {
                copyOnWrite();
                instance.challengeResult_ = value;
                return this;
            }

            public Builder clearChallengeResult() {
                copyOnWrite();
                instance.challengeResult_ = 0;
                return this;
            }

            public int getChallengeResult() {
                return instance.getChallengeResult();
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

            public Builder setUserName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.userName_ = value;
                return this;
            }

            public Builder clearUserName() {
                copyOnWrite();
                instance.userName_ = "";
                return this;
            }

            public String getUserName() {
                return instance.getUserName();
            }

            public Builder setOpUserId(long value) {
                copyOnWrite();
                instance.opUserId_ = value;
                return this;
            }

            public Builder clearOpUserId() {
                copyOnWrite();
                instance.opUserId_ = 0L;
                return this;
            }

            public long getOpUserId() {
                return instance.getOpUserId();
            }

            public Builder setOpUserName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.opUserName_ = value;
                return this;
            }

            public Builder clearOpUserName() {
                copyOnWrite();
                instance.opUserName_ = "";
                return this;
            }

            public String getOpUserName() {
                return instance.getOpUserName();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SummarySnapshot();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SummarySnapshot other = (SummarySnapshot) arg1;
                    challengeId_ = visitor.visitLong(challengeId_ != 0L, challengeId_, other.challengeId_ != 0L, other.challengeId_);
                    roomId_ = visitor.visitLong(roomId_ != 0L, roomId_, other.roomId_ != 0L, other.roomId_);
                    info_ = visitor.visitMessage(info_, other.info_);
                    currentScore_ = visitor.visitInt(currentScore_ != 0, currentScore_, other.currentScore_ != 0, other.currentScore_);
                    challengeResult_ = visitor.visitInt(challengeResult_ != 0, challengeResult_, other.challengeResult_ != 0, other.challengeResult_);
                    userId_ = visitor.visitLong(userId_ != 0L, userId_, other.userId_ != 0L, other.userId_);
                    userName_ = visitor.visitString(!userName_.isEmpty(), userName_, !other.userName_.isEmpty(), other.userName_);
                    opUserId_ = visitor.visitLong(opUserId_ != 0L, opUserId_, other.opUserId_ != 0L, other.opUserId_);
                    opUserName_ = visitor.visitString(!opUserName_.isEmpty(), opUserName_, !other.opUserName_.isEmpty(), other.opUserName_);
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
                                    challengeId_ = input.readInt64();
                                    break;
                                case 16:
                                    roomId_ = input.readInt64();
                                    break;
                                case 26: {
                                    ChallengeInfo.Builder subBuilder = info_ != null ? (ChallengeInfo.Builder) info_.toBuilder() : null;
                                    info_ = input.readMessage(ChallengeInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(info_);
                                        info_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 32:
                                    currentScore_ = input.readInt32();
                                    break;
                                case 40:
                                    challengeResult_ = input.readInt32();
                                    break;
                                case 48:
                                    userId_ = input.readInt64();
                                    break;
                                case 58:
                                    userName_ = input.readStringRequireUtf8();
                                    break;
                                case 64:
                                    opUserId_ = input.readInt64();
                                    break;
                                case 74:
                                    opUserName_ = input.readStringRequireUtf8();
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
                        synchronized (SummarySnapshot.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SummarySnapshot DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SummarySnapshot();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SummarySnapshot getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SummarySnapshot> PARSER;

        public static Parser<SummarySnapshot> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChorusExtra extends GeneratedMessageLite<ChorusExtra, ChorusExtra.Builder> implements MessageLiteOrBuilder {
        private ChorusExtra() {
            streamInfo_ = "";
            chorusName_ = "";
        }

        private static final class ChorusApplysDefaultEntryHolder {
            static final com.google.protobuf.MapEntryLite<String, ChorusApplyProto> defaultEntry =
                    com.google.protobuf.MapEntryLite.<String, ChorusApplyProto>newDefaultInstance(
                            com.google.protobuf.WireFormat.FieldType.STRING, "",
                            com.google.protobuf.WireFormat.FieldType.MESSAGE, ChorusApplyProto.getDefaultInstance());
        }

        private com.google.protobuf.MapFieldLite<String, ChorusApplyProto> chorusApplys_ = com.google.protobuf.MapFieldLite.emptyMapField();

        private com.google.protobuf.MapFieldLite<String, ChorusApplyProto> internalGetMutableChorusApplys() {
            if (!chorusApplys_.isMutable()) {
                chorusApplys_ = chorusApplys_.mutableCopy();
            }
            return chorusApplys_;
        }

        public int getChorusApplysCount() {
            return chorusApplys_.size();
        }

        public java.util.Map<String, ChorusApplyProto> getChorusApplysMap() {
            return java.util.Collections.unmodifiableMap(chorusApplys_);
        }

        private int chorusApplyLimit_;

        public int getChorusApplyLimit() {
            return chorusApplyLimit_;
        }

        private int singPart_;

        public int getSingPart() {
            return singPart_;
        }

        private long chorusUid_;

        public long getChorusUid() {
            return chorusUid_;
        }

        private String streamInfo_;

        public String getStreamInfo() {
            return streamInfo_;
        }

        public com.google.protobuf.ByteString getStreamInfoBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(streamInfo_);
        }

        private String chorusName_;

        public String getChorusName() {
            return chorusName_;
        }

        public com.google.protobuf.ByteString getChorusNameBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(chorusName_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (java.util.Map.Entry<String, ChorusApplyProto> entry : chorusApplys_.entrySet()) {
                ChorusApplysDefaultEntryHolder.defaultEntry.serializeTo(output, 1, entry.getKey(), entry.getValue());
            }
            if (chorusApplyLimit_ != 0) {
                output.writeInt32(2, chorusApplyLimit_);
            }
            if (singPart_ != 0) {
                output.writeInt32(3, singPart_);
            }
            if (chorusUid_ != 0L) {
                output.writeInt64(4, chorusUid_);
            }
            if (!streamInfo_.isEmpty()) {
                output.writeString(5, streamInfo_);
            }
            if (!chorusName_.isEmpty()) {
                output.writeString(6, chorusName_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            for (java.util.Map.Entry<String, ChorusApplyProto> entry : chorusApplys_.entrySet()) {
                size += ChorusApplysDefaultEntryHolder.defaultEntry.computeMessageSize(1, entry.getKey(), entry.getValue());
            }
            if (chorusApplyLimit_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, chorusApplyLimit_);
            }
            if (singPart_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, singPart_);
            }
            if (chorusUid_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, chorusUid_);
            }
            if (!streamInfo_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, streamInfo_);
            }
            if (!chorusName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, chorusName_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChorusExtra parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChorusExtra parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChorusExtra prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChorusExtra, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder putChorusApplys(String key, ChorusApplyProto value) {
                if (key == null || value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.internalGetMutableChorusApplys().put(key, value);
                return this;
            }

            public Builder putAllChorusApplys(java.util.Map<String, ChorusApplyProto> values) {
                copyOnWrite();
                instance.internalGetMutableChorusApplys().putAll(values);
                return this;
            }

            public java.util.Map<String, ChorusApplyProto> getChorusApplysMap() {
                return instance.getChorusApplysMap();
            }

            public Builder setChorusApplyLimit(int value) {
                copyOnWrite();
                instance.chorusApplyLimit_ = value;
                return this;
            }

            public Builder clearChorusApplyLimit() {
                copyOnWrite();
                instance.chorusApplyLimit_ = 0;
                return this;
            }

            public int getChorusApplyLimit() {
                return instance.getChorusApplyLimit();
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

            public Builder setChorusUid(long value) {
                copyOnWrite();
                instance.chorusUid_ = value;
                return this;
            }

            public Builder clearChorusUid() {
                copyOnWrite();
                instance.chorusUid_ = 0L;
                return this;
            }

            public long getChorusUid() {
                return instance.getChorusUid();
            }

            public Builder setStreamInfo(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.streamInfo_ = value;
                return this;
            }

            public Builder clearStreamInfo() {
                copyOnWrite();
                instance.streamInfo_ = "";
                return this;
            }

            public String getStreamInfo() {
                return instance.getStreamInfo();
            }

            public Builder setChorusName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.chorusName_ = value;
                return this;
            }

            public Builder clearChorusName() {
                copyOnWrite();
                instance.chorusName_ = "";
                return this;
            }

            public String getChorusName() {
                return instance.getChorusName();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChorusExtra();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    chorusApplys_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChorusExtra other = (ChorusExtra) arg1;
                    chorusApplys_ = visitor.visitMap(chorusApplys_, other.chorusApplys_);
                    chorusApplyLimit_ = visitor.visitInt(chorusApplyLimit_ != 0, chorusApplyLimit_, other.chorusApplyLimit_ != 0, other.chorusApplyLimit_);
                    singPart_ = visitor.visitInt(singPart_ != 0, singPart_, other.singPart_ != 0, other.singPart_);
                    chorusUid_ = visitor.visitLong(chorusUid_ != 0L, chorusUid_, other.chorusUid_ != 0L, other.chorusUid_);
                    streamInfo_ = visitor.visitString(!streamInfo_.isEmpty(), streamInfo_, !other.streamInfo_.isEmpty(), other.streamInfo_);
                    chorusName_ = visitor.visitString(!chorusName_.isEmpty(), chorusName_, !other.chorusName_.isEmpty(), other.chorusName_);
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
                                    if (!chorusApplys_.isMutable()) {
                                        chorusApplys_ = chorusApplys_.mutableCopy();
                                    }
                                    ChorusApplysDefaultEntryHolder.defaultEntry.parseInto(chorusApplys_, input, extensionRegistry);
                                    break;
                                case 16:
                                    chorusApplyLimit_ = input.readInt32();
                                    break;
                                case 24:
                                    singPart_ = input.readInt32();
                                    break;
                                case 32:
                                    chorusUid_ = input.readInt64();
                                    break;
                                case 42:
                                    streamInfo_ = input.readStringRequireUtf8();
                                    break;
                                case 50:
                                    chorusName_ = input.readStringRequireUtf8();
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
                        synchronized (ChorusExtra.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChorusExtra DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChorusExtra();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChorusExtra getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChorusExtra> PARSER;

        public static Parser<ChorusExtra> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChorusApplyProto extends GeneratedMessageLite<ChorusApplyProto, ChorusApplyProto.Builder> implements MessageLiteOrBuilder {
        private ChorusApplyProto() {
        }

        private long applyTime_;

        public long getApplyTime() {
            return applyTime_;
        }

        private long score_;

        public long getScore() {
            return score_;
        }

        private int status_;

        public int getStatus() {
            return status_;
        }

        private long readyTime_;

        public long getReadyTime() {
            return readyTime_;
        }

        private long readyScore_;

        public long getReadyScore() {
            return readyScore_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (applyTime_ != 0L) {
                output.writeInt64(1, applyTime_);
            }
            if (score_ != 0L) {
                output.writeInt64(2, score_);
            }
            if (status_ != 0) {
                output.writeInt32(3, status_);
            }
            if (readyTime_ != 0L) {
                output.writeInt64(4, readyTime_);
            }
            if (readyScore_ != 0L) {
                output.writeInt64(5, readyScore_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (applyTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, applyTime_);
            }
            if (score_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, score_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, status_);
            }
            if (readyTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, readyTime_);
            }
            if (readyScore_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, readyScore_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChorusApplyProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChorusApplyProto parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChorusApplyProto prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChorusApplyProto, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setApplyTime(long value) {
                copyOnWrite();
                instance.applyTime_ = value;
                return this;
            }

            public Builder clearApplyTime() {
                copyOnWrite();
                instance.applyTime_ = 0L;
                return this;
            }

            public long getApplyTime() {
                return instance.getApplyTime();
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

            public Builder setReadyTime(long value) {
                copyOnWrite();
                instance.readyTime_ = value;
                return this;
            }

            public Builder clearReadyTime() {
                copyOnWrite();
                instance.readyTime_ = 0L;
                return this;
            }

            public long getReadyTime() {
                return instance.getReadyTime();
            }

            public Builder setReadyScore(long value) {
                copyOnWrite();
                instance.readyScore_ = value;
                return this;
            }

            public Builder clearReadyScore() {
                copyOnWrite();
                instance.readyScore_ = 0L;
                return this;
            }

            public long getReadyScore() {
                return instance.getReadyScore();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChorusApplyProto();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChorusApplyProto other = (ChorusApplyProto) arg1;
                    applyTime_ = visitor.visitLong(applyTime_ != 0L, applyTime_, other.applyTime_ != 0L, other.applyTime_);
                    score_ = visitor.visitLong(score_ != 0L, score_, other.score_ != 0L, other.score_);
                    status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                    readyTime_ = visitor.visitLong(readyTime_ != 0L, readyTime_, other.readyTime_ != 0L, other.readyTime_);
                    readyScore_ = visitor.visitLong(readyScore_ != 0L, readyScore_, other.readyScore_ != 0L, other.readyScore_);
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
                                    applyTime_ = input.readInt64();
                                    break;
                                case 16:
                                    score_ = input.readInt64();
                                    break;
                                case 24:
                                    status_ = input.readInt32();
                                    break;
                                case 32:
                                    readyTime_ = input.readInt64();
                                    break;
                                case 40:
                                    readyScore_ = input.readInt64();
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
                        synchronized (ChorusApplyProto.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChorusApplyProto DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChorusApplyProto();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChorusApplyProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChorusApplyProto> PARSER;

        public static Parser<ChorusApplyProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class ChallengeInfo extends GeneratedMessageLite<ChallengeInfo, ChallengeInfo.Builder> implements MessageLiteOrBuilder {
        private ChallengeInfo() {
        }

        private int challengeTime_;

        public int getChallengeTime() {
            return challengeTime_;
        }

        private int challengeScore_;

        public int getChallengeScore() {
            return challengeScore_;
        }

        private int failType_;

        public int getFailType() {
            return failType_;
        }

        private boolean isRepeat_;

        public boolean getIsRepeat() {
            return isRepeat_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (challengeTime_ != 0) {
                output.writeInt32(1, challengeTime_);
            }
            if (challengeScore_ != 0) {
                output.writeInt32(2, challengeScore_);
            }
            if (failType_ != 0) {
                output.writeInt32(3, failType_);
            }
            if (isRepeat_) {
                output.writeBool(4, isRepeat_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (challengeTime_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, challengeTime_);
            }
            if (challengeScore_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, challengeScore_);
            }
            if (failType_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, failType_);
            }
            if (isRepeat_) {
                size += CodedOutputStream.computeBoolSize(4, isRepeat_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ChallengeInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ChallengeInfo parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ChallengeInfo prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ChallengeInfo, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setChallengeTime(int value) {
                copyOnWrite();
                instance.challengeTime_ = value;
                return this;
            }

            public Builder clearChallengeTime() {
                copyOnWrite();
                instance.challengeTime_ = 0;
                return this;
            }

            public int getChallengeTime() {
                return instance.getChallengeTime();
            }

            public Builder setChallengeScore(int value) {
                copyOnWrite();
                instance.challengeScore_ = value;
                return this;
            }

            public Builder clearChallengeScore() {
                copyOnWrite();
                instance.challengeScore_ = 0;
                return this;
            }

            public int getChallengeScore() {
                return instance.getChallengeScore();
            }

            public Builder setFailType(int value) {
                copyOnWrite();
                instance.failType_ = value;
                return this;
            }

            public Builder clearFailType() {
                copyOnWrite();
                instance.failType_ = 0;
                return this;
            }

            public int getFailType() {
                return instance.getFailType();
            }

            public Builder setIsRepeat(boolean value) {
                copyOnWrite();
                instance.isRepeat_ = value;
                return this;
            }

            public Builder clearIsRepeat() {
                copyOnWrite();
                instance.isRepeat_ = false;
                return this;
            }

            public boolean getIsRepeat() {
                return instance.getIsRepeat();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ChallengeInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ChallengeInfo other = (ChallengeInfo) arg1;
                    challengeTime_ = visitor.visitInt(challengeTime_ != 0, challengeTime_, other.challengeTime_ != 0, other.challengeTime_);
                    challengeScore_ = visitor.visitInt(challengeScore_ != 0, challengeScore_, other.challengeScore_ != 0, other.challengeScore_);
                    failType_ = visitor.visitInt(failType_ != 0, failType_, other.failType_ != 0, other.failType_);
                    isRepeat_ = visitor.visitBoolean(isRepeat_, isRepeat_, other.isRepeat_, other.isRepeat_);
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
                                    challengeTime_ = input.readInt32();
                                    break;
                                case 16:
                                    challengeScore_ = input.readInt32();
                                    break;
                                case 24:
                                    failType_ = input.readInt32();
                                    break;
                                case 32:
                                    isRepeat_ = input.readBool();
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
                        synchronized (ChallengeInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final ChallengeInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ChallengeInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static ChallengeInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<ChallengeInfo> PARSER;

        public static Parser<ChallengeInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
