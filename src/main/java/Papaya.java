/*
 * The application. The first startApp creates the chat canvas, hands it the server setting from the
 * application properties (Server-Host, Server-Port, Connection-Mode, Gateway-Host), starts its
 * worker and signs in. The blocking text input and choice calls run on the canvas's worker thread:
 * they show a screen and poll until commandAction records the pressed command.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class Papaya extends MIDlet implements CommandListener {
    static Papaya midlet;
    static Display display;
    static Displayable mainScreen;
    static Displayable previous;

    private TextBox textBox;
    /** The screen shown before the text box or list, shown again after the choice. */
    private Displayable back;
    /** Priority of the command pressed (1 OK, 2 back); -1 while waiting. */
    private int choice = -1;

    protected void startApp() {
        if (midlet != null) return;
        midlet = this;
        display = Display.getDisplay(this);
        ChatMenuCanvas canvas = new ChatMenuCanvas();
        mainScreen = canvas;
        String s;
        if ((s = getAppProperty("Server-Host")) != null) canvas.serverHost = s;
        // The canvas keeps the port as the URL text between the host and the path.
        if ((s = getAppProperty("Server-Port")) != null) canvas.serverPort = ":" + s;
        // Mode 3 sends every request through the gateway (HttpTask.host).
        if ((s = getAppProperty("Connection-Mode")) != null) canvas.connectionMode = Integer.parseInt(s);
        if ((s = getAppProperty("Gateway-Host")) != null) HttpTask.host = s;
        canvas.loadState();
        display.setCurrent(canvas);
        canvas.start();
        canvas.initConnection();
        canvas.restoreSession();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        ChatCanvas.instance.saveAll();
    }

    /** Saves the state (destroyApp) and quits. */
    static void exit() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /** The end of command 9999: saves the state and quits, as exit does. */
    static void saveAll() {
        exit();
    }

    public void commandAction(Command c, Displayable d) {
        choice = c.getPriority();
    }

    void openTextInput(String title, String text, int maxSize, int constraints) {
        open(textBox = new TextBox(title, text, maxSize, constraints), new Command(ChatCanvas.translate("OK"), Command.OK, 1));
    }

    /** A message box: it starts with the smileys picked for the panel in front. The input mode is not used. */
    void openTextInput(String title, String text, int maxSize, int constraints, int inputMode) {
        openTextInput(title, text + ChatCanvas.instance.takeDraft(), maxSize, constraints);
    }

    /** The text entered, "" after back; with wait false the text so far, leaving the box open. */
    String readInput(boolean wait) {
        if (!wait) return textBox.getString();
        await();
        return choice == 1 ? textBox.getString() : "";
    }

    /** Index of the option chosen, -1 after back. */
    int chooseItem(String title, String[] options) {
        List list = new List(title, List.IMPLICIT, options, null);
        Command ok = new Command(ChatCanvas.translate("Pilih"), Command.OK, 1);
        list.setSelectCommand(ok);
        open(list, ok);
        await();
        return choice == 1 ? list.getSelectedIndex() : -1;
    }

    private void open(Screen s, Command ok) {
        s.addCommand(ok);
        s.addCommand(new Command(ChatCanvas.translate("Kembali"), Command.BACK, 2));
        s.setCommandListener(this);
        back = display.getCurrent();
        choice = -1;
        display.setCurrent(s);
    }

    private void await() {
        while (choice == -1) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        display.setCurrent(back != null ? back : mainScreen);
    }
}
