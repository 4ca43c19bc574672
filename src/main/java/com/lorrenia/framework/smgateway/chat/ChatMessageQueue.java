/*
 * Defines protocol-buffer-lite wire messages (Record, Batch, Envelope, Meta) and a two-value Mode
 * enum, each encoding and decoding itself with the proto3 field-tag format. Every message writes
 * its fields in ascending field-number order and skips any field that holds its default (zero,
 * false, empty string, null message or empty list), and getSerializedSize must agree with writeTo
 * byte for byte. Decoding runs through dynamicMethod's MERGE_FROM_STREAM branch, which switches on
 * raw wire tags, while a frozen static DEFAULT_INSTANCE serves as the template for new builders
 * and lazily created parsers. Batch nests Records as a repeated field, and Envelope nests
 * UserModels.SingerInfo messages both as lists and as single values. Record's builder offers
 * per-field setters; the other messages get their field values only through parsing or merging.
 */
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
 * Acts purely as a namespace for the nested enum and message types and holds no state of its own.
 */
public final class ChatMessageQueue {

    /**
     * Wire enum for the two mode numbers 0 and 1; UNRECOGNIZED holds -1, a number outside the
     * range that forNumber maps.
     */
    public enum Mode
            implements Internal.EnumLite {
        COMMON(0),
        FORCE(1),
        UNRECOGNIZED(-1),

        ;

        /**
         * Compile-time copies of the wire numbers, usable as switch labels where only the raw int
         * is available.
         */
        public static final int COMMON_VALUE = 0;
        public static final int FORCE_VALUE = 1;

        /**
         * Returns the number given at construction, so UNRECOGNIZED reports -1.
         */
        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static Mode valueOf(int value) {
            // Delegates to forNumber and so returns null for the same inputs.
            return forNumber(value);
        }

        /**
         * Maps only 0 and 1 to constants; any other number, including -1, yields null rather than
         * UNRECOGNIZED, e.g. forNumber(2) returns null, so callers must check for null.
         */
        public static Mode forNumber(int value) {
            switch (value) {
                case 0: return COMMON;
                case 1: return FORCE;
                default: return null;
            }
        }

        /**
         * Exposes the number-to-constant lookup that the protobuf runtime uses when it resolves
         * enum values.
         */
        public static Internal.EnumLiteMap<Mode>
        internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * Delegates to forNumber so the runtime lookup and direct calls give identical results,
         * null included.
         */
        private static final Internal.EnumLiteMap<
                Mode> internalValueMap =
                new Internal.EnumLiteMap<Mode>() {
                    public Mode findValueByNumber(int number) {
                        return Mode.forNumber(number);
                    }
                };


        /**
         * Wire number of this constant, set once by the constructor.
         */
        private final int value;

        private Mode(int value) {
            this.value = value;
        }
    }

    public interface RecordOrBuilder extends
            MessageLiteOrBuilder {


    }
    /**
     * Flat message of eight scalar and string fields numbered 1 to 8; a field equal to 0 or ""
     * counts as absent, so it is neither written nor counted in the size.
     */
    public static final class Record extends
            GeneratedMessageLite<
                    Record, Record.Builder> implements
            RecordOrBuilder {
        /**
         * Strings start as "" rather than null because writeTo, getSerializedSize and the merge
         * visitor call isEmpty() on them unguarded.
         */
        private Record() {
            name_ = "";
            content_ = "";
        }
        /**
         * Field 1, varint-encoded as int32.
         */
        private int type_;

        public int getType() {
            return type_;
        }

        /**
         * Setters are private, so only the nested Builder and the parsing branch of dynamicMethod
         * can change a Record's fields.
         */
        private void setType(int value) {

            type_ = value;
        }

        /**
         * Field 2, varint-encoded as int64.
         */
        private long id_;

        public long getId() {
            return id_;
        }

        private void setId(long value) {

            id_ = value;
        }

        /**
         * Field 3, a UTF-8 string; never null, as its setter and constructor ensure.
         */
        private String name_;

        public String getName() {
            return name_;
        }

        /**
         * Rejects null with a NullPointerException so name_ keeps the non-null invariant that the
         * serialization code depends on.
         */
        private void setName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            name_ = value;
        }

        /**
         * Field 4, int32.
         */
        private int status_;

        public int getStatus() {
            return status_;
        }

        private void setStatus(int value) {

            status_ = value;
        }

        /**
         * Field 5, int64.
         */
        private long time_;

        public long getTime() {
            return time_;
        }

        private void setTime(long value) {

            time_ = value;
        }

        /**
         * Field 6, a UTF-8 string; never null.
         */
        private String content_;

        public String getContent() {
            return content_;
        }

        /**
         * Same null guard as setName, for content_.
         */
        private void setContent(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            content_ = value;
        }

        /**
         * Field 7, int32.
         */
        private int count_;

        public int getCount() {
            return count_;
        }

        private void setCount(int value) {

            count_ = value;
        }

        /**
         * Field 8, int32; it has a getter but no setter, so it is filled only by parsing or by
         * merging another Record.
         */
        private int level_;

        public int getLevel() {
            return level_;
        }

        /**
         * Emits fields in ascending number order; an all-default Record writes zero bytes, and a
         * Record with only type_=1 writes the two bytes tag 8 then 1.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // A negative int32 is sign-extended to 64 bits on the wire, so type_=-1 costs one tag
            // byte plus ten value bytes.
            if (type_ != 0) {
                output.writeInt32(1, type_);
            }
            if (id_ != 0L) {
                output.writeInt64(2, id_);
            }
            // Strings go out as tag, length varint, then UTF-8 bytes, e.g. "ab" becomes tag 26,
            // length 2, two bytes.
            if (!name_.isEmpty()) {
                output.writeString(3, getName());
            }
            if (status_ != 0) {
                output.writeInt32(4, status_);
            }
            if (time_ != 0L) {
                output.writeInt64(5, time_);
            }
            if (!content_.isEmpty()) {
                output.writeString(6, getContent());
            }
            if (count_ != 0) {
                output.writeInt32(7, count_);
            }
            if (level_ != 0) {
                output.writeInt32(8, level_);
            }
        }

        /**
         * Returns the exact byte count writeTo will produce, computed once and cached afterwards.
         * Example: type_=1 and name_="ab" with all else default gives 2 bytes for field 1 (tag
         * plus value) and 4 for field 3 (tag, length, two chars), so 6.
         */
        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the size is first computed; any other value is
            // returned immediately without walking the fields.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Each condition here must mirror the one in writeTo exactly, or callers that pre-size
            // buffers from this value would get a wrong length.
            if (type_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, type_);
            }
            if (id_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, id_);
            }
            if (!name_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getName());
            }
            if (status_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(4, status_);
            }
            if (time_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(5, time_);
            }
            if (!content_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getContent());
            }
            if (count_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(7, count_);
            }
            if (level_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(8, level_);
            }
            // Stores the result so later calls, including those made when this Record is nested
            // inside a Batch, skip the field walk.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Starts from the frozen default instance; toBuilder reaches the NEW_BUILDER branch of
         * dynamicMethod, and the first setter call copies the default before changing anything.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Mutable front end for Record; each setter writes into the builder's own instance and
         * returns the builder for chaining, e.g. newBuilder().setType(1).setName("ab").
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Record, Builder> implements
                RecordOrBuilder {
            /**
             * Wraps the shared default; the base class replaces it with a private mutable copy the
             * first time copyOnWrite runs, so the default itself is never written.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * copyOnWrite must come before each instance write so that a Record already handed out
             * by this builder, or the shared default, is not modified afterwards.
             */
            public Builder setType(int value) {
                copyOnWrite();
                instance.setType(value);
                return this;
            }

            public Builder setId(long value) {
                copyOnWrite();
                instance.setId(value);
                return this;
            }

            /**
             * Passes null through to the Record setter, which throws NullPointerException, leaving
             * the builder's instance unchanged.
             */
            public Builder setName(
                    String value) {
                copyOnWrite();
                instance.setName(value);
                return this;
            }

            public Builder setStatus(int value) {
                copyOnWrite();
                instance.setStatus(value);
                return this;
            }

            public Builder setTime(long value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }

            /**
             * Same null behaviour as setName, for the content field.
             */
            public Builder setContent(
                    String value) {
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            public Builder setCount(int value) {
                copyOnWrite();
                instance.setCount(value);
                return this;
            }
        }
        /**
         * Single dispatch point the GeneratedMessageLite base calls for creating instances and
         * builders, freezing, merging, parsing, parser lookup and default lookup; any other method
         * kind throws UnsupportedOperationException.
         */
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                // Fresh instance with empty strings and zero scalars, used by the runtime as the
                // target of parsing and copying.
                case NEW_MUTABLE_INSTANCE: {
                    return new Record();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // A non-null answer tells the runtime the message counts as initialized; with no
                // required fields every Record passes.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Nothing to freeze: every field is a primitive or an immutable String.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                // Combines this Record with other field by field; with the merge visitor a field
                // that is non-default in other replaces this one, otherwise this keeps its value.
                // Example: this.type_=3, other.type_=0 keeps 3; other.type_=5 gives 5.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Record other = (Record) arg1;
                    type_ = visitor.visitInt(type_ != 0, type_,
                            other.type_ != 0, other.type_);
                    id_ = visitor.visitLong(id_ != 0L, id_,
                            other.id_ != 0L, other.id_);
                    // For strings, presence means non-empty, so merging a Record whose name_ is ""
                    // never clears an existing name.
                    name_ = visitor.visitString(!name_.isEmpty(), name_,
                            !other.name_.isEmpty(), other.name_);
                    status_ = visitor.visitInt(status_ != 0, status_,
                            other.status_ != 0, other.status_);
                    time_ = visitor.visitLong(time_ != 0L, time_,
                            other.time_ != 0L, other.time_);
                    content_ = visitor.visitString(!content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    count_ = visitor.visitInt(count_ != 0, count_,
                            other.count_ != 0, other.count_);
                    // level_ is merged like the other scalars even though no setter exists for it.
                    level_ = visitor.visitInt(level_ != 0, level_,
                            other.level_ != 0, other.level_);
                    GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                // Reads tag after tag until the input ends; each tag is (field number << 3) | wire
                // type, so field 3 as a length-delimited string gives 3*8+2 = 26. A field that
                // appears twice ends with the later value.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at end of input, which ends the loop normally.
                                case 0:
                                    done = true;
                                    break;
                                // Tag 8 is field 1 as a varint; 16, 32, 40 and 56 follow the same
                                // pattern for fields 2, 4, 5 and 7.
                                case 8:
                                    this.setType(input.readInt32());
                                    break;
                                case 16:
                                    this.setId(input.readInt64());
                                    break;
                                // readStringRequireUtf8 throws InvalidProtocolBufferException on
                                // malformed UTF-8, which the catch below wraps.
                                case 26:
                                    this.setName(input.readStringRequireUtf8());
                                    break;
                                case 32:
                                    this.setStatus(input.readInt32());
                                    break;
                                case 40:
                                    this.setTime(input.readInt64());
                                    break;
                                case 50:
                                    this.setContent(input.readStringRequireUtf8());
                                    break;
                                case 56:
                                    this.setCount(input.readInt32());
                                    break;
                                // Tag 64 is field 8; with no private setter, the field is assigned
                                // directly.
                                case 64:
                                    level_ = input.readInt32();
                                    break;
                                // Tags this message does not know are skipped and their data
                                // discarded; skipField returns false on an end-group tag, which
                                // also stops the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }  catch (InvalidProtocolBufferException e) {
                            // Attaches the partly filled Record so whoever unwraps the cause can
                            // inspect the fields read so far; the RuntimeException wrapper is
                            // needed because dynamicMethod declares no checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Any other I/O failure is turned into an
                            // InvalidProtocolBufferException carrying the same message and the
                            // partial Record, then wrapped the same way.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                // Builds the parser lazily with double-checked locking: the unlocked read of the
                // volatile field takes the fast path, and the second read under the class lock
                // lets only one thread create and publish it.
                case GET_PARSER: {
                    Parser<Record> parser = PARSER;
                    if (parser == null) {
                        synchronized (Record.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<
                                                Record>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
            }
            throw new UnsupportedOperationException();
        }


        /**
         * Shared immutable all-default Record, built once in the static block below and used as
         * the builder template, the parser prototype and the getDefaultInstance result.
         */
        private static final Record DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new Record();
            // makeImmutable runs the MAKE_IMMUTABLE branch and marks the instance so later
            // builders copy it before writing.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Record getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Null until the first GET_PARSER request; volatile so other threads see a fully built
         * parser once the field is set.
         */
        private static volatile Parser<Record> PARSER;

        /**
         * Routes through getParserForType, which reaches the GET_PARSER branch and so shares the
         * lazily built instance.
         */
        public static Parser<Record> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface BatchOrBuilder extends
            MessageLiteOrBuilder {


    }
    /**
     * Message pairing an int32 batch id (field 1) with a repeated list of Records (field 2), each
     * stored as its own length-delimited entry.
     */
    public static final class Batch extends
            GeneratedMessageLite<
                    Batch, Batch.Builder> implements
            BatchOrBuilder {
        /**
         * Starts with the runtime's shared empty immutable list; the parser and merge paths swap
         * in a mutable copy before the first add.
         */
        private Batch() {
            records_ = emptyProtobufList();
        }
        private int bitField0_;
        /**
         * Field 1; zero means absent and is not written.
         */
        private int batchId_;

        public int getBatchId() {
            return batchId_;
        }

        private Internal.ProtobufList<
                Record> records_;

        /**
         * Returns the backing list itself rather than a copy, so its mutability is that of
         * records_ at the time of the call.
         */
        public List<Record> getRecordsList() {
            return records_;
        }

        /**
         * Writes the batch id, then each Record in list order under tag 18; an empty list adds no
         * bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (batchId_ != 0) {
                output.writeInt32(1, batchId_);
            }
            for (int i = 0; i < records_.size(); i++) {
                // writeMessage emits the tag, the Record's size as a varint, then the Record's own
                // bytes, so the nested size must already be correct.
                output.writeMessage(2, records_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (batchId_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, batchId_);
            }
            // Each entry costs tag + length varint + body, e.g. a 6-byte Record adds 1 + 1 + 6 = 8
            // bytes.
            for (int i = 0; i < records_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(2, records_.get(i));
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Batch, Builder> implements
                BatchOrBuilder {
            /**
             * Wraps the shared default; this builder adds no setters, so it is used through
             * inherited builder operations such as merging.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Batch();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Freezes the list so that a published Batch, including the default instance,
                // rejects later additions.
                case MAKE_IMMUTABLE: {
                    records_.makeImmutable();
                    return null;
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Batch other = (Batch) arg1;
                    batchId_ = visitor.visitInt(batchId_ != 0, batchId_,
                            other.batchId_ != 0, other.batchId_);
                    // With the merge visitor the other list is appended after this one, e.g. [a,
                    // b] merged with [c] gives [a, b, c]; entries are not deduplicated.
                    records_= visitor.visitList(records_, other.records_);
                    // The bit field is combined only for the merge visitor; other visitors leave
                    // it as it is.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    // Tag 8 is field 1 as a varint; a repeated occurrence
                                    // overwrites the earlier id.
                                    batchId_ = input.readInt32();
                                    break;
                                // Tag 18 is field 2, length-delimited; each occurrence adds
                                // exactly one Record parsed with Record's parser and the same
                                // extension registry.
                                case 18:
                                    // The list may still be the shared empty default or a frozen
                                    // list, so it is copied before the first add instead of
                                    // failing on an unmodifiable list.
                                    if (!records_.isModifiable()) {
                                        records_ = GeneratedMessageLite.mutableCopy(records_);
                                    }
                                    records_.add(
                                            input.readMessage(Record.parser(), extensionRegistry));
                                    break;
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }  catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                // Same lazy, lock-guarded parser creation as in Record, keyed on the Batch class.
                case GET_PARSER: {
                    Parser<Batch> parser = PARSER;
                    if (parser == null) {
                        synchronized (Batch.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<
                                                Batch>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
            }
            throw new UnsupportedOperationException();
        }


        /**
         * Frozen all-default Batch whose records list is immutable after makeImmutable runs below.
         */
        private static final Batch DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new Batch();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Batch getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Batch> PARSER;

        /**
         * Returns the single shared Batch parser, created on first use.
         */
        public static Parser<Batch> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface EnvelopeOrBuilder extends
            MessageLiteOrBuilder {


    }
    /**
     * Message with seventeen fields: sequence and time values, a string id, several int fields,
     * two repeated UserModels.SingerInfo lists, three single SingerInfo messages, a boolean and a
     * version; several use unsigned varints on the wire.
     */
    public static final class Envelope extends
            GeneratedMessageLite<
                    Envelope, Envelope.Builder> implements
            EnvelopeOrBuilder {
        /**
         * Initializes the non-primitive fields to "" and empty lists; the three single messages
         * stay null, which marks them absent.
         */
        private Envelope() {
            id_ = "";
            recipients_ = emptyProtobufList();
            mentions_ = emptyProtobufList();
        }
        private int bitField0_;
        /**
         * Field 1, written as uint64, so a negative long is treated as a large unsigned value and
         * always takes 10 bytes.
         */
        private long seq_;

        public long getSeq() {
            return seq_;
        }

        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        /**
         * Field 3, never null; presence means non-empty.
         */
        private String id_;

        public String getId() {
            return id_;
        }

        /**
         * Field 4 uses uint32 on the wire: -1 here costs 5 value bytes, while the same value in
         * the int32 field channel_ costs 10.
         */
        private int type_;

        public int getType() {
            return type_;
        }

        private int channel_;

        public int getChannel() {
            return channel_;
        }

        private int priority_;

        public int getPriority() {
            return priority_;
        }

        /**
         * Field 7, parsed and merged by appending, never by replacing.
         */
        private Internal.ProtobufList<
                UserModels.SingerInfo> recipients_;

        public List<UserModels.SingerInfo> getRecipientsList() {
            return recipients_;
        }

        /**
         * Field 8, handled the same way as recipients_.
         */
        private Internal.ProtobufList<
                UserModels.SingerInfo> mentions_;

        public List<UserModels.SingerInfo> getMentionsList() {
            return mentions_;
        }

        /**
         * Field 9; null means absent.
         */
        private UserModels.SingerInfo sender_;

        /**
         * Never returns null: an absent sender reads as SingerInfo's default, so callers of this
         * getter cannot tell absent from empty, while writeTo checks sender_ directly.
         */
        public UserModels.SingerInfo getSender() {
            return sender_ == null ? UserModels.SingerInfo.getDefaultInstance() : sender_;
        }

        /**
         * Field 10; null means absent, with the same default substitution in its getter.
         */
        private UserModels.SingerInfo receiver_;

        public UserModels.SingerInfo getReceiver() {
            return receiver_ == null ? UserModels.SingerInfo.getDefaultInstance() : receiver_;
        }

        /**
         * Field 11; null means absent.
         */
        private UserModels.SingerInfo owner_;

        public UserModels.SingerInfo getOwner() {
            return owner_ == null ? UserModels.SingerInfo.getDefaultInstance() : owner_;
        }

        /**
         * Fields 12, 13 and 14 (state_, flags_, retries_) are all encoded as uint32.
         */
        private int state_;

        public int getState() {
            return state_;
        }

        private int flags_;

        public int getFlags() {
            return flags_;
        }

        private int retries_;

        public int getRetries() {
            return retries_;
        }

        private int level_;

        public int getLevel() {
            return level_;
        }

        /**
         * Field 16; false counts as absent.
         */
        private boolean urgent_;

        public boolean isUrgent() {
            return urgent_;
        }

        private int version_;

        public int getVersion() {
            return version_;
        }

        /**
         * Writes fields 1 to 17 in order; lists emit one entry per element, and each single
         * message is written whenever its field is non-null.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (seq_ != 0L) {
                output.writeUInt64(1, seq_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
            if (!id_.isEmpty()) {
                output.writeString(3, getId());
            }
            if (type_ != 0) {
                output.writeUInt32(4, type_);
            }
            if (channel_ != 0) {
                output.writeInt32(5, channel_);
            }
            if (priority_ != 0) {
                output.writeInt32(6, priority_);
            }
            // Recipients are written before mentions and each keeps its list order, so reparsing
            // restores the same sequence.
            for (int i = 0; i < recipients_.size(); i++) {
                output.writeMessage(7, recipients_.get(i));
            }
            for (int i = 0; i < mentions_.size(); i++) {
                output.writeMessage(8, mentions_.get(i));
            }
            // A present but all-default sender still costs 2 bytes (tag 74 and length 0), unlike
            // scalars, which vanish at their default.
            if (sender_ != null) {
                output.writeMessage(9, getSender());
            }
            if (receiver_ != null) {
                output.writeMessage(10, getReceiver());
            }
            if (owner_ != null) {
                output.writeMessage(11, getOwner());
            }
            if (state_ != 0) {
                output.writeUInt32(12, state_);
            }
            if (flags_ != 0) {
                output.writeUInt32(13, flags_);
            }
            if (retries_ != 0) {
                output.writeUInt32(14, retries_);
            }
            if (level_ != 0) {
                output.writeInt32(15, level_);
            }
            // Field 16's tag, 16*8+0 = 128, needs two varint bytes, so a true urgent_ costs 3
            // bytes in all.
            if (urgent_ != false) {
                output.writeBool(16, urgent_);
            }
            if (version_ != 0) {
                output.writeUInt32(17, version_);
            }
        }

        /**
         * Same caching and mirror rule as Record: every condition below must match writeTo, or a
         * nested Envelope's length prefix would be wrong.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (seq_ != 0L) {
                size += CodedOutputStream
                        .computeUInt64Size(1, seq_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, timestamp_);
            }
            if (!id_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getId());
            }
            if (type_ != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(4, type_);
            }
            if (channel_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(5, channel_);
            }
            if (priority_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(6, priority_);
            }
            for (int i = 0; i < recipients_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(7, recipients_.get(i));
            }
            // Mentions are summed like recipients, each at tag, length and body bytes.
            for (int i = 0; i < mentions_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(8, mentions_.get(i));
            }
            if (sender_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(9, getSender());
            }
            if (receiver_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(10, getReceiver());
            }
            if (owner_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(11, getOwner());
            }
            if (state_ != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(12, state_);
            }
            if (flags_ != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(13, flags_);
            }
            if (retries_ != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(14, retries_);
            }
            if (level_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(15, level_);
            }
            // computeBoolSize(16, true) gives 2 tag bytes plus 1 value byte.
            if (urgent_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(16, urgent_);
            }
            if (version_ != 0) {
                size += CodedOutputStream
                        .computeUInt32Size(17, version_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Returns the frozen all-default Envelope, whose single message fields are null and
         * therefore read as SingerInfo defaults.
         */
        public static Envelope getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Envelope, Builder> implements
                EnvelopeOrBuilder {
            /**
             * Wraps the shared default; no field setters are declared here.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Envelope();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Freezes both lists; the single SingerInfo fields are separate messages and are
                // not touched here.
                case MAKE_IMMUTABLE: {
                    recipients_.makeImmutable();
                    mentions_.makeImmutable();
                    return null;
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Envelope other = (Envelope) arg1;
                    seq_ = visitor.visitLong(seq_ != 0L, seq_,
                            other.seq_ != 0L, other.seq_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    id_ = visitor.visitString(!id_.isEmpty(), id_,
                            !other.id_.isEmpty(), other.id_);
                    type_ = visitor.visitInt(type_ != 0, type_,
                            other.type_ != 0, other.type_);
                    channel_ = visitor.visitInt(channel_ != 0, channel_,
                            other.channel_ != 0, other.channel_);
                    priority_ = visitor.visitInt(priority_ != 0, priority_,
                            other.priority_ != 0, other.priority_);
                    recipients_= visitor.visitList(recipients_, other.recipients_);
                    mentions_= visitor.visitList(mentions_, other.mentions_);
                    // With the merge visitor, when both sides hold a sender they are combined
                    // field by field, otherwise whichever is non-null is kept.
                    sender_ = visitor.visitMessage(sender_, other.sender_);
                    receiver_ = visitor.visitMessage(receiver_, other.receiver_);
                    owner_ = visitor.visitMessage(owner_, other.owner_);
                    state_ = visitor.visitInt(state_ != 0, state_,
                            other.state_ != 0, other.state_);
                    flags_ = visitor.visitInt(flags_ != 0, flags_,
                            other.flags_ != 0, other.flags_);
                    retries_ = visitor.visitInt(retries_ != 0, retries_,
                            other.retries_ != 0, other.retries_);
                    level_ = visitor.visitInt(level_ != 0, level_,
                            other.level_ != 0, other.level_);
                    urgent_ = visitor.visitBoolean(urgent_ != false, urgent_,
                            other.urgent_ != false, other.urgent_);
                    version_ = visitor.visitInt(version_ != 0, version_,
                            other.version_ != 0, other.version_);
                    // As in Batch, the bit field is combined only during a merge.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8: {

                                    // Tag 8 is field 1; readUInt64 returns the raw 64 bits as a
                                    // Java long.
                                    seq_ = input.readUInt64();
                                    break;
                                }
                                case 16: {

                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                case 26: {
                                    // Tag 26 is field 3; a later id replaces an earlier one.
                                    String s = input.readStringRequireUtf8();

                                    id_ = s;
                                    break;
                                }
                                case 32: {

                                    // Tag 32 is field 4, read as uint32 into a signed int, so
                                    // values above Integer.MAX_VALUE show up negative.
                                    type_ = input.readUInt32();
                                    break;
                                }
                                case 40: {

                                    channel_ = input.readInt32();
                                    break;
                                }
                                // Tag 48 is field 6 as a varint.
                                case 48: {

                                    priority_ = input.readInt32();
                                    break;
                                }
                                // Tag 58 is field 7 (7*8+2); each occurrence appends one
                                // recipient, copying the list first if it is still the shared
                                // empty one.
                                case 58: {
                                    if (!recipients_.isModifiable()) {
                                        recipients_ = GeneratedMessageLite.mutableCopy(recipients_);
                                    }
                                    recipients_.add(
                                            input.readMessage(UserModels.SingerInfo.parser(), extensionRegistry));
                                    break;
                                }
                                // Tag 66 is field 8, appended to mentions_ the same way.
                                case 66: {
                                    if (!mentions_.isModifiable()) {
                                        mentions_ = GeneratedMessageLite.mutableCopy(mentions_);
                                    }
                                    mentions_.add(
                                            input.readMessage(UserModels.SingerInfo.parser(), extensionRegistry));
                                    break;
                                }
                                // Tag 74 is field 9. If an earlier chunk already set the sender,
                                // the new chunk is merged into it instead of replacing it: fields
                                // set in the new chunk win, others keep their earlier values.
                                // buildPartial skips the initialization check.
                                case 74: {
                                    UserModels.SingerInfo.Builder subBuilder = null;
                                    if (sender_ != null) {
                                        subBuilder = sender_.toBuilder();
                                    }
                                    sender_ = input.readMessage(UserModels.SingerInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(sender_);
                                        sender_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                // Tag 82 is field 10, using the same merge-on-repeat rule for the
                                // receiver.
                                case 82: {
                                    UserModels.SingerInfo.Builder subBuilder = null;
                                    if (receiver_ != null) {
                                        subBuilder = receiver_.toBuilder();
                                    }
                                    receiver_ = input.readMessage(UserModels.SingerInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(receiver_);
                                        receiver_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                // Tag 90 is field 11, using the same merge-on-repeat rule for the
                                // owner.
                                case 90: {
                                    UserModels.SingerInfo.Builder subBuilder = null;
                                    if (owner_ != null) {
                                        subBuilder = owner_.toBuilder();
                                    }
                                    owner_ = input.readMessage(UserModels.SingerInfo.parser(), extensionRegistry);
                                    if (subBuilder != null) {
                                        subBuilder.mergeFrom(owner_);
                                        owner_ = subBuilder.buildPartial();
                                    }

                                    break;
                                }
                                case 96: {

                                    state_ = input.readUInt32();
                                    break;
                                }
                                case 104: {

                                    flags_ = input.readUInt32();
                                    break;
                                }
                                case 112: {

                                    retries_ = input.readUInt32();
                                    break;
                                }
                                case 120: {

                                    level_ = input.readInt32();
                                    break;
                                }
                                // Tag 128 is field 16 as a varint, the first tag in this message
                                // that takes two bytes on the wire.
                                case 128: {

                                    urgent_ = input.readBool();
                                    break;
                                }
                                // Tag 136 is field 17.
                                case 136: {

                                    version_ = input.readUInt32();
                                    break;
                                }
                                // Unknown fields are skipped and dropped; an end-group tag stops
                                // the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }  catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error with the partly read Envelope attached, as in
                            // the other messages.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                // Lazily builds and publishes the single Envelope parser under the class lock.
                case GET_PARSER: {
                    Parser<Envelope> parser = PARSER;
                    if (parser == null) {
                        synchronized (Envelope.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<
                                                Envelope>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
            }
            throw new UnsupportedOperationException();
        }


        /**
         * Frozen default used by getDefaultInstance, new builders and the parser; its lists are
         * made immutable below.
         */
        private static final Envelope DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new Envelope();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<Envelope> PARSER;

        /**
         * Goes through getParserForType to reach the GET_PARSER branch above.
         */
        public static Parser<Envelope> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface MetaOrBuilder extends
            MessageLiteOrBuilder {


    }
    /**
     * Small message of two int32 fields, two int64 fields and a string token; field numbers do not
     * follow declaration order, since timestamp_ is field 2 and count_ field 3.
     */
    public static final class Meta extends
            GeneratedMessageLite<
                    Meta, Meta.Builder> implements
            MetaOrBuilder {
        /**
         * Only the token needs an explicit start value; "" keeps the isEmpty checks null-free.
         */
        private Meta() {
            token_ = "";
        }
        private int format_;

        public int getFormat() {
            return format_;
        }

        private int count_;

        public int getCount() {
            return count_;
        }

        private long timestamp_;

        public long getTimestamp() {
            return timestamp_;
        }

        private long expiresAt_;

        public long getExpiresAt() {
            return expiresAt_;
        }

        private String token_;

        public String getToken() {
            return token_;
        }

        /**
         * Writes in field-number order: format (1), timestamp (2), count (3), expiresAt (4), token
         * (5), so the byte order differs from the declaration order.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (format_ != 0) {
                output.writeInt32(1, format_);
            }
            if (timestamp_ != 0L) {
                output.writeInt64(2, timestamp_);
            }
            if (count_ != 0) {
                output.writeInt32(3, count_);
            }
            if (expiresAt_ != 0L) {
                output.writeInt64(4, expiresAt_);
            }
            // An empty token is treated as absent and produces no bytes.
            if (!token_.isEmpty()) {
                output.writeString(5, getToken());
            }
        }

        /**
         * Cached the same way as the other messages; the sum follows writeTo's field order and
         * conditions.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (format_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(1, format_);
            }
            if (timestamp_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, timestamp_);
            }
            if (count_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(3, count_);
            }
            if (expiresAt_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(4, expiresAt_);
            }
            if (!token_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, getToken());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Meta, Builder> implements
                MetaOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }
        @Override
        protected final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Meta();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // All fields are primitives or a String, so there is nothing to freeze.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Meta other = (Meta) arg1;
                    // With the merge visitor each non-default field of other replaces this one's,
                    // e.g. other.expiresAt_=0 leaves this expiresAt_ unchanged.
                    format_ = visitor.visitInt(format_ != 0, format_,
                            other.format_ != 0, other.format_);
                    count_ = visitor.visitInt(count_ != 0, count_,
                            other.count_ != 0, other.count_);
                    timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
                            other.timestamp_ != 0L, other.timestamp_);
                    expiresAt_ = visitor.visitLong(expiresAt_ != 0L, expiresAt_,
                            other.expiresAt_ != 0L, other.expiresAt_);
                    token_ = visitor.visitString(!token_.isEmpty(), token_,
                            !other.token_.isEmpty(), other.token_);
                    GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 8 is field 1, format.
                                case 8: {

                                    format_ = input.readInt32();
                                    break;
                                }
                                // Tag 16 is field 2, timestamp, which is declared after count_ but
                                // numbered before it.
                                case 16: {

                                    timestamp_ = input.readInt64();
                                    break;
                                }
                                // Tag 24 is field 3, count, as a varint.
                                case 24: {

                                    count_ = input.readInt32();
                                    break;
                                }
                                // Tag 32 is field 4, expiresAt.
                                case 32: {

                                    expiresAt_ = input.readInt64();
                                    break;
                                }
                                // Tag 42 is field 5 (5*8+2), the token string, which must be valid
                                // UTF-8.
                                case 42: {
                                    String s = input.readStringRequireUtf8();

                                    token_ = s;
                                    break;
                                }
                                // Unknown tags are skipped; an end-group tag ends the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }  catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error with the partly read Meta attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates and publishes the Meta parser, at most one, under the class lock.
                case GET_PARSER: {
                    Parser<Meta> parser = PARSER;
                    if (parser == null) {
                        synchronized (Meta.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<
                                                Meta>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
            }
            throw new UnsupportedOperationException();
        }


        /**
         * Frozen all-default Meta shared by the builder and the parser.
         */
        private static final Meta DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new Meta();
            DEFAULT_INSTANCE.makeImmutable();
        }

        private static volatile Parser<Meta> PARSER;

        /**
         * Returns the shared Meta parser, creating it on first use.
         */
        public static Parser<Meta> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
