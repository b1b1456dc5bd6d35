/*
 * Plays a MIDI resource in an endless loop through a player from PlayerManager, and tracks whether
 * the audio device is usable from the player's events. play closes any earlier player before
 * making a new one. stopPlayer or playerUpdate, on device loss or an error, closes it again. The
 * volume level is static and so shared by every instance. restoreVolume reapplies it, while mute
 * sets level 0 and leaves the stored value unchanged.
 */
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class DeviceAudio
	implements PlayerListener
{

	public final void playerUpdate(Player source, String event, Object eventData)
	{
		System.out.println((new StringBuffer()).append("event is: ").append(event).toString());
		// These are the string values of PlayerListener.DEVICE_UNAVAILABLE and
		// PlayerListener.ERROR.
		if (event.compareTo("deviceUnavailable") == 0 || event.compareTo("error") == 0)
		{
			deviceLost = true;
			deviceReady = false;
			stopPlayer();
			return;
		}
		// deviceReady is set only if a loss was recorded first; a deviceAvailable event with no
		// earlier loss changes nothing.
		if (event.compareTo("deviceAvailable") == 0 && deviceLost)
		{
			deviceReady = true;
			deviceLost = false;
		}
	}

	public DeviceAudio(String locator)
	{
		deviceLost = false;
		deviceReady = false;
		this.locator = locator;
	}

	public final synchronized void restoreVolume()
	{
		// The level is reapplied only while the player is in state Player.STARTED.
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
		if (player != null)
			closePlayer();
		try
		{
			// The stream comes from ResourceLoader, so a bundled resource can be served from
			// memory. The returned player is a PlayerWrapper that stays registered until it
			// closes.
			player = PlayerManager.createPlayer(ResourceLoader.openResource(getClass(), locator), "audio/midi");
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();
			volumeControl = (VolumeControl)player.getControl("VolumeControl");
			player.setMediaTime(0L);
			// A loop count of -1 repeats the media without end.
			player.setLoopCount(-1);
			player.start();
			try
			{
				Thread.sleep(50L);
			}
			catch (Exception exception)
			{}
			// Cleared after every successful start, so only a later deviceAvailable event that
			// follows a loss sets it again.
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
		return player.getState() == Player.STARTED;
	}

	private String locator;
	private Player player;
	private VolumeControl volumeControl;
	/**
	 * Level 0 to 100 as VolumeControl takes it; 15 until setDefaultVolume changes it.
	 */
	private static int volume = 15;
	private boolean deviceLost;
	/**
	 * Only playerUpdate sets this true; play and a device loss clear it.
	 */
	public boolean deviceReady;

}
