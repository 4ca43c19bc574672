/*
 * Empty marker interface with no members.
 */
package sdk.stari.do_;

public interface PlayerTag
{
}
