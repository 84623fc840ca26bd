package Pinball;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class Pinball_2 extends MIDlet implements CommandListener {

  PinballCanvas canvas;

  /**
   * Static guard: startApp runs again on resume after pauseApp, so the canvas is created only on
   * the first call.
   */
  public static int started=0;

  // Purchase information
  private static boolean fSecure = false;
  /**
   * The int product 300,000,000 fits in an int before widening to long.
   */
  public static final long PURCHASE_TIME = 5*60*1000*1000;

  /**
  * Construct the application
  */
  public Pinball_2() {
  }

  /**
  * Start up the application
  */
  protected void startApp() throws javax.microedition.midlet.MIDletStateChangeException {

    if (fSecure)
    {
    }

    // Begin the program
    if (started==0)
    {
     canvas = new PinballCanvas();
     Display.getDisplay(this).setCurrent(canvas);
     started=1;
    }
  }

  /**
  * Handle Command action events
  */
  public void commandAction(Command command, Displayable displayable) {
  }

  /**
  * Pause the application
  */
  protected void pauseApp() {
  }

  /**
  * Destroy the application
  */
  protected void destroyApp(boolean unconditional) throws javax.microedition.midlet.MIDletStateChangeException {
    canvas.destroy();
  }

  /**
  * Defines and exposes the Security canvas class
  **/
  public class Security extends Canvas {

    // error message
    String msg = null;


    /**
    * Empty constructor
    **/
    public Security() { }

    /**
    * Show an error. The Error page will sit forever.
    */
    public void error(MIDlet midlet, String msg) {

        // if no msg, no display
        if (msg == null) return;

        // build and display the form
        Form form = new Form("Error");
        StringItem si = new StringItem("", msg);
        form.append(si);
        Display.getDisplay(midlet).setCurrent(form);

        // Stop app
        while (true) {
            try {
                Thread.sleep(250);
            } catch (Exception e) {}
        }
    }

    public void paint(Graphics g) {
    }

    }

}
