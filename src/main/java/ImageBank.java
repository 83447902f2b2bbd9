/*
 * Draws the emoticons in a grid of 24-pixel cells, with as many columns as fit the screen width.
 * The arrow keys move a cursor over the cells. FIRE inserts the code under the cursor into the
 * target panel through ChatCanvas and returns to the previous screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The smiley picker: a grid of the emoticons; FIRE hands the chosen code to the panel. */
class ImageBank extends Canvas {
    /** Emoticon images from the server, null where none came. */
    static Image[] images;

    private final int count;
    private final String[] codes;
    private final ListItem target;
    private int cursor;

    ImageBank(int count, int rows, String[] codes, String[] files, ListItem target) {
        this.count = count;
        this.codes = codes;
        this.target = target;
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, getHeight());
        // A screen narrower than one cell still gets one column; a width of 100 gives 4 columns.
        int cols = Math.max(1, w / 24);
        for (int i = 0; i < count; i++) {
            int x = (i % cols) * 24;
            int y = (i / cols) * 24;
            // Falls back to drawing the text code when no image array came, it is too short, or
            // its slot is null.
            if (images != null && i < images.length && images[i] != null) {
                g.drawImage(images[i], x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(0);
                g.drawString(codes[i], x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (i == cursor) {
                g.setColor(0xFF0000);
                g.drawRect(x, y, 23, 23);
            }
        }
    }

    protected void keyPressed(int key) {
        int cols = Math.max(1, getWidth() / 24);
        int a = getGameAction(key);
        if (a == FIRE) {
            ChatCanvas.instance.insertText(target, codes[cursor]);
            Papaya.display.setCurrent(Papaya.previous);
            return;
        }
        // UP and DOWN move a whole row; with 4 columns, DOWN from cell 2 lands on 6.
        int step = a == LEFT ? -1 : a == RIGHT ? 1 : a == UP ? -cols : a == DOWN ? cols : 0;
        // A step out of the grid is ignored. LEFT at a row's start moves to the previous row's
        // end.
        if (cursor + step >= 0 && cursor + step < count) {
            cursor += step;
        }
        repaint();
    }
}
