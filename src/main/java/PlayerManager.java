/*
 * Keeps a static registry of the players it creates. createPlayer wraps the result of
 * Manager.createPlayer in a PlayerWrapper and adds it to players, and PlayerWrapper.close removes
 * it through removePlayer.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class PlayerManager
{

	public static final void removePlayer(PlayerWrapper player)
	{
		// Entries are matched by identity, not by equals.
		for (int i = 0; i < players.size(); i++)
			if (players.elementAt(i) == player)
				players.removeElementAt(i);
	}

	public static final Player createPlayer(InputStream stream, String contentType)
		throws IOException, MediaException
	{
		Player player = Manager.createPlayer(stream, contentType);
		PlayerWrapper playerwrapper = null;
		if (player != null)
		{
			playerwrapper = new PlayerWrapper(player);
			players.addElement(playerwrapper);
		}
		return playerwrapper;
	}

	public static Vector players = new Vector();

}
