/*
 * Launches Pinball_2 once through MicroEmulator's headless launcher and waits for its canvas to
 * report running. It then halts the canvas's own loop, so game frames advance only when a test
 * calls paint on an off-screen 120x160 graphics. canvas() is lazy and synchronized, so every test
 * class shares one midlet, canvas and screen. frames, tap and load all assume canvas() has already
 * run.
 */
package Pinball;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Pinball_2 once in MicroEmulator's headless host, stops the canvas's own loop and steps
 * its frames by hand.
 */
final class Host {
    static Pinball_2 midlet;
    static PinballCanvas canvas;
    static Graphics screen;

    static synchronized PinballCanvas canvas() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--device", "Pinball/device.xml", "--rms", "memory",
                "--appclassloader", "system", "Pinball.Pinball_2"});
            midlet = (Pinball_2) MIDletBridge.getCurrentMIDlet();
            // Polls at most 200 times, 50 ms apart (about 10 s), until the midlet has a canvas
            // whose running flag is set.
            for (int i = 0; i < 200 && (midlet.canvas == null || !midlet.canvas.running); i++) {
                Thread.sleep(50);
            }
            canvas = midlet.canvas;
            // With the loop halted, the test's paint calls are the only thing that moves the game
            // on.
            stopLoop();
            screen = Image.createImage(120, 160).getGraphics();
            load();
        }
        return canvas;
    }

    static void stopLoop() throws InterruptedException {
        canvas.hideNotify();
        Thread.sleep(200);
    }

    /** Runs the loading page from its first step, as showNotify leaves it. */
    static void load() {
        canvas.page = 0;
        canvas.loadpos = 0;
        // Stops as soon as the page leaves 0, or after 20 frames.
        for (int i = 0; i < 20 && canvas.page == 0; i++) {
            frames(1);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.paint(screen);
        }
    }

    /**
     * The key is held across one frame and released before the next, so the frame sees a press.
     */
    static void tap(int keyCode) {
        canvas.keyPressed(keyCode);
        frames(1);
        canvas.keyReleased(keyCode);
        frames(1);
    }
}
