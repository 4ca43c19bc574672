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
 * Seat messages of the gateway (protobuf-lite): a seat of the multi-seat room and the seat song list.
 * Field numbers are chosen here (1.. in a stable order); the schema is written from what the callers
 * set, read and parse, no .proto file of the gateway being at hand.
 */
public final class TurntableModels {
    private TurntableModels() {
    }

    public static final class Meta extends GeneratedMessageLite<Meta, Meta.Builder> implements MessageLiteOrBuilder {
        private Meta() {
            userName_ = "";
        }

        private int seatId_;

        public int getSeatId() {
            return seatId_;
        }

        private int seatStatus_;

        public int getSeatStatus() {
            return seatStatus_;
        }

        private long userId_;

        public long getUserId() {
            return userId_;
        }

        private long starLight_;

        public long getStarLight() {
            return starLight_;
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
            if (seatId_ != 0) {
                output.writeInt32(1, seatId_);
            }
            if (seatStatus_ != 0) {
                output.writeInt32(2, seatStatus_);
            }
            if (userId_ != 0L) {
                output.writeInt64(3, userId_);
            }
            if (starLight_ != 0L) {
                output.writeInt64(4, starLight_);
            }
            if (!userName_.isEmpty()) {
                output.writeString(5, userName_);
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
            if (seatStatus_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, seatStatus_);
            }
            if (userId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, userId_);
            }
            if (starLight_ != 0L) {
                size += CodedOutputStream.computeInt64Size(4, starLight_);
            }
            if (!userName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, userName_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static Meta parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Meta parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Meta prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Meta, Builder> implements MessageLiteOrBuilder {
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

            public Builder setSeatStatus(int value) {
                copyOnWrite();
                instance.seatStatus_ = value;
                return this;
            }

            public Builder clearSeatStatus() {
                copyOnWrite();
                instance.seatStatus_ = 0;
                return this;
            }

            public int getSeatStatus() {
                return instance.getSeatStatus();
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

            public Builder setStarLight(long value) {
                copyOnWrite();
                instance.starLight_ = value;
                return this;
            }

            public Builder clearStarLight() {
                copyOnWrite();
                instance.starLight_ = 0L;
                return this;
            }

            public long getStarLight() {
                return instance.getStarLight();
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
                    return new Meta();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Meta other = (Meta) arg1;
                    seatId_ = visitor.visitInt(seatId_ != 0, seatId_, other.seatId_ != 0, other.seatId_);
                    seatStatus_ = visitor.visitInt(seatStatus_ != 0, seatStatus_, other.seatStatus_ != 0, other.seatStatus_);
                    userId_ = visitor.visitLong(userId_ != 0L, userId_, other.userId_ != 0L, other.userId_);
                    starLight_ = visitor.visitLong(starLight_ != 0L, starLight_, other.starLight_ != 0L, other.starLight_);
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
                                    seatId_ = input.readInt32();
                                    break;
                                case 16:
                                    seatStatus_ = input.readInt32();
                                    break;
                                case 24:
                                    userId_ = input.readInt64();
                                    break;
                                case 32:
                                    starLight_ = input.readInt64();
                                    break;
                                case 42:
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
                        synchronized (Meta.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final Meta DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Meta();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Meta getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Meta> PARSER;

        public static Parser<Meta> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final class SeatSongList extends GeneratedMessageLite<SeatSongList, SeatSongList.Builder> implements MessageLiteOrBuilder {
        private SeatSongList() {
            item_ = emptyProtobufList();
        }

        private int playWay_;

        public int getPlayWay() {
            return playWay_;
        }

        private Internal.ProtobufList<SongProtos.SeatSongInfo2> item_;

        public List<SongProtos.SeatSongInfo2> getItemList() {
            return item_;
        }

        public int getItemCount() {
            return item_.size();
        }

        public SongProtos.SeatSongInfo2 getItem(int index) {
            return item_.get(index);
        }

        private void ensureItemIsMutable() {
            if (!item_.isModifiable()) {
                item_ = mutableCopy(item_);
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (playWay_ != 0) {
                output.writeInt32(1, playWay_);
            }
            for (int i = 0; i < item_.size(); i++) {
                output.writeMessage(2, item_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (playWay_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, playWay_);
            }
            for (int i = 0; i < item_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, item_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static SeatSongList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SeatSongList parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SeatSongList prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatSongList, Builder> implements MessageLiteOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setPlayWay(int value) {
                copyOnWrite();
                instance.playWay_ = value;
                return this;
            }

            public Builder clearPlayWay() {
                copyOnWrite();
                instance.playWay_ = 0;
                return this;
            }

            public int getPlayWay() {
                return instance.getPlayWay();
            }

            public Builder addItem(SongProtos.SeatSongInfo2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemIsMutable();
                instance.item_.add(value);
                return this;
            }

            public Builder addItem(SongProtos.SeatSongInfo2.Builder builderForValue) {
                return addItem(builderForValue.build());
            }

            public Builder addAllItem(Iterable<? extends SongProtos.SeatSongInfo2> values) {
                copyOnWrite();
                instance.ensureItemIsMutable();
                for (SongProtos.SeatSongInfo2 value : values) {
                    instance.item_.add(value);
                }
                return this;
            }

            public Builder setItem(int index, SongProtos.SeatSongInfo2 value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureItemIsMutable();
                instance.item_.set(index, value);
                return this;
            }

            public Builder clearItem() {
                copyOnWrite();
                instance.item_ = emptyProtobufList();
                return this;
            }

            public List<SongProtos.SeatSongInfo2> getItemList() {
                return java.util.Collections.unmodifiableList(instance.getItemList());
            }

            public int getItemCount() {
                return instance.getItemCount();
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatSongList();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    item_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    SeatSongList other = (SeatSongList) arg1;
                    playWay_ = visitor.visitInt(playWay_ != 0, playWay_, other.playWay_ != 0, other.playWay_);
                    item_ = visitor.visitList(item_, other.item_);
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
                                    playWay_ = input.readInt32();
                                    break;
                                case 18:
                                    ensureItemIsMutable();
                                    item_.add(input.readMessage(SongProtos.SeatSongInfo2.parser(), extensionRegistry));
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
                        synchronized (SeatSongList.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
            }
            throw new UnsupportedOperationException();
        }

        private static final SeatSongList DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new SeatSongList();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static SeatSongList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<SeatSongList> PARSER;

        public static Parser<SeatSongList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
