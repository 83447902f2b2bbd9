/*
 * Stand-in server module: sign in, registration with an activation code (the code "goes by SMS",
 * i.e. to the server log, since the stand-in also plays the operator's SMS gateway), password
 * reset, change of number, name and e-mail, forgotten password (the "e-mail" goes to the log too).
 * Packets and replies (element 0 = code/kind):
 *   [0, phone, password, contactsVersion]            -> kind 0 (see StandInServer.signIn) | [0, 1] wrong password | [0, 2] unknown number
 *   [100, phone, (purpose: 0 register/new number, 1 reset)] -> [100, 0 sent | 1 asked again too soon | 2 already a member]
 *   [101, phone, code, password, name]               -> [101, 0 ok | 1 wrong code | 2 reset of an unknown number | 3 name too long | 4 letters only | 6, text]
 *                                                       name null or "": reset the password of an existing account
 *   [102, oldPhone, password, newPhone, code]         -> [102, 0 ok | 1 wrong code | 2 old number/password wrong | 3 new number taken]
 *   [104, name, email]  (signed in)                   -> [104, 0 ok | 1 e-mail taken | 2 name taken | 3 too long | 4 letters only | 5 not signed in]
 *   [85, phone]                                       -> [85] | [19, text] when the number or its e-mail is unknown
 */
class StandInAccounts {
    static void install(StandInServer srv) {
        srv.anonymous.addAll(java.util.Arrays.asList(0, 100, 101, 102, 104, 85));
        srv.on(0, (s, p) -> {
            StandInServer.Account a = srv.byPhone((String) p.elementAt(1));
            if (a == null || !a.password.equals(p.elementAt(2))) {
                srv.send(s, 0, a == null ? 2 : 1);
                return;
            }
            s.clientVersion = p.size() > 3 ? (Integer) p.elementAt(3) : -1;
            srv.signIn(s, a);
        });
        srv.on(100, (s, p) -> {
            String phone = TextUtil.normalizePhone((String) p.elementAt(1));
            boolean reset = p.size() > 2 && Integer.valueOf(1).equals(p.elementAt(2));
            Long last = srv.codeTimes.get(phone);
            long now = System.currentTimeMillis();
            if (!reset && srv.byPhone(phone) != null) srv.send(s, 100, 2);
            else if (last != null && now - last < 60000) srv.send(s, 100, 1);
            else {
                String code = String.valueOf(1000 + srv.random.nextInt(9000));
                srv.codes.put(phone, code);
                srv.codeTimes.put(phone, now);
                StandInServer.log("SMS to +" + phone + ": activation code " + code);
                srv.send(s, 100, 0);
            }
        });
        srv.on(101, (s, p) -> {
            String phone = TextUtil.normalizePhone((String) p.elementAt(1)), name = (String) p.elementAt(4);
            StandInServer.Account a = srv.byPhone(phone);
            int rc = nameCheck(name);
            if (!codeOk(srv, phone, p.elementAt(2))) rc = 1;
            else if (name == null || name.length() == 0) rc = a == null ? 2 : 0;
            else if (rc == 0 && a != null) {
                srv.send(s, 101, 6, "No HP ini sudah terdaftar.");
                return;
            }
            if (rc == 0) {
                srv.codes.remove(phone);
                if (a == null) StandInContacts.relink(srv, a = srv.addAccount(phone, null, name));
                a.password = (String) p.elementAt(3);
            }
            srv.send(s, 101, rc);
        });
        srv.on(102, (s, p) -> {
            StandInServer.Account a = srv.byPhone((String) p.elementAt(1));
            String phone = TextUtil.normalizePhone((String) p.elementAt(3));
            int rc = a == null || !a.password.equals(p.elementAt(2)) ? 2 : srv.byPhone(phone) != null ? 3
                    : !codeOk(srv, phone, p.elementAt(4)) ? 1 : 0;
            if (rc == 0) {
                srv.codes.remove(phone);
                a.phone = phone;
                StandInContacts.relink(srv, a);
            }
            srv.send(s, 102, rc);
        });
        srv.on(104, (s, p) -> {
            String name = (String) p.elementAt(1), email = (String) p.elementAt(2);
            int rc = s.acc == null ? 5 : nameCheck(name);
            for (StandInServer.Account o : srv.accounts.values())
                if (rc == 0 && o != s.acc)
                    rc = o.name.equalsIgnoreCase(name) ? 2 : email.length() > 0 && email.equalsIgnoreCase(o.email) ? 1 : 0;
            if (rc == 0) {
                s.acc.name = name;
                s.acc.email = email;
            }
            srv.send(s, 104, rc);
        });
        srv.on(85, (s, p) -> {
            StandInServer.Account a = srv.byPhone((String) p.elementAt(1));
            if (a == null || a.email.length() == 0) {
                srv.send(s, 19, "No HP tidak terdaftar atau belum ada email.");
                return;
            }
            String mail = "Kepada " + a.email + ": PW kamu untuk +" + a.phone + " adalah " + a.password;
            StandInServer.log("mail " + mail);
            a.mails.add(mail);
            srv.send(s, 85);
        });
    }

    /** 0 if name is usable, 3 when it is too long, 4 when it has characters other than letters and spaces. */
    static int nameCheck(String name) {
        if (name == null) return 0;
        if (name.length() >= 20) return 3;
        for (char c : name.toCharArray()) if (!Character.isLetter(c) && c != ' ') return 4;
        return 0;
    }

    static boolean codeOk(StandInServer srv, String phone, Object code) {
        String c = srv.codes.get(phone);
        return c != null && c.equals(String.valueOf(code).trim());
    }
}
