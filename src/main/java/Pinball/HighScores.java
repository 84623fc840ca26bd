/*
 * Draws the in-game status overlay, the high-score table with its letter-by-letter name editor,
 * the rotating skull lights and the bonus-level targets, all by reading and writing fields of the
 * PinballCanvas passed to each method. Timed events are kept as absolute deadlines against
 * cv.gametime, where a positive value means active and zero means idle. When the delayed game-over
 * deadline passes, updateStatus calls testHighScore and switches to the high-score page, where
 * drawHighScores runs the editor each frame and saves through lsHighScores on the star key.
 * updateBonusTable counts hit targets and testbonus sets a deadline that updateStatus later turns
 * into a 5000-point award.
 */
package Pinball;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class HighScores
{
 /**
  * Row where testHighScore inserted the new score; drawHighScores edits the name in this row.
  */
 int highscorepos=0;
 /**
  * 1 while name entry is running; set by updateStatus and cleared by the star key.
  */
 int entername=0;
 /**
  * Index into hschrs of the letter under the cursor.
  */
 int currentchr=0;
 /**
  * Cursor column in newname; the right-hand move stops at 6.
  */
 int currentpos=0;
 char newname[]=new char[8];
 /**
  * Per-column hschrs index stored as a char, so backspace can restore the letter; 26 is the index
  * of the space in hschrs.
  */
 char newnametab[]=new char[8];
 /**
  * Number of frames a key has been held, used for auto-repeat and for one-shot keys.
  */
 int keyisdown=0;
 char hschrs[]={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',' ','-','.'};
 /**
  * 0 requests a full clear and redraw of the table; after the first frame only the edited row is
  * repainted.
  */
 int hsdrawn=0;
 /**
  * Six names and eight scores, but only the first four are shown and saved; testHighScore shifts
  * entries down into indexes 4 and 5.
  */
 public String highscorenames[]={"VORLON  ","TRON    ","KLAATU  ","GOOBY   ","ZERO    ","DR. G   "};
 public int highscoretable[]={24000,12500,6400,200,6000,1000,7,5};
 /**
  * Record buffer; the layout written by lsHighScores fills only the first 48 bytes.
  */
 public byte hsdata[]=new byte[128];
 public RecordStore rs=null;
 long holdhighscoretimer=0;
 
 /**
  * Draws this frame's overlays onto gameScreen and advances expired deadlines. On the flashing
  * messages, (cv.timer&3)<2 shows the text on two ticks out of every four.
  */
 public void updateStatus(PinballCanvas cv)
 {
    Graphics g=cv.gameScreen.getGraphics();
        if (cv.gamewon>0)
        {
           if (cv.optionson[0]==1) {}
           if ((cv.timer&3)<2)
           {
              cv.drawTextCenteredAgainstBlack(g,Text.JACKPOT,40);
              cv.drawTextCenteredAgainstBlack(g,Text.POINTSX10,60);
           }
           // When the jackpot message deadline passes, the super jackpot is armed and the message
           // ends.
           if (cv.gametime>cv.gamewon)
           {
            cv.superjackpotactive=10;
            cv.gamewon=0;
           }
        }
        if (cv.bonuslevel>0)
        {
           // Intro banner deadline. Once it passes, it is zeroed and the 30-second level timer
           // starts, so later frames fall through to the branches below.
           if (cv.bonuslevelbegins>cv.gametime)
           {
              if (cv.optionson[0]==1) {}
              if ((cv.timer&3)<2)
              {
               cv.drawTextCentered(g,Text.BONUS_LEVEL,40,0xffffff);
              }
           }
              else if (cv.bonuslevelbegins>0)
              {
               cv.bonuslevelbegins=0;
               cv.bonusleveltimer=cv.gametime+30*1000;
              }
              else if (cv.bonusachieved>0)
              {
               if ((cv.timer&3)<2)
                  cv.drawTextCentered(g,Text.FIVE_THOUSAND_BONUS,40,0xffffff);
               if (cv.gametime>cv.bonusachieved)
               {
                cv.score=cv.score+5000;
                // bonuscomplete sets how many bonus lamps updateLights draws steadily.
                cv.bonuscomplete++;
                cv.flipBonusLevel(0);
               }
              }
              else if (cv.bonusleveltimer<cv.gametime&&cv.gamepaused==0)
              {
               cv.drawTextCenteredAgainstBlack(g,Text.OUT_OF_TIME,40);
               // Holds the out-of-time message for 3 seconds past the timer before leaving the
               // level.
               if (cv.gametime>(cv.bonusleveltimer+3*1000))
                cv.flipBonusLevel(0);
              }
              else
              if (cv.gamepaused==0)
               cv.drawTextCentered(g,""+((cv.bonusleveltimer-cv.gametime)/1000),12,0xffffff);
           // The score, lives and game-over handling below are skipped while a bonus level runs.
           return;
        }
	 if (cv.multiballgo>0)
	 {
	   if (cv.multiballgo>cv.gametime)
	   {
	    if ((cv.timer&3)<2)
		 cv.drawTextCenteredAgainstBlack(g,Text.MULTIBALL,20);
		if (cv.optionson[0]==1) {}
	   }
	   else
	   {
	    cv.multiballgo=0;
	    // When the multiball banner deadline passes, resetGame(1) is called.
	    cv.resetGame(1);
	   }
	 }
	 if (cv.warpball>0)
	 {
	  if (cv.warpball>cv.gametime)
	  {
	   if (cv.optionson[0]==1)
	   {
		  cv.drawTextCentered(g,Text.WARP,20,0xffffff);
	   }
	  }
	  else
	  {
	   cv.warpball=0;
	   // The timer's parity picks one of two fixed positions for ball 0 when the warp ends.
	   if ((cv.timer&1)==0)
	   {
	    cv.pinballx[0]=940000;
	    cv.pinbally[0]=1650000;
	   }
	   else
	   {
	    cv.pinballx[0]=70000;
	    cv.pinbally[0]=1770000;
	   }
	  }
	 }
	 // Black copy one pixel down and right, then white on top, gives the score a drop shadow.
	 g.setColor(0);
         g.drawString(""+cv.score,5,2,0);
         g.setColor(0xffffff);
         g.drawString(""+cv.score,4,1,0);
         g.drawImage(cv.ball,cv.swidth-30,3,0);
         g.drawString("x"+cv.lives,cv.swidth-20,1,0);
         if (cv.showgameover>0) // Delayed Game Over
         {
          cv.drawTextCentered(g,Text.GAME_OVER,cv.centery-10,0xffffff);
          if (cv.gametime>cv.showgameover)
          {
           // testHighScore has already inserted the score. attractmodetimer 0 keeps drawHighScores
           // on its page until the name is committed; otherwise the table shows for 5 seconds.
           if (this.testHighScore(cv))
           {
            entername=1;
            cv.attractmodetimer=0;
            currentpos=0;
           }
           else
           {
            cv.attractmodetimer=cv.gametime+5*1000;
           }
           // Forces drawHighScores to clear the screen on its first frame.
           hsdrawn=0;
           cv.gamepaused=0;
           cv.page=PinballCanvas.HIGHSCORES;
          }
         }
         
         if (cv.flashextraball>0) // Extra Ball
         {
          // Blinks on the wall clock, 256 ms on and 256 ms off.
          if ((System.currentTimeMillis()&511)<256)
             cv.drawTextCentered(g,Text.EXTRA_BALL,cv.centery-10,0xffffff);
          if (cv.gametime>cv.flashextraball)
          {
           cv.flashextraball=0;
           cv.tuneplaying=false;
          }
         }
  }

/**
 * Lists the key help in the small font, each line spaced by the font height plus 2 from y=16. It
 * returns to the title when allkeys is -20 and restores the previous font before returning.
 */
public void showControls(PinballCanvas cv)
{
  Graphics g=cv.gameScreen.getGraphics();
  Font tempFont = g.getFont();
  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
  int lineHeight = g.getFont().getHeight() + 2;
  int lineYStart = 16;

  cv.drawTextCentered(g,Text.LEFT_FLIPPER,lineYStart,0xffff00);lineYStart+=lineHeight;
  cv.drawTextCentered(g,Text.LEFT_FLIPPER2,lineYStart,0xffff00);lineYStart+=lineHeight;
  cv.drawTextCentered(g,Text.RIGHT_FLIPPER,lineYStart,0xffff00);lineYStart+=lineHeight;
  cv.drawTextCentered(g,Text.BOTH_FLIPPERS,lineYStart,0xffff00);lineYStart+=lineHeight;
  cv.drawTextCentered(g,Text.LAUNCH_TILT,lineYStart,0xffff00);lineYStart+=lineHeight;
  cv.drawTextCentered(g,Text.PAUSE,lineYStart,0xffff00);lineYStart+=lineHeight;
  cv.drawTextCentered(g,Text.QUIT_GAME,lineYStart,0xffff00);lineYStart+=lineHeight;

  if ((System.currentTimeMillis()&1023)<512)
    cv.drawText(g,Text.BACK,1,cv.sheight-15,0xffffff);
  if (cv.allkeys==-20)
  {
    cv.page=PinballCanvas.TITLESCREEN;
    cv.attractmodetimer=cv.gametime+6*1000;
  }
  g.setFont(tempFont);
}

  /**
   * Clears and draws the whole table once, then repaints only the edited row each frame, so other
   * rows persist on gameScreen. While entering a name it edits newname from key bits in
   * cv.keypressed: 8 and 4 step the letter back and forward, 2 moves right, 1 moves back. Star
   * commits and saves.
   */
  public void drawHighScores(PinballCanvas cv)
  {
   Graphics g=cv.gameScreen.getGraphics();
   g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
   int i=0;

   if (hsdrawn==0)
   {
      g.setColor(0);
      g.fillRect(0,0,cv.swidth,cv.sheight);
   }
  
   if (hsdrawn==0)
       cv.drawTextCentered(g,Text.HI_SCORE,10,0xffff00);
   if (entername==1)
       cv.drawTextCentered(g,Text.NAMEENTRYKEYS,100,0xff0000);
   for (i=0;i<4;i++)
   {
       if (hsdrawn==0)
           cv.drawText(g,""+(i+1)+". ",11,30+i*14,0xffff);
    if (highscorepos==i&&entername==1)
    {
       g.setColor(0);
       // Blanks the edited row's box before redrawing it: row 1 is cleared from y=46 and its text
       // drawn at y=45.
       g.fillRect(26,46+(i*14)-14,80,9);
       g.setColor(0xffffff);
       cv.drawText(g,highscorenames[i],26,31+i*14,0xff00ff);
       cv.drawText(g,""+highscoretable[i],76,31+i*14,0xff);
    }
       else
       {
       if (hsdrawn==0)
       {
           cv.drawText(g,highscorenames[i],26,31+i*14,0xff00ff);
           cv.drawText(g,""+highscoretable[i],76,31+i*14,0xff);
       }
       }
   }
   hsdrawn=1;
   if (entername==1)
   {
    // The row drawn above used last frame's copy, so edits show one frame later.
    highscorenames[highscorepos]=String.valueOf(newname);
    // Column 6 always holds a space, which keeps names to at most six letters.
    if (currentpos==6)
    {
     newname[currentpos]=' ';
    }
    else
    {
     newname[currentpos]=hschrs[currentchr];
     newnametab[currentpos]=(char)currentchr;
    }
    if ((cv.keypressed&8)==8)
    {
     keyisdown++;
     // Auto-repeat: the letter changes on the first held frame and on every frame after the tenth.
     // Stepping back from 'A' wraps to '.', index 28.
     if (keyisdown==1||keyisdown>10)
      currentchr--;
     if (currentchr<0)
      currentchr=hschrs.length-1;
    }
       
    else if ((cv.keypressed&4)==4)
    {
     keyisdown++;
     if (keyisdown==1||keyisdown>10)
      currentchr++;
     if (currentchr>=hschrs.length)
      currentchr=0;
    }
    else if ((cv.keypressed&2)==2&&keyisdown==0)
    {
     currentchr=0;
     if (currentpos<6)
      currentpos++;
     keyisdown=1;
    }
    else if ((cv.keypressed&1)==1&&keyisdown==0)
    {
     keyisdown=1;
     // Clears the current column, then steps back and reloads that column's letter so editing
     // resumes from it.
     newname[currentpos]=' ';
     newnametab[currentpos]=26;
     if (currentpos>0)
     {
      currentpos--;
      currentchr=newnametab[currentpos];
     }
    }
    // Blink the cursor position while no key is held
    if (keyisdown==0&&(cv.timer&3)<2)
    {
     newname[currentpos]=' ';
     highscorenames[highscorepos]=String.valueOf(newname);
    }
    if (cv.allkeys==0) keyisdown=0;
    if (cv.allkeys==Canvas.KEY_STAR)
    {
     // Removes the cursor cell before the name is stored and saved.
     newname[currentpos]=' ';
     highscorenames[highscorepos]=String.valueOf(newname);
     entername=0;
     cv.attractmodetimer=cv.gametime+2000;
     currentpos=0;
     lsHighScores(cv,1); // Save
    }
   }
   // Once no name is being entered and the deadline has passed, returns to the title with a fresh
   // 6-second timer.
   if (cv.attractmodetimer>0&&entername==0)
     if (cv.gametime>cv.attractmodetimer)
     {
      cv.page=PinballCanvas.TITLESCREEN;
      cv.attractmodetimer=cv.gametime+6*1000;
      hsdrawn=0;
     }
  }
/**
 * Finds the first of the top four slots that the score strictly beats, so a tie does not displace
 * an entry. Lower entries shift down through index 5. Example: 13000 against 24000, 12500, 6400,
 * 200 goes in slot 1, and 12500, 6400 and 200 move to slots 2, 3 and 4. The name buffers are then
 * reset to spaces.
 */
public boolean testHighScore(PinballCanvas cv)
{
 for (int i=0;i<4;i++)
 {
  if (cv.score>highscoretable[i])
  {
   highscorepos=i;
   for (int j=5;j>i;j--)
   {
     highscorenames[j]=highscorenames[j-1];
     highscoretable[j]=highscoretable[j-1];
   }
   highscoretable[i]=cv.score;
   for (i=0;i<8;i++)
   {
    newname[i]=' ';
    newnametab[i]=26;
   }
   return true;
  }
 }
 return false;
}
/**
 * Moves three skulls around the point (60,94) at one tenth of the trig table values, in whole
 * degrees. The angle advances 2 per unpaused frame and wraps at 360. skullhit counts down the
 * frames that show the hit image, and the -11/-12 offsets centre the image after subtracting the
 * table scroll.
 */
public void updateLights(PinballCanvas cv)
{
  int tribumpx[]={0,92};
  int tribumpy[]={240,238};

  Graphics g=cv.gameScreen.getGraphics();
  for (int i=0;i<3;i++)
   {
       cv.skullrotx[i]=60+(cv.cos_table[cv.skullrot[i]]*100)/1000;
       cv.skullroty[i]=94+(cv.sin_table[cv.skullrot[i]]*100)/1000;
       if (cv.skullhit[i]>0)
       {
        g.drawImage(cv.skullshit[1],cv.skullrotx[i]-cv.ctablex-11,cv.skullroty[i]-cv.ctabley-12,0);
        cv.skullhit[i]--;
       }
       else
        g.drawImage(cv.skullshit[0],cv.skullrotx[i]-cv.ctablex-11,cv.skullroty[i]-cv.ctabley-12,0);
       if (cv.skullroton>0)
       {
        if (cv.gamepaused==0)
         cv.skullrot[i]=cv.skullrot[i]+2;
       }
       if (cv.skullrot[i]>=360) cv.skullrot[i]=cv.skullrot[i]-360;
   }
    // Triangle Bumpers
    for (int i=0;i<1;i++)
    {
     if (cv.tribumphit[i]>0)
     {
      cv.tribumphit[i]--;
     }
    }
    for (int i=0;i<6;i++)
    {
     // The first bonuscomplete lamps stay lit; the rest blink with a phase offset of i.
     if (i<cv.bonuscomplete||(cv.timer+i&3)<2)
         g.drawImage(cv.sl,57-cv.ctablex,cv.bonusy[i]-cv.ctabley,0);
    }
    g.setColor(0xbcbcbc);
    g.fillRect(114-cv.ctablex,203+cv.launchy-cv.ctabley,5,11); // trap door extend
    // The trap door strip steps 14 pixels per frame and wraps at 112, cycling through 8 positions.
    cv.launchy+=14;
    if (cv.launchy>=112)
      cv.launchy=0;
}

  /**
   * ls==1 saves; any other value loads if a record exists, and otherwise writes the current table
   * as record 1. Layout: four 4-byte big-endian scores, then four 8-byte names. Exceptions are
   * swallowed, so a failed load leaves the in-memory table unchanged.
   */
  public void lsHighScores(PinballCanvas cv,int ls)
  {
   int j=0;
   int k=0;
    try
    {
      rs=RecordStore.openRecordStore("hsdata",true);
      if (rs.getNumRecords()!=0&&ls!=1) // Load Scores
      {
       // Load
       hsdata=rs.getRecord(1);
       j=0;
       for (int i=0 ; i<4 ; i++)
       {
        // &255 removes byte sign extension before shifting the bytes back into place.
        highscoretable[i]=((hsdata[j]&255)<<24)+((hsdata[j+1]&255)<<16)+
                 ((hsdata[j+2]&255)<<8)+((hsdata[j+3]&255));
        j+=4;
       }
       for (int i=0 ; i<4 ; i++)
       {
        highscorenames[i]=new String(hsdata,j,8);
        j+=8;
       }
      }
      else
      {
       // Save
       for (int i=0 ; i<4 ; i++)
       {
        hsdata[j]=(byte)((highscoretable[i]>>24)&255);
        hsdata[j+1]=(byte)((highscoretable[i]>>16)&255);
        hsdata[j+2]=(byte)((highscoretable[i]>>8)&255);
        hsdata[j+3]=(byte)(highscoretable[i]&255);
        j+=4;
       }
       for (int i=0 ; i<4 ; i++)
       {
        // Copies exactly 8 bytes, so each name must encode to at least 8 bytes; the editor's
        // characters are single-byte ASCII.
        byte temp[]=highscorenames[i].getBytes();
        for (k=0 ; k<8 ; k++)
        {
         hsdata[j]=temp[k];
         j++;
        }
       }
       if (rs.getNumRecords()==0)
        rs.addRecord(hsdata,0,128);
       else
        rs.setRecord(1,hsdata,0,128);
      }
    }
    catch (Exception exc){}
    finally
    {
     // Closed on every path, so a failed load or save does not leave the store open.
     try
     {
      if (rs!=null)
       rs.closeRecordStore();
     }
     catch (Exception exc){}
    }
  }

  /**
   * Draws the current bonus level's targets, tests ball ballnum against them and passes the count
   * of hit targets with the required total to testbonus. Hits count only while bonusachieved is 0.
   * Stoppers ignore the collision result, so they only deflect.
   */
  public void updateBonusTable(PinballCanvas cv,int ballnum)
  {
   int allhit=0;
   Graphics g=cv.gameScreen.getGraphics();
   switch (cv.bonuslevel)
   {
    case 1:
    {
     for (int i=0 ; i<5 ; i++)
     {
       g.drawImage(cv.skullshit[cv.bskullhit[i]],cv.bskullposx[i]-cv.ctablex-11,cv.bskullposy[i]-cv.ctabley-12,0);
       if (cv.doRoundBumperCollision(ballnum,cv.bskullposx[i],cv.bskullposy[i]))
       {
        cv.bskullhit[i]=1;
       }
       if (cv.bskullhit[i]>0&&cv.bonusachieved==0)
         allhit++;
     }
     testbonus(cv,allhit,5);
     break;
    }
    case 2:
    {
     for (int i=0 ; i<5 ; i++)
     {
       g.drawImage(cv.skullshit[cv.bskullhit[i]],cv.bskullposx2[i]-cv.ctablex-11,cv.bskullposy2[i]-cv.ctabley-12,0);
       {
        if (cv.bonuslevelbegins<=0&&cv.bonusleveltimer>=cv.gametime)
        {
         if (cv.doRoundBumperCollision(ballnum,cv.bskullposx2[i],cv.bskullposy2[i]))
         {
          cv.bskullhit[i]=1;
         }
         if (cv.bskullhit[i]>0&&cv.bonusachieved==0)
           allhit++;
         if (cv.gamepaused==0)
         {
          if (cv.bskullmove[i]==0)
           cv.bskullposx2[i]++;
          else
           cv.bskullposx2[i]--;
          // Reversal needs exact equality, which the one-pixel steps guarantee; skulls slide
          // between x=32 and 82.
          if (cv.bskullposx2[i]==82||cv.bskullposx2[i]==32)
           cv.bskullmove[i]=1-cv.bskullmove[i];
         }
        }
       }
     }
     testbonus(cv,allhit,5);
     break;
    }
    case 3:
    {
     for (int i=0 ; i<4 ; i++)
     {
       // Dead ghosts are counted but not drawn; live ghosts bounce diagonally inside x 32..82 and
       // y 170..290.
       if (cv.ghostdead[i]>0)
         allhit++;
       else
       {
       g.drawImage(cv.ghost[0],cv.ghostx[i]-cv.ctablex-8,cv.ghosty[i]-cv.ctabley-12,0);
        if (cv.bonuslevelbegins<=0&&cv.bonusleveltimer>=cv.gametime)
        {
        if (cv.gamepaused==0)
        {
         if (cv.ghostmx[i]==0)
          cv.ghostx[i]++;
         else
          cv.ghostx[i]--;
         if (cv.ghostmy[i]==0)
          cv.ghosty[i]++;
         else
          cv.ghosty[i]--;
         if (cv.ghostx[i]==82||cv.ghostx[i]==32)
          cv.ghostmx[i]=1-cv.ghostmx[i];
         if (cv.ghosty[i]==290||cv.ghosty[i]==170)
          cv.ghostmy[i]=1-cv.ghostmy[i];
        }
        if (cv.doPointCollision(ballnum,cv.ghostx[i],cv.ghosty[i],8))
        {
         cv.ghostdead[i]=1;
        }
        }
       }
     }
     testbonus(cv,allhit,4);
     break;
    }
    case 4:
    {
       g.drawImage(cv.skullshit[cv.bskullhit[0]],55-cv.ctablex-11,240-cv.ctabley-12,0);
       if (cv.doRoundBumperCollision(ballnum,55,240))
       {
         allhit=1;
         cv.bskullhit[0]=1;
       }
       for (int i=0 ; i<6 ; i++)
       {
        // Six stoppers 60 degrees apart circle the skull at one eighth of the table radius,
        // turning 3 degrees per unpaused frame.
        int temp=cv.bonusrot+60*i;
        if (temp>=360) temp=temp-360;
        g.drawImage(cv.stop,55+((cv.cos_table[temp])/8)-4-cv.ctablex,240+((cv.sin_table[temp])/8)-4-cv.ctabley,0);
        cv.doPointCollision(ballnum,55+((cv.cos_table[temp])/8),240+((cv.sin_table[temp])/8),8);
       }
       if (cv.gamepaused==0)
       {
        cv.bonusrot=cv.bonusrot+3;
       }
       if (cv.bonusrot>=360) cv.bonusrot=cv.bonusrot-360;
       testbonus(cv,allhit,1);
     break;
    }
    case 5:
    {
       g.drawImage(cv.skullshit[cv.bskullhit[0]],55-cv.ctablex-11,170-cv.ctabley-12,0);
       if (cv.doRoundBumperCollision(ballnum,55,170))
       {
         allhit=1;
         cv.bskullhit[0]=1;
       }
       for (int i=0 ; i<6 ; i++)
       {
        int temp=cv.bonusrot+60*i;
        if (temp>=360) temp=temp-360;
        // Stoppers are stacked 16 pixels apart upward from y=280 and swing only horizontally.
        g.drawImage(cv.stop,55+((cv.cos_table[temp])/8)-4-cv.ctablex,280-(16*i)-cv.ctabley,0);
        cv.doPointCollision(ballnum,55+((cv.cos_table[temp])/8),280-(16*i),8);
       }
       if (cv.gamepaused==0)
       {
        cv.bonusrot=cv.bonusrot+3;
       }
       if (cv.bonusrot>=360) cv.bonusrot=cv.bonusrot-360;
       testbonus(cv,allhit,1);
     break;
    }
    case 6:
    {
     for (int i=0 ; i<5 ; i++)
     {
       int temp=cv.bonusrot+60*i;
       if (temp>=360) temp=temp-360;
       // Even indexes 0, 2 and 4 are skulls, so 3 hits complete the level; odd indexes are
       // stoppers placed 6 pixels higher.
       if ((i&1)==0)
       {
        g.drawImage(cv.skullshit[cv.bskullhit[i]],55+((cv.cos_table[temp])/8)-11-cv.ctablex,260-(22*i)-cv.ctabley-12,0);
        if (cv.doRoundBumperCollision(ballnum,55+((cv.cos_table[temp])/8),260-(22*i)))
        {
         cv.bskullhit[i]=1;
        }
        if (cv.bskullhit[i]>0&&cv.bonusachieved==0)
          allhit++;
       }
       else
       {
        g.drawImage(cv.stop,55+((cv.cos_table[temp])/8)-4-cv.ctablex,254-(22*i)-cv.ctabley,0); // 260-6
        cv.doPointCollision(ballnum,55+((cv.cos_table[temp])/8),254-(22*i),8);
       }
     }
     if (cv.gamepaused==0)
     {
       cv.bonusrot=cv.bonusrot+3;
     }
     if (cv.bonusrot>=360) cv.bonusrot=cv.bonusrot-360;
     testbonus(cv,allhit,3);
     break;
    }
   }
  }
  /**
   * Sets the award deadline 3 seconds ahead only once; updateStatus pays it when the deadline
   * passes and then leaves the level.
   */
  private void testbonus(PinballCanvas cv,int allhit,int tot)
  {
          if (allhit==tot)
            if (cv.bonusachieved==0)
            {
             cv.bonusachieved=cv.gametime+3*1000;
            }
  }
}
