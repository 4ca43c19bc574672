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
 * Turntable message of the gateway (protobuf-lite) that a turntable notice carries.
 * Field numbers are chosen here (1.. in a stable order); the schema is written from what the callers
 * set, read and parse, no .proto file of the gateway being at hand.
 */
public final class TurntableMessages {
    private TurntableMessages() {
    }

    public static final class Detail extends GeneratedMessageLite<Detail, Detail.Builder> implements MessageLiteOrBuilder {
        private Detail() {
            turntableId_ = "";
            gameUsers_ = emptyProtobufList();
            outUsers_ = emptyProtobufList();
        }

        private long seqId_;

        public long getSeqId() {
            return seqId_;
        }

        private long roomId_;

        public long getRoomId() {
            return roomId_;
        }

        private String turntableId_;

        public String getTurntableId() {
            return turntableId_;
        }

        public com.google.protobuf.ByteString getTurntableIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(turntableId_);
        }

        private int status_;

        public int getStatus() {
            return status_;
        }

        private int gold_;

        public int getGold() {
            return gold_;
        }

        private int countLimit_;

        public int getCountLimit() {
            return countLimit_;
        }

        private UserModels.SingerInfo winner_;

        public boolean hasWinner() {
            return winner_ != null;
        }

        public UserModels.SingerInfo getWinner() {
            return winner_ == null ? UserModels.SingerInfo.getDefaultInstance() : winner_;
        }

        private UserModels.SingerInfo outer_;

        public boolean hasOuter() {
            return outer_ != null;
        }

        public UserModels.SingerInfo getOuter() {
            return outer_ == null ? UserModels.SingerInfo.getDefaultInstance() : outer_;
        }

        private Internal.ProtobufList<UserModels.SingerInfo> gameUsers_;

        public List<UserModels.SingerInfo> getGameUsersList() {
            return gameUsers_;
        }

        public int getGameUsersCount() {
            return gameUsers_.size();
        }

        public UserModels.SingerInfo getGameUsers(int index) {
            return gameUsers_.get(index);
        }

        private void ensureGameUsersIsMutable() {
            if (!gameUsers_.isModifiable()) {
                gameUsers_ = mutableCopy(gameUsers_);
            }
        }

        private Internal.ProtobufList<UserModels.SingerInfo> outUsers_;

        public List<UserModels.SingerInfo> getOutUsersList() {
            return outUsers_;
        }

        public int getOutUsersCount() {
            return outUsers_.size();
        }

        public UserModels.SingerInfo getOutUsers(int index) {
            return outUsers_.get(index);
        }

        private void ensureOutUsersIsMutable() {
            if (!outUsers_.isModifiable()) {
                outUsers_ = mutableCopy(outUsers_);
            }
        }

        private int timeout_;

        public int getTimeout() {
            return timeout_;
        }

        private int cycleNum_;

        public int getCycleNum() {
            return cycleNum_;
        }

        private int cycleTime_;

        public int getCycleTime() {
            return cycleTime_;
        }

        private int prize_;

        public int getPrize() {
            return prize_;
        }

        private boolean needAnnouncement_;

        public boolean getNeedAnnouncement() {
            return needAnnouncement_;
        }

        private int joinType_;

        public int getJoinType() {
            return joinType_;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (seqId_ != 0L) {
                output.writeInt64(1, seqId_);
            }
            if (roomId_ != 0L) {
                output.writeInt64(2, roomId_);
            }
            if (!turntableId_.isEmpty()) {
                output.writeString(3, turntableId_);
            }
            if (status_ != 0) {
                output.writeInt32(4, status_);
            }
            if (gold_ != 0) {
                output.writeInt32(5, gold_);
            }
            if (countLimit_ != 0) {
                output.writeInt32(6, countLimit_);
            }
            if (winner_ != null) {
                output.writeMessage(7, getWinner());
            }
            if (outer_ != null) {
                output.writeMessage(8, getOuter());
            }
            for (int i = 0; i < gameUsers_.size(); i++) {
                output.writeMessage(9, gameUsers_.get(i));
            }
            for (int i = 0; i < outUsers_.size(); i++) {
                output.writeMessage(10, outUsers_.get(i));
            }
            if (timeout_ != 0) {
                output.writeInt32(11, timeout_);
            }
            if (cycleNum_ != 0) {
                output.writeInt32(12, cycleNum_);
            }
            if (cycleTime_ != 0) {
                output.writeInt32(13, cycleTime_);
            }
            if (prize_ != 0) {
                output.writeInt32(14, prize_);
            }
            if (needAnnouncement_) {
                output.writeBool(15, needAnnouncement_);
            }
            if (joinType_ != 0) {
                output.writeInt32(16, joinType_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;
            size = 0;
            if (seqId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(1, seqId_);
            }
            if (roomId_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, roomId_);
            }
            if (!turntableId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, turntableId_);
            }
            if (status_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, status_);
            }
            if (gold_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, gold_);
            }
            if (countLimit_ != 0) {
                size += CodedOutputStream.computeInt32Size(6, countLimit_);
            }
            if (winner_ != null) {
                size += CodedOutputStream.computeMessageSize(7, getWinner());
            }
            if (outer_ != null) {
                size += CodedOutputStream.computeMessageSize(8, getOuter());
            }
            for (int i = 0; i < gameUsers_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(9, gameUsers_.get(i));
            }
            for (int i = 0; i < outUsers_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(10, outUsers_.get(i));
            }
            if (timeout_ != 0) {
                size += CodedOutputStream.computeInt32Size(11, timeout_);
            }
            if (cycleNum_ != 0) {
                size += CodedOutputStream.computeInt32Size(12, cycleNum_);
            }
            if (cycleTime_ != 0) {
                size += CodedOutputStream.computeInt32Size(13, cycleTime_);
            }
            if (prize_ != 0) {
                size += CodedOutputStream.computeInt32Size(14, prize_);
            }
            if (needAnnouncement_) {
                size += CodedOutputStream.computeBoolSize(15, needAnnouncement_);
            }
            if (joinType_ != 0) {
                size += CodedOutputStream.computeInt32Size(16, joinType_);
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

            public Builder setTurntableId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.turntableId_ = value;
                return this;
            }

            public Builder clearTurntableId() {
                copyOnWrite();
                instance.turntableId_ = "";
                return this;
            }

            public String getTurntableId() {
                return instance.getTurntableId();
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

            public Builder setGold(int value) {
                copyOnWrite();
                instance.gold_ = value;
                return this;
            }

            public Builder clearGold() {
                copyOnWrite();
                instance.gold_ = 0;
                return this;
            }

            public int getGold() {
                return instance.getGold();
            }

            public Builder setCountLimit(int value) {
                copyOnWrite();
                instance.countLimit_ = value;
                return this;
            }

            public Builder clearCountLimit() {
                copyOnWrite();
                instance.countLimit_ = 0;
                return this;
            }

            public int getCountLimit() {
                return instance.getCountLimit();
            }

            public Builder setWinner(UserModels.SingerInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.winner_ = value;
                return this;
            }

            public Builder setWinner(UserModels.SingerInfo.Builder builderForValue) {
                return setWinner(builderForValue.build());
            }

            public Builder clearWinner() {
                copyOnWrite();
                instance.winner_ = null;
                return this;
            }

            public boolean hasWinner() {
                return instance.hasWinner();
            }

            public UserModels.SingerInfo getWinner() {
                return instance.getWinner();
            }

            public Builder setOuter(UserModels.SingerInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.outer_ = value;
                return this;
            }

            public Builder setOuter(UserModels.SingerInfo.Builder builderForValue) {
                return setOuter(builderForValue.build());
            }

            public Builder clearOuter() {
                copyOnWrite();
                instance.outer_ = null;
                return this;
            }

            public boolean hasOuter() {
                return instance.hasOuter();
            }

            public UserModels.SingerInfo getOuter() {
                return instance.getOuter();
            }

            public Builder addGameUsers(UserModels.SingerInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureGameUsersIsMutable();
                instance.gameUsers_.add(value);
                return this;
            }

            public Builder addGameUsers(UserModels.SingerInfo.Builder builderForValue) {
                return addGameUsers(builderForValue.build());
            }

            public Builder addAllGameUsers(Iterable<? extends UserModels.SingerInfo> values) {
                copyOnWrite();
                instance.ensureGameUsersIsMutable();
                for (UserModels.SingerInfo value : values) {
                    instance.gameUsers_.add(value);
                }
                return this;
            }

            public Builder setGameUsers(int index, UserModels.SingerInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureGameUsersIsMutable();
                instance.gameUsers_.set(index, value);
                return this;
            }

            public Builder clearGameUsers() {
                copyOnWrite();
                instance.gameUsers_ = emptyProtobufList();
                return this;
            }

            public List<UserModels.SingerInfo> getGameUsersList() {
                return java.util.Collections.unmodifiableList(instance.getGameUsersList());
            }

            public int getGameUsersCount() {
                return instance.getGameUsersCount();
            }

            public Builder addOutUsers(UserModels.SingerInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureOutUsersIsMutable();
                instance.outUsers_.add(value);
                return this;
            }

            public Builder addOutUsers(UserModels.SingerInfo.Builder builderForValue) {
                return addOutUsers(builderForValue.build());
            }

            public Builder addAllOutUsers(Iterable<? extends UserModels.SingerInfo> values) {
                copyOnWrite();
                instance.ensureOutUsersIsMutable();
                for (UserModels.SingerInfo value : values) {
                    instance.outUsers_.add(value);
                }
                return this;
            }

            public Builder setOutUsers(int index, UserModels.SingerInfo value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.ensureOutUsersIsMutable();
                instance.outUsers_.set(index, value);
                return this;
            }

            public Builder clearOutUsers() {
                copyOnWrite();
                instance.outUsers_ = emptyProtobufList();
                return this;
            }

            public List<UserModels.SingerInfo> getOutUsersList() {
                return java.util.Collections.unmodifiableList(instance.getOutUsersList());
            }

            public int getOutUsersCount() {
                return instance.getOutUsersCount();
            }

            public Builder setTimeout(int value) {
                copyOnWrite();
                instance.timeout_ = value;
                return this;
            }

            public Builder clearTimeout() {
                copyOnWrite();
                instance.timeout_ = 0;
                return this;
            }

            public int getTimeout() {
                return instance.getTimeout();
            }

            public Builder setCycleNum(int value) {
                copyOnWrite();
                instance.cycleNum_ = value;
                return this;
            }

            public Builder clearCycleNum() {
                copyOnWrite();
                instance.cycleNum_ = 0;
                return this;
            }

            public int getCycleNum() {
                return instance.getCycleNum();
            }

            public Builder setCycleTime(int value) {
                copyOnWrite();
                instance.cycleTime_ = value;
                return this;
            }

            public Builder clearCycleTime() {
                copyOnWrite();
                instance.cycleTime_ = 0;
                return this;
            }

            public int getCycleTime() {
                return instance.getCycleTime();
            }

            public Builder setPrize(int value) {
                copyOnWrite();
                instance.prize_ = value;
                return this;
            }

            public Builder clearPrize() {
                copyOnWrite();
                instance.prize_ = 0;
                return this;
            }

            public int getPrize() {
                return instance.getPrize();
            }

            public Builder setNeedAnnouncement(boolean value) {
                copyOnWrite();
                instance.needAnnouncement_ = value;
                return this;
            }

            public Builder clearNeedAnnouncement() {
                copyOnWrite();
                instance.needAnnouncement_ = false;
                return this;
            }

            public boolean getNeedAnnouncement() {
                return instance.getNeedAnnouncement();
            }

            public Builder setJoinType(int value) {
                copyOnWrite();
                instance.joinType_ = value;
                return this;
            }

            public Builder clearJoinType() {
                copyOnWrite();
                instance.joinType_ = 0;
                return this;
            }

            public int getJoinType() {
                return instance.getJoinType();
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
                    gameUsers_.makeImmutable();
                    outUsers_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Detail other = (Detail) arg1;
                    seqId_ = visitor.visitLong(seqId_ != 0L, seqId_, other.seqId_ != 0L, other.seqId_);
                    roomId_ = visitor.visitLong(roomId_ != 0L, roomId_, other.roomId_ != 0L, other.roomId_);
                    turntableId_ = visitor.visitString(!turntableId_.isEmpty(), turntableId_, !other.turntableId_.isEmpty(), other.turntableId_);
                    status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                    gold_ = visitor.visitInt(gold_ != 0, gold_, other.gold_ != 0, other.gold_);
                    countLimit_ = visitor.visitInt(countLimit_ != 0, countLimit_, other.countLimit_ != 0, other.countLimit_);
                    winner_ = visitor.visitMessage(winner_, other.winner_);
                    outer_ = visitor.visitMessage(outer_, other.outer_);
                    gameUsers_ = visitor.visitList(gameUsers_, other.gameUsers_);
                    outUsers_ = visitor.visitList(outUsers_, other.outUsers_);
                    timeout_ = visitor.visitInt(timeout_ != 0, timeout_, other.timeout_ != 0, other.timeout_);
                    cycleNum_ = visitor.visitInt(cycleNum_ != 0, cycleNum_, other.cycleNum_ != 0, other.cycleNum_);
                    cycleTime_ = visitor.visitInt(cycleTime_ != 0, cycleTime_, other.cycleTime_ != 0, other.cycleTime_);
                    prize_ = visitor.visitInt(prize_ != 0, prize_, other.prize_ != 0, other.prize_);
                    needAnnouncement_ = visitor.visitBoolean(needAnnouncement_, needAnnouncement_, other.needAnnouncement_, other.needAnnouncement_);
                    joinType_ = visitor.visitInt(joinType_ != 0, joinType_, other.joinType_ != 0, other.joinType_);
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
                                    seqId_ = input.readInt64();
                                    break;
                                case 16:
                                    roomId_ = input.readInt64();
                                    break;
                                case 26:
                                    turntableId_ = input.readStringRequireUtf8();
                                    break;
                                case 32:
                                    status_ = input.readInt32();
                                    break;
                                case 40:
                                    gold_ = input.readInt32();
                                    break;
                                case 48:
                                    countLimit_ = input.readInt32();
                                    break;
                                case 58: {
                                    UserModels.SingerInfo.Builder subBuilder = winner_ != null ? (UserModels.SingerInfo.Builder) winner_.toBuilder() : null;
                                    winner_ = input.readMessage(UserModels.SingerInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(winner_);
                                        winner_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 66: {
                                    UserModels.SingerInfo.Builder subBuilder = outer_ != null ? (UserModels.SingerInfo.Builder) outer_.toBuilder() : null;
                                    outer_ = input.readMessage(UserModels.SingerInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(outer_);
                                        outer_ = subBuilder.buildPartial();
                                    }
                                    break;
                                }
                                case 74:
                                    ensureGameUsersIsMutable();
                                    gameUsers_.add(input.readMessage(UserModels.SingerInfo.parser(), extensionRegistry));
                                    break;
                                case 82:
                                    ensureOutUsersIsMutable();
                                    outUsers_.add(input.readMessage(UserModels.SingerInfo.parser(), extensionRegistry));
                                    break;
                                case 88:
                                    timeout_ = input.readInt32();
                                    break;
                                case 96:
                                    cycleNum_ = input.readInt32();
                                    break;
                                case 104:
                                    cycleTime_ = input.readInt32();
                                    break;
                                case 112:
                                    prize_ = input.readInt32();
                                    break;
                                case 120:
                                    needAnnouncement_ = input.readBool();
                                    break;
                                case 128:
                                    joinType_ = input.readInt32();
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
}
