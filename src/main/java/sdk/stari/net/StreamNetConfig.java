package sdk.stari.net;

/**
 * The stream settings under the name some callers use; see {@link StreamConfig}.
 */
public class StreamNetConfig extends StreamConfig
{
}
