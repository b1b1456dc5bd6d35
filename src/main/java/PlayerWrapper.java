/*
 * Wraps a Player and forwards the Player calls to it unchanged, so code that gets it from
 * PlayerManager.createPlayer can use it as any other Player. close also removes the wrapper from
 * PlayerManager.players once the wrapped player reports CLOSED. addPlayerListener records only the
 * latest listener in listener.
 */
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.TimeBase;

public final class PlayerWrapper implements Player
{

	public PlayerWrapper(Player player)
	{
		listener = null;
		this.player = player;
	}

	public final void addPlayerListener(PlayerListener playerlistener)
	{
		// Only the latest listener is kept here, while the wrapped player is still given every
		// listener that is added.
		listener = playerlistener;
		player.addPlayerListener(playerlistener);
	}

	public final void close()
	{
		player.close();
		// Leaves the registry only if the state after close() is Player.CLOSED.
		if (player.getState() == Player.CLOSED)
		{
			PlayerManager.removePlayer(this);
		}
	}

	public final void deallocate()
	{
		player.deallocate();
	}

	public final String getContentType()
	{
		return player.getContentType();
	}

	public final Control getControl(String controlType)
	{
		return player.getControl(controlType);
	}

	public final Control[] getControls()
	{
		return player.getControls();
	}

	public final long getDuration()
	{
		return player.getDuration();
	}

	public final long getMediaTime()
	{
		return player.getMediaTime();
	}

	public final int getState()
	{
		return player.getState();
	}

	public final TimeBase getTimeBase()
	{
		return player.getTimeBase();
	}

	public final void prefetch()
		throws MediaException
	{
		player.prefetch();
	}

	public final void realize()
		throws MediaException
	{
		player.realize();
	}

	public final void removePlayerListener(PlayerListener playerlistener)
	{
		// listener is cleared only when the listener being removed is the one recorded; the call
		// is forwarded to the wrapped player either way.
		if (listener == playerlistener)
		{
			listener = null;
		}
		player.removePlayerListener(playerlistener);
	}

	public final void setLoopCount(int count)
	{
		player.setLoopCount(count);
	}

	public final long setMediaTime(long now)
		throws MediaException
	{
		return player.setMediaTime(now);
	}

	public final void setTimeBase(TimeBase timebase)
		throws MediaException
	{
		player.setTimeBase(timebase);
	}

	public final void start()
		throws MediaException
	{
		player.start();
	}

	public final void stop()
		throws MediaException
	{
		player.stop();
	}

	public Player player;
	public PlayerListener listener;
}
