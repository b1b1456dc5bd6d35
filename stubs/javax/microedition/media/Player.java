package javax.microedition.media;

/**
 * Stand-in for the MMAPI Player as MicroEmulator 2.0.4 ships it, with the getTimeBase and
 * setTimeBase members it lacks and PlayerWrapper implements. Compiled ahead of the MicroEmulator
 * jar, so its players load against this interface.
 */
public interface Player extends Controllable {
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;
    int CLOSED = 0;
    long TIME_UNKNOWN = -1;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void deallocate();

    void close();

    long setMediaTime(long now) throws MediaException;

    long getMediaTime();

    int getState();

    long getDuration();

    String getContentType();

    void setLoopCount(int count);

    void addPlayerListener(PlayerListener listener);

    void removePlayerListener(PlayerListener listener);

    TimeBase getTimeBase();

    void setTimeBase(TimeBase master) throws MediaException;
}
