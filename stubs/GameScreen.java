/*
 * Stand-in for the game engine. The server sends each game as a program (bytes) that the real
 * client runs; running it would be a game engine, which is not rebuilt here. This panel keeps
 * what the server and the user tell the game (players, seats, phase, score, events) and shows it
 * as rows; it has no game logic.
 */
import java.util.Vector;

class GameScreen extends ListItem {
    /** Game session id. */
    int id;
    /** The table this game runs at, -2 for none. */
    int roomRef = -2;
    int gameId;
    /** 0 waiting, 1 running, 3 the other player left. */
    int phase;
    int score;
    Integer seats;
    String[] names;
    String[] values;
    /** Events, each a Vector of its name and values. */
    Vector history = new Vector();

    GameScreen(String label, int icon, int id, Integer gameId, String[] names, String[] values, byte[] program,
            int permit, int maxUsers) {
        super(label, 9, new Vector(), icon);
        this.id = id;
        this.gameId = gameId == null ? 0 : gameId.intValue();
        this.names = names;
        this.values = values;
    }

    /** Passes a named event (start, join, leave) on to the game, which notes it. */
    void dispatch(String event, Object[] args) {
        Vector v = new Vector();
        v.addElement(event);
        for (int i = 0; args != null && i < args.length; i++) {
            v.addElement(args[i]);
        }
        history.addElement(v);
    }

    void setState(int phase) {
        this.phase = phase;
    }

    /** Rebuilds the rows: phase (paused while running but not playing), score, seat, players, events. */
    void refresh() {
        entries.removeAllElements();
        String[] phases = { "Menunggu", "Main", "Berhenti", "Lawan keluar" };
        entries.addElement(new ChatLine(-2, label + ": " + phases[phase == 1 && !playing ? 2 : phase & 3] + ", score "
                + score + (seats == null ? "" : ", kursi " + seats)));
        for (int i = 0; names != null && i < names.length; i++) {
            entries.addElement(new ChatLine(1, names[i] + (values != null && i < values.length ? " " + values[i] : "")));
        }
        for (int i = 0; i < history.size(); i++) {
            Vector e = (Vector) history.elementAt(i);
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < e.size(); j++) {
                sb.append(j == 0 ? "" : " ").append(e.elementAt(j));
            }
            entries.addElement(new ChatLine(-1, sb.toString()));
        }
    }
}
