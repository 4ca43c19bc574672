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
 * Seat song of the gateway (protobuf-lite): a song that a seat user put on the seat song list.
 * Field numbers are chosen here (1.. in a stable order); the schema is written from what the callers
 * set, read and parse, no .proto file of the gateway being at hand.
 */
public final class SongProtos {
    private SongProtos() {
    }

    public static final class SeatSongInfo2 extends GeneratedMessageLite<SeatSongInfo2, SeatSongInfo2.Builder> implements MessageLiteOrBuilder {
        private SeatSongInfo2() {
            userName_ = "";
            songName_ = "";
        }

        private int seatId_;

        public int getSeatId() {
            return seatId_;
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

        private int singId_;

        public int getSingId() {
            return singId_;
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

        private int songDuration_;

        public int getSongDuration() {
            return songDuration_;
        }

        private int status_;

        public int getStatus() {
            return status_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (seatId_ != 0) {
                output.writeInt32(1, seatId_);
            }
            if (userId_ != 0L) {
                output.writeInt64(2, userId_);
            }
            if (!userName_.isEmpty()) {
                output.writeString(3, userName_);
            }
            if (singId_ != 0) {
                output.writeInt32(4, singId_);
            }
            if (songId_ != 0L) {
                output.writeInt64(5, songId_);
            }
            if (!songName_.isEmpty()) {
                output.writeString(6, songName_);
            }
            if (songDuration_ != 0) {
                output.writeInt32(7, songDuration_);
            }
            if (status_ != 0) {
                output.writeInt32(8, status_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (seatId_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, seatId_);
            }
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, userId_);
            }
            if (!userName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, userName_);
            }
            if (singId_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, singId_);
            }
            if (songId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(5, songId_);
            }
            if (!songName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, songName_);
            }
            if (songDuration_ != 0) {
                size += CodedOutputStream.computeInt32Size(7, songDuration_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(8, status_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SeatSongInfo2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SeatSongInfo2 parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SeatSongInfo2 prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatSongInfo2, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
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

            public Builder setSingId(int value) {
                copyOnWrite();
                instance.singId_ = value;
                return this;
            }

            public Builder clearSingId() {
                copyOnWrite();
                instance.singId_ = 0;
                return this;
            }

            public int getSingId() {
                return instance.getSingId();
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

            public Builder setSongDuration(int value) {
                copyOnWrite();
                instance.songDuration_ = value;
                return this;
            }

            public Builder clearSongDuration() {
                copyOnWrite();
                instance.songDuration_ = 0;
                return this;
            }

            public int getSongDuration() {
                return instance.getSongDuration();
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
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatSongInfo2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SeatSongInfo2 other = (SeatSongInfo2) arg1;
                    seatId_ = visitor.visitInt(seatId_ != 0, seatId_, other.seatId_ != 0, other.seatId_);
                    userId_ = visitor.visitLong(userId_ != 0L, userId_, other.userId_ != 0L, other.userId_);
                    userName_ = visitor.visitString(!userName_.isEmpty(), userName_, !other.userName_.isEmpty(), other.userName_);
                    singId_ = visitor.visitInt(singId_ != 0, singId_, other.singId_ != 0, other.singId_);
                    songId_ = visitor.visitLong(songId_ != 0L, songId_, other.songId_ != 0L, other.songId_);
                    songName_ = visitor.visitString(!songName_.isEmpty(), songName_, !other.songName_.isEmpty(), other.songName_);
                    songDuration_ = visitor.visitInt(songDuration_ != 0, songDuration_, other.songDuration_ != 0, other.songDuration_);
                    status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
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
                                    seatId_ = input.readInt32();
                                    break;
                                case 16:
                                    userId_ = input.readInt64();
                                    break;
                                case 26:
                                    userName_ = input.readStringRequireUtf8();
                                    break;
                                case 32:
                                    singId_ = input.readInt32();
                                    break;
                                case 40:
                                    songId_ = input.readInt64();
                                    break;
                                case 50:
                                    songName_ = input.readStringRequireUtf8();
                                    break;
                                case 56:
                                    songDuration_ = input.readInt32();
                                    break;
                                case 64:
                                    status_ = input.readInt32();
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
                        synchronized (SeatSongInfo2.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SeatSongInfo2 DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SeatSongInfo2();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SeatSongInfo2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SeatSongInfo2> PARSER;

        public static Parser<SeatSongInfo2> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
