/*
 * Base class for gateway commands. Its constructor drives decoding by calling the subclass's
 * parseData, then handleCommandData on the result, then logging toString when the logger is
 * enabled.
 */
package com.lorrenia.quasato.online.smgateway.bean.command;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.log.AppLogger;

public abstract class SMGatewayCommand<T extends GeneratedMessageLite> {

    public int roomType;

    /**
     * Subclass methods run here before subclass field initializers, so a subclass field with an
     * initializer would overwrite the decoded value.
     */
    public SMGatewayCommand(byte[] data) throws InvalidProtocolBufferException {
        final T data1 = parseData(data);
        handleCommandData(data1);
        if (data1 != null && AppLogger.isEnabled()) {
            AppLogger.debug("SMGateway", "parse command proto: " + toString());
        }
    }

    protected abstract T parseData(byte[] data) throws InvalidProtocolBufferException;

    protected abstract void handleCommandData(T data) throws InvalidProtocolBufferException;

    /**
     * Subclasses prepend this to their own output so that roomType is included.
     */
    @Override
    public String toString() {
        return "SMGatewayCommand{" +
                "roomType=" + roomType +
                '}';
    }
}
