/*
 * Holds a set of protobuf-lite message classes and enums that convert between Java objects and the
 * protobuf binary wire format. Every message keeps its fields in private members and writes only
 * non-default values in writeTo. getSerializedSize counts the same bytes and caches the total
 * after the first call. Decoding runs through each message's dynamicMethod MERGE_FROM_STREAM
 * branch, reached from the static parseFrom or parser() entry points, while building runs through
 * a nested Builder that copies the shared default instance before its first write. Enum fields are
 * stored as raw ints and turned back into constants with forNumber, which yields null for numbers
 * it does not list.
 */
package com.lorrenia.framework.smgateway.chat;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.lorrenia.framework.smgateway.chat.RoomMessages.Attachments;
import com.lorrenia.framework.smgateway.chat.RoomMessages.ClientInfo;
import com.lorrenia.framework.smgateway.chat.RoomMessages.SeatMode;
import com.lorrenia.framework.smgateway.chat.RoomMessages.SummarySnapshot;
import com.lorrenia.framework.smgateway.chat.UserModels.SingerInfo;
import com.lorrenia.framework.smgateway.chat.UserModels.SongItem;
import com.lorrenia.framework.smgateway.chat.TurntableMessages.Detail;

import java.io.IOException;
import java.util.List;

/**
 * Container only: it declares no fields or methods of its own, and every message and enum is a
 * static nested member reached as GatewayMessages.Name, so nothing here has to be instantiated.
 */
public final class GatewayMessages {
    /**
     * Marker interface that adds nothing to MessageLiteOrBuilder; it lets NotifyEvent and its
     * Builder share one type, and each of the other OrBuilder interfaces in this class plays the
     * same role for its own message.
     */
    public interface NotifyEventOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Two-field message: field 1 is a NotifyType code kept as its plain int, and field 2 is an
     * opaque run of bytes. From outside the class, changes go only through the Builder, whose
     * setters forward to the private setters here after copying, so a message handed to callers is
     * not changed afterwards.
     */
    public static final class NotifyEvent extends GeneratedMessageLite<NotifyEvent, NotifyEvent.Builder> implements NotifyEventOrBuilder {
        /**
         * Shared empty message returned by defaultInstance and used as the starting point for
         * every Builder and for the parser. Every caller shares this one object, so it must never
         * be changed in place; the static block below freezes it.
         */
        private static final NotifyEvent DEFAULT_INSTANCE = new NotifyEvent();
        /**
         * Created lazily in the GET_PARSER branch of dynamicMethod. It is volatile so that a
         * thread reading a non-null value also sees a fully constructed parser, which the
         * double-checked locking there depends on.
         */
        private static volatile Parser<NotifyEvent> PARSER;
        /**
         * Starts as ByteString.EMPTY so getPayload never returns null; an empty value is also what
         * writeTo treats as unset, so it is left off the wire.
         */
        private ByteString payload = ByteString.EMPTY;
        /**
         * Kept as the raw wire number rather than a NotifyType constant, so a number the enum does
         * not list is stored and written back unchanged after a parse. Zero is both the default
         * and the number of NotifyType.CHAT.
         */
        private int typeValue;

        static {
            // Freezes the shared default before any caller can reach it. NotifyEvent has no lists
            // to lock, but the same step in messages with repeated fields makes their lists reject
            // changes, which forces later writers to take a mutable copy first.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Mutable front end for NotifyEvent: it wraps a message held in the inherited instance
         * field and forwards each setter to the message's private setter, returning itself so
         * calls can be chained. Its constructor is private; callers obtain one through newBuilder.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<NotifyEvent, NotifyEvent.Builder> implements NotifyEventOrBuilder {
            private Builder() {
                // Starting from DEFAULT_INSTANCE means a fresh builder holds the shared default
                // until its first setter runs; copyOnWrite then swaps in a private copy, so the
                // default itself is never written to.
                super(NotifyEvent.DEFAULT_INSTANCE);
            }

            public Builder setType(NotifyType value) {
                // copyOnWrite must run before instance is touched; without it the setter would
                // alter the shared default or a message already returned from build. Passing null
                // still triggers the copy and then fails with NullPointerException in the
                // message's setter.
                copyOnWrite();
                ((NotifyEvent) instance).setType(value);
                return this;
            }

            /**
             * Replaces any earlier payload rather than appending to it; a null argument reaches
             * the message's setter, which throws NullPointerException and leaves the copied
             * payload as it was.
             */
            public Builder setPayload(ByteString value) {
                copyOnWrite();
                ((NotifyEvent) instance).setPayload(value);
                return this;
            }
        }

        /**
         * Private so that instances come only from DEFAULT_INSTANCE, the NEW_MUTABLE_INSTANCE
         * branch of dynamicMethod, or a Builder.
         */
        private NotifyEvent() {
        }

        /**
         * Returns the stored number as received, which may be one that NotifyType.forNumber maps
         * to null. Example: a message carrying 12 in field 1 returns 12 here, and forNumber(12)
         * gives null, so callers turning this into a constant must handle that case.
         */
        public int getTypeValue() {
            return this.typeValue;
        }

        /**
         * Stores value.getNumber(), so passing UNRECOGNIZED stores -1, which writeTo then emits as
         * a sign-extended enum taking eleven bytes with its tag. A null value throws
         * NullPointerException before anything is assigned.
         */
        private void setType(NotifyType value) {
            if (value != null) {
                this.typeValue = value.getNumber();
                return;
            }
            throw new NullPointerException();
        }

        public ByteString getPayload() {
            return this.payload;
        }

        /**
         * Null is rejected with NullPointerException before assignment, which keeps the rule that
         * payload is never null and lets writeTo and getSerializedSize call isEmpty without a
         * check.
         */
        private void setPayload(ByteString value) {
            if (value != null) {
                this.payload = value;
                return;
            }
            throw new NullPointerException();
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields go out in ascending field number and only when they differ from their
            // default, the proto3 convention: a reader that finds a field absent falls back to the
            // same default. Example: type POWERINFO (1) with an empty payload writes two bytes,
            // tag 8, which is field 1 shifted left three bits with wire type 0, then the value 1.
            if (this.typeValue != NotifyType.CHAT.getNumber()) {
                output.writeEnum(1, this.typeValue);
            }
            // The test is on content, so a payload explicitly set to zero bytes is omitted just
            // like one never set, and both read back as empty.
            if (!this.payload.isEmpty()) {
                output.writeBytes(2, this.payload);
            }
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the first computation; afterwards the cached
            // total comes back without looking at the fields again, so fields must not change once
            // the size has been asked for. The conditions below must match writeTo exactly, or a
            // parent writing this message would emit a length prefix that disagrees with the bytes
            // that follow.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.typeValue != NotifyType.CHAT.getNumber()) {
                // Worked example: type POWERINFO costs computeEnumSize(1, 1), one tag byte plus
                // one value byte, 2 in all; a 300-byte payload adds one tag byte, a two-byte
                // length varint for 300 and the 300 bytes, 303 in all, for a total of 305.
                size = 0 + CodedOutputStream.computeEnumSize(1, this.typeValue);
            }
            if (!this.payload.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(2, this.payload);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static NotifyEvent defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Goes through getParserForType to the GET_PARSER branch of dynamicMethod, so every caller
         * shares the single lazily created parser.
         */
        public static Parser<NotifyEvent> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * toBuilder on the shared default reaches the NEW_BUILDER branch below; the returned
         * builder holds no data of its own until its first setter runs.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new NotifyEvent();
                case IS_INITIALIZED:
                    // A non-null result reports the message as initialized; with no required
                    // fields, every NotifyEvent passes this check.
                    return DEFAULT_INSTANCE;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    NotifyEvent other = (NotifyEvent) arg1;
                    // The visitor is told, for each side, whether it holds a non-default value,
                    // and returns the value to keep. With the merge visitor, a non-zero type in
                    // other replaces this one, while a zero in other leaves the current value in
                    // place.
                    this.typeValue = visitor.visitInt(this.typeValue != 0, this.typeValue, other.typeValue != 0, other.typeValue);
                    // Presence is tested by reference against ByteString.EMPTY rather than with
                    // isEmpty, so an empty ByteString that is a different object counts as present
                    // to the visitor.
                    this.payload = visitor.visitByteString(this.payload != ByteString.EMPTY, this.payload, other.payload != ByteString.EMPTY, other.payload);
                    return this;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze: NotifyEvent has no repeated fields, and its scalar and
                    // ByteString fields change only through the private setters.
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    // Reads tag after tag until the input ends or a tag cannot be skipped. A tag
                    // packs the field number and wire type as (field << 3) | type, so 8 is field 1
                    // as a varint and 18 is field 2 length-delimited, (2 << 3) | 2. Scalar fields
                    // are overwritten, so if field 1 appears twice the last value wins.
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // readTag returns 0 at the end of input; that skips every branch and
                            // falls through to done = true.
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.typeValue = input.readEnum();
                                    continue;
                                }
                                if (tag == 18) {
                                    this.payload = input.readBytes();
                                    continue;
                                }
                                // Tags this message does not know are skipped, so data carrying
                                // extra field numbers still parses. skipField returns false on an
                                // end-group tag, which also reaches done = true and stops the
                                // loop.
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error is
                            // wrapped in a RuntimeException; setUnfinishedMessage first attaches
                            // this partly filled message, letting a caller see which fields were
                            // read before the failure.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // A plain IOException is first recast as an
                            // InvalidProtocolBufferException with the same text and the partial
                            // message, so each read failure leaves this method in the same wrapped
                            // form.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking: the unlocked test skips synchronization once the
                    // parser exists, and the second test under the class lock keeps two racing
                    // threads from each creating one. The parser builds new messages from
                    // DEFAULT_INSTANCE.
                    if (PARSER == null) {
                        synchronized (NotifyEvent.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case NEW_BUILDER:
                    // Each call creates a new builder, which starts out pointing at
                    // DEFAULT_INSTANCE as its constructor requires.
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Codes carried in NotifyEvent's field 1, numbered 0 to 10 with no gaps. UNRECOGNIZED carries
     * -1, and forNumber never returns it.
     */
    public enum NotifyType implements Internal.EnumLite {
        CHAT(0),
        POWERINFO(1),
        KTVNOTIFY(2),
        ROOMUSERNOTIFY(3),
        COMMOMNOTIFY(4),
        ROOMNOTIFY(5),
        HOISTING_NOTIFY(6),
        LIVEPKNOTIFY(7),
        WARNINGNOTIFY(8),
        PROP_NOTIFY(9),
        SEATTURNTABLENOTIFY(10),
        UNRECOGNIZED(-1);
        
        /**
         * Compile-time copies of each constant's number for use in switch labels; each must match
         * the argument of the same-named constant above, and forNumber must list the same pairs.
         */
        public static final int CHAT_VALUE = 0;
        public static final int COMMOMNOTIFY_VALUE = 4;
        public static final int HOISTING_NOTIFY_VALUE = 6;
        public static final int KTVNOTIFY_VALUE = 2;
        public static final int LIVEPKNOTIFY_VALUE = 7;
        public static final int POWERINFO_VALUE = 1;
        public static final int PROP_NOTIFY_VALUE = 9;
        public static final int ROOMNOTIFY_VALUE = 5;
        public static final int ROOMUSERNOTIFY_VALUE = 3;
        public static final int SEATTURNTABLENOTIFY_VALUE = 10;
        public static final int WARNINGNOTIFY_VALUE = 8;
        /**
         * Adapter through which the protobuf runtime can map wire numbers to constants; it only
         * delegates to forNumber, so it also returns null for numbers the enum does not list.
         */
        private static final Internal.EnumLiteMap<NotifyType> internalValueMap = new Internal.EnumLiteMap<NotifyType>() {
            @Override
            public NotifyType findValueByNumber(int number) {
                return NotifyType.forNumber(number);
            }
        };
        private final int value;

        @Override
        public final int getNumber() {
            // Returns the number passed to the constructor; for UNRECOGNIZED that is -1.
            return this.value;
        }

        @Deprecated
        public static NotifyType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps 0 to 10 onto constants and returns null for anything else, -1 included, so
         * UNRECOGNIZED never comes out of this lookup. Example: forNumber(6) gives HOISTING_NOTIFY
         * and forNumber(11) gives null.
         */
        public static NotifyType forNumber(int value) {
            switch (value) {
                case 0:
                    return CHAT;
                case 1:
                    return POWERINFO;
                case 2:
                    return KTVNOTIFY;
                case 3:
                    return ROOMUSERNOTIFY;
                case 4:
                    return COMMOMNOTIFY;
                case 5:
                    return ROOMNOTIFY;
                case 6:
                    return HOISTING_NOTIFY;
                case 7:
                    return LIVEPKNOTIFY;
                case 8:
                    return WARNINGNOTIFY;
                case 9:
                    return PROP_NOTIFY;
                case 10:
                    return SEATTURNTABLENOTIFY;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<NotifyType> internalGetValueMap() {
            return internalValueMap;
        }

        private NotifyType(int value) {
            this.value = value;
        }
    }

    public interface QueueInfoOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Four fields: a UTF-8 name (1), a repeated list of SingerInfo entries (2), an optional
     * SeatPosition (3) and an unsigned rank (4). The Builder sets only name, singers and seat, so
     * rank is filled only by parsing or merging.
     */
    public static final class QueueInfo extends GeneratedMessageLite<QueueInfo, QueueInfo.Builder> implements QueueInfoOrBuilder {
        private static final QueueInfo DEFAULT_INSTANCE = new QueueInfo();
        private static volatile Parser<QueueInfo> PARSER;
        private int bitField0;
        private String name = "";
        private int rank;
        /**
         * Null means unset, which differs from a seat set to an empty SeatPosition: hasSeat
         * reports true for the latter and writeTo still emits it.
         */
        private SeatPosition seat;
        /**
         * Starts as the shared empty list, which rejects changes; ensureSingersIsMutable and the
         * parse branch both swap in a private mutable copy before adding anything.
         */
        private Internal.ProtobufList<SingerInfo> singers = emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<QueueInfo, QueueInfo.Builder> implements QueueInfoOrBuilder {
            private Builder() {
                super(QueueInfo.DEFAULT_INSTANCE);
            }

            public Builder setName(String value) {
                copyOnWrite();
                ((QueueInfo) instance).setName(value);
                return this;
            }

            /**
             * Appends to the current list rather than replacing it; calling it twice with the same
             * two entries leaves four singers.
             */
            public Builder addAllSingers(Iterable<? extends SingerInfo> values) {
                copyOnWrite();
                ((QueueInfo) instance).addAllSingers(values);
                return this;
            }

            /**
             * Replaces any seat already set instead of merging into it; null is rejected with
             * NullPointerException by the message's setter.
             */
            public Builder setSeat(SeatPosition value) {
                copyOnWrite();
                ((QueueInfo) instance).setSeat(value);
                return this;
            }
        }

        private QueueInfo() {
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

        /**
         * Hands out the backing list itself, not a copy; on a message that has gone through
         * MAKE_IMMUTABLE the list rejects changes, so callers must build a new message to alter
         * it.
         */
        public List<SingerInfo> getSingersList() {
            return this.singers;
        }

        /**
         * isModifiable is false for the shared empty list and for any list frozen by
         * makeImmutable; mutableCopy then gives this instance its own list and leaves the original
         * as it was for whoever else holds it.
         */
        private void ensureSingersIsMutable() {
            if (!this.singers.isModifiable()) {
                this.singers = GeneratedMessageLite.mutableCopy(this.singers);
            }
        }

        /**
         * The list is made mutable first because it may still be the shared empty list;
         * AbstractMessageLite.addAll then appends each element of values in order.
         */
        private void addAllSingers(Iterable<? extends SingerInfo> values) {
            ensureSingersIsMutable();
            AbstractMessageLite.addAll(values, this.singers);
        }

        public boolean hasSeat() {
            return this.seat != null;
        }

        /**
         * Never returns null: an unset seat reads as SeatPosition's default, with row and column
         * both 0, so hasSeat is the only way to tell an unset seat from an empty one.
         */
        public SeatPosition getSeat() {
            return this.seat == null ? SeatPosition.defaultInstance() : this.seat;
        }

        private void setSeat(SeatPosition value) {
            if (value != null) {
                this.seat = value;
                return;
            }
            throw new NullPointerException();
        }

        public int getRank() {
            return this.rank;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Each singer becomes its own field-2 record in list order, so order survives a round
            // trip. Example: name "ab" plus a seat set to an empty SeatPosition gives four bytes
            // for the name (tag, length, two characters) and two for the seat (tag, zero length),
            // six in all.
            if (!this.name.isEmpty()) {
                output.writeString(1, getName());
            }
            for (int i = 0; i < this.singers.size(); i++) {
                output.writeMessage(2, this.singers.get(i));
            }
            if (this.seat != null) {
                output.writeMessage(3, getSeat());
            }
            // Rank is unsigned on the wire: a negative int is written as its 32-bit pattern, a
            // five-byte varint, and reads back as the same int through readUInt32.
            if (this.rank != 0) {
                output.writeUInt32(4, this.rank);
            }
        }

        @Override
        public int getSerializedSize() {
            // The singers loop must cover the list exactly as writeTo does; computeMessageSize
            // charges each entry its tag, a length varint and the nested message's own serialized
            // size.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.name.isEmpty()) {
                size = 0 + CodedOutputStream.computeStringSize(1, getName());
            }
            for (int i = 0; i < this.singers.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, this.singers.get(i));
            }
            if (this.seat != null) {
                size += CodedOutputStream.computeMessageSize(3, getSeat());
            }
            if (this.rank != 0) {
                size += CodedOutputStream.computeUInt32Size(4, this.rank);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Parses a complete ByteString starting from the shared default; malformed input,
         * including invalid UTF-8 in the name, surfaces as InvalidProtocolBufferException.
         */
        public static QueueInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * Returns a builder over the shared default; the first setter call copies it, so any
         * number of builders can be created from this without interfering.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new QueueInfo();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    QueueInfo other = (QueueInfo) arg1;
                    // With the merge visitor, a non-empty name in other replaces this one;
                    // visitList appends other's singers after this one's, and visitMessage
                    // combines the two seats field by field when both are set, or takes whichever
                    // one is set.
                    this.name = visitor.visitString(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
                    this.singers = visitor.visitList(this.singers, other.singers);
                    this.seat = visitor.visitMessage(this.seat, other.seat);
                    this.rank = visitor.visitInt(this.rank != 0, this.rank, other.rank != 0, other.rank);
                    // The bit masks are combined only for the merge visitor; other visitors, such
                    // as one comparing two messages, leave this field as it is.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0 |= other.bitField0;
                    }
                    return this;
                case MAKE_IMMUTABLE:
                    // Freezes the singers list so a built or parsed message cannot be changed
                    // through getSingersList; the static block relies on this to lock the shared
                    // default.
                    this.singers.makeImmutable();
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    // readStringRequireUtf8 rejects bytes that are not valid UTF-8
                                    // with InvalidProtocolBufferException, which the catch below
                                    // wraps along with the partly read message.
                                    this.name = input.readStringRequireUtf8();
                                    continue;
                                }
                                if (tag == 18) {
                                    // Each field-2 record adds one singer; the list is copied
                                    // first because it may still be the shared empty list or one
                                    // that has already been frozen.
                                    if (!this.singers.isModifiable()) {
                                        this.singers = GeneratedMessageLite.mutableCopy(this.singers);
                                    }
                                    this.singers.add(input.readMessage(SingerInfo.parser(), extensionRegistry));
                                    continue;
                                }
                                if (tag == 26) {
                                    // If field 3 appears more than once, later copies merge into
                                    // the earlier one rather than replacing it: the existing seat
                                    // becomes a builder, the new one is merged on top, and
                                    // buildPartial keeps the result. Example: row 2 in the first
                                    // copy and column 5 in the second give row 2, column 5.
                                    SeatPosition.Builder subBuilder = null;
                                    if (this.seat != null) {
                                        subBuilder = this.seat.toBuilder();
                                    }
                                    this.seat = input.readMessage(SeatPosition.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.seat);
                                        this.seat = subBuilder.buildPartial();
                                    }
                                    continue;
                                }
                                // Tag 32 is field 4 read as a varint; a rank sent with any other
                                // wire type gets a different tag and is skipped as unknown.
                                if (tag == 32) {
                                    this.rank = input.readUInt32();
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        // Same double-checked lazy creation as NotifyEvent's parser, locked on
                        // this class so the two messages never contend for one lock.
                        synchronized (QueueInfo.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    public interface SeatPositionOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Two unsigned coordinates, row (field 1) and column (field 2). Zero is both the default and
     * the value an absent field reads as, so a zero coordinate cannot be told apart from a missing
     * one.
     */
    public static final class SeatPosition extends GeneratedMessageLite<SeatPosition, SeatPosition.Builder> implements SeatPositionOrBuilder {
        private static final SeatPosition DEFAULT_INSTANCE = new SeatPosition();
        private static volatile Parser<SeatPosition> PARSER;
        private int column;
        private int row;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatPosition, SeatPosition.Builder> implements SeatPositionOrBuilder {
            private Builder() {
                super(SeatPosition.DEFAULT_INSTANCE);
            }

            /**
             * Any int is accepted, including negatives, which go on the wire as unsigned 32-bit
             * values in five bytes and read back as the same int.
             */
            public Builder setRow(int value) {
                copyOnWrite();
                ((SeatPosition) instance).setRow(value);
                return this;
            }

            public Builder setColumn(int value) {
                copyOnWrite();
                ((SeatPosition) instance).setColumn(value);
                return this;
            }
        }

        private SeatPosition() {
        }

        public int getRow() {
            return this.row;
        }

        private void setRow(int value) {
            this.row = value;
        }

        public int getColumn() {
            return this.column;
        }

        private void setColumn(int value) {
            this.column = value;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Example: row 3 and column 0 write tag 8 and the value 3, two bytes in all; the zero
            // column is dropped entirely.
            if (this.row != 0) {
                output.writeUInt32(1, this.row);
            }
            if (this.column != 0) {
                output.writeUInt32(2, this.column);
            }
        }

        @Override
        public int getSerializedSize() {
            // Example: row 200 needs a two-byte varint, so computeUInt32Size(1, 200) is 3; adding
            // column 1 costs two more, for a total of 5.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.row != 0) {
                size = 0 + CodedOutputStream.computeUInt32Size(1, this.row);
            }
            if (this.column != 0) {
                size += CodedOutputStream.computeUInt32Size(2, this.column);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static SeatPosition defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SeatPosition> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatPosition();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SeatPosition other = (SeatPosition) arg1;
                    // With the merge visitor, non-zero coordinates in other overwrite this one's,
                    // but a zero in other cannot clear a value already set.
                    this.row = visitor.visitInt(this.row != 0, this.row, other.row != 0, other.row);
                    this.column = visitor.visitInt(this.column != 0, this.column, other.column != 0, other.column);
                    return this;
                case MAKE_IMMUTABLE:
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 8 is field 1 and tag 16 is field 2, both varints; a
                                // coordinate sent with another wire type produces a different tag
                                // and is skipped as unknown.
                                if (tag == 8) {
                                    this.row = input.readUInt32();
                                    continue;
                                }
                                if (tag == 16) {
                                    this.column = input.readUInt32();
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SeatPosition.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    public interface RawPayloadOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Single bytes field, number 1. The Builder declares no setters, so a non-empty instance comes
     * only from parsing or merging.
     */
    public static final class RawPayload extends GeneratedMessageLite<RawPayload, RawPayload.Builder> implements RawPayloadOrBuilder {
        private static final RawPayload DEFAULT_INSTANCE = new RawPayload();
        private static volatile Parser<RawPayload> PARSER;
        private ByteString payload = ByteString.EMPTY;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RawPayload, RawPayload.Builder> implements RawPayloadOrBuilder {
            private Builder() {
                super(RawPayload.DEFAULT_INSTANCE);
            }
        }

        private RawPayload() {
        }

        public ByteString getPayload() {
            return this.payload;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Example: a five-byte payload writes tag 10, which is field 1 length-delimited, then
            // a length byte of 5 and the five bytes, seven bytes in all.
            if (!this.payload.isEmpty()) {
                output.writeBytes(1, this.payload);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!this.payload.isEmpty()) {
                size = 0 + CodedOutputStream.computeBytesSize(1, this.payload);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * The whole ByteString must be one RawPayload; any field number other than 1 is skipped
         * while decoding.
         */
        public static RawPayload parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RawPayload();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    RawPayload other = (RawPayload) arg1;
                    // Reference inequality with ByteString.EMPTY decides presence, so with the
                    // merge visitor a non-empty payload in other replaces this one's.
                    this.payload = visitor.visitByteString(this.payload != ByteString.EMPTY, this.payload, other.payload != ByteString.EMPTY, other.payload);
                    return this;
                case MAKE_IMMUTABLE:
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 10 is field 1 read as length-delimited bytes; a later
                                // occurrence replaces an earlier one instead of being concatenated
                                // to it.
                                if (tag == 10) {
                                    this.payload = input.readBytes();
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (RawPayload.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    public interface TurntableStatusOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Six fields: an action number from QueueAction (1), four optional sub-messages of types
     * SeatStatus (2), ClientInfo (3), Attachments (4) and SummarySnapshot (6), and an unsigned
     * count (5). Without setters, values arrive only through parsing or merging.
     */
    public static final class TurntableStatus2 extends GeneratedMessageLite<TurntableStatus2, TurntableStatus2.Builder> implements TurntableStatusOrBuilder {
        private static final TurntableStatus2 DEFAULT_INSTANCE = new TurntableStatus2();
        private static volatile Parser<TurntableStatus2> PARSER;
        private int action;
        private int count;
        private ClientInfo rawQueue;
        private SeatStatus seatStatus;
        private Attachments stats;
        private SummarySnapshot summary;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TurntableStatus2, TurntableStatus2.Builder> implements TurntableStatusOrBuilder {
            private Builder() {
                super(TurntableStatus2.DEFAULT_INSTANCE);
            }
        }

        private TurntableStatus2() {
        }

        public int getAction() {
            return this.action;
        }

        /**
         * Falls back to SeatStatus's shared default when unset; with no matching has-method, an
         * unset status and one whose fields are all zero look the same through this accessor.
         */
        public SeatStatus getSeatStatus() {
            SeatStatus seatStatus = this.seatStatus;
            return seatStatus == null ? SeatStatus.defaultInstance() : seatStatus;
        }

        public boolean hasStats() {
            return this.stats != null;
        }

        public boolean hasRawQueue() {
            return this.rawQueue != null;
        }

        /**
         * Returns ClientInfo's default instance when rawQueue is unset; hasRawQueue is how callers
         * tell the two cases apart.
         */
        public ClientInfo getRawQueue() {
            ClientInfo clientInfo = this.rawQueue;
            return clientInfo == null ? ClientInfo.getDefaultInstance() : clientInfo;
        }

        /**
         * Same fallback rule: an unset stats field reads as Attachments' default instance, and
         * hasStats separates that case from one that was actually sent.
         */
        public Attachments getStats() {
            Attachments attachments = this.stats;
            return attachments == null ? Attachments.getDefaultInstance() : attachments;
        }

        public int getCount() {
            return this.count;
        }

        public boolean hasSummary() {
            return this.summary != null;
        }

        /**
         * An unset summary reads as SummarySnapshot's default instance; hasSummary reports whether
         * field 6 was present.
         */
        public SummarySnapshot getSummary() {
            SummarySnapshot summarySnapshot = this.summary;
            return summarySnapshot == null ? SummarySnapshot.getDefaultInstance() : summarySnapshot;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // The action default is QueueAction.JOINQUEUE, number 0, so a JOINQUEUE action is
            // never written and an absent field reads back as JOINQUEUE.
            if (this.action != QueueAction.JOINQUEUE.getNumber()) {
                output.writeEnum(1, this.action);
            }
            // Each set sub-message is written even when empty, costing at least its tag and a zero
            // length byte, so presence survives a round trip.
            if (this.seatStatus != null) {
                output.writeMessage(2, getSeatStatus());
            }
            if (this.rawQueue != null) {
                output.writeMessage(3, getRawQueue());
            }
            if (this.stats != null) {
                output.writeMessage(4, getStats());
            }
            if (this.count != 0) {
                output.writeUInt32(5, this.count);
            }
            if (this.summary != null) {
                output.writeMessage(6, getSummary());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Example: action STARTSINGING (2) and count 1 with no sub-messages set cost two bytes
            // each, tag plus value, for a total of 4.
            if (this.action != QueueAction.JOINQUEUE.getNumber()) {
                size = 0 + CodedOutputStream.computeEnumSize(1, this.action);
            }
            if (this.seatStatus != null) {
                size += CodedOutputStream.computeMessageSize(2, getSeatStatus());
            }
            if (this.rawQueue != null) {
                size += CodedOutputStream.computeMessageSize(3, getRawQueue());
            }
            if (this.stats != null) {
                size += CodedOutputStream.computeMessageSize(4, getStats());
            }
            if (this.count != 0) {
                size += CodedOutputStream.computeUInt32Size(5, this.count);
            }
            if (this.summary != null) {
                size += CodedOutputStream.computeMessageSize(6, getSummary());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static TurntableStatus2 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TurntableStatus2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    TurntableStatus2 other = (TurntableStatus2) arg1;
                    // With the merge visitor, a non-zero action or count in other replaces this
                    // one's, and each sub-message pair is merged field by field through
                    // visitMessage when both sides are set.
                    this.action = visitor.visitInt(this.action != 0, this.action, other.action != 0, other.action);
                    this.seatStatus = visitor.visitMessage(this.seatStatus, other.seatStatus);
                    this.rawQueue = visitor.visitMessage(this.rawQueue, other.rawQueue);
                    this.stats = visitor.visitMessage(this.stats, other.stats);
                    this.count = visitor.visitInt(this.count != 0, this.count, other.count != 0, other.count);
                    this.summary = visitor.visitMessage(this.summary, other.summary);
                    return this;
                case MAKE_IMMUTABLE:
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                // Tag 8 reads the action as a raw number; a value outside
                                // QueueAction's list is stored as is, since nothing here checks
                                // it.
                                if (tag == 8) {
                                    this.action = input.readEnum();
                                    continue;
                                }
                                if (tag == 18) {
                                    // Same merge-on-repeat rule as QueueInfo's seat: a second
                                    // field-2 record merges into the existing status through a
                                    // builder instead of replacing it.
                                    SeatStatus.Builder subBuilder = null;
                                    if (this.seatStatus != null) {
                                        subBuilder = this.seatStatus.toBuilder();
                                    }
                                    this.seatStatus = input.readMessage(SeatStatus.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.seatStatus);
                                        this.seatStatus = subBuilder.buildPartial();
                                    }
                                    continue;
                                }
                                if (tag == 26) {
                                    // Field 3 uses tag 26, (3 << 3) | 2; a repeated record merges
                                    // into the earlier ClientInfo in the same way.
                                    ClientInfo.Builder subBuilder = null;
                                    if (this.rawQueue != null) {
                                        subBuilder = this.rawQueue.toBuilder();
                                    }
                                    this.rawQueue = input.readMessage(ClientInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.rawQueue);
                                        this.rawQueue = subBuilder.buildPartial();
                                    }
                                    continue;
                                }
                                if (tag == 34) {
                                    // Tag 34 is field 4 length-delimited, again merged into any
                                    // Attachments value already read.
                                    Attachments.Builder subBuilder = null;
                                    if (this.stats != null) {
                                        subBuilder = this.stats.toBuilder();
                                    }
                                    this.stats = input.readMessage(Attachments.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.stats);
                                        this.stats = subBuilder.buildPartial();
                                    }
                                    continue;
                                }
                                // Tag 40 is field 5 as a varint, read as unsigned 32 bits, so a
                                // negative count written by writeUInt32 comes back as the same
                                // int.
                                if (tag == 40) {
                                    this.count = input.readUInt32();
                                    continue;
                                }
                                if (tag == 50) {
                                    // Tag 50 is field 6 length-delimited, (6 << 3) | 2, merged
                                    // into any summary already present.
                                    SummarySnapshot.Builder subBuilder = null;
                                    if (this.summary != null) {
                                        subBuilder = this.summary.toBuilder();
                                    }
                                    this.summary = input.readMessage(SummarySnapshot.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.summary);
                                        this.summary = subBuilder.buildPartial();
                                    }
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (TurntableStatus2.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Action codes 0 to 15 with no gaps, read from TurntableStatus2's field 1; forNumber returns
     * null outside that range and never returns UNRECOGNIZED.
     */
    public enum QueueAction implements Internal.EnumLite {
        JOINQUEUE(0),
        QUITQUEUE(1),
        STARTSINGING(2),
        FINISHSINGING(3),
        RANKUPDATE(4),
        SINGERINIT(5),
        GIVEUPSINGING(6),
        KICKSINGER(7),
        APPLY_CHORUS(8),
        READY_CHORUS(9),
        START_CHALLENGE(10),
        STOP_CHALLENGE(11),
        MODIFY_CHALLENGE(12),
        START_CHALLENGING(13),
        UPDATE_CHALLENGING(14),
        STOP_CHALLENGING(15),
        UNRECOGNIZED(-1);
        
        public static final int APPLY_CHORUS_VALUE = 8;
        public static final int FINISHSINGING_VALUE = 3;
        public static final int GIVEUPSINGING_VALUE = 6;
        public static final int JOINQUEUE_VALUE = 0;
        public static final int KICKSINGER_VALUE = 7;
        public static final int MODIFY_CHALLENGE_VALUE = 12;
        public static final int QUITQUEUE_VALUE = 1;
        public static final int RANKUPDATE_VALUE = 4;
        public static final int READY_CHORUS_VALUE = 9;
        public static final int SINGERINIT_VALUE = 5;
        public static final int STARTSINGING_VALUE = 2;
        public static final int START_CHALLENGE_VALUE = 10;
        public static final int START_CHALLENGING_VALUE = 13;
        public static final int STOP_CHALLENGE_VALUE = 11;
        public static final int STOP_CHALLENGING_VALUE = 15;
        public static final int UPDATE_CHALLENGING_VALUE = 14;
        private static final Internal.EnumLiteMap<QueueAction> internalValueMap = new Internal.EnumLiteMap<QueueAction>() {
            @Override
            public QueueAction findValueByNumber(int number) {
                return QueueAction.forNumber(number);
            }
        };
        private final int value;

        @Override
        public final int getNumber() {
            return this.value;
        }

        @Deprecated
        public static QueueAction valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Example: forNumber(8) gives APPLY_CHORUS, forNumber(15) gives STOP_CHALLENGING, and
         * forNumber(16) or forNumber(-1) gives null.
         */
        public static QueueAction forNumber(int value) {
            switch (value) {
                case 0:
                    return JOINQUEUE;
                case 1:
                    return QUITQUEUE;
                case 2:
                    return STARTSINGING;
                case 3:
                    return FINISHSINGING;
                case 4:
                    return RANKUPDATE;
                case 5:
                    return SINGERINIT;
                case 6:
                    return GIVEUPSINGING;
                case 7:
                    return KICKSINGER;
                case 8:
                    return APPLY_CHORUS;
                case 9:
                    return READY_CHORUS;
                case 10:
                    return START_CHALLENGE;
                case 11:
                    return STOP_CHALLENGE;
                case 12:
                    return MODIFY_CHALLENGE;
                case 13:
                    return START_CHALLENGING;
                case 14:
                    return UPDATE_CHALLENGING;
                case 15:
                    return STOP_CHALLENGING;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<QueueAction> internalGetValueMap() {
            return internalValueMap;
        }

        private QueueAction(int value) {
            this.value = value;
        }
    }

    public interface SeatStatusOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Ten varint fields: six ints, three longs and a mode kept as a SeatMode number. The Builder
     * adds nothing of its own, so values come only from parsing or merging.
     */
    public static final class SeatStatus extends GeneratedMessageLite<SeatStatus, SeatStatus.Builder> implements SeatStatusOrBuilder {
        private static final SeatStatus DEFAULT_INSTANCE = new SeatStatus();
        private static volatile Parser<SeatStatus> PARSER;
        private long bonus;
        private int combo;
        private int hitCount;
        private int missCount;
        private int mode;
        private int rank;
        private int score;
        private int seatIndex;
        private long timestamp;
        private long totalScore;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<SeatStatus, SeatStatus.Builder> implements SeatStatusOrBuilder {
            private Builder() {
                super(SeatStatus.DEFAULT_INSTANCE);
            }
        }

        private SeatStatus() {
        }

        public int getSeatIndex() {
            return this.seatIndex;
        }

        public int getScore() {
            return this.score;
        }

        public int getRank() {
            return this.rank;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public int getCombo() {
            return this.combo;
        }

        public int getHitCount() {
            return this.hitCount;
        }

        public int getMissCount() {
            return this.missCount;
        }

        /**
         * Converts the stored number with SeatMode.forNumber and substitutes SeatMode.UNRECOGNIZED
         * when that lookup returns null, so this accessor never returns null.
         */
        public SeatMode getMode() {
            SeatMode result = SeatMode.forNumber(this.mode);
            return result == null ? SeatMode.UNRECOGNIZED : result;
        }

        public long getBonus() {
            return this.bonus;
        }

        public long getTotalScore() {
            return this.totalScore;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // The int32 and int64 fields use signed encoding: a negative value such as -1 is
            // sign-extended to 64 bits and takes ten bytes plus its tag, while values from 0 to
            // 127 take a single byte.
            if (this.seatIndex != 0) {
                output.writeInt32(1, this.seatIndex);
            }
            if (this.score != 0) {
                output.writeInt32(2, this.score);
            }
            if (this.rank != 0) {
                output.writeInt32(3, this.rank);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(4, this.timestamp);
            }
            if (this.combo != 0) {
                output.writeInt32(5, this.combo);
            }
            if (this.hitCount != 0) {
                output.writeInt32(6, this.hitCount);
            }
            if (this.missCount != 0) {
                output.writeInt32(7, this.missCount);
            }
            // The mode default is compared by SeatMode.SOLO's number, so a mode equal to that
            // number is omitted and an absent field reads back as it.
            if (this.mode != SeatMode.SOLO.getNumber()) {
                output.writeEnum(8, this.mode);
            }
            if (this.bonus != 0L) {
                output.writeInt64(9, this.bonus);
            }
            if (this.totalScore != 0L) {
                output.writeInt64(10, this.totalScore);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.seatIndex != 0) {
                // Example: seatIndex 1 and timestamp 1000 give 2 bytes for the index plus 1 tag
                // byte and a two-byte varint for 1000, a total of 5.
                size = 0 + CodedOutputStream.computeInt32Size(1, this.seatIndex);
            }
            if (this.score != 0) {
                size += CodedOutputStream.computeInt32Size(2, this.score);
            }
            if (this.rank != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.rank);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputStream.computeInt64Size(4, this.timestamp);
            }
            if (this.combo != 0) {
                size += CodedOutputStream.computeInt32Size(5, this.combo);
            }
            if (this.hitCount != 0) {
                size += CodedOutputStream.computeInt32Size(6, this.hitCount);
            }
            if (this.missCount != 0) {
                size += CodedOutputStream.computeInt32Size(7, this.missCount);
            }
            if (this.mode != SeatMode.SOLO.getNumber()) {
                size += CodedOutputStream.computeEnumSize(8, this.mode);
            }
            if (this.bonus != 0L) {
                size += CodedOutputStream.computeInt64Size(9, this.bonus);
            }
            if (this.totalScore != 0L) {
                size += CodedOutputStream.computeInt64Size(10, this.totalScore);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static SeatStatus defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SeatStatus> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SeatStatus();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    SeatStatus other = (SeatStatus) arg1;
                    // With the merge visitor, every non-zero field in other replaces the matching
                    // field here, while zeros in other leave existing values in place.
                    this.seatIndex = visitor.visitInt(this.seatIndex != 0, this.seatIndex, other.seatIndex != 0, other.seatIndex);
                    this.score = visitor.visitInt(this.score != 0, this.score, other.score != 0, other.score);
                    this.rank = visitor.visitInt(this.rank != 0, this.rank, other.rank != 0, other.rank);
                    this.timestamp = visitor.visitLong(this.timestamp != 0L, this.timestamp, other.timestamp != 0L, other.timestamp);
                    this.combo = visitor.visitInt(this.combo != 0, this.combo, other.combo != 0, other.combo);
                    this.hitCount = visitor.visitInt(this.hitCount != 0, this.hitCount, other.hitCount != 0, other.hitCount);
                    this.missCount = visitor.visitInt(this.missCount != 0, this.missCount, other.missCount != 0, other.missCount);
                    this.mode = visitor.visitInt(this.mode != 0, this.mode, other.mode != 0, other.mode);
                    this.bonus = visitor.visitLong(this.bonus != 0L, this.bonus, other.bonus != 0L, other.bonus);
                    this.totalScore = visitor.visitLong(this.totalScore != 0L, this.totalScore, other.totalScore != 0L, other.totalScore);
                    return this;
                case MAKE_IMMUTABLE:
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // Every field is a varint, so each tag is the field number times 8: 8
                            // for field 1 up through 80 for field 10.
                            switch (tag) {
                                case 0:
                                    // A break here leaves only the switch, not the while loop, and
                                    // lands on done = true below; each matched field uses continue
                                    // to go on to the next tag.
                                    break;
                                case 8:
                                    this.seatIndex = input.readInt32();
                                    continue;
                                case 16:
                                    this.score = input.readInt32();
                                    continue;
                                case 24:
                                    this.rank = input.readInt32();
                                    continue;
                                case 32:
                                    this.timestamp = input.readInt64();
                                    continue;
                                case 40:
                                    this.combo = input.readInt32();
                                    continue;
                                case 48:
                                    this.hitCount = input.readInt32();
                                    continue;
                                case 56:
                                    this.missCount = input.readInt32();
                                    continue;
                                case 64:
                                    this.mode = input.readEnum();
                                    continue;
                                case 72:
                                    this.bonus = input.readInt64();
                                    continue;
                                case 80:
                                    this.totalScore = input.readInt64();
                                    continue;
                                default:
                                    // An unknown tag that can be skipped continues the loop; an
                                    // end-group tag makes skipField return false, and the break
                                    // then reaches done = true.
                                    if (!input.skipField(tag)) {
                                        break;
                                    }
                                    continue;
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (SeatStatus.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    public interface NotificationOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Three fields: an unsigned type (1), a text string (2) and a detail string (3). The Builder
     * sets type and text only, so detail comes from parsing or merging.
     */
    public static final class Notification2 extends GeneratedMessageLite<Notification2, Notification2.Builder> implements NotificationOrBuilder {
        private static final Notification2 DEFAULT_INSTANCE = new Notification2();
        private static volatile Parser<Notification2> PARSER = null;
        private String detail = "";
        private String text = "";
        private int type;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Notification2, Notification2.Builder> implements NotificationOrBuilder {
            private Builder() {
                super(Notification2.DEFAULT_INSTANCE);
            }

            public Builder setType(int value) {
                copyOnWrite();
                ((Notification2) instance).setType(value);
                return this;
            }

            public Builder setText(String value) {
                copyOnWrite();
                ((Notification2) instance).setText(value);
                return this;
            }
        }

        private Notification2() {
        }

        public int getType() {
            return this.type;
        }

        /**
         * Takes a plain int with no range check; zero is the default and is not written, and a
         * negative number costs five bytes as an unsigned 32-bit value.
         */
        private void setType(int value) {
            this.type = value;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Null is rejected with NullPointerException so text is never null and writeTo can call
         * isEmpty without a check.
         */
        private void setText(String value) {
            if (value != null) {
                this.text = value;
                return;
            }
            throw new NullPointerException();
        }

        public String getDetail() {
            return this.detail;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Example: type 2 and text "hi" cost 2 bytes for the type plus 4 for the text (tag,
            // length, two bytes), six in all; an empty detail adds nothing.
            if (this.type != 0) {
                output.writeUInt32(1, this.type);
            }
            if (!this.text.isEmpty()) {
                output.writeString(2, getText());
            }
            if (!this.detail.isEmpty()) {
                output.writeString(3, getDetail());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.type != 0) {
                size = 0 + CodedOutputStream.computeUInt32Size(1, this.type);
            }
            if (!this.text.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getText());
            }
            if (!this.detail.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getDetail());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static Notification2 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            // The branches appear in a different order from the other messages, but each
            // MethodToInvoke still selects exactly one branch, so the order has no effect.
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Notification2();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case NEW_BUILDER:
                    return new Builder();
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    Notification2 other = (Notification2) arg1;
                    this.type = visitor.visitInt(this.type != 0, this.type, other.type != 0, other.type);
                    // With the merge visitor, non-empty text or detail in other replaces this
                    // message's value, while empty strings in other leave the existing ones in
                    // place.
                    this.text = visitor.visitString(!this.text.isEmpty(), this.text, !other.text.isEmpty(), other.text);
                    this.detail = visitor.visitString(!this.detail.isEmpty(), this.detail, !other.detail.isEmpty(), other.detail);
                    return this;
                case MAKE_IMMUTABLE:
                    return null;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Notification2.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.type = input.readUInt32();
                                    continue;
                                }
                                if (tag == 18) {
                                    // Both string fields require valid UTF-8; a bad byte sequence
                                    // ends the parse with a wrapped
                                    // InvalidProtocolBufferException.
                                    this.text = input.readStringRequireUtf8();
                                    continue;
                                }
                                if (tag == 26) {
                                    this.detail = input.readStringRequireUtf8();
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    public interface KickResultOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * A reason number from KickReason (1) and a detail string (2). The Builder has no setters, so
     * both come from parsing or merging.
     */
    public static final class KickResult extends GeneratedMessageLite<KickResult, KickResult.Builder> implements KickResultOrBuilder {
        private static final KickResult DEFAULT_INSTANCE = new KickResult();
        private static volatile Parser<KickResult> PARSER = null;
        private String detail = "";
        private int reason;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<KickResult, KickResult.Builder> implements KickResultOrBuilder {
            private Builder() {
                super(KickResult.DEFAULT_INSTANCE);
            }
        }

        private KickResult() {
        }

        /**
         * Returns the raw number; KickReason.forNumber turns it into a constant and gives null for
         * anything other than 0, 1 or 2.
         */
        public int getReason() {
            return this.reason;
        }

        public String getDetail() {
            return this.detail;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // KickReason.KICKUSER (0) is the default and is omitted. Example: reason LOW_VERSION
            // with empty detail writes two bytes, tag 8 and the value 2.
            if (this.reason != KickReason.KICKUSER.getNumber()) {
                output.writeEnum(1, this.reason);
            }
            if (!this.detail.isEmpty()) {
                output.writeString(2, getDetail());
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.reason != KickReason.KICKUSER.getNumber()) {
                size = 0 + CodedOutputStream.computeEnumSize(1, this.reason);
            }
            if (!this.detail.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getDetail());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static KickResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new KickResult();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    KickResult other = (KickResult) arg1;
                    this.reason = visitor.visitInt(this.reason != 0, this.reason, other.reason != 0, other.reason);
                    this.detail = visitor.visitString(!this.detail.isEmpty(), this.detail, !other.detail.isEmpty(), other.detail);
                    return this;
                case MAKE_IMMUTABLE:
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    // A reason outside KickReason's list is stored unchanged,
                                    // since readEnum returns the plain number and nothing here
                                    // checks it.
                                    this.reason = input.readEnum();
                                    continue;
                                }
                                if (tag == 18) {
                                    this.detail = input.readStringRequireUtf8();
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (KickResult.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Reason codes 0 to 2 read from KickResult's field 1; UNRECOGNIZED carries -1 and is never
     * returned by forNumber.
     */
    public enum KickReason implements Internal.EnumLite {
        KICKUSER(0),
        CLEANUSER(1),
        LOW_VERSION(2),
        UNRECOGNIZED(-1);
        
        public static final int CLEANUSER_VALUE = 1;
        public static final int KICKUSER_VALUE = 0;
        public static final int LOW_VERSION_VALUE = 2;
        private static final Internal.EnumLiteMap<KickReason> internalValueMap = new Internal.EnumLiteMap<KickReason>() {
            @Override
            public KickReason findValueByNumber(int number) {
                return KickReason.forNumber(number);
            }
        };
        private final int value;

        @Override
        public final int getNumber() {
            return this.value;
        }

        @Deprecated
        public static KickReason valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Example: 1 gives CLEANUSER and 2 gives LOW_VERSION, while 3 or -1 fall through to null.
         */
        public static KickReason forNumber(int value) {
            if (value == 0) {
                return KICKUSER;
            }
            if (value == 1) {
                return CLEANUSER;
            }
            if (value != 2) {
                return null;
            }
            return LOW_VERSION;
        }

        public static Internal.EnumLiteMap<KickReason> internalGetValueMap() {
            return internalValueMap;
        }

        private KickReason(int value) {
            this.value = value;
        }
    }

    public interface UserListMessageOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * An event number from UserEventType (1) and a repeated list of SongItem entries (2) held in
     * users. The Builder adds nothing, so contents come from parsing or merging.
     */
    public static final class UserListMessage extends GeneratedMessageLite<UserListMessage, UserListMessage.Builder> implements UserListMessageOrBuilder {
        private static final UserListMessage DEFAULT_INSTANCE = new UserListMessage();
        private static volatile Parser<UserListMessage> PARSER;
        private int bitField0;
        private int eventType;
        private Internal.ProtobufList<SongItem> users = emptyProtobufList();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UserListMessage, UserListMessage.Builder> implements UserListMessageOrBuilder {
            private Builder() {
                super(UserListMessage.DEFAULT_INSTANCE);
            }
        }

        private UserListMessage() {
        }

        public int getEventType() {
            return this.eventType;
        }

        /**
         * Returns the backing list itself; once MAKE_IMMUTABLE has run on this message it rejects
         * changes.
         */
        public List<SongItem> getUsersList() {
            return this.users;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // USER_ENTER (0) is the default and is omitted; each list entry is written as its own
            // field-2 record, in list order.
            if (this.eventType != UserEventType.USER_ENTER.getNumber()) {
                output.writeEnum(1, this.eventType);
            }
            for (int i = 0; i < this.users.size(); i++) {
                output.writeMessage(2, this.users.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.eventType != UserEventType.USER_ENTER.getNumber()) {
                size = 0 + CodedOutputStream.computeEnumSize(1, this.eventType);
            }
            for (int i = 0; i < this.users.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, this.users.get(i));
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static UserListMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserListMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    UserListMessage other = (UserListMessage) arg1;
                    this.eventType = visitor.visitInt(this.eventType != 0, this.eventType, other.eventType != 0, other.eventType);
                    // With the merge visitor, visitList appends other's entries after this
                    // message's, so merging two messages of three users each yields six.
                    this.users = visitor.visitList(this.users, other.users);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0 |= other.bitField0;
                    }
                    return this;
                case MAKE_IMMUTABLE:
                    // Freezes the users list so a built or parsed message cannot be changed
                    // through getUsersList.
                    this.users.makeImmutable();
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.eventType = input.readEnum();
                                    continue;
                                }
                                // Each field-2 record adds one SongItem; the list is copied first
                                // because it may still be the shared empty list or one already
                                // frozen.
                                if (tag == 18) {
                                    if (!this.users.isModifiable()) {
                                        this.users = GeneratedMessageLite.mutableCopy(this.users);
                                    }
                                    this.users.add(input.readMessage(SongItem.parser(), extensionRegistry));
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (UserListMessage.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Event codes 0 and 1 for UserListMessage's field 1; any other number, -1 included, maps to
     * null in forNumber.
     */
    public enum UserEventType implements Internal.EnumLite {
        USER_ENTER(0),
        USER_ROLE_CHANGE(1),
        UNRECOGNIZED(-1);
        
        public static final int USER_ENTER_VALUE = 0;
        public static final int USER_ROLE_CHANGE_VALUE = 1;
        private static final Internal.EnumLiteMap<UserEventType> internalValueMap = new Internal.EnumLiteMap<UserEventType>() {
            @Override
            public UserEventType findValueByNumber(int number) {
                return UserEventType.forNumber(number);
            }
        };
        private final int value;

        @Override
        public final int getNumber() {
            return this.value;
        }

        @Deprecated
        public static UserEventType valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Example: 0 gives USER_ENTER, 1 gives USER_ROLE_CHANGE, and any other number gives null.
         */
        public static UserEventType forNumber(int value) {
            if (value == 0) {
                return USER_ENTER;
            }
            if (value != 1) {
                return null;
            }
            return USER_ROLE_CHANGE;
        }

        public static Internal.EnumLiteMap<UserEventType> internalGetValueMap() {
            return internalValueMap;
        }

        private UserEventType(int value) {
            this.value = value;
        }
    }

    public interface TurntableMessageOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * An op number from TurntableOp (1), an optional Detail sub-message (2) and an unsigned
     * sequence (3). The Builder adds nothing, so values come from parsing or merging.
     */
    public static final class TurntableMessage extends GeneratedMessageLite<TurntableMessage, TurntableMessage.Builder> implements TurntableMessageOrBuilder {
        private static final TurntableMessage DEFAULT_INSTANCE = new TurntableMessage();
        private static volatile Parser<TurntableMessage> PARSER;
        private Detail payload;
        private int sequence;
        private int op;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TurntableMessage, TurntableMessage.Builder> implements TurntableMessageOrBuilder {
            private Builder() {
                super(TurntableMessage.DEFAULT_INSTANCE);
            }
        }

        private TurntableMessage() {
        }

        public int getOp() {
            return this.op;
        }

        public boolean hasPayload() {
            return this.payload != null;
        }

        /**
         * Returns Detail's default instance when unset; hasPayload separates that from a payload
         * that was actually sent.
         */
        public Detail getPayload() {
            return this.payload == null ? Detail.getDefaultInstance() : this.payload;
        }

        public int getSequence() {
            return this.sequence;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // TURNTABLE_CREATE (0) is the default and is omitted. Example: op TURNTABLE_JOIN (3)
            // and sequence 300 give 2 bytes for the op plus a tag byte and a two-byte varint for
            // 300, five in all.
            if (this.op != TurntableOp.TURNTABLE_CREATE.getNumber()) {
                output.writeEnum(1, this.op);
            }
            if (this.payload != null) {
                output.writeMessage(2, getPayload());
            }
            if (this.sequence != 0) {
                output.writeUInt32(3, this.sequence);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.op != TurntableOp.TURNTABLE_CREATE.getNumber()) {
                size = 0 + CodedOutputStream.computeEnumSize(1, this.op);
            }
            if (this.payload != null) {
                size += CodedOutputStream.computeMessageSize(2, getPayload());
            }
            if (this.sequence != 0) {
                size += CodedOutputStream.computeUInt32Size(3, this.sequence);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static TurntableMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TurntableMessage();
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    TurntableMessage other = (TurntableMessage) arg1;
                    // With the merge visitor, non-zero op and sequence in other replace this
                    // message's, and two set payloads are merged field by field.
                    this.op = visitor.visitInt(this.op != 0, this.op, other.op != 0, other.op);
                    this.payload = visitor.visitMessage(this.payload, other.payload);
                    this.sequence = visitor.visitInt(this.sequence != 0, this.sequence, other.sequence != 0, other.sequence);
                    return this;
                case MAKE_IMMUTABLE:
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.op = input.readEnum();
                                    continue;
                                }
                                if (tag == 18) {
                                    // A repeated field-2 record merges into the Detail already
                                    // read, through a builder and buildPartial, rather than
                                    // replacing it.
                                    Detail.Builder subBuilder = null;
                                    if (this.payload != null) {
                                        subBuilder = this.payload.toBuilder();
                                    }
                                    this.payload = input.readMessage(Detail.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(this.payload);
                                        this.payload = subBuilder.buildPartial();
                                    }
                                    continue;
                                }
                                // Tag 24 is field 3 as a varint; the sequence is read as unsigned
                                // 32 bits, so any int written by writeUInt32 reads back unchanged.
                                if (tag == 24) {
                                    this.sequence = input.readUInt32();
                                    continue;
                                }
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (TurntableMessage.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                case NEW_BUILDER:
                    return new Builder();
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Op codes 0 to 4 for TurntableMessage's field 1; UNRECOGNIZED carries -1 and is never
     * produced by forNumber.
     */
    public enum TurntableOp implements Internal.EnumLite {
        TURNTABLE_CREATE(0),
        TURNTABLE_CLOSE(1),
        TURNTABLE_BEGIN(2),
        TURNTABLE_JOIN(3),
        TURNTABLE_SHOW(4),
        UNRECOGNIZED(-1);
        
        public static final int TURNTABLE_BEGIN_VALUE = 2;
        public static final int TURNTABLE_CLOSE_VALUE = 1;
        public static final int TURNTABLE_CREATE_VALUE = 0;
        public static final int TURNTABLE_JOIN_VALUE = 3;
        public static final int TURNTABLE_SHOW_VALUE = 4;
        private static final Internal.EnumLiteMap<TurntableOp> internalValueMap = new Internal.EnumLiteMap<TurntableOp>() {
            @Override
            public TurntableOp findValueByNumber(int number) {
                return TurntableOp.forNumber(number);
            }
        };
        private final int value;

        @Override
        public final int getNumber() {
            return this.value;
        }

        @Deprecated
        public static TurntableOp valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Example: forNumber(4) gives TURNTABLE_SHOW, while 5 or -1 give null, so callers must
         * handle null for numbers a sender may add later.
         */
        public static TurntableOp forNumber(int value) {
            switch (value) {
                case 0:
                    return TURNTABLE_CREATE;
                case 1:
                    return TURNTABLE_CLOSE;
                case 2:
                    return TURNTABLE_BEGIN;
                case 3:
                    return TURNTABLE_JOIN;
                case 4:
                    return TURNTABLE_SHOW;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<TurntableOp> internalGetValueMap() {
            return internalValueMap;
        }

        private TurntableOp(int value) {
            this.value = value;
        }
    }
}
