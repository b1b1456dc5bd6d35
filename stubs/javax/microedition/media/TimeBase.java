package javax.microedition.media;

/**
 * Stand-in for the MMAPI TimeBase, which MicroEmulator 2.0.4 does not ship. PlayerWrapper only
 * hands it on between players, so it declares no members.
 */
public interface TimeBase {
}
