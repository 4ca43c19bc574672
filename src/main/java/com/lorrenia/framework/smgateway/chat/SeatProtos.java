/*
 * Holds the wire messages for seats, seat songs, seat events, sync requests, short text pairs and
 * opaque payloads, plus three int-backed enums, all in protocol-buffer lite form. Each message
 * writes its non-default fields in field-number order through writeTo. getSerializedSize computes
 * and caches the byte count for the same set of fields. Decoding starts at parseFrom or parser()
 * where a class offers them and lands in dynamicMethod's MERGE_FROM_STREAM branch, which reads
 * tags until the input ends. Messages nest: SeatInfo2 carries a UserInfo2, a SeatIndex and a
 * SeatSongState, RoomSeatDetail carries a SeatIndex, and SeatList carries two repeated SongItem
 * lists. Every class keeps one immutable default instance and one lazily built, shared parser.
 */
package com.lorrenia.framework.smgateway.chat;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.lorrenia.framework.smgateway.chat.GatewayMessages.SeatPosition;
import com.lorrenia.framework.smgateway.chat.UserModels.SongItem;
import com.lorrenia.framework.smgateway.chat.SongProtos.SeatSongInfo2;

import java.io.IOException;
import java.util.List;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, and every enum,
 * interface and message below is a static nested member reached as SeatProtos.Name.
 */
public final class SeatProtos {
    /**
     * Maps the song action carried in SeatSongRequest field 1 between its wire number and a
     * constant; numbers 0 to 6 are real actions and UNRECOGNIZED is a sentinel for anything else.
     */
    public enum SeatSongAction implements Internal.EnumLite {
        SEAT_SONG_NONE(0),
        SEAT_SONG_PLAY(1),
        SEAT_SONG_DEL(2),
        SEAT_SONG_ADD(3),
        SEAT_SONG_START(4),
        SEAT_SONG_STOP(5),
        SEAT_SONG_GIVEUP(6),
        /**
         * UNRECOGNIZED is never produced by forNumber, because -1 is not one of its cases;
         * SeatSongRequest.getAction substitutes it when the stored number has no constant, so
         * callers see an enum instead of null.
         */
        UNRECOGNIZED(-1);
        
        /**
         * These compile-time constants repeat the constructor numbers so that switch labels and
         * other code can use the numbers directly; changing a constructor argument without
         * changing its constant here would make the two disagree.
         */
        public static final int SEAT_SONG_ADD_VALUE = 3;
        public static final int SEAT_SONG_DEL_VALUE = 2;
        public static final int SEAT_SONG_GIVEUP_VALUE = 6;
        public static final int SEAT_SONG_NONE_VALUE = 0;
        public static final int SEAT_SONG_PLAY_VALUE = 1;
        public static final int SEAT_SONG_START_VALUE = 4;
        public static final int SEAT_SONG_STOP_VALUE = 5;
        /**
         * Lookup object handed out by internalGetValueMap; it simply forwards to forNumber, so an
         * unknown number yields null here too rather than UNRECOGNIZED.
         */
        private static final Internal.EnumLiteMap<SeatSongAction> internalValueMap = new Internal.EnumLiteMap<SeatSongAction>() {
            @Override
            public SeatSongAction findValueByNumber(int number) {
                return SeatSongAction.forNumber(number);
            }
        };
        /**
         * The wire number given to the constructor; getNumber returns it unchanged, which is -1
         * for UNRECOGNIZED.
         */
        private final int value;

        /**
         * Returns the stored wire number; for UNRECOGNIZED this is -1, which is not a valid action
         * and should not be written back as one.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }

        /**
         * Kept as a deprecated alias; it behaves exactly like forNumber, including returning null
         * for numbers outside 0 to 6.
         */
        @Deprecated
        public static SeatSongAction valueOf(int value2) {
            return forNumber(value2);
        }

        /**
         * Resolves a wire number by exact match, e.g. 4 gives SEAT_SONG_START and 6 gives
         * SEAT_SONG_GIVEUP, while 7, -1 or any other value falls to default and returns null, so
         * every caller must handle a null result.
         */
        public static SeatSongAction forNumber(int value2) {
            switch (value2) {
                case 0:
                    return SEAT_SONG_NONE;
                case 1:
                    return SEAT_SONG_PLAY;
                case 2:
                    return SEAT_SONG_DEL;
                case 3:
                    return SEAT_SONG_ADD;
                case 4:
                    return SEAT_SONG_START;
                case 5:
                    return SEAT_SONG_STOP;
                case 6:
                    return SEAT_SONG_GIVEUP;
                // Unknown numbers yield null rather than UNRECOGNIZED, leaving the choice of
                // fallback to the caller.
                default:
                    return null;
            }
        }

        /**
         * Gives shared access to the single lookup map created in the static field above.
         */
        public static Internal.EnumLiteMap<SeatSongAction> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Enum constructors run once per constant at class load, so each constant's number is
         * fixed for the life of the program.
         */
        private SeatSongAction(int value2) {
            this.value = value2;
        }
    }

    /**
     * Maps the seat action numbers 0 to 6 to constants; SeatEvent stores this field as a raw int
     * and only uses NONE's number to decide whether to write it.
     */
    public enum SeatAction implements Internal.EnumLite {
        NONE(0),
        JOIN_SEAT(1),
        QUIT_SEAT(2),
        CHANGE_SEAT(3),
        PULL_SEAT(4),
        MODIFY_SEAT(5),
        CLEAN_SEAT_USER(6),
        /**
         * Sentinel with number -1; forNumber never returns it, and no getter in this file
         * substitutes it for SeatAction.
         */
        UNRECOGNIZED(-1);
        
        public static final int CHANGE_SEAT_VALUE = 3;
        public static final int CLEAN_SEAT_USER_VALUE = 6;
        public static final int JOIN_SEAT_VALUE = 1;
        public static final int MODIFY_SEAT_VALUE = 5;
        public static final int NONE_VALUE = 0;
        public static final int PULL_SEAT_VALUE = 4;
        public static final int QUIT_SEAT_VALUE = 2;
        /**
         * Forwards to SeatAction.forNumber, so unknown numbers give null through the map as well.
         */
        private static final Internal.EnumLiteMap<SeatAction> internalValueMap = new Internal.EnumLiteMap<SeatAction>() {
            @Override
            public SeatAction findValueByNumber(int number) {
                return SeatAction.forNumber(number);
            }
        };
        private final int value;

        /**
         * Returns the number fixed at construction; NONE gives 0, which SeatEvent.writeTo treats
         * as the value to leave off the wire.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }

        /**
         * Deprecated alias that returns the same result as forNumber.
         */
        @Deprecated
        public static SeatAction valueOf(int value2) {
            return forNumber(value2);
        }

        /**
         * Exact lookup by number, e.g. 3 gives CHANGE_SEAT and 6 gives CLEAN_SEAT_USER; any number
         * outside 0 to 6, including -1, reaches default and returns null.
         */
        public static SeatAction forNumber(int value2) {
            switch (value2) {
                case 0:
                    return NONE;
                case 1:
                    return JOIN_SEAT;
                case 2:
                    return QUIT_SEAT;
                case 3:
                    return CHANGE_SEAT;
                case 4:
                    return PULL_SEAT;
                case 5:
                    return MODIFY_SEAT;
                case 6:
                    return CLEAN_SEAT_USER;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<SeatAction> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Stores the wire number once per constant when the enum class loads.
         */
        private SeatAction(int value2) {
            this.value = value2;
        }
    }

    /**
     * Three scope values with numbers 0 to 2; SeatRecord compares its scope field against NORMAL's
     * number to decide whether field 3 is written.
     */
    public enum MessageType implements Internal.EnumLite {
        NORMAL(0),
        SYSTEM(1),
        GLOBAL_SYSTEM(2),
        UNRECOGNIZED(-1);
        
        public static final int GLOBAL_SYSTEM_VALUE = 2;
        public static final int NORMAL_VALUE = 0;
        public static final int SYSTEM_VALUE = 1;
        /**
         * Forwards to MessageType.forNumber, so the same null-on-unknown rule holds through the
         * map.
         */
        private static final Internal.EnumLiteMap<MessageType> internalValueMap = new Internal.EnumLiteMap<MessageType>() {
            @Override
            public MessageType findValueByNumber(int number) {
                return MessageType.forNumber(number);
            }
        };
        private final int value;

        /**
         * Returns the constructor number; NORMAL's 0 is the value SeatRecord omits when encoding.
         */
        @Override
        public final int getNumber() {
            return this.value;
        }

        /**
         * Deprecated alias for forNumber.
         */
        @Deprecated
        public static MessageType valueOf(int value2) {
            return forNumber(value2);
        }

        /**
         * Tests the numbers one at a time instead of with a switch, but the mapping is the same
         * exact match: 0 gives NORMAL, 1 gives SYSTEM, 2 gives GLOBAL_SYSTEM.
         */
        public static MessageType forNumber(int value2) {
            if (value2 == 0) {
                return NORMAL;
            }
            if (value2 == 1) {
                return SYSTEM;
            }
            // Everything that is not 0, 1 or 2 ends here with null, for example 3 or -1; only a
            // value of exactly 2 passes on to GLOBAL_SYSTEM.
            if (value2 != 2) {
                return null;
            }
            return GLOBAL_SYSTEM;
        }

        public static Internal.EnumLiteMap<MessageType> internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Fixes each constant's wire number at class load.
         */
        private MessageType(int value2) {
            this.value = value2;
        }
    }

    /**
     * The OrBuilder interfaces below add no methods; each one is implemented by a message class
     * and by that message's Builder, giving both a common type. The pairs match by name without
     * the trailing 2, e.g. UserInfoOrBuilder goes with UserInfo2.
     */
    public interface PayloadOrBuilder extends MessageLiteOrBuilder {
    }

    public interface RoomSeatDetailOrBuilder extends MessageLiteOrBuilder {
    }

    public interface SeatEventOrBuilder extends MessageLiteOrBuilder {
    }

    public interface SeatIndexOrBuilder extends MessageLiteOrBuilder {
    }

    public interface SeatInfoOrBuilder extends MessageLiteOrBuilder {
    }

    public interface SeatListOrBuilder extends MessageLiteOrBuilder {
    }

    public interface SeatRecordOrBuilder extends MessageLiteOrBuilder {
    }

    public interface SeatSongRequestOrBuilder extends MessageLiteOrBuilder {
    }

    public interface SeatSongStateOrBuilder extends MessageLiteOrBuilder {
    }

    public interface SyncRequestOrBuilder extends MessageLiteOrBuilder {
    }

    public interface TextMessageOrBuilder extends MessageLiteOrBuilder {
    }

    public interface UserInfoOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Carries a user id (int64, field 1), level and role (uint32, fields 2 and 3), and name and
     * avatar URL strings (fields 4 and 5); SeatInfo2 nests it as field 5.
     */
    public static final class UserInfo2 extends GeneratedMessageLite<UserInfo2, UserInfo2.Builder> implements UserInfoOrBuilder {
        /**
         * Shared all-default instance, frozen in the static block below; getDefaultInstance
         * returns it, the Builder constructor is seeded with it, and the parser is built from it.
         */
        private static final UserInfo2 DEFAULT_INSTANCE = new UserInfo2();
        /**
         * Created on first GET_PARSER request and then reused by every caller; volatile so the
         * double-checked locking in dynamicMethod publishes a fully built parser to other threads.
         */
        private static volatile Parser<UserInfo2> PARSER = null;
        /**
         * String fields start as empty strings, never null, so writeTo, getSerializedSize and
         * VISIT can call isEmpty on them without a null check.
         */
        private String avatarUrl_ = "";
        private int level_;
        private String name_ = "";
        private int role_;
        private long userId_;

        private UserInfo2() {
        }

        public long getUserId() {
            return this.userId_;
        }

        public int getLevel() {
            return this.level_;
        }

        public int getRole() {
            return this.role_;
        }

        public String getName() {
            return this.name_;
        }

        public String getAvatarUrl() {
            return this.avatarUrl_;
        }

        /**
         * Writes only fields that differ from their defaults (0 or empty), in ascending field
         * number; an instance with every field at default therefore encodes to zero bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            long j = this.userId_;
            if (j != 0) {
                // int64 uses a plain varint, so a positive id such as 300 costs 2 bytes after the
                // 1-byte tag, but any negative id always takes 10 bytes.
                output.writeInt64(1, j);
            }
            int i = this.level_;
            if (i != 0) {
                // uint32 treats the int as unsigned, so a negative level is encoded as a large
                // 5-byte value rather than rejected.
                output.writeUInt32(2, i);
            }
            int i2 = this.role_;
            if (i2 != 0) {
                output.writeUInt32(3, i2);
            }
            if (!this.name_.isEmpty()) {
                // A string is written as tag, byte length, then UTF-8 bytes; e.g. "abc" takes 1 +
                // 1 + 3 = 5 bytes.
                output.writeString(4, getName());
            }
            if (!this.avatarUrl_.isEmpty()) {
                output.writeString(5, getAvatarUrl());
            }
        }

        /**
         * Must skip exactly the same default fields as writeTo, or the cached size would not match
         * the bytes actually written, which breaks length prefixes when this message is nested in
         * SeatInfo2.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            // -1 marks "not yet computed"; any other value is returned straight away, so the size
            // reflects the field values at the time of the first call.
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            long j = this.userId_;
            if (j != 0) {
                // The first present field starts the sum with "0 +"; e.g. userId 300 and level 5
                // give 3 + 2 = 5 bytes.
                size2 = 0 + CodedOutputStream.computeInt64Size(1, j);
            }
            int i = this.level_;
            if (i != 0) {
                size2 += CodedOutputStream.computeUInt32Size(2, i);
            }
            int i2 = this.role_;
            if (i2 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(3, i2);
            }
            if (!this.name_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(4, getName());
            }
            if (!this.avatarUrl_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(5, getAvatarUrl());
            }
            // Caches the total so later calls, including those made while writing an enclosing
            // message, skip the recomputation.
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Returns the shared frozen instance; SeatInfo2.getUser falls back to it when no user was
         * decoded.
         */
        public static UserInfo2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builder whose only shown member is the private constructor; NEW_BUILDER in dynamicMethod
         * is the path that creates one.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<UserInfo2, Builder> implements UserInfoOrBuilder {
            private Builder() {
                super(UserInfo2.DEFAULT_INSTANCE);
            }
        }

        /**
         * Single dispatch point the protobuf lite runtime calls for creation, freezing, merging,
         * stream parsing and parser lookup; the method argument selects the case, and arg0 and
         * arg1 are cast according to that case.
         */
        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                // Creates the empty, mutable instance that parsing fills in place.
                case NEW_MUTABLE_INSTANCE:
                    return new UserInfo2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Nothing to freeze here, because the message holds only scalars and strings and
                // no lists.
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Field-by-field visit against another instance; each call passes whether this and
                // the other instance hold non-default values, and the visitor decides the
                // resulting value from those flags.
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    UserInfo2 other = (UserInfo2) arg1;
                    this.userId_ = visitor.visitLong(this.userId_ != 0, this.userId_, other.userId_ != 0, other.userId_);
                    this.level_ = visitor.visitInt(this.level_ != 0, this.level_, other.level_ != 0, other.level_);
                    this.role_ = visitor.visitInt(this.role_ != 0, this.role_, other.role_ != 0, other.role_);
                    this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                    this.avatarUrl_ = visitor.visitString(!this.avatarUrl_.isEmpty(), this.avatarUrl_, !other.avatarUrl_.isEmpty(), other.avatarUrl_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                // Reads wire tags one after another; each known tag overwrites its field, so if a
                // field appears twice the last value wins.
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 once the input is exhausted, which falls through
                            // to done = true and ends the loop.
                            int tag = input.readTag();
                            if (tag != 0) {
                                // A tag is the field number shifted left by 3 ORed with the wire
                                // type: 8 is field 1 as a varint, 16 field 2, 24 field 3.
                                if (tag == 8) {
                                    this.userId_ = input.readInt64();
                                    continue;
                                } else if (tag == 16) {
                                    this.level_ = input.readUInt32();
                                    continue;
                                } else if (tag == 24) {
                                    this.role_ = input.readUInt32();
                                    continue;
                                } else if (tag == 34) {
                                    // Tag 34 is field 4 with wire type 2 (4 << 3 | 2);
                                    // readStringRequireUtf8 throws InvalidProtocolBufferException
                                    // if the bytes are not valid UTF-8, which the catch below
                                    // wraps.
                                    this.name_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 42) {
                                    this.avatarUrl_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            // Reached only for tag 0 or when skipField returns false; every
                            // handled field uses continue and never gets here.
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps a parse failure in an unchecked exception, attaching this
                            // partly filled instance so the fields read so far travel with the
                            // error.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Any other I/O failure is turned into an
                            // InvalidProtocolBufferException carrying the same message and partial
                            // instance, then wrapped the same way.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking: the unsynchronized first read keeps the common path
                    // lock-free, and the second check inside the lock stops two threads each
                    // creating a parser.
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
            // Freezes the shared default instance as soon as the class loads, before any builder
            // or parser can use it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returns the parser from GET_PARSER; SeatInfo2 uses it to read its nested user field.
         */
        public static Parser<UserInfo2> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Describes one seat entry with thirteen fields: ids, state, level, name, avatar, coins, rank,
     * count, description, extra text and a nested SeatIndex as field 13. Fields are declared
     * alphabetically, but the wire numbers follow the order in writeTo.
     */
    public static final class RoomSeatDetail extends GeneratedMessageLite<RoomSeatDetail, RoomSeatDetail.Builder> implements RoomSeatDetailOrBuilder {
        private static final RoomSeatDetail DEFAULT_INSTANCE = new RoomSeatDetail();
        private static volatile Parser<RoomSeatDetail> PARSER = null;
        private String avatar_ = "";
        private long coins_;
        private int count_;
        private String description_ = "";
        private String extra_ = "";
        private long id_;
        private int level_;
        private String name_ = "";
        private int rank_;
        /**
         * A null seat_ means no seat was received; hasSeat reports that, while getSeat hides it
         * behind SeatIndex's default instance.
         */
        private SeatIndex seat_;
        private long seatId_;
        private int state_;
        private long userId_;

        private RoomSeatDetail() {
        }

        public long getId() {
            return this.id_;
        }

        public long getSeatId() {
            return this.seatId_;
        }

        public long getUserId() {
            return this.userId_;
        }

        public int getState() {
            return this.state_;
        }

        public int getLevel() {
            return this.level_;
        }

        public String getName() {
            return this.name_;
        }

        public String getAvatar() {
            return this.avatar_;
        }

        public int getRank() {
            return this.rank_;
        }

        public int getCount() {
            return this.count_;
        }

        public String getDescription() {
            return this.description_;
        }

        public String getExtra() {
            return this.extra_;
        }

        /**
         * The only way to tell "no seat sent" from "seat sent with index and total both 0", since
         * getSeat returns an all-zero SeatIndex in both cases.
         */
        public boolean hasSeat() {
            return this.seat_ != null;
        }

        /**
         * Never returns null: falls back to SeatIndex's shared default instance when the field is
         * absent.
         */
        public SeatIndex getSeat() {
            SeatIndex seatIndex = this.seat_;
            return seatIndex == null ? SeatIndex.getDefaultInstance() : seatIndex;
        }

        /**
         * Emits fields 1 to 13 in order, skipping zeros and empty strings; seatId, userId and
         * coins are int64, while state, level, rank and count are uint32.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            long j = this.id_;
            if (j != 0) {
                output.writeInt64(1, j);
            }
            long j2 = this.seatId_;
            if (j2 != 0) {
                output.writeInt64(2, j2);
            }
            long j3 = this.userId_;
            if (j3 != 0) {
                output.writeInt64(3, j3);
            }
            int i = this.state_;
            if (i != 0) {
                output.writeUInt32(4, i);
            }
            int i2 = this.level_;
            if (i2 != 0) {
                output.writeUInt32(5, i2);
            }
            if (!this.name_.isEmpty()) {
                output.writeString(6, getName());
            }
            if (!this.avatar_.isEmpty()) {
                output.writeString(7, getAvatar());
            }
            long j4 = this.coins_;
            if (j4 != 0) {
                // coins is int64, so a negative balance is still written, but always at 10 bytes
                // plus the tag.
                output.writeInt64(8, j4);
            }
            int i3 = this.rank_;
            if (i3 != 0) {
                output.writeUInt32(9, i3);
            }
            int i4 = this.count_;
            if (i4 != 0) {
                output.writeUInt32(10, i4);
            }
            if (!this.description_.isEmpty()) {
                output.writeString(11, getDescription());
            }
            if (!this.extra_.isEmpty()) {
                output.writeString(12, getExtra());
            }
            // The nested message is written whenever the reference is non-null, even if all its
            // fields are 0; in that case it costs exactly 2 bytes, the tag byte and a length byte
            // of 0.
            if (this.seat_ != null) {
                output.writeMessage(13, getSeat());
            }
        }

        /**
         * Mirrors writeTo field for field; with id 7 and name "ab" the total is (1 + 1) + (1 + 1 +
         * 2) = 6 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            long j = this.id_;
            if (j != 0) {
                size2 = 0 + CodedOutputStream.computeInt64Size(1, j);
            }
            long j2 = this.seatId_;
            if (j2 != 0) {
                size2 += CodedOutputStream.computeInt64Size(2, j2);
            }
            long j3 = this.userId_;
            if (j3 != 0) {
                size2 += CodedOutputStream.computeInt64Size(3, j3);
            }
            int i = this.state_;
            if (i != 0) {
                size2 += CodedOutputStream.computeUInt32Size(4, i);
            }
            int i2 = this.level_;
            if (i2 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(5, i2);
            }
            if (!this.name_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(6, getName());
            }
            if (!this.avatar_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(7, getAvatar());
            }
            long j4 = this.coins_;
            if (j4 != 0) {
                size2 += CodedOutputStream.computeInt64Size(8, j4);
            }
            int i3 = this.rank_;
            if (i3 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(9, i3);
            }
            int i4 = this.count_;
            if (i4 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(10, i4);
            }
            if (!this.description_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(11, getDescription());
            }
            if (!this.extra_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(12, getExtra());
            }
            if (this.seat_ != null) {
                // computeMessageSize adds the tag, the length prefix and the nested message's own
                // size, which the nested getSerializedSize caches in turn.
                size2 += CodedOutputStream.computeMessageSize(13, getSeat());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Decodes a complete byte array through the default instance; malformed input surfaces as
         * InvalidProtocolBufferException.
         */
        public static RoomSeatDetail parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Builder seeded from the default instance; NEW_BUILDER is where it is made.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RoomSeatDetail, Builder> implements RoomSeatDetailOrBuilder {
            private Builder() {
                super(RoomSeatDetail.DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RoomSeatDetail();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                // Visits all thirteen fields; the nested seat goes through visitMessage, which
                // receives the two references and returns the one to keep.
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    RoomSeatDetail other = (RoomSeatDetail) arg1;
                    this.id_ = visitor.visitLong(this.id_ != 0, this.id_, other.id_ != 0, other.id_);
                    this.seatId_ = visitor.visitLong(this.seatId_ != 0, this.seatId_, other.seatId_ != 0, other.seatId_);
                    this.userId_ = visitor.visitLong(this.userId_ != 0, this.userId_, other.userId_ != 0, other.userId_);
                    this.state_ = visitor.visitInt(this.state_ != 0, this.state_, other.state_ != 0, other.state_);
                    this.level_ = visitor.visitInt(this.level_ != 0, this.level_, other.level_ != 0, other.level_);
                    this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                    this.avatar_ = visitor.visitString(!this.avatar_.isEmpty(), this.avatar_, !other.avatar_.isEmpty(), other.avatar_);
                    this.coins_ = visitor.visitLong(this.coins_ != 0, this.coins_, other.coins_ != 0, other.coins_);
                    this.rank_ = visitor.visitInt(this.rank_ != 0, this.rank_, other.rank_ != 0, other.rank_);
                    this.count_ = visitor.visitInt(this.count_ != 0, this.count_, other.count_ != 0, other.count_);
                    this.description_ = visitor.visitString(!this.description_.isEmpty(), this.description_, !other.description_.isEmpty(), other.description_);
                    this.extra_ = visitor.visitString(!this.extra_.isEmpty(), this.extra_, !other.extra_.isEmpty(), other.extra_);
                    this.seat_ = visitor.visitMessage(this.seat_, other.seat_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // Uses a switch instead of an if-chain; case 0 and an unskippable tag
                            // both break out of the switch to reach done = true, while every
                            // matched field uses continue.
                            switch (tag) {
                                case 0:
                                    break;
                                case 8:
                                    // Tags 8 to 40 are varint fields 1 to 5; id, seatId and userId
                                    // are read as int64, state and level as uint32.
                                    this.id_ = input.readInt64();
                                    continue;
                                case 16:
                                    this.seatId_ = input.readInt64();
                                    continue;
                                case 24:
                                    this.userId_ = input.readInt64();
                                    continue;
                                case 32:
                                    this.state_ = input.readUInt32();
                                    continue;
                                case 40:
                                    this.level_ = input.readUInt32();
                                    continue;
                                case 50:
                                    // Tag 50 is field 6 (6 << 3 | 2) and tag 58 is field 7, both
                                    // length-delimited UTF-8 strings.
                                    this.name_ = input.readStringRequireUtf8();
                                    continue;
                                case 58:
                                    this.avatar_ = input.readStringRequireUtf8();
                                    continue;
                                case 64:
                                    // Tags 64, 72 and 80 are varint fields 8, 9 and 10: coins as
                                    // int64, rank and count as uint32.
                                    this.coins_ = input.readInt64();
                                    continue;
                                case 72:
                                    this.rank_ = input.readUInt32();
                                    continue;
                                case 80:
                                    this.count_ = input.readUInt32();
                                    continue;
                                case 90:
                                    // Tags 90 and 98 are string fields 11 and 12.
                                    this.description_ = input.readStringRequireUtf8();
                                    continue;
                                case 98:
                                    this.extra_ = input.readStringRequireUtf8();
                                    continue;
                                // Tag 106 is field 13 as a length-delimited message (13 << 3 | 2).
                                case 106:
                                    SeatIndex.Builder subBuilder = null;
                                    // If a seat was already read, its builder is kept so a second
                                    // occurrence merges into it instead of replacing it; e.g. a
                                    // first seat with index 2 followed by one with total 8 ends as
                                    // index 2, total 8.
                                    if (this.seat_ != null) {
                                        subBuilder = this.seat_.toBuilder();
                                    }
                                    this.seat_ = input.readMessage(SeatIndex.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        // Merging after the read lets fields from the later
                                        // occurrence overwrite only the fields it actually sets.
                                        subBuilder.mergeFrom(this.seat_);
                                        this.seat_ = (SeatIndex) subBuilder.buildPartial();
                                    }
                                    continue;
                                // Unknown fields are skipped; skipField returns false only for an
                                // end-group tag, which breaks out and finishes parsing.
                                default:
                                    if (!input.skipField(tag)) {
                                        break;
                                    }
                                    continue;
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches the partly parsed message to the error before rethrowing it
                            // unchecked.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Lazy, double-checked creation of the shared parser; the volatile field makes
                    // the finished object visible to other threads.
                    if (PARSER == null) {
                        synchronized (RoomSeatDetail.class) {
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
            // Freezes the default instance at class load.
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * A request to act on a seat's song: an action number (field 1), a song id (int64, field 2)
     * and an optional song detail message (field 3).
     */
    public static final class SeatSongRequest extends GeneratedMessageLite<SeatSongRequest, SeatSongRequest.Builder> implements SeatSongRequestOrBuilder {
        private static final SeatSongRequest DEFAULT_INSTANCE = new SeatSongRequest();
        private static volatile Parser<SeatSongRequest> PARSER;
        private int action_;
        /**
         * Null means no detail was received; getSongDetail hides this by returning the default
         * instance.
         */
        private SeatSongInfo2 songDetail_;
        private long songId_;

        private SeatSongRequest() {
        }

        /**
         * Converts the stored raw number lazily: 2 gives SEAT_SONG_DEL, while an unknown number
         * such as 9 makes forNumber return null, so UNRECOGNIZED is returned instead.
         */
        public SeatSongAction getAction() {
            SeatSongAction result = SeatSongAction.forNumber(this.action_);
            return result == null ? SeatSongAction.UNRECOGNIZED : result;
        }

        public long getSongId() {
            return this.songId_;
        }

        public SeatSongInfo2 getSongDetail() {
            SeatSongInfo2 seatSongInfo2 = this.songDetail_;
            return seatSongInfo2 == null ? SeatSongInfo2.getDefaultInstance() : seatSongInfo2;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Compares against SEAT_SONG_NONE's number (0) and writes the raw int, so an unknown
            // number such as 9 read from the wire is written back unchanged.
            if (this.action_ != SeatSongAction.SEAT_SONG_NONE.getNumber()) {
                output.writeEnum(1, this.action_);
            }
            long j = this.songId_;
            if (j != 0) {
                output.writeInt64(2, j);
            }
            // As with other nested fields, presence alone triggers writing, so a detail with all
            // default fields still costs a tag and a zero length.
            if (this.songDetail_ != null) {
                output.writeMessage(3, getSongDetail());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            // The enum size is computed the same way as an int32 varint, so small action numbers
            // like 1 to 6 take 2 bytes including the tag.
            if (this.action_ != SeatSongAction.SEAT_SONG_NONE.getNumber()) {
                size2 = 0 + CodedOutputStream.computeEnumSize(1, this.action_);
            }
            long j = this.songId_;
            if (j != 0) {
                size2 += CodedOutputStream.computeInt64Size(2, j);
            }
            if (this.songDetail_ != null) {
                size2 += CodedOutputStream.computeMessageSize(3, getSongDetail());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Byte-array entry point; decoding goes through the default instance and reports malformed
         * data as InvalidProtocolBufferException.
         */
        public static SeatSongRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatSongRequest, Builder> implements SeatSongRequestOrBuilder {
            private Builder() {
                super(SeatSongRequest.DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatSongRequest();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SeatSongRequest other = (SeatSongRequest) arg1;
                    // The action's presence flag is "not 0", matching the SEAT_SONG_NONE check
                    // that writeTo uses.
                    this.action_ = visitor.visitInt(this.action_ != 0, this.action_, other.action_ != 0, other.action_);
                    this.songId_ = visitor.visitLong(this.songId_ != 0, this.songId_, other.songId_ != 0, other.songId_);
                    this.songDetail_ = visitor.visitMessage(this.songDetail_, other.songDetail_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    // readEnum keeps any number without checking it against the
                                    // enum, which is why getAction has to fall back to
                                    // UNRECOGNIZED.
                                    this.action_ = input.readEnum();
                                    continue;
                                } else if (tag == 16) {
                                    this.songId_ = input.readInt64();
                                    continue;
                                } else if (tag == 26) {
                                    SeatSongInfo2.Builder builder = null;
                                    if (this.songDetail_ != null) {
                                        builder = this.songDetail_.toBuilder();
                                    }
                                    this.songDetail_ = input.readMessage(SeatSongInfo2.parser(), extensionRegistry);
                                    if (builder != null) {
                                        builder.mergeFrom(this.songDetail_);
                                        this.songDetail_ = (SeatSongInfo2) builder.buildPartial();
                                    }
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // Parse failures are rethrown unchecked with the partial request
                            // attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SeatSongRequest.class) {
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

    /**
     * Snapshot of a seat's song playback: status, position, duration, progress and sequence as
     * uint32 values, plus the song name as field 5.
     */
    public static final class SeatSongState extends GeneratedMessageLite<SeatSongState, SeatSongState.Builder> implements SeatSongStateOrBuilder {
        private static final SeatSongState DEFAULT_INSTANCE = new SeatSongState();
        private static volatile Parser<SeatSongState> PARSER = null;
        private int duration_;
        private int position_;
        private int progress_;
        private int sequence_;
        /**
         * Empty, never null, so the isEmpty checks in writeTo and getSerializedSize need no null
         * guard.
         */
        private String songName_ = "";
        private int status_;

        private SeatSongState() {
        }

        public int getStatus() {
            return this.status_;
        }

        public int getPosition() {
            return this.position_;
        }

        public int getDuration() {
            return this.duration_;
        }

        public int getProgress() {
            return this.progress_;
        }

        public String getSongName() {
            return this.songName_;
        }

        public int getSequence() {
            return this.sequence_;
        }

        /**
         * Field 5, the string, sits between the uint32 fields 4 and 6, so the output order is
         * status, position, duration, progress, name, sequence.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            int i = this.status_;
            if (i != 0) {
                output.writeUInt32(1, i);
            }
            int i2 = this.position_;
            if (i2 != 0) {
                output.writeUInt32(2, i2);
            }
            int i3 = this.duration_;
            if (i3 != 0) {
                output.writeUInt32(3, i3);
            }
            int i4 = this.progress_;
            if (i4 != 0) {
                output.writeUInt32(4, i4);
            }
            if (!this.songName_.isEmpty()) {
                output.writeString(5, getSongName());
            }
            int i5 = this.sequence_;
            if (i5 != 0) {
                // Sequence is field 6; a negative int here is treated as unsigned and always
                // written in 5 bytes.
                output.writeUInt32(6, i5);
            }
        }

        /**
         * Uses the same skip rules as writeTo; e.g. status 1 and duration 200 give 2 + 3 = 5
         * bytes, since 200 needs a 2-byte varint.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            int i = this.status_;
            if (i != 0) {
                size2 = 0 + CodedOutputStream.computeUInt32Size(1, i);
            }
            int i2 = this.position_;
            if (i2 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(2, i2);
            }
            int i3 = this.duration_;
            if (i3 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(3, i3);
            }
            int i4 = this.progress_;
            if (i4 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(4, i4);
            }
            if (!this.songName_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(5, getSongName());
            }
            int i5 = this.sequence_;
            if (i5 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(6, i5);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Returns the frozen instance that SeatInfo2.getSongState falls back to when no state was
         * received.
         */
        public static SeatSongState getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatSongState, Builder> implements SeatSongStateOrBuilder {
            private Builder() {
                super(SeatSongState.DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatSongState();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SeatSongState other = (SeatSongState) arg1;
                    this.status_ = visitor.visitInt(this.status_ != 0, this.status_, other.status_ != 0, other.status_);
                    this.position_ = visitor.visitInt(this.position_ != 0, this.position_, other.position_ != 0, other.position_);
                    this.duration_ = visitor.visitInt(this.duration_ != 0, this.duration_, other.duration_ != 0, other.duration_);
                    this.progress_ = visitor.visitInt(this.progress_ != 0, this.progress_, other.progress_ != 0, other.progress_);
                    this.songName_ = visitor.visitString(!this.songName_.isEmpty(), this.songName_, !other.songName_.isEmpty(), other.songName_);
                    this.sequence_ = visitor.visitInt(this.sequence_ != 0, this.sequence_, other.sequence_ != 0, other.sequence_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tags 8, 16, 24 and 32 are the varint fields 1 to 4, all read as
                                // uint32.
                                if (tag == 8) {
                                    this.status_ = input.readUInt32();
                                    continue;
                                } else if (tag == 16) {
                                    this.position_ = input.readUInt32();
                                    continue;
                                } else if (tag == 24) {
                                    this.duration_ = input.readUInt32();
                                    continue;
                                } else if (tag == 32) {
                                    this.progress_ = input.readUInt32();
                                    continue;
                                } else if (tag == 42) {
                                    this.songName_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 48) {
                                    this.sequence_ = input.readUInt32();
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        // Only the first thread to find PARSER null builds it; the rest wait on
                        // the class lock and then see the stored parser.
                        synchronized (SeatSongState.class) {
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

        /**
         * Gives nested readers such as SeatInfo2's MERGE_FROM_STREAM the parser for field 7.
         */
        public static Parser<SeatSongState> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * A seat's position: index (field 1) and total (field 2), both uint32; RoomSeatDetail and
     * SeatInfo2 nest it.
     */
    public static final class SeatIndex extends GeneratedMessageLite<SeatIndex, SeatIndex.Builder> implements SeatIndexOrBuilder {
        private static final SeatIndex DEFAULT_INSTANCE = new SeatIndex();
        private static volatile Parser<SeatIndex> PARSER = null;
        private int index_;
        private int total_;

        private SeatIndex() {
        }

        public int getIndex() {
            return this.index_;
        }

        public int getTotal() {
            return this.total_;
        }

        /**
         * With both fields 0 nothing is written, yet an enclosing message that holds a non-null
         * SeatIndex still emits its tag with a length of 0.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            int i = this.index_;
            if (i != 0) {
                output.writeUInt32(1, i);
            }
            int i2 = this.total_;
            if (i2 != 0) {
                output.writeUInt32(2, i2);
            }
        }

        /**
         * e.g. index 3 and total 8 give 2 + 2 = 4 bytes; with index 0 only the total's 2 bytes
         * count.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            int i = this.index_;
            if (i != 0) {
                size2 = 0 + CodedOutputStream.computeUInt32Size(1, i);
            }
            int i2 = this.total_;
            if (i2 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(2, i2);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Shared frozen instance that both enclosing messages' getSeat methods return when the
         * field is absent.
         */
        public static SeatIndex getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatIndex, Builder> implements SeatIndexOrBuilder {
            private Builder() {
                super(SeatIndex.DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatIndex();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SeatIndex other = (SeatIndex) arg1;
                    // Both fields count as present only when non-zero, the same rule writeTo uses
                    // for skipping them.
                    this.index_ = visitor.visitInt(this.index_ != 0, this.index_, other.index_ != 0, other.index_);
                    this.total_ = visitor.visitInt(this.total_ != 0, this.total_, other.total_ != 0, other.total_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 8 is field 1 and tag 16 is field 2, both varints read as
                                // uint32.
                                if (tag == 8) {
                                    this.index_ = input.readUInt32();
                                    continue;
                                } else if (tag == 16) {
                                    this.total_ = input.readUInt32();
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SeatIndex.class) {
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

        /**
         * Used by RoomSeatDetail and SeatInfo2 to read their nested seat field.
         */
        public static Parser<SeatIndex> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Ties a seat to its content: an id, title, timestamp and tag string as fields 1 to 4, then
     * nested user, seat and song state messages as fields 5, 6 and 7.
     */
    public static final class SeatInfo2 extends GeneratedMessageLite<SeatInfo2, SeatInfo2.Builder> implements SeatInfoOrBuilder {
        private static final SeatInfo2 DEFAULT_INSTANCE = new SeatInfo2();
        private static volatile Parser<SeatInfo2> PARSER;
        private long id_;
        private SeatIndex seat_;
        private SeatSongState songState_;
        /**
         * tag_ is a string field (number 4), not a wire tag; the parser below names its local tag2
         * so the two are not confused.
         */
        private String tag_ = "";
        private long timestamp_;
        private String title_ = "";
        /**
         * Each of the three message fields may be null; the matching has method reports absence,
         * and the getter substitutes a default instance.
         */
        private UserInfo2 user_;

        private SeatInfo2() {
        }

        public long getId() {
            return this.id_;
        }

        public String getTitle() {
            return this.title_;
        }

        public long getTimestamp() {
            return this.timestamp_;
        }

        public String getTag() {
            return this.tag_;
        }

        /**
         * The has methods are the only way to tell a missing nested message from one whose fields
         * are all default.
         */
        public boolean hasUser() {
            return this.user_ != null;
        }

        /**
         * Never returns null: an absent user yields UserInfo2's shared default instance.
         */
        public UserInfo2 getUser() {
            UserInfo2 userInfo2 = this.user_;
            return userInfo2 == null ? UserInfo2.getDefaultInstance() : userInfo2;
        }

        public boolean hasSeat() {
            return this.seat_ != null;
        }

        public SeatIndex getSeat() {
            SeatIndex seatIndex = this.seat_;
            return seatIndex == null ? SeatIndex.getDefaultInstance() : seatIndex;
        }

        public boolean hasSongState() {
            return this.songState_ != null;
        }

        /**
         * Falls back to SeatSongState's default instance, so playback values read as 0 and the
         * name as empty when no state was sent.
         */
        public SeatSongState getSongState() {
            SeatSongState seatSongState = this.songState_;
            return seatSongState == null ? SeatSongState.getDefaultInstance() : seatSongState;
        }

        /**
         * Scalars and strings come first (fields 1 to 4), then the nested messages in field order
         * 5, 6, 7, each written whenever its reference is non-null.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            long j = this.id_;
            if (j != 0) {
                output.writeInt64(1, j);
            }
            if (!this.title_.isEmpty()) {
                output.writeString(2, getTitle());
            }
            long j2 = this.timestamp_;
            if (j2 != 0) {
                output.writeInt64(3, j2);
            }
            if (!this.tag_.isEmpty()) {
                output.writeString(4, getTag());
            }
            if (this.user_ != null) {
                output.writeMessage(5, getUser());
            }
            if (this.seat_ != null) {
                output.writeMessage(6, getSeat());
            }
            if (this.songState_ != null) {
                output.writeMessage(7, getSongState());
            }
        }

        /**
         * Nested sizes come from each child's own cached getSerializedSize, so a child's size is
         * computed once even when the parent's is computed first.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            long j = this.id_;
            if (j != 0) {
                size2 = 0 + CodedOutputStream.computeInt64Size(1, j);
            }
            if (!this.title_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(2, getTitle());
            }
            long j2 = this.timestamp_;
            if (j2 != 0) {
                size2 += CodedOutputStream.computeInt64Size(3, j2);
            }
            if (!this.tag_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(4, getTag());
            }
            if (this.user_ != null) {
                size2 += CodedOutputStream.computeMessageSize(5, getUser());
            }
            if (this.seat_ != null) {
                // A present seat with index 0 and total 0 still adds 2 bytes here: one tag byte
                // and a zero length.
                size2 += CodedOutputStream.computeMessageSize(6, getSeat());
            }
            if (this.songState_ != null) {
                size2 += CodedOutputStream.computeMessageSize(7, getSongState());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Accepts a ByteString as well as a byte array; both decode through the default instance.
         */
        public static SeatInfo2 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SeatInfo2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatInfo2, Builder> implements SeatInfoOrBuilder {
            private Builder() {
                super(SeatInfo2.DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatInfo2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SeatInfo2 other = (SeatInfo2) arg1;
                    // Strings and scalars are visited with presence flags, the three nested
                    // messages with visitMessage on the two references.
                    this.id_ = visitor.visitLong(this.id_ != 0, this.id_, other.id_ != 0, other.id_);
                    this.title_ = visitor.visitString(!this.title_.isEmpty(), this.title_, !other.title_.isEmpty(), other.title_);
                    this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, other.timestamp_ != 0, other.timestamp_);
                    this.tag_ = visitor.visitString(!this.tag_.isEmpty(), this.tag_, !other.tag_.isEmpty(), other.tag_);
                    this.user_ = visitor.visitMessage(this.user_, other.user_);
                    this.seat_ = visitor.visitMessage(this.seat_, other.seat_);
                    this.songState_ = visitor.visitMessage(this.songState_, other.songState_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // tag2 holds the wire tag read from the stream, separate from the tag_
                            // string field.
                            int tag2 = input.readTag();
                            if (tag2 != 0) {
                                if (tag2 == 8) {
                                    this.id_ = input.readInt64();
                                    continue;
                                } else if (tag2 == 18) {
                                    this.title_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag2 == 24) {
                                    this.timestamp_ = input.readInt64();
                                    continue;
                                } else if (tag2 == 34) {
                                    this.tag_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag2 == 42) {
                                    UserInfo2.Builder subBuilder = null;
                                    if (this.user_ != null) {
                                        subBuilder = this.user_.toBuilder();
                                    }
                                    // The child parser reads a length-prefixed sub-message, and
                                    // its own UTF-8 checks apply to the user's strings.
                                    this.user_ = input.readMessage(UserInfo2.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.user_);
                                        this.user_ = (UserInfo2) subBuilder.buildPartial();
                                    }
                                    continue;
                                } else if (tag2 == 50) {
                                    SeatIndex.Builder subBuilder2 = null;
                                    if (this.seat_ != null) {
                                        subBuilder2 = this.seat_.toBuilder();
                                    }
                                    this.seat_ = input.readMessage(SeatIndex.parser(), extensionRegistry);
                                    if (subBuilder2 != null) {
                                        subBuilder2.mergeFrom(this.seat_);
                                        this.seat_ = (SeatIndex) subBuilder2.buildPartial();
                                    }
                                    continue;
                                } else if (tag2 == 58) {
                                    SeatSongState.Builder subBuilder3 = null;
                                    if (this.songState_ != null) {
                                        subBuilder3 = this.songState_.toBuilder();
                                    }
                                    // Song state is read with SeatSongState's parser; an earlier
                                    // occurrence, if any, is merged into with the newly read
                                    // values.
                                    this.songState_ = input.readMessage(SeatSongState.parser(), extensionRegistry);
                                    if (subBuilder3 != null) {
                                        subBuilder3.mergeFrom(this.songState_);
                                        this.songState_ = (SeatSongState) subBuilder3.buildPartial();
                                    }
                                    continue;
                                } else if (input.skipField(tag2)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // Failures while reading any field, nested ones included, rethrow
                            // unchecked with this partly filled SeatInfo2 attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SeatInfo2.class) {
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

    /**
     * A seat event: an action number (field 1), a signed int32 index (field 2), start, end and
     * timestamp int64 values (fields 3 to 5), and content and detail strings (fields 6 and 7).
     */
    public static final class SeatEvent extends GeneratedMessageLite<SeatEvent, SeatEvent.Builder> implements SeatEventOrBuilder {
        private static final SeatEvent DEFAULT_INSTANCE = new SeatEvent();
        private static volatile Parser<SeatEvent> PARSER = null;
        /**
         * Stored as a raw int; getAction returns it without mapping it to SeatAction, so callers
         * convert it with SeatAction.forNumber if they need the constant.
         */
        private int action_;
        private String content_ = "";
        private String detail_ = "";
        private long endTime_;
        private int index_;
        private long startTime_;
        private long timestamp_;

        private SeatEvent() {
        }

        public int getAction() {
            return this.action_;
        }

        public int getIndex() {
            return this.index_;
        }

        public long getStartTime() {
            return this.startTime_;
        }

        public long getEndTime() {
            return this.endTime_;
        }

        public long getTimestamp() {
            return this.timestamp_;
        }

        public String getContent() {
            return this.content_;
        }

        public String getDetail() {
            return this.detail_;
        }

        /**
         * Omits the action when it equals NONE's number (0) and every other field at its zero or
         * empty default.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.action_ != SeatAction.NONE.getNumber()) {
                output.writeEnum(1, this.action_);
            }
            int i = this.index_;
            if (i != 0) {
                // index is int32 rather than uint32, so a negative index is sign-extended and
                // always takes 10 bytes.
                output.writeInt32(2, i);
            }
            long j = this.startTime_;
            if (j != 0) {
                output.writeInt64(3, j);
            }
            long j2 = this.endTime_;
            if (j2 != 0) {
                output.writeInt64(4, j2);
            }
            long j3 = this.timestamp_;
            if (j3 != 0) {
                output.writeInt64(5, j3);
            }
            if (!this.content_.isEmpty()) {
                output.writeString(6, getContent());
            }
            if (!this.detail_.isEmpty()) {
                output.writeString(7, getDetail());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            // An action such as JOIN_SEAT (1) costs 2 bytes including the tag; the NONE action
            // costs nothing.
            if (this.action_ != SeatAction.NONE.getNumber()) {
                size2 = 0 + CodedOutputStream.computeEnumSize(1, this.action_);
            }
            int i = this.index_;
            if (i != 0) {
                size2 += CodedOutputStream.computeInt32Size(2, i);
            }
            long j = this.startTime_;
            if (j != 0) {
                size2 += CodedOutputStream.computeInt64Size(3, j);
            }
            long j2 = this.endTime_;
            if (j2 != 0) {
                size2 += CodedOutputStream.computeInt64Size(4, j2);
            }
            long j3 = this.timestamp_;
            if (j3 != 0) {
                size2 += CodedOutputStream.computeInt64Size(5, j3);
            }
            if (!this.content_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(6, getContent());
            }
            if (!this.detail_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(7, getDetail());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Byte-array decoder; malformed input raises InvalidProtocolBufferException.
         */
        public static SeatEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatEvent, Builder> implements SeatEventOrBuilder {
            private Builder() {
                super(SeatEvent.DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatEvent();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SeatEvent other = (SeatEvent) arg1;
                    // The action counts as present when it is non-zero, consistent with writeTo
                    // skipping NONE.
                    this.action_ = visitor.visitInt(this.action_ != 0, this.action_, other.action_ != 0, other.action_);
                    this.index_ = visitor.visitInt(this.index_ != 0, this.index_, other.index_ != 0, other.index_);
                    this.startTime_ = visitor.visitLong(this.startTime_ != 0, this.startTime_, other.startTime_ != 0, other.startTime_);
                    this.endTime_ = visitor.visitLong(this.endTime_ != 0, this.endTime_, other.endTime_ != 0, other.endTime_);
                    this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, other.timestamp_ != 0, other.timestamp_);
                    this.content_ = visitor.visitString(!this.content_.isEmpty(), this.content_, !other.content_.isEmpty(), other.content_);
                    this.detail_ = visitor.visitString(!this.detail_.isEmpty(), this.detail_, !other.detail_.isEmpty(), other.detail_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    // Any number is accepted for the action, including ones
                                    // SeatAction does not define.
                                    this.action_ = input.readEnum();
                                    continue;
                                } else if (tag == 16) {
                                    // Tag 16 is read as a signed int32, matching writeInt32 in
                                    // writeTo, so negative indexes round-trip.
                                    this.index_ = input.readInt32();
                                    continue;
                                } else if (tag == 24) {
                                    this.startTime_ = input.readInt64();
                                    continue;
                                } else if (tag == 32) {
                                    this.endTime_ = input.readInt64();
                                    continue;
                                } else if (tag == 40) {
                                    // Tag 40 is field 5 (timestamp); tags 50 and 58 that follow
                                    // are the string fields 6 and 7.
                                    this.timestamp_ = input.readInt64();
                                    continue;
                                } else if (tag == 50) {
                                    this.content_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 58) {
                                    this.detail_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SeatEvent.class) {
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

    /**
     * Carries one enum-typed number, type_, as field 1; the constant it is compared with comes
     * from ChannelCategory.SyncType.
     */
    public static final class SyncRequest extends GeneratedMessageLite<SyncRequest, SyncRequest.Builder> implements SyncRequestOrBuilder {
        private static final SyncRequest DEFAULT_INSTANCE = new SyncRequest();
        private static volatile Parser<SyncRequest> PARSER = null;
        /**
         * Kept as a raw int and returned as-is by getType.
         */
        private int type_;

        private SyncRequest() {
        }

        public int getType() {
            return this.type_;
        }

        /**
         * Writes field 1 only when type_ differs from INCR_SYNC's number; when it matches, the
         * message encodes to zero bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.type_ != ChannelCategory.SyncType.INCR_SYNC.getNumber()) {
                output.writeEnum(1, this.type_);
            }
        }

        /**
         * Either 0, when type_ matches INCR_SYNC's number, or the enum field's tag plus varint,
         * e.g. 2 bytes for a small positive number.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (this.type_ != ChannelCategory.SyncType.INCR_SYNC.getNumber()) {
                size2 = 0 + CodedOutputStream.computeEnumSize(1, this.type_);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Decodes through the default instance; an empty array yields a request whose type_ is 0.
         */
        public static SyncRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SyncRequest, Builder> implements SyncRequestOrBuilder {
            private Builder() {
                super(SyncRequest.DEFAULT_INSTANCE);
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
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SyncRequest other = (SyncRequest) arg1;
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 8 is field 1 as a varint; readEnum stores the number without
                                // checking that ChannelCategory.SyncType defines it.
                                if (tag == 8) {
                                    this.type_ = input.readEnum();
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SyncRequest.class) {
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

    /**
     * A pair of strings: name as field 1 and value as field 2.
     */
    public static final class TextMessage2 extends GeneratedMessageLite<TextMessage2, TextMessage2.Builder> implements TextMessageOrBuilder {
        private static final TextMessage2 DEFAULT_INSTANCE = new TextMessage2();
        private static volatile Parser<TextMessage2> PARSER;
        private String name_ = "";
        private String value_ = "";

        private TextMessage2() {
        }

        public String getName() {
            return this.name_;
        }

        public String getValue() {
            return this.value_;
        }

        /**
         * Writes name then value, each only when non-empty; e.g. name "ab" and an empty value give
         * 4 bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.name_.isEmpty()) {
                output.writeString(1, getName());
            }
            if (!this.value_.isEmpty()) {
                output.writeString(2, getValue());
            }
        }

        /**
         * Each present string adds 1 tag byte, a length varint and its UTF-8 byte count, which may
         * exceed the character count for non-ASCII text.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.name_.isEmpty()) {
                size2 = 0 + CodedOutputStream.computeStringSize(1, getName());
            }
            if (!this.value_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(2, getValue());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Decodes a byte array; a non-UTF-8 string in either field makes this throw
         * InvalidProtocolBufferException.
         */
        public static TextMessage2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TextMessage2, Builder> implements TextMessageOrBuilder {
            private Builder() {
                super(TextMessage2.DEFAULT_INSTANCE);
            }
        }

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
                    this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !other.name_.isEmpty(), other.name_);
                    this.value_ = visitor.visitString(!this.value_.isEmpty(), this.value_, !other.value_.isEmpty(), other.value_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1 and tag 18 field 2, both length-delimited
                                // strings.
                                if (tag == 10) {
                                    this.name_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 18) {
                                    this.value_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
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
        }

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }
    }

    /**
     * A seat record: time and duration as int64, a scope number compared with MessageType, a
     * count, title, index, subtitle, and a nested player message (SeatPosition) as field 8.
     */
    public static final class SeatRecord extends GeneratedMessageLite<SeatRecord, SeatRecord.Builder> implements SeatRecordOrBuilder {
        private static final SeatRecord DEFAULT_INSTANCE = new SeatRecord();
        private static volatile Parser<SeatRecord> PARSER = null;
        private int count_;
        private long duration_;
        private int index_;
        private SeatPosition player_;
        /**
         * Raw enum number; writeTo omits it when it equals MessageType.NORMAL's number (0).
         */
        private int scope_;
        private String subtitle_ = "";
        private long time_;
        private String title_ = "";

        private SeatRecord() {
        }

        public long getTime() {
            return this.time_;
        }

        public long getDuration() {
            return this.duration_;
        }

        public int getScope() {
            return this.scope_;
        }

        public int getCount() {
            return this.count_;
        }

        public String getTitle() {
            return this.title_;
        }

        public int getIndex() {
            return this.index_;
        }

        public String getSubtitle() {
            return this.subtitle_;
        }

        /**
         * Reports whether a player was received, which getPlayer's fallback otherwise hides.
         */
        public boolean hasPlayer() {
            return this.player_ != null;
        }

        public SeatPosition getPlayer() {
            SeatPosition seatPosition = this.player_;
            return seatPosition == null ? SeatPosition.defaultInstance() : seatPosition;
        }

        /**
         * Emits fields 1 to 8 in order; count and index are uint32, so negative values become
         * 5-byte unsigned varints.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            long j = this.time_;
            if (j != 0) {
                output.writeInt64(1, j);
            }
            long j2 = this.duration_;
            if (j2 != 0) {
                output.writeInt64(2, j2);
            }
            // A scope of SYSTEM (1) or GLOBAL_SYSTEM (2) is written as field 3; NORMAL is left off
            // the wire.
            if (this.scope_ != MessageType.NORMAL.getNumber()) {
                output.writeEnum(3, this.scope_);
            }
            int i = this.count_;
            if (i != 0) {
                output.writeUInt32(4, i);
            }
            if (!this.title_.isEmpty()) {
                output.writeString(5, getTitle());
            }
            int i2 = this.index_;
            if (i2 != 0) {
                output.writeUInt32(6, i2);
            }
            if (!this.subtitle_.isEmpty()) {
                output.writeString(7, getSubtitle());
            }
            if (this.player_ != null) {
                output.writeMessage(8, getPlayer());
            }
        }

        /**
         * Follows writeTo's skip rules; e.g. time 300 and scope SYSTEM give 3 + 2 = 5 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            long j = this.time_;
            if (j != 0) {
                size2 = 0 + CodedOutputStream.computeInt64Size(1, j);
            }
            long j2 = this.duration_;
            if (j2 != 0) {
                size2 += CodedOutputStream.computeInt64Size(2, j2);
            }
            if (this.scope_ != MessageType.NORMAL.getNumber()) {
                size2 += CodedOutputStream.computeEnumSize(3, this.scope_);
            }
            int i = this.count_;
            if (i != 0) {
                size2 += CodedOutputStream.computeUInt32Size(4, i);
            }
            if (!this.title_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(5, getTitle());
            }
            int i2 = this.index_;
            if (i2 != 0) {
                size2 += CodedOutputStream.computeUInt32Size(6, i2);
            }
            if (!this.subtitle_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(7, getSubtitle());
            }
            if (this.player_ != null) {
                size2 += CodedOutputStream.computeMessageSize(8, getPlayer());
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Byte-array decoder; malformed input raises InvalidProtocolBufferException.
         */
        public static SeatRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatRecord, Builder> implements SeatRecordOrBuilder {
            private Builder() {
                super(SeatRecord.DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatRecord();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SeatRecord other = (SeatRecord) arg1;
                    this.time_ = visitor.visitLong(this.time_ != 0, this.time_, other.time_ != 0, other.time_);
                    this.duration_ = visitor.visitLong(this.duration_ != 0, this.duration_, other.duration_ != 0, other.duration_);
                    // Scope counts as present only when non-zero, matching the NORMAL check in
                    // writeTo.
                    this.scope_ = visitor.visitInt(this.scope_ != 0, this.scope_, other.scope_ != 0, other.scope_);
                    this.count_ = visitor.visitInt(this.count_ != 0, this.count_, other.count_ != 0, other.count_);
                    this.title_ = visitor.visitString(!this.title_.isEmpty(), this.title_, !other.title_.isEmpty(), other.title_);
                    this.index_ = visitor.visitInt(this.index_ != 0, this.index_, other.index_ != 0, other.index_);
                    this.subtitle_ = visitor.visitString(!this.subtitle_.isEmpty(), this.subtitle_, !other.subtitle_.isEmpty(), other.subtitle_);
                    this.player_ = visitor.visitMessage(this.player_, other.player_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.time_ = input.readInt64();
                                    continue;
                                } else if (tag == 16) {
                                    this.duration_ = input.readInt64();
                                    continue;
                                } else if (tag == 24) {
                                    // Tag 24 is field 3; the scope number is kept as read, even if
                                    // MessageType has no constant for it.
                                    this.scope_ = input.readEnum();
                                    continue;
                                } else if (tag == 32) {
                                    this.count_ = input.readUInt32();
                                    continue;
                                } else if (tag == 42) {
                                    this.title_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 48) {
                                    this.index_ = input.readUInt32();
                                    continue;
                                } else if (tag == 58) {
                                    this.subtitle_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 66) {
                                    SeatPosition.Builder subBuilder = null;
                                    if (this.player_ != null) {
                                        subBuilder = this.player_.toBuilder();
                                    }
                                    this.player_ = input.readMessage(SeatPosition.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.player_);
                                        this.player_ = (SeatPosition) subBuilder.buildPartial();
                                    }
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SeatRecord.class) {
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

    /**
     * Two repeated lists of SongItem messages (fields 1 and 2) and an int32 type (field 3).
     */
    public static final class SeatList extends GeneratedMessageLite<SeatList, SeatList.Builder> implements SeatListOrBuilder {
        private static final SeatList DEFAULT_INSTANCE = new SeatList();
        private static volatile Parser<SeatList> PARSER;
        private int bitField0_;
        private int type_;
        /**
         * Both lists start as the shared empty list, which cannot be modified; the parser replaces
         * one with a mutable copy before its first add.
         */
        private Internal.ProtobufList<SongItem> songs_ = emptyProtobufList();
        private Internal.ProtobufList<SongItem> extraSongs_ = emptyProtobufList();

        private SeatList() {
        }

        /**
         * Returns the internal list itself, not a copy; once the message is frozen, that list
         * rejects changes.
         */
        public List<SongItem> getSongsList() {
            return this.songs_;
        }

        public List<SongItem> getExtraSongsList() {
            return this.extraSongs_;
        }

        public int getType() {
            return this.type_;
        }

        /**
         * Each element is written as its own field-1 or field-2 record in list order; an empty
         * list writes nothing, and type follows last.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < this.songs_.size(); i++) {
                output.writeMessage(1, this.songs_.get(i));
            }
            for (int i2 = 0; i2 < this.extraSongs_.size(); i2++) {
                output.writeMessage(2, this.extraSongs_.get(i2));
            }
            int i3 = this.type_;
            if (i3 != 0) {
                output.writeInt32(3, i3);
            }
        }

        /**
         * Sums one tagged, length-prefixed entry per element; e.g. two songs of 5 bytes each cost
         * 2 × (1 + 1 + 5) = 14 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            for (int i = 0; i < this.songs_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(1, this.songs_.get(i));
            }
            for (int i2 = 0; i2 < this.extraSongs_.size(); i2++) {
                size2 += CodedOutputStream.computeMessageSize(2, this.extraSongs_.get(i2));
            }
            int i3 = this.type_;
            if (i3 != 0) {
                size2 += CodedOutputStream.computeInt32Size(3, i3);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static SeatList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatList, Builder> implements SeatListOrBuilder {
            private Builder() {
                super(SeatList.DEFAULT_INSTANCE);
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatList();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Unlike the other messages, freezing here must also lock both lists, or a
                    // frozen SeatList would still let callers add through the returned List.
                    this.songs_.makeImmutable();
                    this.extraSongs_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SeatList other = (SeatList) arg1;
                    // Lists are visited whole, so the visitor decides how this list and the
                    // other's are combined.
                    this.songs_ = visitor.visitList(this.songs_, other.songs_);
                    this.extraSongs_ = visitor.visitList(this.extraSongs_, other.extraSongs_);
                    this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0_ |= other.bitField0_;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    // Copies on first use so the shared empty list, or a list
                                    // frozen earlier, is never changed in place.
                                    if (!this.songs_.isModifiable()) {
                                        this.songs_ = GeneratedMessageLite.mutableCopy(this.songs_);
                                    }
                                    // Each tag 10 (field 1, length-delimited) appends one
                                    // SongItem. A repeated field therefore keeps every occurrence
                                    // in wire order rather than the last one.
                                    this.songs_.add(input.readMessage(SongItem.parser(), extensionRegistry));
                                    continue;
                                } else if (tag == 18) {
                                    // Tag 18 (field 2, length-delimited) appends one SongItem to
                                    // extraSongs_, following the same copy-before-add rule as
                                    // songs_.
                                    if (!this.extraSongs_.isModifiable()) {
                                        this.extraSongs_ = GeneratedMessageLite.mutableCopy(this.extraSongs_);
                                    }
                                    this.extraSongs_.add(input.readMessage(SongItem.parser(), extensionRegistry));
                                    continue;
                                } else if (tag == 24) {
                                    // Tag 24 is field 3, read as a signed int32 to match
                                    // writeInt32 in writeTo.
                                    this.type_ = input.readInt32();
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // A failure mid-list rethrows with the songs read so far still
                            // attached to the partial message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SeatList.class) {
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

    /**
     * A generic envelope: an int64 id (field 1), a type string (field 2) and raw bytes (field 3),
     * where the bytes hold whatever the type names.
     */
    public static final class Payload extends GeneratedMessageLite<Payload, Payload.Builder> implements PayloadOrBuilder {
        private static final Payload DEFAULT_INSTANCE = new Payload();
        private static volatile Parser<Payload> PARSER;
        private long id_;
        private String type_ = "";
        /**
         * Starts as ByteString.EMPTY so isEmpty can be called without a null check.
         */
        private ByteString data_ = ByteString.EMPTY;

        private Payload() {
        }

        public long getId() {
            return this.id_;
        }

        public String getType() {
            return this.type_;
        }

        public ByteString getData() {
            return this.data_;
        }

        /**
         * Writes id, type and data in that order, each only when non-zero or non-empty.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            long j = this.id_;
            if (j != 0) {
                output.writeInt64(1, j);
            }
            if (!this.type_.isEmpty()) {
                output.writeString(2, getType());
            }
            if (!this.data_.isEmpty()) {
                // Bytes are written length-prefixed without any UTF-8 check, so binary content
                // passes through unchanged.
                output.writeBytes(3, this.data_);
            }
        }

        /**
         * e.g. id 1, an empty type and 10 data bytes give 2 + (1 + 1 + 10) = 14 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            long j = this.id_;
            if (j != 0) {
                size2 = 0 + CodedOutputStream.computeInt64Size(1, j);
            }
            if (!this.type_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(2, getType());
            }
            if (!this.data_.isEmpty()) {
                size2 += CodedOutputStream.computeBytesSize(3, this.data_);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Payload, Builder> implements PayloadOrBuilder {
            private Builder() {
                super(Payload.DEFAULT_INSTANCE);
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
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Payload other = (Payload) arg1;
                    this.id_ = visitor.visitLong(this.id_ != 0, this.id_, other.id_ != 0, other.id_);
                    this.type_ = visitor.visitString(!this.type_.isEmpty(), this.type_, !other.type_.isEmpty(), other.type_);
                    // Presence of the data field is judged by comparing the reference with
                    // ByteString.EMPTY.
                    this.data_ = visitor.visitByteString(this.data_ != ByteString.EMPTY, this.data_, other.data_ != ByteString.EMPTY, other.data_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromFlag = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.id_ = input.readInt64();
                                    continue;
                                } else if (tag == 18) {
                                    // Tag 18 is the type string; readStringRequireUtf8 rejects
                                    // invalid UTF-8, unlike the data field.
                                    this.type_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag == 26) {
                                    // Tag 26 is field 3; readBytes takes the bytes as-is.
                                    this.data_ = input.readBytes();
                                    continue;
                                } else if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Payload.class) {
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

        /**
         * Returns the shared parser, created on first use through GET_PARSER.
         */
        public static Parser<Payload> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
