/*
 * Runs a complete pinball game on a 120 by 160 back buffer. A thread started from showNotify
 * repaints about twenty times a second, and each repaint runs updateScreen, which draws the
 * current page (loading, logo, title menu, controls, game, high scores or credits) into gameScreen
 * and copies it to the display. On the game page each frame moves the flippers, runs two physics
 * steps per live ball and draws a view that follows the lower ball. Ball positions and velocities
 * are fixed-point integers in ten-thousandths of a table pixel, collision shapes are in whole
 * table pixels, and directions are whole degrees that index sin_table and cos_table. The key
 * callbacks set the shared allkeys and keypressed fields that the frame code reads, and HighScores
 * methods are passed this canvas to draw the status bar, lights and bonus table from its fields.
 */
package Pinball;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PinballCanvas extends Canvas implements Runnable {
    /**
     * Values stored in page; updateScreen switches on page to pick the screen it draws and updates
     * each frame.
     */
    static final byte LOADSCREEN = 0;
    static final byte TITLESCREEN = 1;
    static final byte CONTROLS = 2;
    static final byte GAMEPLAY = 4;
    static final byte HIGHSCORES = 5;
    static final byte LOGO = 6;
    static final byte INFOSCREEN = 7;
    static final byte OPTIONS = 8;
    static final byte DAVET = 9;

    Image title;
    Image title2;
    Image bonustable;
    Image ball;
    Image sctitle;
    Image ghost[] = new Image[2];
    Image sl;
    Image stop;
    Image ifone;
    Image leftflipper[] = new Image[3];
    Image rightflipper[] = new Image[3];
    Image skullshit[] = new Image[3];   //skull bumper animation
    int skullhit[] = new int[3];    //bumper hit status
    /**
     * Table-pixel centres of the three rotating skull bumpers, tested by doRoundBumperCollision
     * while a ball is inside the skull ring; skullrot holds each bumper's angle in degrees, and
     * resetGame starts them a third of a turn apart.
     */
    int skullrotx[] = new int[3];
    int skullroty[] = new int[3];
    int skullrot[] = new int[3];
    int skullroton = 1; //which skull bumper to move?
    Image tribumpshit[] = new Image[2];   //triangle bumpers animation
    Image skover;   //skull over ball
    int tribumphit[] = new int[2]; //bumper hit status
    Image ins;

    int bonuscomplete = 0;
    int bonusy[] = {139, 146, 153, 160, 167, 174};
    int launchy = 0;

    public int bonusrot = 0;
    /**
     * Deadline in gametime milliseconds for timed pages: the logo and credits move on when it
     * passes, the title screen starts the demo when it passes, and each menu key pushes it 20
     * seconds ahead.
     */
    long attractmodetimer = 0;
    /**
     * Recomputed at the start of every frame as system time minus gamepauseadjust; warpball,
     * multiballgo, tilton, showgameover, gamewon, flashextraball and bonuslevelbegins are
     * deadlines on this clock.
     */
    long gametime = 0;
    /**
     * gamepausetime holds gametime at the moment of pausing; gamepauseadjust adds up every paused
     * span, so gametime resumes from where the pause began.
     */
    long gamepausetime = 0;
    long gamepauseadjust = 0;
    /**
     * Set to gametime plus 3000 when the ball comes back from bonus stage 6, otherwise 0.
     */
    long gamewon = 0;        //status
    /**
     * Multiplier on every score award in updatePinball; initialiseGame and resetGame set it back
     * to 1.
     */
    int superjackpotactive = 1;

    int dlen = 0;
    int attractmode = 1;
    int pattractmode = 1;

    int showinfo = 0;
    long showinfotimer = 0;

    //option settings
    int optionson[] = {1, 1, 1};
    int optionselect = 0;

    /**
     * 1 while the attract-mode demo plays: flippers flap by themselves, the ball starts outside
     * the launch lane, no life is spent, and a key press or a drain returns to the title.
     */
    int demomode = 0;
    int testvar[] = new int[3];

    int score;
    int pscore;
    /**
     * Balls left after the current one: initialiseGame sets 3 and its resetGame(0) call spends
     * one, so play begins with 2 in reserve.
     */
    int lives;
    int plives;
    /**
     * 1 while ball 1 is in play; resetGame(1) sets it and a drain of ball 1 clears it.
     */
    int multiball = 0;
    /**
     * Nonzero gametime deadline while ball 0 sits in the warp hole; updatePinball skips ball 0 and
     * neither ball is drawn while it is set.
     */
    long warpball = 0;
    /**
     * multiballgo is a deadline 3 seconds after the multiball target is hit; multiballhold keeps
     * ball 0 parked until ball 1 has left the lane and is below it.
     */
    long multiballgo = 0;
    int multiballhold = 0;

    /**
     * Toggled by the star key on the game page; while it is 1 both physics methods return at once
     * and other keys are ignored.
     */
    int gamepaused = 0;
    int holdpause = 0;

    /**
     * 0 on the main table, otherwise the bonus stage 1 to 6, taken from bonuscomplete + 1 when the
     * ball enters the skull hole.
     */
    int bonuslevel = 0;
    /**
     * The bonus ball moves only while bonusleveltimer is later than gametime, and only once
     * bonuslevelbegins, set as a 3-second start deadline on entry, reads 0.
     */
    long bonusleveltimer = 0;
    long bonuslevelbegins = 0;

    long bonusachieved = 0;

    int page = LOADSCREEN; //0-loading, 1-menu, etc
    int ppage = 0;
    int loadpos = 0;

    /**
     * Moves from 1 to 2 when the FIRE action key is released.
     */
    int fire = 0;

    int ivscroll;

    Random rand = new Random();

    /**
     * Set to 2 with a tone value by each collision that makes a sound; run counts it down one per
     * frame.
     */
    int playsound = 0;
    int tone = 0;

    //bit flags: 1 left flipper, 2 right flipper, 4 both flippers, 8 launch/tilt
    int keypressed = 0;
    int keydown = 0;
    int allkeys = 0;
    int keyheld = 0;

    int aasv = 60;

    //blocks repeated menu actions while a key is held
    int holdkey = 0;

    /**
     * Loop flag for run; showNotify sets it, hideNotify and destroy clear it, and the thread exits
     * after its current frame.
     */
    boolean running = false;
    long starttime;
    long endtime;

    /**
     * Half the back buffer size; centery (80) keeps the followed ball in the middle row of the
     * view.
     */
    int centerx;
    int centery;

    //main pinball game physics variables
    int pinballx[] = new int[2];
    /**
     * Together with pinballx, the centres of the two balls in ten-thousandths of a table pixel, so
     * 3100000 is pixel row 310; index 0 is the main ball and index 1 the multiball.
     */
    int pinbally[] = new int[2];

    //tpinball x values for main table coords
    int tpinballx[] = new int[2];
    /**
     * Whole-pixel copies of pinballx and pinbally, refreshed after every move; all collision
     * shapes are tested against these.
     */
    int tpinbally[] = new int[2];

    /**
     * Per-step velocity in the same fixed-point units; each physics step adds 1200 plus jitter to
     * the y value as gravity.
     */
    int pinballxvelocity[] = new int[2];
    int pinballyvelocity[] = new int[2];
    /**
     * Sum of the absolute x and y velocities divided by 500, used as the rebound speed at bars and
     * flippers; velocities 30000 and -20000 give 100.
     */
    int pinballcvelocity[] = new int[2];

    int pinballdir[] = new int[2];
    int pinballspeed[] = new int[2];

    //true when the ball is being launched from the start area
    int pinballinlaunch[] = {1,0};
    /**
     * Plunger pull for each ball, falling from 0 to -90000 in steps of 5000 and becoming the y
     * velocity on release. pinballinlaunch is 1 while the ball waits on the plunger, 2 once fired,
     * and 0 after the ball leaves the lane.
     */
    int pinballlaunchspeed[] = {0, 0};

    //0=ball not in skull hit area
    //1=heading up towards skull board area
    int ballinskullarea[] = {0, 0};

    //lit letters of SKULL (when all are lit extra ball)
    int spellskull[] = new int[5];
    /**
     * Table-pixel targets of the five SKULL letters; a hit within 6 pixels sets that letter's
     * spellskull entry to 0xffffff, and five set entries award an extra ball.
     */
    int spellskullx[] = {30, 43, 59, 76, 89};
    int spellskully[] = {58, 51, 48, 51, 58};

    /**
     * Skull positions and hit flags for the bonus table; flipBonusLevel clears bskullhit on every
     * switch and puts bskullposx2[4] back to 77 on entry.
     */
    int bskullposx[] = {32, 82, 32, 82, 57};
    int bskullposy[] = {200, 200, 270, 270, 240};
    int bskullhit[] = {0, 0, 0, 0, 0};

    int bskullposx2[] = {32, 82, 32, 52, 77};
    int bskullposy2[] = {170, 200, 230, 260, 290};

    int bskullmove[] = {0, 1, 0, 1, 0};

    int ghostx[] = {60, 34, 80, 50};
    int ghosty[] = {170, 210, 250, 280};
    int ghostmx[] = {0, 0, 0, 0};
    int ghostmy[] = {0, 0, 0, 0};
    int ghostdead[] = {0, 0, 0, 0, 0};

    /**
     * Top-left of the view in fixed-point table units; ctablex and ctabley hold the same point in
     * whole pixels and are subtracted from table coordinates when drawing.
     */
    int tablex;
    int tabley;

    int ctablex;
    int ctabley;

    /**
     * Frame counter, raised once per drawn frame; it drives the demo flipper rhythm, the tilt
     * shake and the title background scroll.
     */
    int timer = 0;


    //effects, intro tables etc
    long flashextraball = 0;
    /**
     * Deadline set 4 seconds ahead when the last ball is lost; while it is nonzero, flippers and
     * physics stop and no ball is drawn.
     */
    long showgameover = 0;

    int gameovery = 0;

    /**
     * tilton is the deadline of a running tilt; while it runs tiltx follows the low three bits of
     * timer (0 to 7), and both go back to 0 once it passes.
     */
    long tilton = 0;
    int tiltx = 0;
    int tilttab[] = {0, -2, 0, 2, 0, -2, 0, 2};

    /**
     * Filled by initTables from run-length pairs in table.acos; getDirection2 indexes it with a
     * cosine in thousandths, 0 to 1000.
     */
    int acos_table[] = new int[1002];

    Table table;
    HighScores highscores = new HighScores();

    /**
     * Row of the curved ceiling over the launch lane top, indexed by table column minus 100;
     * updatePinball keeps the ball at least 3 pixels below it.
     */
    int pintopy[] = {151, 152, 153, 154, 155, 156, 157, 158, 159, 161, 163, 165, 168, 172, 177, 177, 177};

    //flipper positions
    int leftflippos = 0;
    /**
     * Flipper positions are 0 at rest, 1 halfway and 2 fully raised; the p copies keep last
     * frame's values so testFlippers can tell a rising flipper from a still one.
     */
    int rightflippos = 0;
    int pleftflippos = 0;
    int prightflippos = 0;

    //bottom triangle
    int botlefttrix[] = {3, 50, 3};
    /**
     * Inlane triangles beside the lower flippers, in table pixels; a ball inside one is sent
     * sideways and lifted clear.
     */
    int botlefttriy[] = {309, 340, 338};

    int botrighttrix[] = {64, 108, 108};
    int botrighttriy[] = {341, 341, 313};

    //flipper collisions
    int lflipcolx[] = {30, 51, 48, 27};
    /**
     * Four-corner collision polygons of the lower flippers. updateFlippers moves vertex 1 with the
     * flipper position, and copies shifted by (-29, -125) and (+24, -125) become the upper flipper
     * polygons in ltflipcolx/y and rtflipcolx/y.
     */
    int lflipcoly[] = {307, 321, 330, 318};

    int rflipcolx[] = {85, 64, 67, 88};
    int rflipcoly[] = {307, 321, 330, 318};

    int ltflipcolx[] = new int[4];
    int ltflipcoly[] = new int[4];

    int rtflipcolx[] = new int[4];
    int rtflipcoly[] = new int[4];

    //these are for bottom quad
    int botmidx[] = {12, 101, 101, 66, 47, 12};
    /**
     * Funnel above the lower flippers; when the ball's previous position lay inside it, the
     * slanted guides push the ball one way rather than the other and the lower flippers are
     * tested.
     */
    int botmidy[] = {277, 277, 301, 327, 327, 301};

    int botleftx[] = {0, 12, 13, 31, 0};
    int botlefty[] = {281, 281, 301, 315, 315};

    /**
     * lbar and rbar are the upright outlane walls; ldbar and rdbar are the slanted guides leading
     * to each lower flipper.
     */
    int lbarx[] = {9, 15, 15, 9};
    int lbary[] = {277, 277, 304, 304};

    int ldbarx[] = {15, 32, 28, 10};
    int ldbary[] = {300, 312, 317, 304};

    int rbarx[] = {99, 99, 105, 105};
    int rbary[] = {277, 304, 304, 277};

    int rdbarx[] = {99, 83, 87, 104};
    int rdbary[] = {300, 311, 316, 305};

    /**
     * Left triangle bumper, whose apex at row 258 splits it into an upper face and a lower face
     * that kick the ball in different directions.
     */
    int lefttribumpx[] = {3, 23, 3};
    int lefttribumpy[] = {238, 258, 278};

    int righttribumpx[] = {110, 90, 110};
    int righttribumpy[] = {188, 208, 228};

    /**
     * Slingshot triangles between rows 180 and 228; the left one kicks the ball at 30 degrees and
     * the right one at 150, both at speed 150.
     */
    int lftx[] = {0, 22, 0};
    int lfty[] = {194, 202, 224};

    int rftx[] = {90, 109, 109};
    int rfty[] = {202, 194, 222};

    /**
     * Side lane triangles between rows 106 and 178; both halves of each lane also switch which
     * rotating skull bumper moves.
     */
    int tlftx[] = {0, 20, 0};
    int tlfty[] = {116, 152, 172};

    int trftx[] = {119, 100, 119};
    int trfty[] = {114, 150, 169};

    //top triangles
    int vtlftx[] = {0, 32, 0};
    /**
     * Corner triangles at the top of the table, tested above row 40.
     */
    int vtlfty[] = {31, 0, 0};

    int vtrftx[] = {119, 89, 119};
    int vtrfty[] = {31, 0, 0};

    /**
     * Size of the back buffer, set to 120 by 160 in showNotify whatever the canvas size is.
     */
    int swidth;
    int sheight;
    int optionselected = 0;

    int menuscroll = 82;
    int creditscroll;




    /**
     * One entry per degree, built by initTables; setPinballDir and movePinball multiply an entry
     * by a speed or distance to get fixed-point x and y changes, so every direction passed in must
     * be 0 to 359.
     */
    short[] sin_table = new short[360];
    short[] cos_table = new short[360];

    /**
     * The backbuffer Image that we draw on
     */

    public Image gameScreen = null;
    public Image status = null;
    public Image pinstat = null;

    private byte[] coltab;

    /** have we initiated the first paint of our screen **/
    private boolean readyToPaint = false;
    /**
     * Set when an extra ball is awarded; while true, run stops counting playsound down.
     */
    boolean tuneplaying = false;
    long lastframetime = 0;
    int fps = 0;
    int cfps = 0;

    /**
     * Called whenever the canvas becomes visible. The first call creates the back buffer, loads
     * the logo, resets the game and builds the trig tables; if any of this throws it returns
     * before readyToPaint is set or a thread starts. Each call that gets past setup starts a new
     * game thread.
     */
    protected void showNotify() {
        if (gameScreen == null) {
            try {
                page = LOADSCREEN;
                swidth = 120;
                sheight = 160;
                gameScreen = Image.createImage(swidth, sheight);


                ifone = Image.createImage("/Pinball/ifone.png");

                //also initialise pinball game here
                initialiseGame();

                //build the tables
                initTables();
                // Order matters: initTables must run before any physics step reads sin_table,
                // cos_table or acos_table.
                ivscroll = sheight;
            } catch (Exception ioe) {
                return;
            }
        }
        readyToPaint = true;
        running = true;

        //center of screen
        centerx = swidth / 2;
        centery = sheight / 2;

        // hideNotify ends the previous thread by clearing running, so normally one loop runs at a
        // time.
        new Thread(this).start();
    }

    protected void hideNotify() {
        running = false;
    }

    /**
     * Stops the frame loop and drops the back buffer and large images; with gameScreen null, paint
     * and updateScreen draw nothing afterwards. The title menu's entry 5 calls it.
     */
    void destroy() {
        running = false;
        title = null;
        title2 = null;
        ball = null;


        for (int i = 0; i < 3; i++) {
            leftflipper[i] = null;
            rightflipper[i] = null;
        }

        skullshit[0] = null;
        skullshit[1] = null;
        gameScreen = null;
        ghost[0] = null;
        sl = null;
        System.gc();
    }

    /**
     * Starts a new game: clears score, multiball, warp and win state, sets lives to 3 and calls
     * resetGame(0), which places ball 0 and, outside demo mode, spends one life.
     */
    public void initialiseGame() {

        score = 0;
        dlen = 0;

        pscore = 1;

        lives = 3;
        plives = -1;

        multiballhold = 0;
        multiball = 0;
        multiballgo = 0;
        warpball = 0;
        gamewon = 0;

        superjackpotactive = 1;

        showgameover = 0;

        // Has to follow lives = 3, because resetGame(0) takes a life from it.
        resetGame(0);

        bonuscomplete = 0;
    }

    /**
     * Puts one ball back in play. Ball 1 always goes onto the plunger and switches multiball on.
     * Ball 0 clears the SKULL letters; in the demo it is dropped at (30, 122) outside the lane
     * with no life spent, otherwise it goes onto the plunger, the multiplier and bonus progress
     * reset and a life is used.
     */
    public void resetGame(int ballnum) {

        pinballxvelocity[ballnum] = 0;
        pinballyvelocity[ballnum] = 0;
        pinballlaunchspeed[ballnum] = 0;

        ballinskullarea[ballnum] = 0;
        if (ballnum == 1) {
            // (115, 310) in table pixels is the plunger rest spot in the launch lane.
            pinballx[ballnum] = 1150000;
            pinbally[ballnum] = 3100000;
            multiball = 1;
            pinballinlaunch[ballnum] = 1;
        } else {
            for (int i = 0; i < 5; i++) {
                spellskull[i] = 0;
            }

            if (demomode == 1) {
                pinballinlaunch[ballnum] = 0;
                pinballx[ballnum] = 300000;
                pinbally[ballnum] = 1220000;
            } else {
                pinballinlaunch[ballnum] = 1;
                pinballx[ballnum] = 1150000;
                pinbally[ballnum] = 3100000;

                ballinskullarea[ballnum] = 0;

                tablex = -20000;
                tabley = -400000;
                

                skullroton = 1;
                superjackpotactive = 1;
                bonuscomplete = 0;
                // Losing a ball with no lives left starts game over: the banner deadline is 4
                // seconds ahead, gameovery starts at the canvas height, and lives is held at 0.
                lives--;
                if (lives < 0) {
                    showgameover = gametime + 4000;
                    gameovery = getHeight();
                    lives = 0;
                }

                // The three skull bumpers start a third of a turn apart.
                skullrot[0] = 0;
                skullrot[1] = 120;
                skullrot[2] = 240;
            }


        }


    }

    /**
     * Switches the given ball between the main table and the bonus table. Entering uses
     * bonuscomplete + 1 as the stage, so 1 to 6, places the ball at (45, 294) and sets a 3-second
     * start deadline; leaving puts it at (94, 164) and, after stage 6, sets gamewon 3 seconds
     * ahead. Either way the ball stops dead and all five skull-hit and ghost flags are cleared.
     */
    public void flipBonusLevel(int ballnum) {
        if (bonuslevel > 0) {
            //return to table
            pinballx[ballnum] = 940000;
            pinbally[ballnum] = 1640000;

            if (bonuslevel == 6) {
                gamewon = gametime+3000;
            }

            bonuslevel = 0;
        } else {
            //go to bonus mode
            bonuslevel = bonuscomplete + 1;
            pinballx[ballnum] = 450000;
            pinbally[ballnum] = 2940000;
            bonuslevelbegins = gametime+3000;
            bonusachieved = 0;
            bskullposx2[4] = 77;
        }

        pinballyvelocity[ballnum] = 0;
        pinballxvelocity[ballnum] = 0;
        for (int i = 0; i < 5; i++) {
            bskullhit[i] = 0;
            ghostdead[i] = 0;
        }
    }

    /**
     * Expands table.tsin, read for 0 to 90 degrees, into 360-entry sin_table and cos_table by
     * mirroring and negating quadrants; for i = 30 this gives sin_table[120] = tsin[60],
     * sin_table[210] = -tsin[30] and cos_table[120] = -tsin[30]. tsin therefore needs at least 91
     * entries.
     */
    private void initTables() {

        int i;
        for (i = 0; i < 90; i++) {
            sin_table[i] = table.tsin[i];
            sin_table[i + 90] = table.tsin[90 - i];
            sin_table[i + 180] = (short) -table.tsin[i];
            sin_table[i + 270] = (short) -table.tsin[90 - i];

            cos_table[i] = table.tsin[90 - i];
            cos_table[i + 270] = table.tsin[i];
            cos_table[i + 180] = (short) -table.tsin[90 - i];
            cos_table[i + 90] = (short) -table.tsin[i];
        }

        int k = 0;
        // table.acos is a list of (count, value) pairs, unpacked in order by writing each value
        // count times; pairs 3,7,2,5 would give 7,7,7,5,5. The counts must add up to no more than
        // the 1002 slots of acos_table.
        for (i = 0; i < table.acos.length; i += 2) {
            for (int j = 0; j < table.acos[i]; j++) {
                acos_table[k] = table.acos[i + 1];
                k++;
            }
        }
    }

    /**
     * The game thread's entry point.
     */
    public void run() {
        // One frame per pass, paced to 50 ms (about 20 frames a second) by sleeping for what is
        // left of the frame, at least 1 ms.
        while (running) {

            // repaint queues the whole back buffer area and serviceRepaints waits until paint has
            // run, so the measured frame time includes all of that frame's game logic.
            starttime = System.currentTimeMillis();
            repaint(0, 0, swidth, sheight);
            serviceRepaints();
            endtime = System.currentTimeMillis();

            try {
                Thread.sleep(Math.max(1, 50 - (endtime - starttime)));
            } catch (Exception e) {
            }

            // Counts the sound timer down one per frame, but only while the sound option
            // optionson[0] is on and no tune is flagged.
            if (playsound > 0) {
                if (!tuneplaying && optionson[0] == 1) {
                    playsound--;
                    if (playsound == 0) {
                        if (optionson[0] == 1) {
                        }
                    }
                }
            }


        }
    }

    /**
     * The game Canvas's paint hook
     */
    public void paint(Graphics g) {

        // Draws only after showNotify has made the back buffer and set readyToPaint, so repaints
        // before setup or after destroy do nothing.
        if (gameScreen != null) {
            if (readyToPaint) {
                updateScreen(g);
            }
        }
    }

    /**
     * Runs one frame: redirects drawing to the back buffer, updates gametime, draws and updates
     * the page named by page, copies the back buffer to the display and increments timer. A page
     * change made during a frame is drawn from the next frame on.
     */
    protected void updateScreen(Graphics g) {

        int i = 0;
        if (gameScreen != null) {
            if (readyToPaint) {
                // The display Graphics is kept so the finished back buffer can be copied onto it
                // at the end of the frame.
                Graphics saved = g;
                if (gameScreen != null) {
                    g = gameScreen.getGraphics();
                }

                //game time, adjusted for pauses
                gametime = System.currentTimeMillis() - gamepauseadjust;

                switch (page) {
                    //Loading...
                    case LOADSCREEN:
                        // Spreads startup over frames: for the first 8 frames only the empty bar
                        // shows, frames at loadpos 8 to 11 each load one group of images and
                        // advance loadpos, and the next frame loads high scores and moves to the
                        // logo. A load that throws leaves loadpos as it is, so that step runs
                        // again next frame.
                        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                        g.setColor(0x000000);
                        g.fillRect(0, 0, swidth, sheight);

                        drawTextCentered(g, Text.LOADING, centery - 20, 0xffff00);

                        g.setColor(0xffffff);
                        g.drawRect(50, centery + 20, 20, 4);

                        if (loadpos >= 8 ) {
                            // The bar fills 5 pixels per finished load step: loadpos 8 gives 0
                            // pixels and loadpos 12 gives 20, the full width of the 20-pixel
                            // frame.
                            g.fillRect(50, centery + 20, (loadpos - 8) * 5, 4);
                        }

                        if (loadpos < 8) {
                            loadpos++;                    
                        } else {

                            try {
                                if (loadpos == 8) {
                                    title2 = Image.createImage("/Pinball/sc.png");

                                    title = Image.createImage("/Pinball/pintab10.png");
                                    bonustable = Image.createImage("/Pinball/pintab11.png");

                                    loadpos++;
                                } else if (loadpos == 9) {
                                    ball = Image.createImage("/Pinball/pinball.png");

                                    leftflipper[0] = Image.createImage("/Pinball/lflip0.png");
                                    leftflipper[1] = Image.createImage("/Pinball/lflip1.png");
                                    leftflipper[2] = Image.createImage("/Pinball/lflip2.png");

                                    rightflipper[0] = Image.createImage("/Pinball/rflip0.png");
                                    rightflipper[1] = Image.createImage("/Pinball/rflip1.png");
                                    rightflipper[2] = Image.createImage("/Pinball/rflip2.png");

                                    loadpos++;
                                } else if (loadpos == 10) {
                                    skullshit[0] = Image.createImage("/Pinball/sk1hit.png");
                                    skullshit[1] = Image.createImage("/Pinball/sk2hit.png");

                                    loadpos++;
                                } else if (loadpos == 11) {
                                    sl = Image.createImage("/Pinball/sl.png");
                                    stop = Image.createImage("/Pinball/stop.png");
                                    ghost[0] = Image.createImage("/Pinball/ghost1.png");

                                    loadpos++;
                                } else {
                                    System.gc();
                                    
                                    // High scores are read only after every image is in; the logo
                                    // then shows for 3 seconds.
                                    highscores.lsHighScores(this,0);

                                    //show the logo splash screen next
                                    attractmodetimer = gametime + 3000;
                                    page = LOGO;
                                }
                            } catch (Exception e) {
                            }

                        }
                        break;

                    //title menu
                    case TITLESCREEN:

                        // The table image scrolls up one pixel per frame and wraps every 128
                        // frames, moving from y -40 to -167.
                        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

                        g.drawImage(title,0,-40-(timer&127),0);
                        g.drawImage(title2,10,20,0);

                        // When the idle deadline passes, a demo game starts from a freshly reset
                        // game state.
                        if (gametime > attractmodetimer) {
                            attractmodetimer = gametime + 20000;

                            //no key pressed for a while, start the demo
                            demomode = 1;
                            initialiseGame();
                            page = GAMEPLAY;

                        }

                        g.setColor(0xffffff);

                        // A line that is not selected always draws; the selected line draws only
                        // while the millisecond clock modulo 1024 is at least 512, so it blinks
                        // once a second.
                        for (i=0; i < Text.OTITLE.length; i++ )
                        {
                            if ((optionselected != i) ||
                                ((System.currentTimeMillis()&1023) >= 512)){
                                drawTextCentered(g, Text.OTITLE[i], 76 + i*15, 0xfffff); }
                        }

                        drawTextAgainstBlack(g, Text.SELECT, swidth - 32, sheight - 14, 0xffffff);

                        //scroll options
                        if (holdkey == 0) {
                            // Menu keys act only while holdkey is 0, and holdkey is set after the
                            // actions whenever a key is down, so a held key moves the selection
                            // once rather than every frame. allkeys -11 moves down the list and
                            // -10 up, both wrapping round and renewing the idle deadline; -21
                            // activates the selected entry.
                            if (allkeys == -11) {
                                optionselected++;
                                if (optionselected >= Text.OTITLE.length) {
                                    optionselected = 0;
                                }
                                attractmodetimer = gametime + 20000;
                            }
                            if (allkeys == -10) {
                                optionselected--;
                                if (optionselected < 0 || optionselected == 255) {
                                    optionselected = Text.OTITLE.length - 1;
                                }
                                attractmodetimer = gametime + 20000;
                            }
                            if (allkeys == -21) {
                                // Entry 0 starts a real game, 1 shows controls, 2 shows high
                                // scores, 3 shows credits and 5 calls destroy.
                                switch (optionselected){
                                    case 0:
                                        page = GAMEPLAY;
                                        demomode = 0;
                                        initialiseGame();
                                        holdkey = 0;
                                        break;
                                    case 1:
                                        page = CONTROLS;
                                        attractmodetimer = gametime + 3000;
                                        break;
                                    case 2:
                                        page = HIGHSCORES;
                                        attractmodetimer = gametime + 3000;
                                        break;
                                    case 3:
                                        page = DAVET;
                                        creditscroll = 40;
                                        break;
                                    case 5:
                                        destroy();
                                        break;
                                    case 22:
                                        page = OPTIONS;
                                        holdkey = 1;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        // keyReleased sets allkeys to 0, so the menu is free again on the first
                        // frame after the key is let go.
                        if (allkeys==0) { holdkey = 0; } else { holdkey = 1; }
                        
                        break;

                    case CONTROLS:
                        
                        g.setColor(0x000000);
                        g.fillRect(0,0,swidth,sheight);

                        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                        // The black background and small font are set here; the content comes from
                        // HighScores.showControls.
                        highscores.showControls(this);

                        break;

                    //GAME Loop
                    case GAMEPLAY:

                        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                        //pick which ball the viewport follows
                        i = 0;
                        // The view follows ball 1 when it is lower on the table than ball 0, when
                        // ball 0 has drained past row 350, or while ball 0 is held for multiball.
                        if ((multiball > 0 && (pinbally[1] > pinbally[0])) || pinbally[0] > 3500000 ||
                                (multiballhold > 0 && multiball > 0)) {
                            i = 1;
                        } 

                        // Puts the followed ball 80 pixels below the top of the view, then clamps
                        // so the 160-row view stays between table rows 0 and 348; a ball at row
                        // 310 gives 230, clamped to 188. tablex is set to 0 and stays 0.
                        tabley = pinbally[i] - (centery * 10000);
                        tablex = 0;
                        if (tabley > 1880000) {
                            tabley = 1880000;
                        } else if (tabley < 0) {
                            tabley = 0;
                        }
                        if (tablex < 0) {
                            tablex = 0;
                        } else if (tablex > 220000) {
                            tablex = 220000;
                        }

                        //view offset                        
                        ctablex = tablex / 10000;
                        ctabley = tabley / 10000;

                        if (bonuslevel > 0) {
                            g.setColor(0x000000);
                            g.fillRect(0,0,swidth,sheight);
                            // The bonus table image is drawn 10 pixels right and 150 down,
                            // matching the bonus walls in updatePinball2 at columns 12 to 98 and
                            // rows from 156.
                            g.drawImage(bonustable, 0 - ctablex + 10, 0 - ctabley + 150,0);

                            updateFlippers(g);

                            //if player is awaiting level start, don't update
                            if (bonuslevelbegins == 0) {
                                // Two physics steps run per frame, but only after the start
                                // deadline has been cleared to 0, while bonusleveltimer is still
                                // ahead, and before the stage has been achieved.
                                if (bonusleveltimer > gametime && bonusachieved == 0) {
                                    updatePinball2(g, 0);
                                    updatePinball2(g, 0);
                                }
                            }
                            //update the skulls etc
                            highscores.updateBonusTable(this, 0);
                        } else {
                            g.drawImage(title, 0 - ctablex, 0 - ctabley,0);

                            //for each ball in launch
                            for (i=0;i < 2;i++) {
                                // A white plunger bar is drawn for each ball in the lane. Its
                                // bottom stays at row 342 while its top drops with the pull: at
                                // -90000 the top is 326 + 9 = 335 and the height 16 - 9 = 7.
                                if (pinballinlaunch[i] > 0) {
                                    g.setColor(0xffffff);
                                    g.fillRect(114 - ctablex, (326 - ctabley) - (pinballlaunchspeed[i]/10000), 2, 16 + (pinballlaunchspeed[i]/10000));
                                }
                            }

                            // Once game over is flagged, flippers and physics stop. Ball 0 is no
                            // longer stepped after it passes row 350, and each live ball gets two
                            // steps per frame.
                            if (showgameover == 0) {
                                updateFlippers(g);
                                if (pinbally[0] < 3500000) { updatePinball(g, 0); updatePinball(g,0);}
                                if (multiball > 0) {updatePinball(g,1);updatePinball(g,1);}
                            }
                            updateSpellSkull(g);
                            highscores.updateLights(this);
                        }

                        if (showgameover == 0) {
                            if (warpball == 0) {
                                // Ball sprites are drawn 4 pixels up and left of the ball centre;
                                // neither ball is drawn while ball 0 is warping.
                                g.drawImage(ball, ((pinballx[0] - tablex) / 10000) - 4, ((pinbally[0] - tabley) / 10000) - 4,0);

                                if (multiball == 1) {
                                    g.drawImage(ball, ((pinballx[1] - tablex) / 10000) - 4, ((pinbally[1] - tabley) / 10000) - 4,0);
                                }
                            }
                        }

                        //Gui stuff
                        highscores.updateStatus(this);


                        //ball drained
                        if (pinbally[0] > 3500000 || pinbally[1] > 3500000 && multiball > 0)
                        {
                            // && binds tighter than ||, so this branch runs when ball 0 is below
                            // row 350 or, during multiball, ball 1 is. If ball 0 drains during
                            // multiball nothing happens to it until ball 1 also drains and
                            // multiball ends; the next frame then deals with ball 0 alone.
                            if (demomode > 0)
                            {
                                endDemoMode();
                            }
                            else
                            {
                                if (pinbally[0] > 3500000 && multiball == 0)
                                {
                                    if (lives > 0)
                                    { }

                                    // A drain on the bonus table sends the ball back to the main
                                    // table instead of losing it; on the main table resetGame
                                    // spends a life or starts game over.
                                    if (bonuslevel > 0) {
                                        flipBonusLevel(0);
                                    } else {
                                        resetGame(0);
                                    }
                                }
                                else if (pinbally[1] > 3500000 && multiball > 0)
                                {                                //lose multiball
                                    // Moving ball 1 to row 0 stops it from counting as drained.
                                    multiball = 0;
                                    pinbally[1] = 0;
                                }
                            }
                        }

                        if (demomode > 0) {
                            drawTextCentered(g, Text.DEMO, 20, 0xffffff);
                        }

                        if (gamepaused == 1) {
                            drawTextCentered(g, Text.PAUSED, 20, 0xffffff);
                        }

                        break;

                    //high scores screen
                    case HIGHSCORES:                        
                        // The whole high score page, including leaving it, is handled by
                        // HighScores.drawHighScores.
                        highscores.drawHighScores(this);
                        break;

                    //logo splash screen
                    case LOGO:
                        // White splash with the logo for the 3 seconds set by the loader, then the
                        // title with a 6-second idle deadline.
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, swidth, sheight);
                        g.drawImage(ifone, 4, 50,0);
                        
                        if (gametime > attractmodetimer) {
                            attractmodetimer = gametime + 6000;
                            page=TITLESCREEN;
                        }
                        break;

                    //credits screen
                    case DAVET:

                        // The credits stay up while creditscroll falls by 2 per frame from 40
                        // until it passes -40, 41 frames in all, and then the title returns.
                        g.setColor(0x000000);
                        g.fillRect(0, 0, swidth, sheight);

                        for (i=0; i < Text.CREDITS.length; i++ )
                        {
                            drawTextCentered(g, Text.CREDITS[i], 10 + i*12, 0xffff00); }


                        creditscroll-=2;
                        if (creditscroll < -40) {
                            page=TITLESCREEN;
                            attractmodetimer = gametime + 6000;
                        }
                        break;
                }

                
                // g differs from saved whenever gameScreen exists, so the frame drawn into the
                // back buffer is copied to the display here.
                if (g != saved) {
                    saved.drawImage(gameScreen, 0, 0, Graphics.LEFT | Graphics.TOP);
                }

                // Raised only on frames that reach the page code, so the game's frame-based
                // rhythms stop while nothing is drawn.
                timer++;
            }

        }
    }

    /**
     * Draws each lit SKULL letter in red over its target, shifted by the view offset and raised 6
     * pixels. When all five entries equal 0xffffff, the value a letter hit stores, it adds a life,
     * flags the tune, sets a 3-second extra-ball flash and clears the letters so the award is
     * given once.
     */
    private void updateSpellSkull(Graphics g) {

        int skx[] = {28, 41, 58, 75, 88};
        int sky[] = {46, 39, 36, 39, 46};
        String[] skull = {"S", "K", "U", "L", "L"};

        for (int i = 0; i < 5; i++) {
            if (spellskull[i] > 0) {
                drawText(g,skull[i], skx[i] - ctablex, sky[i] - ctabley - 6, 0xff0000);
            }
        }

        boolean extra = true;
        for (int i=0; i < 5; i++) {
            if (spellskull[i] != 0xffffff)
            {
                extra = false;
                break;
            }
        }

        if (extra)
        {
            tuneplaying = true;
            flashextraball = gametime+3000;
            lives++;
            for (int i=0;i<5;i++) { spellskull[i] = 0; }
        }
    }

    /**
     * Moves each flipper one step per frame, runs the tilt timer, draws the lower flippers and, on
     * the main table, the upper pair with the sprite for each position, and rebuilds the flipper
     * collision polygons. The previous positions are saved first so testFlippers, later in the
     * same frame, can see whether a flipper moved.
     */
    private void updateFlippers(Graphics g) {

        int i = 0;

        pleftflippos = leftflippos;
        prightflippos = rightflippos;

        if (demomode > 0) {
            // In the demo both flippers are held for 4 of every 16 frames.
            if ((timer & 15) < 4) { keypressed = 4; } else { keypressed = 0; }
        }

        //check for tilt
        if (tilton > 0) {
            // While the tilt runs, tiltx takes the low three bits of timer; after the deadline
            // both values return to 0.
            if (tilton > gametime) {
                tiltx = timer&7;
            } else {
                tiltx = 0;
                tilton = 0;
            }
        }

        // A flipper rises one step per frame while its own bit or the both-flippers bit is held,
        // up to 2, and falls one step per frame to 0 once neither is held.
        if (!((keypressed&1) == 1) && !((keypressed&4) == 4) || leftflippos >= 2) {

            //return flipper when released
            if (!((keypressed&1) == 1) && !((keypressed&4) == 4) && leftflippos > 0) {
                leftflippos--;
            }
        } else {
            leftflippos++;
        }

        if (!((keypressed&2) == 2) && !((keypressed&4) == 4) || rightflippos >= 2) {
            if ( !((keypressed&2) == 2) && !((keypressed&4) == 4)  && rightflippos > 0 ) {
                rightflippos--;
            } //flipper not pressed
        } else {
            rightflippos++;
        }

        // The launch/tilt bit tilts only when neither ball is on the plunger and no tilt is
        // running: the tilt lasts one second and ball 0 gets a nudge of -10000 in x, at most once
        // per tilt.
        if (((keypressed&8) == 8) && tilton == 0) {
            if (pinballinlaunch[0] == 0 && pinballinlaunch[1] == 0) {
                tilton = gametime+1000;
                pinballxvelocity[0] -= 10000;
            }
        }

        // Vertex 1 of each collision polygon follows the sprite: left at rest (51, 322), half up
        // (54, 315), fully up (54, 308); the right flipper mirrors it at columns 64 and 61.
        if (leftflippos == 0) {
            lflipcolx[1] = 51;
            lflipcoly[1] = 322;
            g.drawImage(leftflipper[0], 30 - (tablex / 10000), 314 - (tabley / 10000),0);
            if (bonuslevel == 0){
                g.drawImage(leftflipper[0], 1 - (tablex / 10000), 189 - (tabley / 10000),0);
            }

        } else if (leftflippos == 1) {

            lflipcolx[1] = 54;
            lflipcoly[1] = 315;
            g.drawImage(leftflipper[1], 30 - (tablex / 10000), 314 - (tabley / 10000),0);
            if (bonuslevel == 0){
                g.drawImage(leftflipper[1], 1 - (tablex / 10000), 189 - (tabley / 10000),0);
            }

        } else {

            lflipcolx[1] = 54;
            lflipcoly[1] = 308;
            g.drawImage(leftflipper[2], 30 - (tablex / 10000), 311 - (tabley / 10000),0);
            if (bonuslevel == 0){
                g.drawImage(leftflipper[2], 1 - (tablex / 10000), 186 - (tabley / 10000),0);
            }

        }

        if (rightflippos == 0) {
            rflipcolx[1] = 64;
            rflipcoly[1] = 322;
            g.drawImage(rightflipper[0], 68 - (tablex / 10000), 315 - (tabley / 10000),0);
            if (bonuslevel == 0){
                g.drawImage(rightflipper[0], 92 - (tablex / 10000), 189 - (tabley / 10000),0);
            }

        } else if (rightflippos == 1) {

            rflipcolx[1] = 61;
            rflipcoly[1] = 315;
            g.drawImage(rightflipper[1], 66 - (tablex / 10000), 315 - (tabley / 10000),0);
            if (bonuslevel == 0){
                g.drawImage(rightflipper[1], 90 - (tablex / 10000), 189 - (tabley / 10000),0);
            }

        } else {

            rflipcolx[1] = 61;
            rflipcoly[1] = 308;
            g.drawImage(rightflipper[2], 66 - (tablex / 10000), 312 - (tabley / 10000),0);
            if (bonuslevel == 0){
                g.drawImage(rightflipper[2], 90 - (tablex / 10000), 186 - (tabley / 10000),0);
            }

        }

        //upper flipper collision polygons
        for (i = 0; i < 4; i++) {
            // Upper flippers are the lower ones moved 29 pixels left or 24 right and 125 up,
            // matching where their sprites are drawn; vertex 0 of the left one, (30, 307), becomes
            // (1, 182).
            ltflipcolx[i] = lflipcolx[i] - 29;
            ltflipcoly[i] = lflipcoly[i] - 125;

            rtflipcolx[i] = rflipcolx[i] + 24;
            rtflipcoly[i] = rflipcoly[i] - 125;
        }

    }

    /**
     * One physics step of one ball on the main table: move by velocity, keep it inside the outer
     * walls, add gravity and jitter, then test each table feature whose row and column range
     * contains the ball. Hitting the bonus hole, multiball target or warp hole, or still being in
     * the launch lane, returns early and skips every later test in that step. Shapes are tested
     * against tpinballx and tpinbally, refreshed before testing.
     */
    private void updatePinball(Graphics g, int ballnum) {
        //perform ball movement, etc
        int i;
        // The pixel position from before this step's move; the slanted-guide and funnel tests use
        // it to tell which side the ball came from.
        int ptpinballx = tpinballx[ballnum];
        int ptpinbally = tpinbally[ballnum];

        if (gamepaused == 1) {
            return;
        }

        if (ballnum == 0) {
            //ball 0 is frozen while warping
            if (warpball > 0) {
                return;
            }

            //ball 0 is held until ball 1 has left the launch lane and is below it
            if (multiballhold > 0) {
                // Ball 0 stays parked until ball 1 has left the lane and is lower on the table,
                // then restarts at rest from (91, 222).
                if (pinbally[1] <= pinbally[0] || pinballinlaunch[1] != 0) {
                    return;
                }
                multiballhold = 0;
                pinballyvelocity[0] = 0;
                pinballxvelocity[0] = 0;
                pinballx[0] = 910000;
                pinbally[0] = 2220000;
            }

        }

        // Moving first means every clamp and collision below acts on the new position.
        pinbally[ballnum] += pinballyvelocity[ballnum];
        pinballx[ballnum] += pinballxvelocity[ballnum];

        //ball launch area
        if (pinballinlaunch[ballnum] > 0) {
            //keep the ball on the plunger
            if (pinbally[ballnum] > 3200000 - pinballlaunchspeed[ballnum]) {
                // On the plunger the ball rests at row 320 minus the pull, so a pull of -90000
                // lowers it to row 329; striking that rest reverses and halves its y speed.
                pinballyvelocity[ballnum] = -(pinballyvelocity[ballnum] / 2);
                pinbally[ballnum] = 3200000 - pinballlaunchspeed[ballnum];
            }

            // Only the launch bit on its own pulls the plunger, 5000 per step until -90000, that
            // is 18 steps or 9 frames at two steps per frame. With every key up and the ball below
            // row 320, the pull becomes its y velocity and it is marked as fired.
            if (keypressed == 8) {
                if (pinballlaunchspeed[ballnum] != -90000) {
                    pinballlaunchspeed[ballnum] -= 5000;
                }
            } else if (allkeys == 0) {
                if (pinballlaunchspeed[ballnum] != 0 && pinbally[ballnum] > 3200000) {
                    pinballyvelocity[ballnum] = pinballlaunchspeed[ballnum];
                    pinballlaunchspeed[ballnum] = 0;
                    pinbally[ballnum] = 3200000;                    
                    pinballinlaunch[ballnum] = 2;
                    if (optionson[0]==1) {
                    }
                }
            }

            // A fired ball leaves launch mode once it is left of column 112 and its y velocity has
            // turned positive.
            if (tpinballx[ballnum] < 112) {
                if (pinballinlaunch[ballnum] > 1) {
                    if (pinballyvelocity[ballnum] > 0) {
                        pinballinlaunch[ballnum] = 0;
                    }
                }
            }

        } else {
            // Outside the lane the ball is kept between columns 6 and 115, and below row 164
            // between 6 and 106, which walls off the launch lane; each wall reverses x velocity at
            // full speed.
            if (pinballx[ballnum] > 106 * 10000 && pinbally[ballnum] > 164 * 10000) {
                pinballx[ballnum] = 106*10000;
                pinballxvelocity[ballnum] = -pinballxvelocity[ballnum];
            } else if (pinballx[ballnum] < 6 * 10000) {
                pinballx[ballnum] = 6*10000;
                pinballxvelocity[ballnum] = -pinballxvelocity[ballnum];
            } else if (pinballx[ballnum] > 115 * 10000) {
                pinballx[ballnum] = 115*10000;
                pinballxvelocity[ballnum] = -pinballxvelocity[ballnum];
            }

        }

        // Ceiling at row 10, reflecting y velocity at full speed.
        if (pinbally[ballnum] < 10 * 10000) {
            pinbally[ballnum] = 10 * 10000;
            pinballyvelocity[ballnum] = -pinballyvelocity[ballnum];
        }

        tpinballx[ballnum] = pinballx[ballnum] / 10000;
        tpinbally[ballnum] = pinbally[ballnum] / 10000;

        // Gravity of 1200 per step plus jitter of 0 to 399, since the absolute value of a
        // remainder by 400 lies in that range.
        pinballyvelocity[ballnum] += 1200;

        //random jitter
        pinballyvelocity[ballnum] += Math.abs(rand.nextInt() % 400);

        //calculate collision velocity
        pinballcvelocity[ballnum] =
                (Math.abs(pinballxvelocity[ballnum])
                + Math.abs(pinballyvelocity[ballnum])) / 500;

        //pinball top collision
        if (tpinballx[ballnum] > 100 && tpinbally[ballnum] > 150) {
            // Over the columns right of 100 and below row 150 the ball is kept at least 3 pixels
            // under pintopy. A ball still in launch mode that meets this curve is sent left at
            // -20000 with 5000 added to y; any other ball just loses negative y speed.
            if (tpinbally[ballnum] < pintopy[tpinballx[ballnum] - 100] + 3) {
                pinbally[ballnum] = (pintopy[tpinballx[ballnum] - 100] + 3) * 10000;
                if (pinballinlaunch[ballnum] > 0) {
                    pinballxvelocity[ballnum] = -20000;
                    pinballyvelocity[ballnum] += 5000;
                } else if (pinballyvelocity[ballnum] < 0) {
                    pinballyvelocity[ballnum] = 0;
                }

            }
        }


        //no table collisions while in the launch lane
        if (pinballinlaunch[ballnum] > 0) {
            // A ball still in the lane skips every table feature below.
            return;
        }

        if (tpinbally[ballnum] < 80) {
            // Each letter target above row 80 lights its letter and scores 100 times the
            // multiplier.
            for (i = 0; i < 5; i++) {
                if (doPointCollision(ballnum, spellskullx[i], spellskully[i], 6)) {
                    spellskull[i] = 0xffffff;
                    score += 100 * superjackpotactive;
                }
            }
        }

        //skull area entrance
        if (tpinballx[ballnum] >= 40 && tpinballx[ballnum] <= 80) {
            // Crossing the entrance band, columns 40 to 80 and rows 123 to 131, marks the ball as
            // inside the skull ring when its y velocity is negative and outside otherwise.
            if (tpinbally[ballnum] < 132 && tpinbally[ballnum] > 122) {
                if (pinballyvelocity[ballnum] < 0) {
                    ballinskullarea[ballnum] = 1;
                } else {
                    ballinskullarea[ballnum] = 0;
                }
            }
        }

        if (tpinbally[ballnum] < 150) {
            // The skull ring is a circle about (60, 96). Inside it, a ball more than 36 pixels out
            // whose direction from the centre is under 50 or over 130 degrees is turned round by
            // 180 degrees at speed 100. Outside it, a ball closer than 48 pixels is pushed along
            // its direction from the centre at speed 50, except in the 60 to 120 degree band,
            // which stays open as the entrance.
            int distance = getDistance(tpinballx[ballnum], tpinbally[ballnum], 60, 96);
            if (distance > 36 && ballinskullarea[ballnum] > 0) {
                int direction = getDirection2(tpinballx[ballnum], tpinbally[ballnum], 60, 96, distance);
                if (direction < 50 || direction > 130) {

                    direction += 180;
                    if (direction >= 360) {
                        direction -= 360;
                    }
                    testvar[0] = direction;

                    setPinballDir(ballnum, direction, 100);
                }
            } else if (distance < 48 && ballinskullarea[ballnum] == 0) {
                int direction = getDirection2(tpinballx[ballnum], tpinbally[ballnum], 60, 96, distance);

                //moving in general direction
                if (direction < 60 || direction > 120) {
                    setPinballDir(ballnum, direction, 50);
                }
            }
            if (ballinskullarea[ballnum] > 0) {
                // Inside the ring, ball 0 within 6 pixels of (60, 108) goes to the bonus table,
                // except in the demo or after all six stages; the step ends because the ball has
                // been moved.
                if (ballnum == 0 && getDistance(tpinballx[ballnum], tpinbally[ballnum], 60, 108) < 6 && demomode==0
                        && bonuscomplete < 6) {
                    flipBonusLevel(0);
                    return;
                }
                // Each rotating skull bumper hit sets its hit counter to 4 and scores 200 times
                // the multiplier.
                for (i = 0; i < 3; i++) {
                    if (doRoundBumperCollision(ballnum, skullrotx[i], skullroty[i])) {
                        skullhit[i] = 4;
                        score += 200 * superjackpotactive;
                    }
                }
            }
        }

        if (tpinbally[ballnum] > 270) {
            // Two round posts near the bottom deflect the ball but score nothing.
            doPointCollision(ballnum, 26, 286, 8);
            doPointCollision(ballnum, 89, 286, 8);
        }

        //triangle collision
        if (tpinbally[ballnum] < 228 && tpinbally[ballnum] > 180) {
            // Columns left of 56 test only the left slingshot and the rest only the right one.
            if (tpinballx[ballnum] < 56) {
                if (pnpoly(lftx, lfty, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                    setPinballDir(ballnum, 30, 150);
                }
            } else if (pnpoly(rftx, rfty, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                setPinballDir(ballnum, 150, 150);
            }
        }

        
        // With ball 0 alone and outside the demo, hitting the target at (97, 215) parks ball 0
        // there, sets multiballhold, starts a 3-second multiballgo deadline and ends the step.
        if (ballnum == 0 && multiball == 0 && demomode == 0) {
            if (tpinballx[ballnum] > 70 && tpinbally[ballnum] < 230 && tpinbally[ballnum] > 200) {
                //enable multiball here
                if (doPointCollision(ballnum, 97, 215, 8)) {
                    multiballhold = 1;
                    pinballx[0] = 970000;
                    pinbally[0] = 2150000;
                    multiballgo = gametime + 3000;
                    return;
                }
            }
        }
        


        //upper left lane
        if (tpinballx[ballnum] < 25 && tpinbally[ballnum] > 106 && tpinbally[ballnum] < 178) {
            // In the lane's part above row 150, a ball with positive y velocity is turned to 30
            // degrees at speed 50 and any other to 270 at speed 150; below row 150 it is kicked to
            // 30 at speed 150 and skullroton flips between 0 and 1.
            if (pnpoly(tlftx, tlfty, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                if (tpinbally[ballnum] < 150) {
                    if (pinballyvelocity[ballnum] > 0) {
                        setPinballDir(ballnum, 30, 50);
                    } else {
                        setPinballDir(ballnum, 270, 150);
                    }

                } else {
                    setPinballDir(ballnum, 30, 150);
                    skullroton = 1 - skullroton;
                }
            }
        }

        //upper right lane
        if (tpinballx[ballnum] > 90 && tpinbally[ballnum] > 106 && tpinbally[ballnum] < 178) {
            // Mirror of the left lane with its own angles and speeds, and it flips skullroton too.
            if (pnpoly(trftx, trfty, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                if (tpinbally[ballnum] < 150) {
                    if (pinballyvelocity[ballnum] > 0) {
                        setPinballDir(ballnum, 150, 50);
                    } else {
                        setPinballDir(ballnum, 265, 200);
                    }

                } else {
                    setPinballDir(ballnum, 150, 100);
                    skullroton = 1 - skullroton;
                }
            }
        }

        //top triangle
        if (tpinbally[ballnum] < 40) {
            // The top corner triangles kick the ball at 30 degrees (left corner) or 150 (right
            // corner).
            if (pnpoly(vtlftx, vtlfty, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                setPinballDir(ballnum, 30, 150);
            }

            if (pnpoly(vtrftx, vtrfty, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                setPinballDir(ballnum, 150, 100);
            }
        }

        //warp hole, ball 0 only
        if (tpinballx[ballnum] > 75 && tpinbally[ballnum] > 234 && tpinbally[ballnum] < 277) {
            // Only ball 0 can fall into the warp hole at (100, 255); it stops dead, warpball is
            // set 2 seconds ahead and the step ends.
            if (ballnum == 0) {

                if (doPointCollision(ballnum, 100, 255, 4)) {
                    warpball = gametime + 2000;
                    pinballxvelocity[ballnum] = 0;
                    pinballyvelocity[ballnum] = 0;
                    return;
                }
            }
        }

        //left triangle bumper
        if (tpinbally[ballnum] > 235 && tpinballx[ballnum] < 34) {
            
            // The upper face (above row 258) kicks the ball to 330 degrees and the lower face to
            // 30, both at speed 150, scoring 200 times the multiplier.
            if (pnpoly(lefttribumpx, lefttribumpy, tpinballx[ballnum], tpinbally[ballnum]) == 1) {

                if (tpinbally[ballnum] < 258) {
                    setPinballDir(ballnum, 330, 150);
                } else {
                    setPinballDir(ballnum, 30, 150);
                }

                tribumphit[0] = 4;
                score += 200 * superjackpotactive;

                playsound = 2;
                tone = 800;
            }
        }

        //bottom quadrant

        if (tpinbally[ballnum] > 270) {
            // The ball is backed out by a quarter of its velocity per pass until it is outside the
            // wall, then loses half its speed: on the top face (row 277 or above) y reverses, on
            // the side faces x does.
            if (tpinballx[ballnum] > 92) {
                if (pnpoly(rbarx, rbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                    while (pnpoly(rbarx, rbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                        reversePinball(ballnum);
                    }

                    if (tpinbally[ballnum] <= 277) {
                        pinballyvelocity[ballnum] = -(pinballyvelocity[ballnum] / 2);
                    } else {
                        pinballxvelocity[ballnum] = -(pinballxvelocity[ballnum] / 2);
                    }
                }
            }

            if (tpinballx[ballnum] > 70) {
                // Whether the previous position lay in the funnel decides which way the ball is
                // pushed off the slanted guide: from the funnel it moves in steps toward 270 and
                // leaves at 240, otherwise it moves toward 90 and leaves at 60, each time at
                // pinballcvelocity.
                if (pnpoly(rdbarx, rdbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                    //need to get outside of collision area here
                    if (pnpoly(botmidx, botmidy, ptpinballx, ptpinbally) == 1) {
                        while (pnpoly(rdbarx, rdbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                            movePinball(ballnum, 270, 40);                            
                        }
                        setPinballDir(ballnum, 240, pinballcvelocity[ballnum]);
                    } else {
                        while (pnpoly(rdbarx, rdbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                            movePinball(ballnum, 90, 40);
                        }
                        
                        setPinballDir(ballnum, 60, pinballcvelocity[ballnum]);
                    }
                }
            }

            if (tpinballx[ballnum] < 24) {
                if (pnpoly(lbarx, lbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                    while (pnpoly(lbarx, lbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                        reversePinball(ballnum);
                    }

                    if (tpinbally[ballnum] <= 277) {
                        pinballyvelocity[ballnum] = -(pinballyvelocity[ballnum] / 2);
                    } else {
                        pinballxvelocity[ballnum] = -(pinballxvelocity[ballnum] / 2);
                    }
                }
            }

            if (tpinballx[ballnum] < 42) {
                if (pnpoly(ldbarx, ldbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                    //ball came from above the bar
                    if (pnpoly(botmidx, botmidy, ptpinballx, ptpinbally) == 1) {
                        // Same rule as the right guide, mirrored: from the funnel the ball steps
                        // toward 270 and leaves at 300, otherwise toward 90 and leaves at 135.
                        while (pnpoly(ldbarx, ldbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                            movePinball(ballnum, 270, 40);
                        }
                        setPinballDir(ballnum, 300, pinballcvelocity[ballnum]);
                    } else {
                        while (pnpoly(ldbarx, ldbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                            movePinball(ballnum, 90, 40);
                        }
                        setPinballDir(ballnum, 135, pinballcvelocity[ballnum]);
                    }
                }
            }

        }

        // Below row 300 the inlane triangles come first; the lower flippers are then tested only
        // when the previous position lay inside the funnel.
        if (tpinbally[ballnum] > 300) {
            if (tpinballx[ballnum] < 57) {
                // The ball is sent along the triangle at speed 40, toward 0 degrees from the left
                // triangle and 180 from the right, then stepped toward 270 until clear.
                if (pnpoly(botlefttrix, botlefttriy, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                    pinballyvelocity[ballnum] /= 2;
                    setPinballDir(ballnum, 0, 40);

                    //push out of the triangle
                    while (pnpoly(botlefttrix, botlefttriy, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                        movePinball(ballnum, 270, 40);
                    }

                }
            } else if (tpinballx[ballnum] >= 57) {
                if (pnpoly(botrighttrix, botrighttriy, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                    pinballyvelocity[ballnum] /= 2;
                    setPinballDir(ballnum, 180, 40);

                    //push out of the triangle
                    while (pnpoly(botrighttrix, botrighttriy, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                        movePinball(ballnum, 270, 40);
                    }
                }
            }

            //bottom mid quad
            if (pnpoly(botmidx, botmidy, ptpinballx, ptpinbally) == 1) {
                //check if ball is within flippers
                testFlippers(ballnum, lflipcolx, lflipcoly, rflipcolx, rflipcoly);
            }

        }

        // Below row 340 the ball is squeezed into the drain gap between columns 51 and 64.
        if (tpinbally[ballnum] > 340) {


            if (tpinballx[ballnum] > 64) {
                pinballx[ballnum] = 640000;
            } else if (tpinballx[ballnum] < 51) {
                pinballx[ballnum] = 510000;
            }
        }


        // The upper flippers are tested only between rows 171 and 209.
        if (tpinbally[ballnum] > 170 && tpinbally[ballnum] < 210) {
            testFlippers(ballnum, ltflipcolx, ltflipcoly, rtflipcolx, rtflipcoly);
        }


        if (tpinbally[ballnum] > 280 && tpinbally[ballnum] < 296) {
            
            // The outlane and inlane rollovers, rows 281 to 295 at the given column bands, score
            // 50 times the multiplier every step the ball is in them.
            if (tpinballx[ballnum] < 10 || tpinballx[ballnum] > 102
                    || (tpinballx[ballnum] > 92 && tpinballx[ballnum] < 101)
                    || (tpinballx[ballnum] > 13 && tpinballx[ballnum] < 22)) {
                score += 50 * superjackpotactive;

                playsound = 2;
                tone = 750;
            }
        }
    }

    //used for bonus level
    //no launch lane
    private void updatePinball2(Graphics g, int ballnum) {


        // Bonus-table step for one ball: same fixed-point motion, gravity and jitter as
        // updatePinball, but with the bonus walls (columns 12 to 98, rows from 156, and columns 50
        // to 65 from row 320), both slanted guides always pushing the ball toward 270, and the
        // lower flippers always tested. Collision speed here is taken before gravity is added,
        // unlike in updatePinball.
        if (gamepaused == 1) {
            return;
        }

        pinbally[ballnum] += pinballyvelocity[ballnum];
        pinballx[ballnum] += pinballxvelocity[ballnum];

        //calculate collision velocity
        pinballcvelocity[ballnum] =
                (Math.abs(pinballxvelocity[ballnum])
                + Math.abs(pinballyvelocity[ballnum])) / 500;

        if (pinballx[ballnum] > 98 * 10000) {
            pinballx[ballnum] = 98 * 10000;
            pinballxvelocity[ballnum] = -pinballxvelocity[ballnum];
        } else if (pinballx[ballnum] < 12 * 10000) {
            pinballx[ballnum] = 12 * 10000;
            pinballxvelocity[ballnum] = -pinballxvelocity[ballnum];
        }


        if (pinbally[ballnum] < 156 * 10000) {
            pinbally[ballnum] = 156*10000;
            pinballyvelocity[ballnum] = -pinballyvelocity[ballnum];
        }

        if (pinbally[ballnum] >= 320*10000) {
            if (pinballx[ballnum] < 50 * 10000) {
                pinballx[ballnum] = 50*10000;
                pinballxvelocity[ballnum] = -pinballxvelocity[ballnum];
            } else if (pinballx[ballnum] > 65 * 10000) {
                pinballx[ballnum] = 65*10000;
                pinballxvelocity[ballnum] = -pinballxvelocity[ballnum];
            }

        }

        tpinballx[ballnum] = pinballx[ballnum] / 10000;
        tpinbally[ballnum] = pinbally[ballnum] / 10000;


        pinballyvelocity[ballnum] += 1200;

        //random jitter
        pinballyvelocity[ballnum] += Math.abs(rand.nextInt() % 400);

        //diagonal bars

        if (pnpoly(ldbarx, ldbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                    while (pnpoly(ldbarx, ldbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                        movePinball(ballnum, 270, 40);
                    }
                    setPinballDir(ballnum, 300, pinballcvelocity[ballnum]);
        }

        if (pnpoly(rdbarx, rdbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                    while (pnpoly(rdbarx, rdbary, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                        movePinball(ballnum, 270, 40);
                    }
                    setPinballDir(ballnum, 240, pinballcvelocity[ballnum]);
        }

        //flipper collisions
        testFlippers(ballnum, lflipcolx, lflipcoly, rflipcolx, rflipcoly);

    }

    /**
     * While the ball lies inside a flipper polygon it is moved 100 units toward 270 per pass and
     * its velocity is reset each pass: a still, raised flipper rolls it along at a quarter of its
     * collision speed, a still, lower one bounces it at 300 (left) or 240 (right), and a rising
     * one flicks it with angle and speed that grow with distance from the pivot column. A falling
     * flipper only pushes the ball out. A ball in columns 55 to 59 can meet both tests.
     */
    private void testFlippers(int ballnum, int lfx[], int lfy[], int rfx[], int rfy[]) {

        int temp = pinballxvelocity[ballnum];

        if (tpinballx[ballnum] < 60) {
            while (pnpoly(lfx, lfy, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                movePinball(ballnum, 270, 100);
                //check flipper position for action
                if (pleftflippos == leftflippos) {
                    if (leftflippos == 2) {
                        setPinballDir(ballnum, 150, pinballcvelocity[ballnum] / 4);
                    } else {
                        setPinballDir(ballnum, 300, pinballcvelocity[ballnum]);
                    }
                } else if (pleftflippos < leftflippos) {
                    // Offset from the pivot column lfx[0]: for the lower left flipper (lfx[0] =
                    // 30) a ball at column 40 gives offset 8, direction 284 and speed 164.
                    setPinballDir(ballnum, 260 + ((tpinballx[ballnum] - 2 - lfx[0]) * 3),
                            100 + ((tpinballx[ballnum] - 2 - lfx[0]) * 8));
                }
            }
        }


        if (tpinballx[ballnum] > 54) {
            while (pnpoly(rfx, rfy, tpinballx[ballnum], tpinbally[ballnum]) == 1) {
                movePinball(ballnum, 270, 100);
                //check flipper position for action
                if (prightflippos == rightflippos) {
                    if (rightflippos == 2) {
                        setPinballDir(ballnum, 30, pinballcvelocity[ballnum] / 4);
                    } else {
                        setPinballDir(ballnum, 240, pinballcvelocity[ballnum]);
                    }
                } else if (prightflippos < rightflippos) {
                    // Mirrored offset from rfx[0]: for the lower right flipper (rfx[0] = 85) a
                    // ball at column 75 gives offset 11, direction 247 and speed 188.
                    setPinballDir(ballnum, 280 - ((rfx[0] + 1 - tpinballx[ballnum]) * 3),
                            100 + ((rfx[0] + 1 - tpinballx[ballnum]) * 8));
                }
            }
        }

        // The flipper sound plays only when the x velocity has changed during this call.
        if (pinballxvelocity[ballnum] != temp) {
            //play sound
            playsound = 2;
            tone = 500; //flipper
        }

    }

    /**
     * Replaces both velocity components with the table entries for dir scaled by speed; dir must
     * be 0 to 359.
     */
    private void setPinballDir(int ballnum, int dir, int speed) {
        pinballxvelocity[ballnum] = cos_table[dir] * speed;
        pinballyvelocity[ballnum] = sin_table[dir] * speed;
    }

    /**
     * Shifts the ball by amount along dir without touching its velocity and refreshes the pixel
     * position, so the push-out loops can retest the shape after each shift.
     */
    private void movePinball(int ballnum, int dir, int amount) {
        pinballx[ballnum] += cos_table[dir] * amount;
        pinbally[ballnum] += sin_table[dir] * amount;

        tpinballx[ballnum] = pinballx[ballnum] / 10000;
        tpinbally[ballnum] = pinbally[ballnum] / 10000;
    }

    /**
     * Steps the ball back by a quarter of its current velocity and refreshes the pixel position;
     * callers repeat it until the ball is outside a wall.
     */
    private void reversePinball(int ballnum) {
        pinballx[ballnum] -= pinballxvelocity[ballnum] / 4;
        pinbally[ballnum] -= pinballyvelocity[ballnum] / 4;

        tpinballx[ballnum] = pinballx[ballnum] / 10000;
        tpinbally[ballnum] = pinbally[ballnum] / 10000;
    }

    /**
     * Round bumper of radius 20 about (x, y): a cheap box test first, then a distance under 17
     * sends the ball straight away from the centre, turned by up to 3 degrees either way, at speed
     * 150, and sets the bumper sound.
     */
    public boolean doRoundBumperCollision(int ballnum, int x, int y) {

        if (tpinballx[ballnum] <= x + 20 && tpinballx[ballnum] >= x - 20) {
            if (tpinbally[ballnum] <= y + 20 && tpinbally[ballnum] >= y - 20) {

                int tdis = getDistance(tpinballx[ballnum], tpinbally[ballnum], x, y);
                if (tdis < 20 - 3) {

                    int tdir = getDirection2(tpinballx[ballnum], tpinbally[ballnum], x, y, tdis);

                    tdir += rand.nextInt() % 4;
                    if (tdir >= 360) {
                        tdir -= 360;
                    } else if (tdir < 0) {
                        tdir += 360;
                    }

                    pinballxvelocity[ballnum] = cos_table[tdir] * 150;
                    pinballyvelocity[ballnum] = sin_table[tdir] * 150;


                    playsound = 2;
                    tone = 400; //bumper
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Same as doRoundBumperCollision but with the caller's radius and its own tone; callers use
     * the result both to bounce the ball and to detect target hits.
     */
    public boolean doPointCollision(int ballnum, int x, int y, int rad) {
        
        if (tpinballx[ballnum] <= x + rad && tpinballx[ballnum] >= x - rad) {
            if (tpinbally[ballnum] <= y + rad && tpinbally[ballnum] >= y - rad) {

                int tdis = getDistance(tpinballx[ballnum], tpinbally[ballnum], x, y);
                if (tdis < rad) {

                    int tdir = getDirection2(tpinballx[ballnum], tpinbally[ballnum], x, y, tdis);

                    tdir += rand.nextInt() % 4;
                    if (tdir >= 360) {
                        tdir -= 360;
                    } else if (tdir < 0) {
                        tdir += 360;
                    }

                    pinballxvelocity[ballnum] = cos_table[tdir] * 150;
                    pinballyvelocity[ballnum] = sin_table[tdir] * 150;

                playsound = 2;
                tone = 600; //bumper
                
                return true;
                }
            }
        }

        return false;

    }

    /**
     * Returns to the title with a 6-second idle deadline.
     */
    private void endDemoMode() {
        page = TITLESCREEN;
        attractmodetimer = gametime+6000;
        demomode = 0;
    }

    /**
     * Stores the raw key code in allkeys for the menus and sets keypressed bits for play: -13 sets
     * 1, -12 sets 2, -11 sets 8 and -10 sets 4. During the demo any key ends it and sets holdkey,
     * so the same press does not also act on the title menu.
     */
    public void keyPressed(int keyCode) {

        allkeys = keyCode;

        if (demomode == 1) {
            if (allkeys != 0) {
                endDemoMode();
                holdkey = 1;
            }
            return;
        }

        // Pausing records gametime; unpausing adds the paused span to gamepauseadjust. Pausing at
        // 10000 and resuming at 15000 adds 5000, so the next frame's gametime continues from about
        // 10000 and no deadline runs out during the pause.
        if (allkeys == KEY_STAR && page == GAMEPLAY) {
            gamepaused = 1 - gamepaused;

            
            if (gamepaused == 1) {
                gamepausetime = gametime;
            } else {
                gamepauseadjust += gametime - gamepausetime;
            }
        }

        // While paused every other key is ignored, so flipper and plunger bits stay as they were.
        if (gamepaused == 1) {
            return;
        }

        // The pound key leaves the game for the title, also leaving any bonus stage.
        if (allkeys == KEY_POUND && page == GAMEPLAY) {
            page = TITLESCREEN;
            attractmodetimer = gametime + 6000;

            //also leave bonus level
            bonuslevel = 0;
        }

        if (allkeys == -13) {
            keypressed = keypressed | 1;
            //left flipper
        } else if (allkeys == -12) {
            keypressed = keypressed | 2;
        }

        if (allkeys == -11) {
            keypressed = keypressed | 8;
        } else if (allkeys == -10) {
            keypressed = keypressed | 4;
        }

    }

    /**
     * Every release clears allkeys and all keypressed bits, so letting go of any key drops both
     * flippers and fires or frees the plunger. DOWN also clears holdkey, and FIRE moves fire from
     * 1 to 2.
     */
    public void keyReleased(int keyCode) {

        int action = getGameAction(keyCode);
        allkeys = 0;
        keypressed = 0;

        switch (action) {
            case UP:
                keypressed = keypressed & (255 - 4);
                keyheld = 0;
                break;
            case DOWN:
                keypressed = keypressed & (255 - 8);
                holdkey = 0;
                keyheld = 0;
                break;
            case LEFT:
                keypressed = keypressed & (255 - 1);
                keyheld = 0;
                break;
            case RIGHT:
                keypressed = keypressed & (255 - 2);
                keyheld = 0;
                break;
            case FIRE:
                if (fire == 1) {
                    fire = 2;
                }
                break;
            default:
                break;

        }

    }

    /**
     * Angle in degrees of the vector from (x2, y2) to (x1, y1), with distance taken from
     * getDistance. The x difference over distance is a cosine in thousandths, made positive and
     * clamped to 1000, then turned into an angle by acos_table; a negative cosine gives 180 minus
     * that angle, and a negative y difference then gives 360 minus the result. With dx 3, dy 4 and
     * distance 6 the lookup index is 3 * 1000 / 6 = 500.
     */
    int getDirection2(int x1, int y1, int x2, int y2, int distance) {
        int rotation = 0;
        int pm = 0;
        
        if (distance != 0) {
            rotation = (x1 - x2) * 1000 / distance;
        }

        if (rotation < 0) {
            rotation = -rotation;
            pm = 1;
        }

        if (rotation > 1000) {
            rotation = 1000;

        }

        rotation = acos_table[rotation];


        if (pm == 1) {
            rotation = 180 - rotation;
        }

        if ((y1 - y2) < 0) {
            rotation = 360 - rotation;
        }

        return rotation;

    }

    //integer distance, found by counting up to the square root
    private int getDistance(int x1, int y1, int x2, int y2) {
        // Returns the smallest integer whose square is greater than the squared distance, one more
        // than the floor of the true distance: dx 3 and dy 4 give 25, and counting 4, 5, 6 stops
        // at 6. A negative starting difference counts up through zero to the same answer, and
        // equal points give 1, so the result is never 0.
        int val1 = (y1 - y2) * (y1 - y2);
        int val2 = (x1 - x2) * (x1 - x2);

        int val3 = val1 + val2;
        int val4 = 0;
        if (val1 > val2) {
            val4 = y1 - y2;
        } else {
            val4 = x1 - x2;
        }

        while (((val4) * (val4)) <= val3) {
            val4++;
        }

        return val4;
    }

    /**
     * Centres str across swidth in the current font and draws it in white over a black box the
     * size of the text.
     */
    public void drawTextCenteredAgainstBlack(Graphics g, String str, int vpos) {

        Font f = g.getFont();

        g.setColor(0x000000);
        g.fillRect((swidth - f.stringWidth(str)) / 2, vpos, f.stringWidth(str), f.getHeight());

        g.setColor(0xffffff);
        g.drawString(str, (swidth - f.stringWidth(str)) / 2, vpos, 0);
    }

    /**
     * Centres str across swidth in the current font, drawing a black copy one pixel up and left
     * first as a shadow; subtraction binds before >>, so a 40-pixel string on the 120-pixel buffer
     * starts at column 40.
     */
    public void drawTextCentered(Graphics g, String str, int vpos, int col) {

        Font f = g.getFont();

        g.setColor(0x000000);
        g.drawString(str, (swidth - f.stringWidth(str) >> 1) - 1, vpos - 1, 0);

        g.setColor(col);
        g.drawString(str, (swidth - f.stringWidth(str) >> 1), vpos, 0);
    }

    /**
     * Draws str at the given point with the same one-pixel black shadow as drawTextCentered.
     */
    public void drawText(Graphics g, String str, int xpos, int vpos, int col) {

        g.setColor(0x000000);
        g.drawString(str, xpos-1, vpos-1,0);

        g.setColor(col);
        g.drawString(str, xpos, vpos,0);
    }

    /**
     * Draws str at the given point over a black box sized by the current font.
     */
    public void drawTextAgainstBlack(Graphics g, String str, int xpos, int vpos, int col) {

        Font f = g.getFont();

        g.setColor(0x000000);
        g.fillRect(xpos, vpos, f.stringWidth(str), f.getHeight());

        g.setColor(col);
        g.drawString(str, xpos, vpos, 0);
    }

    //point in polygon test, returns 1 when inside
    private int pnpoly(int xp[], int yp[], int x, int y) {

        // Even-odd crossing test: for each edge that spans row y (lower end included, upper end
        // excluded) it works out, with integer division, the column where the edge crosses that
        // row and flips c when x is left of it, so an odd count means inside. Horizontal edges
        // never span a row, so their zero height never reaches the division.
        int c = 0;
        int npol = xp.length;
        for (int i = 0, j = npol - 1; i < npol; j = i++) {
            if ((((yp[i] <= y) && (y < yp[j])) ||
                    ((yp[j] <= y) && (y < yp[i]))) &&
                    (x < (xp[j] - xp[i]) * (y - yp[i]) / (yp[j] - yp[i]) + xp[i])) {
                c = 1 - c;
            }
        }
        return c;

    }
}
