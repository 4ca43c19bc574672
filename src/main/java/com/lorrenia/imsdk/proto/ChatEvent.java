/*
 * Holds one event record as a protobuf-lite message. It has two int64 time values, a name, raw
 * bytes, a label, two int64 counters and a nested ExtraInfo, on field numbers 1, 2, 4, 7, 8, 9, 10
 * and 11. There are no setters, and the builder adds none, so values reach an instance only
 * through parseFrom or VISIT; parseFrom drives the MERGE_FROM_STREAM loop in dynamicMethod.
 * writeTo and getSerializedSize test the fields in the same order with the same skip rules, so the
 * cached size matches the bytes written. Zero numbers, empty strings or bytes, and a null detail
 * are left off the wire.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChatEvent extends GeneratedMessageLite<ChatEvent,ChatEvent.ChatEventBuilder> implements ChatEventOrBuilder {

    /**
     * Strings and bytes start empty rather than null, so writeTo, getSerializedSize and VISIT can
     * call isEmpty on them without a null check.
     */
    private ChatEvent() {
        name_ = "";
        data_ = ByteString.EMPTY;
        label_ = "";
    }

    private long startTime_;

    public long getStartTime() {
        return startTime_;
    }

    private long endTime_;

    public long getEndTime() {
        return endTime_;
    }

    private String name_;

    public String getName() {
        return name_;
    }

    private ByteString data_;

    public ByteString getData() {
        return data_;
    }

    private String label_;

    public String getLabel() {
        return label_;
    }

    private long count_;

    public long getCount() {
        return count_;
    }

    private long total_;

    public long getTotal() {
        return total_;
    }

    /**
     * Stays null until field 11 is parsed or merged; null, not an empty ExtraInfo, is what marks
     * the field as absent.
     */
    private ExtraInfo detail_;

    /**
     * Returns the shared default ExtraInfo when unset, so callers never get null from here, but
     * they cannot tell an unset detail from an empty one through this getter.
     */
    public ExtraInfo getDetail() {
        return detail_ == null ? ExtraInfo.getDefaultInstance() : detail_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {

        if(startTime_ != 0){
            output.writeInt64(1, startTime_);
        }

        if(endTime_ != 0){
            output.writeInt64(2, endTime_);
        }

        if(!name_.isEmpty()){
            output.writeString(4, getName());
        }

        if(!data_.isEmpty()){
            output.writeBytes(7, data_);
        }

        if(!label_.isEmpty()){
            output.writeString(8, getLabel());
        }

        if(count_ != 0){
            output.writeInt64(9, count_);
        }

        if(total_ != 0){
            output.writeInt64(10, total_);
        }

        // Presence of the nested message is keyed on null, so a set but empty ExtraInfo is still
        // written, as a tag plus a zero length.
        if(detail_ != null){
            output.writeMessage(11, getDetail());
        }

    }

    @Override
    public int getSerializedSize() {

        // cached size, -1 while not yet computed
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        int dataSize = 0;

        // Each term counts the tag plus the encoded value: startTime_ = 1 adds 2 bytes (one tag
        // byte, one varint byte), while any negative value adds 11, because negative int64 varints
        // take ten bytes.
        if(startTime_ != 0){
            dataSize += CodedOutputStream.computeInt64Size(1, startTime_);
        }

        if(endTime_ != 0){
            dataSize += CodedOutputStream.computeInt64Size(2, endTime_);
        }

        // A name of "abc" adds 5 bytes: one tag byte, one length byte and three UTF-8 bytes.
        if(!name_.isEmpty()){
            dataSize += CodedOutputStream.computeStringSize(4, getName());
        }

        if(!data_.isEmpty()){
            dataSize += CodedOutputStream.computeBytesSize(7, data_);
        }

        if(!label_.isEmpty()){
            dataSize += CodedOutputStream.computeStringSize(8, getLabel());
        }

        if(count_ != 0){
            dataSize += CodedOutputStream.computeInt64Size(9, count_);
        }

        if(total_ != 0){
            dataSize += CodedOutputStream.computeInt64Size(10, total_);
        }

        if(detail_ != null){
            dataSize += CodedOutputStream.computeMessageSize(11, getDetail());
        }

        this.memoizedSerializedSize = dataSize;
        return dataSize;
    }

    /**
     * Parses against the shared default instance. Malformed input surfaces as
     * InvalidProtocolBufferException, and empty input gives a message with every field at its
     * default.
     */
    public static ChatEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(defaultInstance, data);
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
            {
                return new ChatEvent();
            }
            // Returns the default instance without looking at any field, so every ChatEvent gives
            // the same answer here.
            case IS_INITIALIZED:{
                return defaultInstance;
            }
            // There are no repeated or map fields to freeze, so nothing is done.
            case MAKE_IMMUTABLE:{

                return null;
            }
            case NEW_BUILDER:{

                return new ChatEventBuilder();
            }
            // Each call passes whether this and other hold a non-default value, and the visitor
            // uses those flags to pick the value assigned back. For example, a merge visitor keeps
            // this.startTime_ when other.startTime_ is 0.
            case VISIT:{
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ChatEvent other =     (ChatEvent) arg1;

                startTime_ =              visitor.visitLong(startTime_ != 0, startTime_, other.startTime_!= 0, other.startTime_);
                endTime_ =              visitor.visitLong(endTime_ != 0, endTime_, other.endTime_!= 0, other.endTime_);
                name_ =              visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                // Unlike the string checks, data_ counts as set unless it is the very
                // ByteString.EMPTY instance, so a zero-length ByteString obtained elsewhere is
                // treated as present.
                data_ =              visitor.visitByteString(data_ != ByteString.EMPTY, data_, other.data_!= ByteString.EMPTY, other.data_);
                label_ =              visitor.visitString(!label_.isEmpty(), label_, !other.label_.isEmpty(), other.label_);
                count_ =              visitor.visitLong(count_ != 0, count_, other.count_!= 0, other.count_);
                total_ =              visitor.visitLong(total_ != 0, total_, other.total_!= 0, other.total_);
                detail_ =              visitor.visitMessage(detail_, other.detail_);

                return this;
            }
            case MERGE_FROM_STREAM:
            {
                CodedInputStream input =  (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    // Reads tags until readTag returns 0 at end of input or skipField reports an
                    // end-group tag. Each tag is the field number times 8 plus the wire type.
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tags with unknown field numbers, or known numbers with an unexpected
                            // wire type, are skipped and discarded rather than kept.
                            default:{
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // 8 is field 1 as a varint (1 × 8 + 0); a repeated occurrence simply
                            // overwrites the earlier value.
                            case 8: {

                                startTime_ = input.readInt64();
                                break;
                            }

                            case 16: {

                                endTime_ = input.readInt64();
                                break;
                            }

                            // 34 is field 4, length-delimited (4 × 8 + 2); input that is not valid
                            // UTF-8 makes readStringRequireUtf8 throw.
                            case 34: {
                                String value = input.readStringRequireUtf8();

                                name_ = value;
                                break;
                            }

                            case 58: {

                                // 58 is field 7 (7 × 8 + 2); the bytes are taken as read, with no
                                // UTF-8 check.
                                ByteString value = input.readBytes();
                                data_ = value;
                                break;
                            }

                            case 66: {
                                String value = input.readStringRequireUtf8();

                                label_ = value;
                                break;
                            }

                            case 72: {

                                count_ = input.readInt64();
                                break;
                            }

                            case 80: {

                                total_ = input.readInt64();
                                break;
                            }

                            // 90 is field 11 (11 × 8 + 2). If detail_ is already set, the new
                            // ExtraInfo is merged onto a builder of the old one, so two
                            // occurrences of field 11 combine instead of the last one winning as
                            // the scalar fields do.
                            case 90: {
                                ExtraInfo.ExtraInfoBuilder subBuilder = null;
                                if(detail_ != null){

                                    subBuilder = detail_.toBuilder();
                                }

                                detail_ = input.readMessage(ExtraInfo.parser(), extensionRegistry);

                                if(subBuilder != null){
                                    subBuilder.mergeFrom(detail_);
                                    detail_ = (ExtraInfo)subBuilder.buildPartial();
                                }
                                break;
                            }

                        }


                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so parse errors are wrapped in
                    // RuntimeException, with this partly filled message attached as the unfinished
                    // message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                }  catch (IOException e) {
                    // Plain I/O errors are first turned into InvalidProtocolBufferException, so
                    // the wrapper carries the same exception type in both catch paths.
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // The merge case has no return of its own, so after the loop ends control falls into
            // this case and returns the default instance.
            case GET_DEFAULT_INSTANCE:
            {
                return defaultInstance;
            }
            case GET_PARSER:
            {
                // Double-checked creation: the volatile field lets the unlocked read see a fully
                // built parser, and the second check inside the lock stops two threads from each
                // creating one.
                if (parser == null) {
                    synchronized (ChatEvent.class){

                        if(parser == null){
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<ChatEvent>(
                                    defaultInstance);

                        }

                    }
                }

                return parser;
            }
        }
        // Reached for any MethodToInvoke value not handled above.
        throw new UnsupportedOperationException();
    }

    private static volatile Parser<ChatEvent> parser;
    private static final ChatEvent defaultInstance;

    static {
        // Built once at class load and made immutable; parseFrom, new builders and the
        // GET_DEFAULT_INSTANCE answer all start from or return it.
        defaultInstance =
        new ChatEvent();
        defaultInstance.makeImmutable();

    }

    /**
     * Starts from the default instance and declares no setters, so it offers only what the base
     * Builder provides, such as merging.
     */
    static public final class ChatEventBuilder  extends GeneratedMessageLite.Builder<ChatEvent,ChatEventBuilder> implements ChatEventOrBuilder {

        private ChatEventBuilder() {
            super(defaultInstance);

        }

    }
}
