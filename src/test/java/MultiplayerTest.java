import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Job 9: multiplayer from the title, played by keys. The cheat app property is on only to end
 * each turn ('#' '1') and to give a player points ('#' '3'); the job here is the turn order and
 * the score table, not the round.
 */
public class MultiplayerTest {

    private static final int POUND = 35, KEY_1 = 49, KEY_3 = 51;

    @Test
    public void playersTakeTurnsScoresAreBankedAndASecondGameStartsFromZero() throws Exception {
        GameDriver.start("memory", "cheat: 1");
        final GameCanvas canvas = GameDriver.canvas;
        GameDriver.toTitle('1', false);
        Gameplay game = canvas.gameplay;

        // MULTIPLAYER, 2 players, 2 rounds, the first skill level, then the first location.
        GameDriver.keys(GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(10);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(11);
        GameDriver.keys(GameDriver.DOWN, GameDriver.FIRE);
        GameDriver.waitForState(12);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(8);
        assertEquals(1, game.mode);
        assertEquals(2, game.playerCount);
        assertEquals(2, game.roundLimit);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(9);

        playTurn(1, 1, "LEADER: PLAYER 1", true);
        playTurn(2, 0, "LEADER: PLAYER 1", true);
        playTurn(1, 0, "LEADER: PLAYER 1", true);
        playTurn(2, 3, "WINNER: PLAYER 2", false);
        // After the winner's table the game goes back to the menu of locations by itself.
        GameDriver.waitForState(8);
        assertTrue(game.totalScores[0] >= 100 && game.totalScores[1] >= 300);

        // A second game from there starts from zero scores and plays all its rounds.
        GameDriver.press(GameDriver.FIRE);
        GameDriver.waitForState(9);
        assertEquals(0, game.totalScores[0] + game.totalScores[1]);
        playTurn(1, 0, "LEADER: PLAYER 1", true);
        playTurn(2, 1, "LEADER: PLAYER 2", true);
        playTurn(1, 0, "LEADER: PLAYER 2", true);
        playTurn(2, 0, "WINNER: PLAYER 2", true);
        GameDriver.waitForState(8);
        assertEquals(2, game.roundsPlayed);
    }

    /**
     * Waits for "PLAYER n", adds hundreds of points by the cheat, ends the turn, reads the score
     * table; with leave, the in-game menu's QUIT moves on from the table at once.
     */
    private static void playTurn(final int player, int hundreds, final String tableLine, boolean leave)
            throws Exception {
        final GameCanvas canvas = GameDriver.canvas;
        final Gameplay game = canvas.gameplay;
        GameDriver.waitFor("the turn of player " + player, new Callable<Boolean>() {
            public Boolean call() {
                return game.intro && game.currentPlayer == player - 1
                        && ("PLAYER " + player).equals(canvas.scene.bigText.text);
            }
        });
        GameDriver.waitFor("the notes", new Callable<Boolean>() {
            public Boolean call() {
                return !game.intro;
            }
        });
        int banked = game.totalScores[player - 1];
        for (int i = 0; i < hundreds; i++) {
            GameDriver.keys(POUND, KEY_3);
        }
        GameDriver.keys(POUND, KEY_1);
        assertTrue(game.resultShown);
        assertEquals(0, game.roundScores[player - 1]);
        assertTrue(game.totalScores[player - 1] >= banked + hundreds * 100);
        GameDriver.waitFor(tableLine, new Callable<Boolean>() {
            public Boolean call() {
                return tableLine.equals(canvas.scene.bigText.text);
            }
        });
        if (leave) {
            GameDriver.keys(GameDriver.LEFT_SOFT, GameDriver.UP, GameDriver.FIRE);
        }
    }
}
