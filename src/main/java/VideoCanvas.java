/*
 * Shows a video player's output directly on a canvas, inset by two pixels and framed by a green
 * border, and makes its fire command the pending command of ChatCanvas when the fire key is pressed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

final class VideoCanvas extends Canvas {

      private int fireCommand;

      public VideoCanvas(VideoControl vc, int fireCommand) {
         int w = getWidth();
         int h = getHeight();

         this.fireCommand = fireCommand;
         vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
         try {
            // If the player rejects the inset location or size, it falls back to full screen; a
            // failure there is ignored.
            vc.setDisplayLocation(2, 2);
            vc.setDisplaySize(w - 2 * 2, h - 2 * 2);
         } catch (MediaException e) {
            try {
               vc.setDisplayFullScreen(true);
            } catch (MediaException e2) {
            }
         }
         vc.setVisible(true);
      }

      public final void keyPressed(int code) {
         if (this.getGameAction(code) == FIRE) {
            ChatCanvas.instance.pendingCommand = this.fireCommand;
         }
      }

      public final void paint(Graphics g) {
    	  int w = this.getWidth();
          int h = this.getHeight();
    	  g.setColor(0x00FF00);
          // The two rectangles fill the two-pixel margin left around the video.
          g.drawRect(0, 0, w-1, h-1);
          g.drawRect(1, 1, w-3, h-3);
      }

      

   }
