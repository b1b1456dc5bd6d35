import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class PlayerManager
{

	/**
	 * Matches by reference, not equals().
	 */
	public static final void removePlayer(PlayerWrapper player)
	{
		for (int i = 0; i < players.size(); i++)
			if ((PlayerWrapper)players.elementAt(i) == player)
				players.removeElementAt(i);
	}

	/**
	 * Returns null only if Manager returns null. Every wrapper created is kept in players until it
	 * is closed.
	 */
	public static final Player createPlayer(InputStream inputstream, String s)
		throws IOException, MediaException
	{
		Player player = Manager.createPlayer(inputstream, s);
		PlayerWrapper playerwrapper = null;
		if (player != null)
		{
			PlayerWrapper playerwrapper1 = new PlayerWrapper(player);
			players.addElement(playerwrapper1);
			playerwrapper = playerwrapper1;
		}
		return playerwrapper;
	}

	public static Vector players = new Vector();

}
