import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the resource at locator as looping MIDI and listens to its own player's events.
 */
public final class DeviceAudio
	implements PlayerListener
{

	public final void playerUpdate(Player player1, String s1, Object obj)
	{
		System.out.println((new StringBuffer()).append("event is: ").append(s1).toString());
		// A lost device or an error closes the player. deviceReady returns only on deviceAvailable
		// after such a loss.
		if (s1.compareTo("deviceUnavailable") == 0 || s1.compareTo("error") == 0)
		{
			deviceLost = true;
			deviceReady = false;
			stopPlayer();
			return;
		}
		if (s1.compareTo("deviceAvailable") == 0 && deviceLost)
		{
			deviceReady = true;
			deviceLost = false;
		}
	}

	public DeviceAudio(String s1)
	{
		deviceLost = false;
		deviceReady = false;
		locator = s1;
	}

	public final synchronized void restoreVolume()
	{
		// The level is reapplied only while the player is in state 400, which is Player.STARTED.
		if (isPlaying() && volumeControl != null)
			volumeControl.setLevel(volume);
	}

	public final void mute()
	{
		if (volumeControl != null)
			volumeControl.setLevel(0);
	}

	private void closePlayer()
	{
		player.getMediaTime();
		player.close();
		player = null;
		volumeControl = null;
	}

	public final synchronized void play()
	{
		// Any previous player is closed first, so at most one is open.
		if (player != null)
			closePlayer();
		try
		{
			player = PlayerManager.createPlayer(ResourceLoader.openResource(getClass(), locator), "audio/midi");
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
			volumeControl = (VolumeControl)player.getControl("VolumeControl");
			player.setMediaTime(0L);
			// -1 loops until stopped.
			player.setLoopCount(-1);
			player.start();
			try
			{
				Thread.sleep(50L);
			}
			catch (Exception exception)
			{}
			deviceReady = false;
			return;
		}
		catch (Exception exception1)
		{
			System.err.println((new StringBuffer()).append("Exception on play").append(exception1.getMessage()).toString());
			// After a failure, restoreVolume, mute and stopPlayer do nothing. A player that was
			// created is closed, which frees its device and leaves PlayerManager.
			if (player != null)
				player.close();
			player = null;
			volumeControl = null;
		}
	}

	public static final void setDefaultVolume(int i)
	{
		volume = i;
	}

	public final synchronized void stopPlayer()
	{
		if (player != null)
		{
			closePlayer();
			try
			{
				Thread.sleep(50L);
				return;
			}
			catch (Exception exception)
			{
				return;
			}
		}
	}

	private synchronized boolean isPlaying()
	{
		if (player == null)
			return false;
		return player.getState() == 400;
	}

	private String locator;
	private Player player;
	private VolumeControl volumeControl;
	/**
	 * Shared by all instances; applies from the next restoreVolume call.
	 */
	private static int volume = 15;
	private boolean deviceLost;
	public boolean deviceReady;

}
