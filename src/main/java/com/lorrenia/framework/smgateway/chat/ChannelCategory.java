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
 * Sync kinds of the gateway's room sync requests; the incremental sync is the default.
 */
public final class ChannelCategory {
    private ChannelCategory() {
    }

    public enum SyncType implements Internal.EnumLite {
        INCR_SYNC(0),
        UNRECOGNIZED(-1);

        private final int value;

        SyncType(int value) {
            this.value = value;
        }

        @Override
        public final int getNumber() {
            return value;
        }

        public static SyncType forNumber(int value) {
            switch (value) {
                case 0: return INCR_SYNC;
                default: return null;
            }
        }
    }
}
