/*
 * Runs each user-visible job of the game through the shared canvas. JUnit runs the tests in name
 * order, so job14, which destroys and rebuilds the screen, comes last. Before each test, toTitle
 * resets the page to the title, clears demo, pause, multiball, bonus and key state, and pushes the
 * idle timer 20 s ahead. play and setBall put ball 0 at a pixel position scaled by 10000, so 97
 * becomes 970000. Many tests set a timer to 1 to put it in the past, which skips a wait within a
 * single frame.
 */
package Pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test for each job of the program, run on the canvas that the host started. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    /**
     * These are the device's key codes, and job02 checks that UP and DOWN map to the matching game
     * actions.
     */
    static final int UP = -10, DOWN = -11, RIGHT = -12, LEFT = -13, SOFT_LEFT = -20, SOFT_RIGHT = -21;
    PinballCanvas c;

    @Before
    public void toTitle() throws Exception {
        c = Host.canvas();
        c.demomode = 0;
        c.gamepaused = 0;
        c.multiball = 0;
        c.bonuslevel = 0;
        c.page = 1;
        // Timers are in milliseconds of gametime, so the idle demo cannot start during a test.
        c.attractmodetimer = c.gametime + 20000;
        c.allkeys = 0;
        c.keypressed = 0;
        Host.frames(1);
    }

    /** Selects title entry n with the down key (the selection wraps) and the right soft key. */
    void select(int n) {
        while (c.optionselected != n) {
            Host.tap(DOWN);
        }
        Host.tap(SOFT_RIGHT);
    }

    /** A new game with ball 0 resting on the table at (x, y). */
    void play(int x, int y) {
        select(0);
        // Clearing the launch flag puts the ball in play rather than on the plunger.
        c.pinballinlaunch[0] = 0;
        setBall(0, x, y);
    }

    void setBall(int n, int x, int y) {
        c.pinballx[n] = x * 10000;
        c.pinbally[n] = y * 10000;
        c.pinballxvelocity[n] = 0;
        c.pinballyvelocity[n] = 0;
    }

    @Test
    public void job01StartLoadsImagesAndScoresThenLogoThenTitle() throws Exception {
        try {
            // The store is deleted so that loading has to write the default table; if no store
            // exists, the exception is ignored.
            RecordStore.deleteRecordStore("hsdata");
        } catch (Exception none) {
        }
        c.page = 0;
        // Starting the loading page at a later step lets one frame draw the bar, whose pixel at
        // (52,101) must be white.
        c.loadpos = 9;
        Host.frames(1);
        assertEquals("loading bar", 0xffffff, pixel(c.gameScreen, 52, 101));
        Host.load();
        assertEquals(6, c.page);
        assertNotNull(c.title);
        assertNotNull(c.ball);
        assertNotNull(c.rightflipper[2]);
        assertNotNull(c.skullshit[1]);
        assertNotNull(c.ghost[0]);
        RecordStore rs = RecordStore.openRecordStore("hsdata", false);
        byte[] saved = rs.getRecord(1);
        rs.closeRecordStore();
        assertEquals("default table saved", c.highscores.highscoretable[0],
            (saved[0] & 255) << 24 | (saved[1] & 255) << 16 | (saved[2] & 255) << 8 | saved[3] & 255);
        Host.frames(3);
        assertEquals("logo for 3 s", 6, c.page);
        // A timer value of 1 lies in the past, so the next frame leaves the logo for the title.
        c.attractmodetimer = 1;
        Host.frames(1);
        assertEquals(1, c.page);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so only RGB is compared.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void job02TitleMenuWrapsAndSelects() {
        assertEquals("the device's key codes", UP, c.getKeyCode(Canvas.UP));
        assertEquals(Canvas.DOWN, c.getGameAction(DOWN));
        c.optionselected = 0;
        Host.tap(UP);
        // UP from entry 0 wraps to 3 and DOWN from 3 wraps to 0, so the menu has entries 0 to 3.
        assertEquals(3, c.optionselected);
        Host.tap(DOWN);
        assertEquals(0, c.optionselected);
        Host.tap(DOWN);
        assertEquals(1, c.optionselected);
        assertEquals(1, c.page);
        Host.tap(SOFT_RIGHT);
        assertEquals(2, c.page);
    }

    @Test
    public void job03ControlsGoBackWithLeftSoftKey() {
        select(1);
        assertEquals(2, c.page);
        Host.frames(5);
        assertEquals(2, c.page);
        Host.tap(SOFT_LEFT);
        assertEquals(1, c.page);
    }

    @Test
    public void job04HighScoresReturnToTitleAfter3s() {
        select(2);
        assertEquals(5, c.page);
        // The wait must be a little under 3000 ms because some frames have already passed since
        // the selection.
        long wait = c.attractmodetimer - c.gametime;
        assertTrue(wait > 2800 && wait <= 3000);
        Host.frames(5);
        assertEquals(5, c.page);
        c.attractmodetimer = 1;
        Host.frames(1);
        assertEquals(1, c.page);
    }

    @Test
    public void job05CreditsThenTitle() {
        select(3);
        assertEquals(9, c.page);
        // The credits page stays through 39 more frames and returns to the title on the 40th.
        Host.frames(39);
        assertEquals(9, c.page);
        Host.frames(1);
        assertEquals(1, c.page);
    }

    @Test
    public void job06PlayLaunchFlipTiltScoreAndDrain() {
        select(0);
        assertEquals(4, c.page);
        assertEquals("two balls behind the one served", 2, c.lives);
        c.keyPressed(DOWN);
        // Holding DOWN for 20 frames charges the plunger to -90000. Releasing it gives the ball an
        // upward (negative) y velocity.
        Host.frames(20);
        assertEquals(-90000, c.pinballlaunchspeed[0]);
        c.keyReleased(DOWN);
        Host.frames(1);
        assertTrue(c.pinballyvelocity[0] < 0);
        // The ball gets up to 300 frames to leave the launch lane.
        for (int i = 0; i < 300 && c.pinballinlaunch[0] != 0; i++) {
            Host.frames(1);
        }
        assertEquals("ball on the table", 0, c.pinballinlaunch[0]);

        c.keyPressed(LEFT);
        Host.frames(2);
        assertEquals(2, c.leftflippos);
        assertEquals(0, c.rightflippos);
        c.keyReleased(LEFT);
        c.keyPressed(UP);
        Host.frames(2);
        assertEquals(2, c.rightflippos);
        c.keyReleased(UP);
        Host.frames(2);
        assertEquals(0, c.leftflippos + c.rightflippos);

        // A DOWN press during play tilts the table until the tilton time.
        c.keyPressed(DOWN);
        Host.frames(1);
        c.keyReleased(DOWN);
        assertTrue("tilt", c.tilton > c.gametime);

        int score = c.score;
        // Point (10,250) lies on the left triangle bumper, which adds at least 200 points in one
        // frame.
        setBall(0, 10, 250);
        Host.frames(1);
        assertTrue("left triangle bumper scores", c.score >= score + 200);

        // Point (57,360) is below the table, so the ball drains: lives go from 2 to 1 and ball 0
        // returns to the plunger.
        setBall(0, 57, 360);
        Host.frames(1);
        assertEquals(1, c.lives);
        assertEquals(1, c.pinballinlaunch[0]);
    }

    @Test
    public void job07AllSkullLettersGiveExtraBall() {
        play(60, 200);
        int lives = c.lives;
        for (int i = 0; i < 5; i++) {
            // Each frame touches one letter target. After all five, an extra life is added, the
            // letters reset and at least 500 points are scored.
            setBall(0, c.spellskullx[i], c.spellskully[i]);
            Host.frames(1);
        }
        assertEquals(lives + 1, c.lives);
        assertTrue(c.flashextraball > c.gametime);
        assertEquals(0, c.spellskull[4]);
        assertTrue(c.score >= 500);
    }

    @Test
    public void job08MultiballTriggerParksBallAndServesSecond() {
        // Point (97,215) triggers the multiball hold. Ball 0 stays parked at x 970000 while
        // multiballgo lies about 3 s ahead. Forcing that timer serves ball 1 onto the plunger at x
        // 1150000.
        play(97, 215);
        Host.frames(1);
        assertEquals(1, c.multiballhold);
        assertTrue(c.multiballgo > c.gametime + 2800);
        Host.frames(5);
        assertEquals(970000, c.pinballx[0]);
        assertEquals(0, c.multiball);
        c.multiballgo = 1;
        Host.frames(1);
        assertEquals(1, c.multiball);
        assertEquals(1, c.pinballinlaunch[1]);
        assertEquals(1150000, c.pinballx[1]);
    }

    @Test
    public void job09WarpHoleHidesBallFor2s() {
        // Point (100,255) is the warp hole. The ball waits at x 1000000 for about 2 s, then comes
        // out where the frame timer's parity decides: even gives (94,165), odd gives (7,177).
        play(100, 255);
        Host.frames(1);
        long wait = c.warpball - c.gametime;
        assertTrue(wait > 1800 && wait <= 2000);
        Host.frames(5);
        assertEquals(1000000, c.pinballx[0]);
        c.warpball = 1;
        // Parity is read before the frame that releases the ball.
        boolean even = (c.timer & 1) == 0;
        Host.frames(1);
        assertEquals(0, c.warpball);
        assertEquals(even ? 940000 : 70000, c.pinballx[0]);
        assertEquals(even ? 1650000 : 1770000, c.pinbally[0]);
    }

    @Test
    public void job10BonusLevelTargetsPayAndLevelSixStartsJackpot() {
        play(60, 108);
        // The skull-area flag with the ball at (60,108) enters bonus level 1. Setting
        // bonuslevelbegins to 1 starts its 30 s countdown on the next frame.
        c.ballinskullarea[0] = 1;
        Host.frames(1);
        assertEquals(1, c.bonuslevel);
        c.bonuslevelbegins = 1;
        Host.frames(1);
        long countdown = c.bonusleveltimer - c.gametime;
        assertTrue(countdown > 29800 && countdown <= 30000);
        for (int i = 0; i < 5; i++) {
            setBall(0, c.bskullposx[i], c.bskullposy[i]);
            Host.frames(1);
        }
        assertTrue("all targets hit", c.bonusachieved > c.gametime);
        int score = c.score;
        // Expiring bonusachieved pays 5000 points, counts one completed bonus and ends the bonus
        // level.
        c.bonusachieved = 1;
        Host.frames(1);
        assertEquals(score + 5000, c.score);
        assertEquals(1, c.bonuscomplete);
        assertEquals(0, c.bonuslevel);

        // With five bonuses completed, the next entry is level 6. A drain ends it, and gamewon
        // then sets superjackpotactive to 10.
        c.bonuscomplete = 5;
        setBall(0, 60, 108);
        c.ballinskullarea[0] = 1;
        Host.frames(1);
        assertEquals(6, c.bonuslevel);
        setBall(0, 57, 360);
        Host.frames(1);
        assertEquals(0, c.bonuslevel);
        c.gamewon = 1;
        Host.frames(1);
        assertEquals("points x10", 10, c.superjackpotactive);
    }

    @Test
    public void job11PauseFreezesPlayAndHashQuits() {
        play(60, 200);
        c.pinballyvelocity[0] = 20000;
        // Key 42 (star) toggles pause and key 35 (hash) quits to the title, but only when the game
        // is not paused.
        Host.tap(42);
        assertEquals(1, c.gamepaused);
        int y = c.pinbally[0];
        Host.tap(35);
        assertEquals("# is ignored while paused", 4, c.page);
        assertEquals(y, c.pinbally[0]);
        Host.tap(42);
        assertEquals(0, c.gamepaused);
        // The ball had a downward velocity, so once unpaused its y grows again.
        assertTrue(c.pinbally[0] > y);
        Host.tap(35);
        assertEquals(1, c.page);
    }

    @Test
    public void job11HashDuringMultiballWaitOrWarpLeavesNextGameOneBallOnPlunger() {
        // Trap 0 quits after multiball starts, trap 1 during the multiball wait and trap 2 during
        // the warp. Each time, after a new game and a 4000 shift of the pause adjustment, the game
        // must hold one ball on the plunger and no multiball.
        for (int trap = 0; trap < 3; trap++) {
            play(trap == 2 ? 100 : 97, trap == 2 ? 255 : 215);
            Host.frames(1);
            if (trap == 0) {
                c.multiballgo = 1;
                Host.frames(1);
                assertEquals(1, c.multiball);
            }
            Host.tap(35);
            select(0);
            c.gamepauseadjust -= 4000;
            Host.frames(2);
            assertEquals("trap " + trap, 0, c.multiball);
            assertEquals(1, c.pinballinlaunch[0]);
            assertEquals(1150000, c.pinballx[0]);
            assertTrue("on the plunger", c.pinbally[0] >= 3100000);
        }
    }

    @Test
    public void job12GameOverNameEntrySavedForNextStart() throws Exception {
        play(60, 200);
        c.lives = 0;
        // With no lives left and a score one above the top row, the drain ends the game with a
        // qualifying score.
        c.score = c.highscores.highscoretable[0] + 1;
        setBall(0, 57, 360);
        Host.frames(1);
        assertTrue("FIN PART.", c.showgameover > c.gametime);
        c.showgameover = 1;
        Host.frames(1);
        assertEquals(5, c.page);
        // The score enters the table and name entry opens on the high-score page.
        assertEquals(1, c.highscores.entername);
        c.highscores.currentchr = 0;
        Host.tap(UP);
        Host.tap(RIGHT);
        Host.tap(DOWN);
        Host.tap(RIGHT);
        // The star key confirms the name. A fresh HighScores that loads from the store (argument
        // 0) then sees the same score and name, which proves the entry was saved.
        Host.tap(42);
        assertEquals(0, c.highscores.entername);
        HighScores nextStart = new HighScores();
        nextStart.lsHighScores(c, 0);
        assertEquals(c.score, nextStart.highscoretable[0]);
        assertEquals("B.      ", nextStart.highscorenames[0]);
        c.attractmodetimer = 1;
        Host.frames(1);
        assertEquals(1, c.page);
    }

    @Test
    public void job13DemoStartsAfterIdleAndEndsOnKeyOrDrain() {
        // Expiring the idle timer on the title starts the demo on page 4. Summing leftflippos over
        // 16 frames shows that the demo flips by itself.
        c.attractmodetimer = 1;
        Host.frames(1);
        assertEquals(4, c.page);
        assertEquals(1, c.demomode);
        int flips = 0;
        for (int i = 0; i < 16; i++) {
            Host.frames(1);
            flips += c.leftflippos;
        }
        assertTrue("flips by itself", flips > 0);
        // Any key ends the demo straight from the key handlers, without a frame.
        c.keyPressed(LEFT);
        c.keyReleased(LEFT);
        assertEquals(1, c.page);
        assertEquals(0, c.demomode);

        c.attractmodetimer = 1;
        Host.frames(1);
        assertEquals(1, c.demomode);
        // A drain during the demo also returns to the title.
        setBall(0, 57, 360);
        Host.frames(1);
        assertEquals(1, c.page);
        assertEquals(0, c.demomode);
    }

    @Test
    public void job14HideStopsLoopShowResumesDestroyReleases() throws Exception {
        // The loop is already halted by Host, so timer must not move during 200 ms.
        int timer = c.timer;
        Thread.sleep(200);
        assertEquals("hidden: no frames", timer, c.timer);
        // showNotify restarts the loop for one second. Between 10 and 30 timer ticks are accepted,
        // around 20 a second, before the loop is halted again.
        c.showNotify();
        Thread.sleep(1000);
        Host.stopLoop();
        int frames = c.timer - timer;
        assertTrue("about 20 frames a second, got " + frames, frames >= 10 && frames <= 30);

        // destroyApp stops the loop and drops gameScreen. A new 120x160 image and a reload leave
        // the canvas usable for later runs.
        Host.midlet.destroyApp(true);
        assertEquals(false, c.running);
        assertEquals(null, c.gameScreen);
        c.gameScreen = Image.createImage(120, 160);
        Host.load();
    }
}
