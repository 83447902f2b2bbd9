import java.util.Hashtable;

/** Translations of the UI texts: untranslated text to translation. Empty by default. */
class Localization {
    static Hashtable table = new Hashtable();
}
