/*
 * Describes how a connect attempt ended, as one of four subclasses, and Success and Failure also
 * carry the platform. success stays false and errorCode stays -1 unless the caller assigns them,
 * because no constructor sets either field.
 */
package com.lorrenia.quasato.connect.result;

import com.lorrenia.quasato.user.connect.ConnectUtil;

public class ConnectResult
{
    public boolean success;
    public int errorCode = -1;

    public static class Success extends ConnectResult
    {
        public ConnectUtil.ConnectPlatform platform;

        public Success(ConnectUtil.ConnectPlatform platform)
        {
            this.platform = platform;
        }
    }

    public static class Cancelled extends ConnectResult
    {

    }

    public static class Failure extends ConnectResult
    {
        public ConnectUtil.ConnectPlatform platform;

        public Failure(ConnectUtil.ConnectPlatform platform)
        {
            this.platform = platform;
        }
    }

    public static class Unsupported extends ConnectResult
    {

    }
}
