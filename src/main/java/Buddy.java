import java.util.Hashtable;

import javax.microedition.lcdui.TextField;

/**
 * A contact or a room member. Its fields are keyed by Integer: 0 name, 1-4 other text, 7 mobile,
 * 8-18 further numbers and texts, 19 birthday, 100 member id, 102 room user id, 200 creation time.
 */
class Buddy implements Addressable {
    /** Form labels, indexed by field key. */
    static String[] fieldLabels = { "Nama", "Surat", "Perusahaan", "Jabatan", "Alamat", "Kota", "Negara",
            "HP", "Telepon rumah", "Telepon kantor", "Fax", "HP lain", "Web", "Catatan", "Nama panggilan",
            "Kode pos", "Provinsi", "E-mail lain", "Pager", "Ulang tahun" };
    /** Per field: key, required, maximum size, TextField constraints. */
    static int[][] fieldConstraints = new int[fieldLabels.length][];
    static {
        for (int i = 0; i < fieldLabels.length; i++) {
            int c = TextField.ANY;
            if (i == 1 || i == 17) {
                c = TextField.EMAILADDR;
            } else if (i >= 7 && i <= 11 || i == 18) {
                c = TextField.PHONENUMBER;
            } else if (i == 12) {
                c = TextField.URL;
            }
            fieldConstraints[i] = new int[] { i, i == 0 || i == 7 ? 1 : 0, 100, c };
        }
    }

    Hashtable fields;
    /** Record id on the server. */
    int id;
    /** A friend on the service, or a friend request is pending. */
    boolean visible = true;
    boolean flagged;
    /** The friend's mini-blog line. */
    String note;
    /** 0 offline, 1 online, 2 busy, 3 hidden. */
    int presence;
    /** Online sessions counted from the presence notices. */
    int sessionCount;
    int sentCount;
    /** Record of the phone book entry this contact was taken from, if any. */
    int storeIndex;
    Object storeData;

    Buddy(Hashtable fields) {
        this.fields = fields;
    }

    static int indexOfLabel(String label) {
        for (int i = 0; i < fieldLabels.length; i++) {
            if (fieldLabels[i].equals(label)) {
                return i;
            }
        }
        return -1;
    }

    private String text(int key) {
        Object o = fields.get(new Integer(key));
        return o instanceof String ? (String) o : "";
    }

    public String getName() {
        String n = text(0);
        return n.length() > 0 ? n : getPhone();
    }

    String getPhone() {
        return text(7);
    }

    public int getStatus() {
        return presence;
    }

    public int getIcon() {
        return presence == 0 ? 0 : presence == 1 ? 1 : 2;
    }

    void setPresence(int presence) {
        this.presence = presence;
    }

    /** The phone numbers of the contact. */
    String[] getPhoneNumbers() {
        String[] all = new String[fieldLabels.length];
        int n = 0;
        for (int i = 0; i < fieldLabels.length; i++) {
            if (fieldConstraints[i][3] == TextField.PHONENUMBER && TextUtil.countDigits(text(i)) > 0) {
                all[n++] = text(i);
            }
        }
        String[] numbers = new String[n];
        System.arraycopy(all, 0, numbers, 0, n);
        return numbers;
    }

    /** Whether any text field contains the given text, ignoring case. */
    boolean matches(String s) {
        s = s.toLowerCase();
        for (int i = 0; i < fieldLabels.length; i++) {
            if (text(i).toLowerCase().indexOf(s) != -1) {
                return true;
            }
        }
        return false;
    }

    boolean matchesPhone(String phone) {
        if (phone == null) {
            return false;
        }
        String p = TextUtil.normalizePhone(phone);
        String[] numbers = getPhoneNumbers();
        for (int i = 0; i < numbers.length; i++) {
            if (p.length() > 0 && p.equals(TextUtil.normalizePhone(numbers[i]))) {
                return true;
            }
        }
        return false;
    }

    /** 1 when the name is missing, 7 when the mobile number is, 0 when nothing is. */
    int getMissingField() {
        return text(0).length() == 0 ? 1 : text(7).length() == 0 ? 7 : 0;
    }
}
