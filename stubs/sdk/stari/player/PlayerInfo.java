// Stand-in for the stari native player's version query.
package sdk.stari.player;

public class PlayerInfo
{
    public static String getVersion()
    {
        return "stand-in";
    }
}
