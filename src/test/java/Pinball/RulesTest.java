/*
 * Checks the helpers that the jobs rely on, mostly by calling them directly on the canvas from
 * Host. call uses reflection to reach private methods, typing each Integer argument as int and any
 * other argument as int[], and returns the int result. High-score checks use fresh HighScores
 * objects so that they start from the default table.
 */
package Pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

/** The rules that the jobs rest on: geometry, the high-score table, name entry, pause, tables. */
public class RulesTest {
    PinballCanvas c;

    @Before
    public void host() throws Exception {
        c = Host.canvas();
    }

    int call(String name, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Only methods whose parameters are all int or int[] and that return int can be
            // reached this way.
            types[i] = args[i] instanceof Integer ? int.class : int[].class;
        }
        Method m = PinballCanvas.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return (Integer) m.invoke(c, args);
    }

    @Test
    public void distanceIsOneAboveTheLengthAndDirectionFollowsTheTableAngles() throws Exception {
        // getDistance returns one more than the length: a 3-4-5 triangle gives 6, equal points
        // give 1, and the order of the points does not change the result.
        assertEquals(6, call("getDistance", 3, 4, 0, 0));
        assertEquals(6, call("getDistance", 0, 0, 3, 4));
        assertEquals(1, call("getDistance", 5, 5, 5, 5));
        assertEquals(11, call("getDistance", 0, 0, 10, 0));

        // Angles are in degrees with y growing downward: 0 is right, 90 below, 180 left and 270
        // above. Diagonals are allowed 2 degrees of error.
        assertEquals("below", 90, c.getDirection2(60, 110, 60, 96, 15));
        assertEquals("above", 270, c.getDirection2(60, 80, 60, 96, 17));
        assertEquals("right", 0, c.getDirection2(70, 96, 60, 96, 10));
        assertEquals("left", 180, c.getDirection2(50, 96, 60, 96, 10));
        assertEquals("up right", 315, c.getDirection2(70, 86, 60, 96, 14), 2);
        assertEquals("down left", 135, c.getDirection2(50, 106, 60, 96, 14), 2);
    }

    @Test
    public void pnpolyTellsInsideFromOutside() throws Exception {
        // pnpoly returns 1 for a point inside the polygon given by the x and y arrays and 0 for a
        // point outside it.
        assertEquals(1, call("pnpoly", c.lftx, c.lfty, 5, 205));
        assertEquals(0, call("pnpoly", c.lftx, c.lfty, 20, 220));
        assertEquals(1, call("pnpoly", c.lbarx, c.lbary, 12, 290));
        assertEquals(0, call("pnpoly", c.lbarx, c.lbary, 20, 290));
        assertEquals(0, call("pnpoly", c.lbarx, c.lbary, 12, 310));
    }

    @Test
    public void highScoreNeedsToBeatARowAndMovesTheRestDown() {
        HighScores h = new HighScores();
        // Equalling row 3 (200) does not qualify. 13000 enters at row 1, pushing 12500 (TRON) to
        // row 2 and 6400 (KLAATU) to row 3, dropping the old last row. Row 0 (24000) is untouched.
        c.score = h.highscoretable[3];
        assertFalse("a tie does not qualify", h.testHighScore(c));
        assertEquals(200, h.highscoretable[3]);

        c.score = 13000;
        assertTrue(h.testHighScore(c));
        assertEquals(1, h.highscorepos);
        assertEquals(13000, h.highscoretable[1]);
        assertEquals(12500, h.highscoretable[2]);
        assertEquals(6400, h.highscoretable[3]);
        assertEquals("TRON    ", h.highscorenames[2]);
        assertEquals("KLAATU  ", h.highscorenames[3]);
        assertEquals(24000, h.highscoretable[0]);
    }

    @Test
    public void tableIsSavedAndLoadedThroughTheRecordStore() {
        HighScores saved = new HighScores();
        saved.highscoretable[0] = 1234567;
        saved.highscoretable[3] = 70000;
        saved.highscorenames[3] = "AB-. XYZ";
        // Argument 1 saves and 0 loads. Rows left unchanged load back as their defaults, and a
        // name with punctuation and spaces round-trips unchanged.
        saved.lsHighScores(c, 1);

        HighScores loaded = new HighScores();
        loaded.lsHighScores(c, 0);
        assertEquals(1234567, loaded.highscoretable[0]);
        assertEquals(12500, loaded.highscoretable[1]);
        assertEquals(70000, loaded.highscoretable[3]);
        assertEquals("AB-. XYZ", loaded.highscorenames[3]);
        assertEquals("VORLON  ", loaded.highscorenames[0]);
    }

    @Test
    public void nameEntryLettersWrapAtBothEnds() {
        HighScores h = new HighScores();
        h.entername = 1;
        c.allkeys = 0;
        // A keypressed value of 8 moves the letter from 0 down to 28, and 4 moves it from 28 up to
        // 0, so the index wraps within 0 to 28. keyisdown is reset between the two calls.
        c.keypressed = 8;
        h.drawHighScores(c);
        assertEquals(28, h.currentchr);
        h.keyisdown = 0;
        c.keypressed = 4;
        h.drawHighScores(c);
        assertEquals(0, h.currentchr);
        c.keypressed = 0;
    }

    @Test
    public void pauseHoldsGameTime() throws Exception {
        // The game is paused on page 4 and left paused for 300 ms. After unpausing, gametime must
        // have moved less than 150 from its paused value, so paused time is not counted. The test
        // restores the title page at the end.
        c.page = 4;
        c.demomode = 0;
        c.keyPressed(42);
        Host.frames(1);
        long paused = c.gametime;
        Thread.sleep(300);
        Host.frames(1);
        c.keyPressed(42);
        c.keyReleased(42);
        Host.frames(1);
        assertEquals(0, c.gamepaused);
        assertTrue("game time went on from the pause", c.gametime - paused < 150);
        c.page = 1;
    }

    @Test
    public void initTablesUnfoldsSineCosineAndArcCosine() throws Exception {
        // A new canvas is used only for its tables. Sine and cosine are indexed by degree and
        // scaled by 256. acos_table maps index 0 to 90, 500 to 59 and 1000 to 0.
        PinballCanvas fresh = new PinballCanvas();
        Method m = PinballCanvas.class.getDeclaredMethod("initTables");
        m.setAccessible(true);
        m.invoke(fresh);
        assertEquals(256, fresh.sin_table[90]);
        assertEquals(-256, fresh.sin_table[270]);
        assertEquals(128, fresh.sin_table[30]);
        assertEquals(128, fresh.sin_table[150]);
        assertEquals(-128, fresh.sin_table[210]);
        assertEquals(256, fresh.cos_table[0]);
        assertEquals(-256, fresh.cos_table[180]);
        assertEquals(-128, fresh.cos_table[120]);
        assertEquals(128, fresh.cos_table[300]);
        assertEquals(90, fresh.acos_table[0]);
        assertEquals(59, fresh.acos_table[500]);
        assertEquals(0, fresh.acos_table[1000]);
    }
}
