/**
 * One line of a conversation. Kinds: 0 mine, 1 received, -1 a file or a speaker's line in a room,
 * -2 a notice.
 */
class ChatLine implements Addressable {
    int kind;
    String text;
    /** A speaker's line: what was said, without the speaker. */
    String said;

    ChatLine(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    /** A speaker's line in a room or group chat. */
    ChatLine(int kind, String speaker, String text) {
        this(kind, speaker + ": " + text);
        said = text;
    }

    /** The message: a speaker's line without the speaker (a file link in a group chat is read from it). */
    String getText() {
        return said != null ? said : text;
    }

    public String getName() {
        return text;
    }

    public int getStatus() {
        return kind;
    }

    public int getIcon() {
        return -1;
    }
}
