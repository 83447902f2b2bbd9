import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

public final class ChatMenuCanvas extends ChatCanvas {

    /**
     * Reads one pending server message, if there is one, and applies it
     * according to the type code in its first element.
     */
    final void idleHook() {
        byte[] payload;
        if ((payload = PanelScreen.readBytes()) == null) return;
        Vector decoded = (Vector) Util.deserialize(payload);
        int kind = ((Integer) decoded.elementAt(0)).intValue();
        try {
            switch (kind) {

                case 0: {
                    if (decoded.elementAt(1) instanceof String) {
                        labelC  = (String)  decoded.elementAt(1);
                        lines   = (String[]) decoded.elementAt(2);
                        displayName = (String)   decoded.elementAt(3);
                        if (activeItems.indexOf(actionEntry3) == -1
                                && ((Integer) decoded.elementAt(6)).intValue() == 1) {
                            activeItems.insertElementAt(
                                    actionEntry3 = new ActionItem(loadCachedBytes("Cari papayas gratis!"), 43, 2019, 0),
                                    activeItems.size() - 1);
                        }
                        if (activeItems.indexOf(actionEntry4) == -1
                                && ((Integer) decoded.elementAt(8)).intValue() == 1) {
                            activeItems.insertElementAt(
                                    actionEntry4 = new ActionItem(loadCachedBytes("Surat ke Server"), 47, 2020, 0),
                                    activeItems.size() - 1);
                        }
                        if (((Integer) decoded.elementAt(7)).intValue() == 1) hasTitle = true;
                        if (draftText == null) {
                            draftText = (String) decoded.elementAt(4);
                            activeItems.addElement(new ActionItem(
                                    new StringBuffer()
                                            .append(loadCachedBytes("Blog kecilku:")).append(displayName)
                                            .append(draftText.length() == 0 ? "..." : new StringBuffer().append(" ").append(draftText).toString())
                                            .toString(),
                                    44, 2100, 0));
                            activeItems.addElement(new ActionItem(loadCachedBytes("Blog yang lain..."), -1, 2102, 0));
                        }
                        loadPersistedState();
                    } else {
                        if (hasEntryNamed(loadCachedBytes("Selamat Datang"))) {
                            statusMessage = loadCachedBytes("Sign in gagal, ID/PW salah");
                        } else {
                            statusMessage = null;
                            ActionScreen welcome = new ActionScreen(loadCachedBytes("Selamat Datang"), 22, "local:///first.htm");
                            welcome.justOpened = true;
                            items.addElement(welcome);
                            selectedIndex = items.size() - 1;
                        }
                    }
                    commandsLocked = false;
                    break;
                }

                case 1: {
                    for (int i = 1; i < decoded.size(); i += 2) {
                        int id = ((Integer) decoded.elementAt(i)).intValue();
                        Buddy c = findRecordById(id);
                        if (c != null) {
                            c.presence = 0;
                            if (((Integer) decoded.elementAt(i + 1)).intValue() != 0) {
                                c.properties.put(new Integer(100), decoded.elementAt(i + 1));
                                int p; for (p = groups.size(); p < contacts.size() && contacts.elementAt(p) != c; p++);
                                contacts.removeElementAt(p);
                                addRecordSynced(c, contactOrder);
                                int q; for (q = groups.size(); q < chatEntries.size() && chatEntries.elementAt(q) != c; q++);
                                chatEntries.removeElementAt(q);
                                addRecordToPending(c, contactOrder);
                            } else {
                                int p; for (p = groups.size(); p < contacts.size() && contacts.elementAt(p) != c; p++);
                                contacts.removeElementAt(p);
                                addRecordSynced(c, contactOrder);
                                int j; for (j = 0; j < contactsWithoutId.size() && contactsWithoutId.elementAt(j) != c; j++);
                                contactsWithoutId.removeElementAt(j);
                                addRecordToNew(c, contactOrder);
                            }
                        } else if (addedContacts.size() != 0) {
                            c = (Buddy) addedContacts.elementAt(0);
                            addedContacts.removeElementAt(0);
                            c.id = id;
                            if (((Integer) decoded.elementAt(i + 1)).intValue() != 0) {
                                c.properties.put(new Integer(100), decoded.elementAt(i + 1));
                                addRecordSynced(c, contactOrder);
                                addRecordToPending(c, contactOrder);
                            } else {
                                addRecordSynced(c, contactOrder);
                                addRecordToNew(c, contactOrder);
                                if (decoded.size() == 3 && c.getTags() != null && c.getTags().length > 0) {
                                    currentFriend = c;
                                    alertCode = 17;
                                    statusMessage = new StringBuffer()
                                            .append(loadCachedBytes("Kamu mau mengundang"))
                                            .append(" \"").append(c.getName()).append("\"")
                                            .append(loadCachedBytes(" ke papaya?"))
                                            .toString();
                                }
                            }
                        }
                    }
                    break;
                }

                case 2: {
                    accountId = (Integer) decoded.elementAt(1);
                    int[] removed = (int[]) decoded.elementAt(2);
                    for (int i = 0; i < removed.length; i++) {
                        Buddy c = findRecordById(removed[i]);
                        if (c != null) {
                            c.visible = false;
                            contacts.removeElement(c);
                            if (chatEntries.contains(c))         chatEntries.removeElement(c);
                            if (contactsWithoutId.contains(c))   contactsWithoutId.removeElement(c);
                            if (groups.contains(c)) {
                                groups.removeElement(c);
                                contacts.removeElement(c);
                                chatEntries.removeElement(c);
                            }
                            int tag = c.id;
                            if (localize(tag) == null) groupList.addElement(c);
                        }
                    }
                    ownerIds.addElement(decoded.elementAt(3));
                    for (int gi = 0; gi < ownerIds.size(); gi++) {
                        Vector group = (Vector) ownerIds.elementAt(gi);
                        for (int i = 0; i < group.size(); i += 3) {
                            int id = ((Integer) group.elementAt(i)).intValue();
                            Buddy c = findRecordById(id);
                            if (c != null) {
                                c.properties = (Hashtable) group.elementAt(i + 2);
                                if (((Integer) group.elementAt(i + 1)).intValue() != 0) {
                                    c.properties.put(new Integer(100), group.elementAt(i + 1));
                                    int p; for (p = groups.size(); p < contacts.size() && contacts.elementAt(p) != c; p++);
                                    contacts.removeElementAt(p);
                                    addRecordSynced(c, contactOrder);
                                    int q; for (q = groups.size(); q < chatEntries.size() && chatEntries.elementAt(q) != c; q++);
                                    chatEntries.removeElementAt(q);
                                    addRecordToPending(c, contactOrder);
                                } else {
                                    int p; for (p = groups.size(); p < contacts.size() && contacts.elementAt(p) != c; p++);
                                    contacts.removeElementAt(p);
                                    addRecordSynced(c, contactOrder);
                                    int j; for (j = 0; j < contactsWithoutId.size() && contactsWithoutId.elementAt(j) != c; j++);
                                    contactsWithoutId.removeElementAt(j);
                                    addRecordToNew(c, contactOrder);
                                }
                                int tag = c.id;
                                if (localize(tag) == null) {
                                    Buddy copy = new Buddy(Util.copyTable(c.properties));
                                    copy.id = c.id;
                                    groupList.addElement(copy);
                                }
                            } else {
                                Buddy copy = new Buddy((Hashtable) group.elementAt(i + 2));
                                copy.id = id;
                                copy.visible = true;
                                if (((Integer) group.elementAt(i + 1)).intValue() != 0) {
                                    copy.properties.put(new Integer(100), group.elementAt(i + 1));
                                    addRecordSynced(copy, contactOrder);
                                    addRecordToPending(copy, contactOrder);
                                } else {
                                    addRecordSynced(copy, contactOrder);
                                    addRecordToNew(copy, contactOrder);
                                }
                            }
                        }
                    }
                    ownerIds.removeAllElements();
                    break;
                }

                case 3: {
                    String text = (String) decoded.elementAt(2);
                    String label = "unknown";
                    Buddy contact = null;
                    ListItem chat = null;
                    if (decoded.elementAt(1) instanceof String) {
                        label = (String) decoded.elementAt(1);
                        chat = findNamedItem(label);
                        if (chat == null) contact = findFriendByName(label);
                    } else {
                        int uid = ((Integer) decoded.elementAt(1)).intValue();
                        contact = findRecordByTag(uid);
                        chat = findPanelByRef(contact);
                    }
                    if (chat == null) {
                        if (contact != null) {
                            chat = new PanelScreen(contact.getName(), 4, new Vector(), 19);
                            chat.data = new Vector();
                            chat.data.addElement(contact);
                            chat.data.addElement(contact.getPhoto());
                            chat.data.addElement(null);
                            chat.data.addElement(contact.getName());
                            items.addElement(chat);
                        } else {
                            int key = ((Integer) decoded.elementAt(1)).intValue();
                            if (keyMap.get(new Integer(key)) == null) {
                                Vector req = new Vector();
                                req.addElement(new Integer(50));
                                req.addElement(new Integer(key));
                                PanelScreen.send(req);
                            } else {
                                label = (String) keyMap.get(new Integer(key));
                            }
                            chat = findPanelByKey(key);
                            if (chat == null) {
                                chat = new PanelScreen(label, 4, new Vector(), 19);
                                chat.data = new Vector();
                                chat.data.addElement(null);
                                chat.data.addElement(label);
                                chat.data.addElement(null);
                                chat.data.addElement(label);
                                chat.data.addElement(new Integer(key));
                                items.addElement(chat);
                            }
                        }
                    }
                    if (chat != null) {
                        chat.entries.addElement(new ChatLine(1, text));
                        chat.changed = true;
                        if (items.indexOf(chat) != selectedIndex) playSound();
                    }
                    break;
                }

                case 4:
                case 17:
                case 24:
                case 30:
                case 61:
                case 69:
                case 80:
                case 304:
                    break;

                case 5: {
                    boolean found = false;
                    int uid        = ((Integer) decoded.elementAt(1)).intValue();
                    int status     = ((Integer) decoded.elementAt(2)).intValue();
                    String userH   = (String)  decoded.elementAt(3);
                    String nickname = (String) decoded.elementAt(4);
                    int j;
                    for (j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 6) {
                            ActionScreen sc = (ActionScreen) ci;
                            if (userH.indexOf(sc.keyword) != -1 && sc.code == status + 4) {
                                items.removeElementAt(j);
                                found = true;
                                break;
                            }
                        }
                    }
                    int idx = -1;
                    for (int p = 0; p < contactList.size(); p += 4) {
                        if (((Integer) contactList.elementAt(p + 1)).intValue() == status
                                && userH.equals(contactList.elementAt(p + 2))) { idx = p; break; }
                    }
                    if (uid < 0) {
                        ListItem entry = findLobbyById(-uid);
                        if (entry != null) { items.removeElement(entry); found = true; }
                        if (idx != -1) {
                            contactList.setElementAt(new Integer(0), idx);
                        } else if (found) {
                            statusMessage = new StringBuffer()
                                    .append(lines[status]).append(" \"").append(userH).append("\"")
                                    .append(loadCachedBytes(" login gagal.")).toString();
                        }
                    } else {
                        if (idx != -1) {
                            contactList.setElementAt(new Integer(uid), idx);
                        } else {
                            contactList.addElement(new Integer(uid));
                            contactList.addElement(new Integer(status));
                            contactList.addElement(userH);
                            contactList.addElement(nickname);
                            int q = 0;
                            while (((ActionItem) activeItems.elementAt(q)).tag != 2012) q++;
                            q++;
                            while (((ActionItem) activeItems.elementAt(q)).tag == 2013) q++;
                            activeItems.insertElementAt(new ActionItem(
                                    new StringBuffer().append(lines[status]).append(" - ").append(userH).toString(),
                                    status + 4, 2013, 1), q);
                        }
                        ListItem ci = new ListItem(lines[status], 3, new Vector(), status + 4);
                        items.addElement(ci);
                        Vector row = new Vector();
                        row.addElement(new Integer(uid));
                        row.addElement(new Integer(status));
                        row.addElement(userH);
                        row.addElement(nickname);
                        ci.data = row;
                        ci.extra = new Vector();
                        ci.visibleEntries = ci.entries;
                    }
                    break;
                }

                case 6: {
                    int uid  = ((Integer) decoded.elementAt(1)).intValue();
                    String nick = (String) decoded.elementAt(2);
                    String ud   = (String) decoded.elementAt(3);
                    int ustatus = ((Integer) decoded.elementAt(4)).intValue();
                    String custtxt = "";
                    if (decoded.size() >= 6) custtxt = (String) decoded.elementAt(5);
                    ListItem ref = findLobbyById(uid);
                    if (ref == null) break;
                    RoomMember member = findMember(ref, nick);
                    if (member == null) {
                        new RoomMember(ref, nick, ud, ustatus, custtxt);
                        ref.changed = true;
                    } else {
                        int prev = member.getState();
                        member.setLabel(ud);
                        member.setState(ustatus);
                        member.text = custtxt;
                        if (ref.selected >= ref.entries.size()) ref.selected = ref.entries.size() - 1;
                        if (ref.top > ref.selected) ref.top = Math.max(ref.selected, 0);
                        ListItem pti;
                        if ((pti = findPanelByIdName(uid, nick)) != null && prev != ustatus) {
                            pti.entries.addElement(new ChatLine(-2,
                                    new StringBuffer().append(ud).append(" ")
                                            .append(ustatus == 0 ? loadCachedBytes("logged off") : loadCachedBytes("logged on"))
                                            .toString()));
                        }
                    }
                    break;
                }

                case 7:
                    ownerIds.addElement(decoded.elementAt(1));
                    break;

                case 8: {
                    int systid = ((Integer) decoded.elementAt(1)).intValue();
                    String syst    = (String) decoded.elementAt(2);
                    String systmessage = (String) decoded.elementAt(3);
                    ListItem i = findPanelByIdName(systid, syst);
                    if (i == null) {
                        i = findLobbyById(systid);
                        if (i != null) {
                            RoomMember member = findMember(i, syst);
                            if (member != null) {
                                Integer categoryId = (Integer) i.data.elementAt(1);
                                i = new PanelScreen(member.name, 5, new Vector(), categoryId.intValue() + 4);
                                i.data = new Vector();
                                i.data.addElement(new Integer(systid));
                                i.data.addElement(categoryId);
                                i.data.addElement(syst);
                                i.data.addElement(member.name);
                                items.addElement(i);
                            } else {
                                i = null;
                            }
                        }
                    }
                    if (i != null) {
                        i.entries.addElement(new ChatLine(1, systmessage));
                        i.changed = true;
                        if (items.indexOf(i) != selectedIndex) playSound();
                    }
                    break;
                }

                case 9:
                    handleLink((String) decoded.elementAt(1),
                               (byte[]) decoded.elementAt(2),
                               (String) decoded.elementAt(3),
                               (String) decoded.elementAt(4));
                    break;

                case 11: {
                    int uid = ((Integer) decoded.elementAt(1)).intValue();
                    String msg = (String) decoded.elementAt(3);
                    int bytes  = ((Integer) decoded.elementAt(4)).intValue();
                    if (uid == -2) {
                        int gid = ((Integer) decoded.elementAt(2)).intValue();
                        boolean have = false;
                        for (int i = 0; i < items.size(); i++) {
                            if (((ListItem) items.elementAt(i)).kind != 14 || ((ChatRoom) items.elementAt(i)).id != gid) {
                                continue;
                            }
                            have = true;
                            ChatRoom chat = (ChatRoom) items.elementAt(i);
                            if (bytes > 0) chat.messages.addElement(new ChatLine(-1,
                                    new StringBuffer().append("[File terkirim ").append(bytes).append(" bytes]").toString()));
                            else chat.messages.addElement(new ChatLine(-1, "[File terkirim]"));
                            chat.messages.addElement(new ChatLine(0, msg));
                            chat.changed = true;
                            break;
                        }
                        LevelItem level;
                        if (!have && (level = findGroupChat(gid)) != null) {
                            ChatRoom chat = new ChatRoom(level.name, level.id, 14, level.buddies, new Vector(), 45);
                            chat.ownerId = level.owner;
                            chat.flags = level.flags;
                            items.addElement(chat);
                            if (bytes > 0) chat.messages.addElement(new ChatLine(-1,
                                    new StringBuffer().append("[File terkirim ").append(bytes).append(" bytes]").toString()));
                            else chat.messages.addElement(new ChatLine(-1, "[File terkirim]"));
                            chat.messages.addElement(new ChatLine(0, msg));
                            chat.changed = true;
                        }
                        break;
                    }
                    ListItem i;
                    if (uid == -1) {
                        i = findPanelByRef(findRecordByTag(((Integer) decoded.elementAt(2)).intValue()));
                    } else {
                        i = findPanelByIdName(uid, (String) decoded.elementAt(2));
                    }
                    if (i != null) {
                        if (bytes > 0) i.entries.addElement(new ChatLine(-1,
                                new StringBuffer().append("[File terkirim ").append(bytes).append(" bytes]").toString()));
                        else i.entries.addElement(new ChatLine(-1, "[File terkirim]"));
                        i.entries.addElement(new ChatLine(0, msg));
                        i.changed = true;
                    }
                    break;
                }

                case 12: {
                    int id = ((Integer) decoded.elementAt(1)).intValue();
                    ListItem i;
                    if (id == -1) {
                        i = findPanelByRef(findRecordByTag(((Integer) decoded.elementAt(2)).intValue()));
                    } else {
                        i = findPanelByIdName(id, (String) decoded.elementAt(2));
                    }
                    if (i != null) {
                        i.entries.addElement(new ChatLine(-1, loadCachedBytes("[Kamu belum mengisi sebelumnya]")));
                        i.changed = true;
                    }
                    break;
                }

                case 13: {
                    for (int i = 1; i < decoded.size(); i++) {
                        Buddy c = findRecordByTag(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null) {
                            c.count++;
                            if (c.count > 0 && c.presence != 1) {
                                c.setPresence(1);
                                int p;
                                for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                addRecordToPending(c, contactOrder);
                                ListItem ci = findPanelByRef(c);
                                if (ci != null) {
                                    ci.entries.addElement(new ChatLine(-2, new StringBuffer().append(c.getName()).append(loadCachedBytes(" logged on")).toString()));
                                }
                            }
                        }
                    }
                    break;
                }

                case 14: {
                    for (int i = 1; i < decoded.size(); i++) {
                        Buddy c = findRecordByTag(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null && c.count > 0) {
                            c.count--;
                            if (c.count == 0) {
                                c.setPresence(0);
                                int p;
                                for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                addRecordToPending(c, contactOrder);
                                ListItem ci = findPanelByRef(c);
                                if (ci != null) {
                                    ci.entries.addElement(new ChatLine(-2, new StringBuffer().append(c.getName()).append(loadCachedBytes(" logged off")).toString()));
                                }
                            }
                        }
                    }
                    break;
                }

                case 15: {
                    String ud = new StringBuffer().append((String) decoded.elementAt(2)).append(" ").append(decoded.elementAt(3)).toString();
                    int q;
                    for (q = 0; q < activeItems.size() && ((ActionItem) activeItems.elementAt(q)).tag != 2100; q++);
                    ActionItem entry = new ActionItem(ud, -1, 2101, 0);
                    entry.value = decoded.elementAt(1);
                    entry.seconds = (lastUpdateMs - System.currentTimeMillis()) / 1000L;
                    Buddy x = findRecordByTag(((Integer) entry.value).intValue());
                    if (x != null) x.note = (String) decoded.elementAt(3);
                    activeItems.insertElementAt(entry, q + 1);
                    break;
                }

                case 16: {
                    ignoredGroups = (Vector) decoded.elementAt(1);
                    int q = 0;
                    while (((ActionItem) activeItems.elementAt(q)).tag != 2100) q++;
                    q++;
                    while (q < activeItems.size() && ((ActionItem) activeItems.elementAt(q)).tag == 2101) {
                        activeItems.removeElementAt(q);
                    }
                    for (int i = 0; i < ignoredGroups.size(); i += 4) {
                        ActionItem entry = new ActionItem(
                                new StringBuffer().append((String) ignoredGroups.elementAt(i + 1)).append(" ").append(ignoredGroups.elementAt(i + 2)).toString(),
                                -1, 2101, 0);
                        entry.value = ignoredGroups.elementAt(i);
                        entry.seconds = ((Long) ignoredGroups.elementAt(i + 3)).longValue();
                        Buddy c = findRecordByTag(((Integer) entry.value).intValue());
                        if (c != null) c.note = (String) ignoredGroups.elementAt(i + 2);
                        activeItems.insertElementAt(entry, q);
                    }
                    lastUpdateMs = System.currentTimeMillis();
                    break;
                }

                case 18: {
                    int rcode = ((Integer) decoded.elementAt(1)).intValue();
                    if (rcode == 0)       statusMessage = loadCachedBytes("Undangan tidak bisa dikirim");
                    else if (rcode == -1) statusMessage = loadCachedBytes("Teman kamu sudah terdaftar");
                    else if (rcode == -2) statusMessage = loadCachedBytes("Kamu terlalu banyak mengirim undangan");
                    else                  statusMessage = loadCachedBytes("Undangan tidak bisa dikirim");
                    break;
                }

                case 19:
                    statusMessage = (String) decoded.elementAt(1);
                    break;

                case 20:
                    fieldMappings = (Vector) decoded.elementAt(1);
                    break;

                case 21: {
                    if (statusMessage != null && ((String) statusMessage).indexOf("Mulai Game") != -1) {
                        statusMessage = null;
                    }
                    int rid = ((Integer) decoded.elementAt(2)).intValue();
                    int roomref   = -2;
                    int maxusers  = 0;
                    int permit    = ((Integer) decoded.elementAt(7)).intValue();
                    if (decoded.size() >= 10) maxusers = ((Integer) decoded.elementAt(9)).intValue();
                    if (decoded.size() >= 9) roomref = ((Integer) decoded.elementAt(8)).intValue();
                    GameItem game = new GameItem((String) decoded.elementAt(1), 42, rid,
                            (Integer) decoded.elementAt(3), (String[]) decoded.elementAt(4),
                            (String[]) decoded.elementAt(5), (byte[]) decoded.elementAt(6),
                            permit, maxusers);
                    game.roomRef = roomref;
                    for (int i = 0; i < items.size(); i++) {
                        ListItem ci = (ListItem) items.elementAt(i);
                        if (ci.kind == 12) {
                            GameRoomItem room = (GameRoomItem) items.elementAt(i);
                            if (room.id == roomref && (room.flags & 32) == 0) {
                                room.flags = room.flags + 32;
                                room.capacity = maxusers;
                            }
                        }
                    }
                    game.justOpened = true;
                    items.addElement(game);
                    selectedIndex = items.size() - 1;
                    break;
                }

                case 22: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    for (int i = 0; i < items.size(); i++) {
                        ListItem ci = (ListItem) items.elementAt(i);
                        if (ci.kind == 9) {
                            GameItem game = (GameItem) items.elementAt(i);
                            if (game.id == gid) {
                                Vector entry = new Vector();
                                for (int j = 0; j < decoded.size() - 2; j++) {
                                    entry.addElement(decoded.elementAt(j + 2));
                                }
                                game.history.addElement(entry);
                                break;
                            }
                        }
                    }
                    break;
                }

                case 23:
                    pageIndexMap.put(decoded.elementAt(1), decoded.elementAt(2));
                    break;

                case 25: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    Vector userPart = (Vector) decoded.elementAt(2);
                    String action = (String) userPart.elementAt(0);
                    int id1 = ((Integer) userPart.elementAt(1)).intValue();
                    int phase = ((Integer) userPart.elementAt(4)).intValue();

                    Hashtable registry = new Hashtable();
                    registry.put(new Integer(0),   (String) userPart.elementAt(3));
                    registry.put(new Integer(7),   (String) userPart.elementAt(2));
                    registry.put(new Integer(100), new Integer(id1));
                    registry.put(new Integer(102), new Integer(phase));
                    Buddy c = new Buddy(registry);
                    if (userPart.size() > 5 && ((Integer) userPart.elementAt(5)).intValue() == 1) {
                        c.flagged = true;
                    }
                    if (findRecordByTag(id1) == null) {
                        c.visible = false;
                    } else {
                        Buddy chatref;
                        if ((chatref = findRecordByTag(id1)).presence == 0) {
                            chatEntries.removeElement(chatref);
                            chatref.count++;
                            chatref.presence = 1;
                            addRecordToPending(chatref, contactOrder);
                        }
                    }
                    for (int i = 0; i < items.size(); i++) {
                        ListItem ci = (ListItem) items.elementAt(i);
                        if (ci.kind == 10 && ((ChatRoom) ci).id == gid && ((ChatRoom) ci).state == 0) {
                            ChatRoom chat = (ChatRoom) ci;
                            if (action.equals("login")) {
                                if (chat.special && !blockedIds.contains(new Integer(100))) {
                                    blockedIds.addElement(new Integer(100));
                                }
                                if (Util.indexInChatRoom(c, chat) < 0) {
                                    chat.buddies.addElement(c);
                                    chat.messages.addElement(new ChatLine(-2, new StringBuffer().append(c.getName()).append(loadCachedBytes(" gabung ke kamar chat ini.")).toString()));
                                } else if (Util.indexInChatRoom(c, chat) > 0) {
                                    chat.buddies.setElementAt(c, Util.indexInChatRoom(c, chat));
                                }
                            } else {
                                int p;
                                if (action.equals("logout") && (p = Util.indexInChatRoom(c, chat)) >= 0) {
                                    chat.buddies.removeElementAt(p);
                                    if (chat.mode == 0) {
                                        if (chat.selected >= p) chat.selected--;
                                        if (chat.memberTop > chat.selected) chat.memberTop = chat.selected;
                                    } else {
                                        if (chat.onlineCount >= p) chat.onlineCount--;
                                        if (chat.memberTop > chat.onlineCount) chat.memberTop = chat.onlineCount;
                                    }
                                    chat.messages.addElement(new ChatLine(-2, new StringBuffer().append(c.getName()).append(loadCachedBytes(" keluar.")).toString()));
                                }
                            }
                            if (selectedIndex != i) {
                                chat.changed = true;
                            }
                            break;
                        }
                    }
                    break;
                }

                case 26: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    int mtype = ((Integer) decoded.elementAt(2)).intValue();
                    for (int i = 0; i < items.size(); i++) {
                        ListItem ci = (ListItem) items.elementAt(i);
                        if (ci.kind == 10) {
                            ChatRoom chat = (ChatRoom) ci;
                            if (chat.id == gid) {
                                ChatLine r;
                                if (mtype > 0) {
                                    r = new ChatLine(-1, (String) decoded.elementAt(3), (String) decoded.elementAt(4));
                                } else {
                                    r = new ChatLine(mtype, (String) decoded.elementAt(3));
                                }
                                chat.messages.addElement(r);
                                if (selectedIndex != i) {
                                    chat.changed = true;
                                }
                                break;
                            }
                        }
                    }
                    break;
                }

                case 27: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    Vector users = (Vector) decoded.elementAt(2);
                    for (int i = 0; i < items.size(); i++) {
                        ListItem ci = (ListItem) items.elementAt(i);
                        if (ci.kind == 10) {
                            ChatRoom chat = (ChatRoom) ci;
                            if (chat.id == gid) {
                                for (int j = 0; j < users.size(); j++) {
                                    Vector userPart = (Vector) users.elementAt(j);
                                    int id1 = ((Integer) userPart.elementAt(0)).intValue();
                                    int phase = ((Integer) userPart.elementAt(4)).intValue();
                                    Hashtable registry = new Hashtable();
                                    String userB = (String) userPart.elementAt(1);
                                    String usera = (String) userPart.elementAt(2);
                                    registry.put(new Integer(0),   usera);
                                    registry.put(new Integer(7),   userB);
                                    registry.put(new Integer(100), new Integer(id1));
                                    registry.put(new Integer(102), new Integer(phase));
                                    Buddy c = new Buddy(registry);
                                    if (findRecordByTag(id1) == null) {
                                        c.visible = false;
                                    }
                                    if (userPart.size() > 5 && ((Integer) userPart.elementAt(5)).intValue() == 1) {
                                        c.flagged = true;
                                    }
                                    chat.buddies.addElement(c);
                                }
                                if (decoded.size() >= 5) {
                                    chat.ownerId = (Integer) decoded.elementAt(3);
                                    chat.tag     = (Integer) decoded.elementAt(4);
                                }
                                chat.messages.addElement(new ChatLine(-2,
                                        new StringBuffer().append(displayName).append(loadCachedBytes(" gabung ke kamar chat ini.")).toString()));
                                chat.loading = false;
                            }
                        }
                    }
                    break;
                }

                case 28:
                    for (int i = 1; i < decoded.size(); i++) {
                        Buddy c = findRecordByTag(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null) {
                            if (c.presence == 0) {
                                int p; for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                c.setPresence(2);
                                addRecordToPending(c, contactOrder);
                            } else {
                                c.setPresence(2);
                            }
                        }
                    }
                    break;

                case 29:
                    for (int i = 1; i < decoded.size(); i++) {
                        Buddy c = findRecordByTag(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null) {
                            if (c.presence == 0) {
                                int p; for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                c.setPresence(1);
                                addRecordToPending(c, contactOrder);
                            } else {
                                c.setPresence(1);
                            }
                        }
                    }
                    break;

                case 31: {
                    Vector userPart = (Vector) decoded.elementAt(1);
                    String userB = (String) userPart.elementAt(2);
                    Hashtable registry = new Hashtable();
                    String usera = userB;
                    String age = (String) userPart.elementAt(1);
                    int id1 = ((Integer) userPart.elementAt(0)).intValue();
                    int phase = ((Integer) userPart.elementAt(3)).intValue();
                    registry.put(new Integer(0),   usera);
                    registry.put(new Integer(7),   age);
                    registry.put(new Integer(100), new Integer(id1));
                    registry.put(new Integer(102), new Integer(phase));
                    statusMessage = new StringBuffer().append(userB).append(loadCachedBytes(" sudah menerima undangan kamu, dan memasukkan jadi teman")).toString();
                    currentFriend = new Buddy(registry);
                    currentFriend.visible = true;
                    ListItem session = findPanelByKey(id1);
                    if (session != null) {
                        session.data.setElementAt(currentFriend, 0);
                        session.data.setElementAt(currentFriend.getPhoto(), 1);
                        session.data.setElementAt(null, 2);
                        session.data.setElementAt(currentFriend.getName(), 3);
                    }
                    addedContacts.addElement(currentFriend);
                    accountId++;
                    for (int i = 0; i < items.size(); i++) {
                        ListItem ci = (ListItem) items.elementAt(i);
                        if (ci.kind == 10 || ci.kind == 12) {
                            new Vector();
                            Vector members;
                            int state;
                            if (ci.kind == 10) {
                                members = ((ChatRoom) ci).buddies;
                                state = ((ChatRoom) ci).state;
                            } else {
                                members = ((GameRoomItem) ci).players;
                                state = ((GameRoomItem) ci).state;
                            }
                            if (state == 0) {
                                for (int j = 0; j < members.size(); j++) {
                                    Buddy c = (Buddy) members.elementAt(j);
                                    if (c.properties.get(new Integer(100)).equals(new Integer(id1))) {
                                        members.setElementAt(currentFriend, j);
                                    }
                                }
                            }
                        }
                    }
                    repaint();
                    Vector addreq = new Vector();
                    addreq.addElement(new Integer(17));
                    addreq.addElement(registry);
                    PanelScreen.send(addreq);
                    break;
                }

                case 32: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    ListItem ci = (ListItem) items.elementAt(i);
                    int r1;
                    if ((r1 = ((Integer) c.elementAt(4)).intValue()) == 1) {
                        ci.entries.addElement(new EntryRequest((String) c.elementAt(1), 45, 2018, 0,
                                ((Integer) c.elementAt(0)).intValue(), ((Integer) c.elementAt(2)).intValue(),
                                ((Integer) c.elementAt(3)).intValue(), ((Integer) c.elementAt(4)).intValue(),
                                ((Integer) c.elementAt(5)).intValue(), ((Integer) c.elementAt(6)).intValue()));
                        ci.selected = ci.entries.size() - 1;
                        exitCode = 2018;
                    } else if (r1 == 0) {
                        ci.entries.addElement(new EntryRequest((String) c.elementAt(1), 46, 2018, 0,
                                ((Integer) c.elementAt(0)).intValue(), ((Integer) c.elementAt(2)).intValue(),
                                ((Integer) c.elementAt(3)).intValue(), ((Integer) c.elementAt(4)).intValue(),
                                ((Integer) c.elementAt(5)).intValue(), ((Integer) c.elementAt(6)).intValue()));
                        ci.selected = ci.entries.size() - 1;
                    }
                    statusMessage = null;
                    commandsLocked = false;
                    break;
                }

                case 33: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 10 && ((ChatRoom) ci).id == i) {
                            Vector p2 = (Vector) c.elementAt(0);
                            ChatRoom chat = (ChatRoom) items.elementAt(j);
                            chat.flags  = ((Integer) p2.elementAt(5)).intValue();
                            chat.capacity = ((Integer) p2.elementAt(3)).intValue();
                            chat.label = (String) p2.elementAt(1);
                            chat.limit = ((Integer) p2.elementAt(6)).intValue();
                            int utot;
                            if (chat.id > 0)            chat.entries.addElement(new EntryRequest(loadCachedBytes("Kembali"), -1, 2033, 0, true));
                            if ((chat.flags & 2) > 0)   chat.entries.addElement(new EntryRequest(loadCachedBytes("Buat kamar chat"), -1, 2040, 0, true));
                            if ((chat.flags & 4) > 0)   chat.entries.addElement(new EntryRequest(loadCachedBytes("Buat GC"), -1, 2042, 0, true));
                            for (int k = 1; k < c.size(); k++) {
                                Vector g = (Vector) c.elementAt(k);
                                EntryRequest ar;
                                if ((utot = ((Integer) g.elementAt(4)).intValue()) == 1) {
                                    chat.entries.addElement(ar = new EntryRequest((String) g.elementAt(1), 45, 2018, 0,
                                            ((Integer) g.elementAt(0)).intValue(), ((Integer) g.elementAt(2)).intValue(),
                                            ((Integer) g.elementAt(3)).intValue(), ((Integer) g.elementAt(4)).intValue(),
                                            ((Integer) g.elementAt(5)).intValue(), ((Integer) g.elementAt(6)).intValue()));
                                } else {
                                    chat.entries.addElement(ar = new EntryRequest((String) g.elementAt(1), 46, 2018, 0,
                                            ((Integer) g.elementAt(0)).intValue(), ((Integer) g.elementAt(2)).intValue(),
                                            ((Integer) g.elementAt(3)).intValue(), ((Integer) g.elementAt(4)).intValue(),
                                            ((Integer) g.elementAt(5)).intValue(), ((Integer) g.elementAt(6)).intValue()));
                                }
                                if (g.size() > 7) ar.extra = (Integer) g.elementAt(7);
                                if (g.size() > 8 && g.elementAt(8) != null) ar.hint = (String) g.elementAt(8);
                            }
                            chat.loading = false;
                            break;
                        }
                    }
                    break;
                }

                case 34: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    int c = ((Integer) decoded.elementAt(2)).intValue();
                    statusMessage = (String) decoded.elementAt(3);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 10) {
                            ChatRoom chat = (ChatRoom) ci;
                            if (chat.id == i) {
                                items.removeElementAt(j);
                                if (selectedIndex == j) selectedIndex--;
                            } else if (chat.state == 1 && c == 0) {
                                for (int k = 0; k < chat.entries.size(); k++) {
                                    EntryRequest g = (EntryRequest) chat.entries.elementAt(k);
                                    if (g.id == i) chat.entries.removeElementAt(k);
                                    if (chat.selected == k) chat.selected--;
                                }
                            }
                        }
                    }
                    break;
                }

                case 35: {
                    decoded.elementAt(1);
                    Vector c = (Vector) decoded.elementAt(2);
                    ChatRoom g = new ChatRoom(0, loadCachedBytes("Cari"), 10, new Vector(), 46);
                    int h;
                    for (int j = 0; j < c.size(); j++) {
                        Vector p1 = (Vector) c.elementAt(j);
                        if ((h = ((Integer) p1.elementAt(4)).intValue()) == 1) {
                            g.entries.addElement(new EntryRequest((String) p1.elementAt(1), 46, 2018, 0,
                                    ((Integer) p1.elementAt(0)).intValue(), ((Integer) p1.elementAt(2)).intValue(),
                                    ((Integer) p1.elementAt(3)).intValue(), ((Integer) p1.elementAt(4)).intValue(),
                                    ((Integer) p1.elementAt(5)).intValue(), ((Integer) p1.elementAt(6)).intValue()));
                        } else if (h == 0) {
                            g.entries.addElement(new EntryRequest((String) p1.elementAt(1), 46, 2018, 0,
                                    ((Integer) p1.elementAt(0)).intValue(), ((Integer) p1.elementAt(2)).intValue(),
                                    ((Integer) p1.elementAt(3)).intValue(), ((Integer) p1.elementAt(4)).intValue(),
                                    ((Integer) p1.elementAt(5)).intValue(), ((Integer) p1.elementAt(6)).intValue()));
                        }
                    }
                    boolean found = false;
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 10) {
                            ChatRoom chat = (ChatRoom) ci;
                            if (chat.id == 0) {
                                items.setElementAt(g, j);
                                selectedIndex = j;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) { items.addElement(g); selectedIndex = items.size() - 1; }
                    if (statusMessage != null && ((String) statusMessage).indexOf("Cari") != -1) {
                        statusMessage = null;
                    }
                    break;
                }

                case 36:
                    status = (String) decoded.elementAt(1);
                    break;

                case 37: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    int c = ((Integer) decoded.elementAt(2)).intValue();
                    String g = (String) decoded.elementAt(3);
                    Vector h = (Vector) decoded.elementAt(4);
                    ListItem ci = findCategory(i);
                    if (blockedIds.contains(new Integer(c))) {
                        if (ci == null) {
                            ci = new PanelScreen(g, 11, new Vector(), 19);
                            ci.data = new Vector();
                            ci.data.addElement(new Integer(i));
                            ci.data.addElement(new Integer(c));
                            ci.data.addElement(g);
                            items.addElement(ci);
                        }
                        ChatLine line = new ChatLine(((Integer) h.elementAt(0)).intValue(), (String) h.elementAt(1));
                        ci.entries.addElement(line);
                        if (selectedIndex != items.indexOf(ci)) ci.changed = true;
                    } else {
                        Vector req = new Vector();
                        req.addElement(new Integer(62));
                        req.addElement(new Integer(i));
                        req.addElement(new Integer(c));
                        req.addElement(new String(g));
                        PanelScreen.send(req);
                    }
                    break;
                }

                case 38: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 12) {
                            GameRoomItem g = (GameRoomItem) ci;
                            if (g.id == i) {
                                Vector p2 = (Vector) c.elementAt(0);
                                g.flags    = ((Integer) p2.elementAt(5)).intValue();
                                g.maxPlayers = ((Integer) p2.elementAt(3)).intValue();
                                g.label    = (String) p2.elementAt(1);
                                g.minBet   = ((Integer) p2.elementAt(6)).intValue();
                                g.gameType = ((Integer) p2.elementAt(7)).intValue();
                                g.gameMode = ((Integer) p2.elementAt(8)).intValue();
                                if (g.id > 0) g.entries.addElement(new CategoryEntry(loadCachedBytes("Kembali"), -1, 4010, 0, true));
                                if (g.gameType > 0) g.entries.addElement(new CategoryEntry(loadCachedBytes("Main sendiri"), g.code, 2242, 0, true));
                                if ((g.flags & 512) > 0) {
                                    g.entries.addElement(new CategoryEntry(loadCachedBytes("Main sekarang"), g.code, 2034, 0, true));
                                    g.entries.addElement(new CategoryEntry(loadCachedBytes("Daftar meja"), g.code, 1097, 0, true));
                                    g.entries.addElement(new CategoryEntry(loadCachedBytes("Score"), g.code, 1098, 0, true));
                                } else if ((g.flags & 2) > 0) {
                                    g.entries.addElement(new CategoryEntry(loadCachedBytes("Main dengan papayan"), g.code, 2034, 0, true));
                                    g.entries.addElement(new CategoryEntry(loadCachedBytes("Main dengan teman"), g.code, 1096, 0, true));
                                    g.entries.addElement(new CategoryEntry(loadCachedBytes("Daftar meja"), g.code, 1097, 0, true));
                                    g.entries.addElement(new CategoryEntry(loadCachedBytes("Score"), g.code, 1098, 0, true));
                                }
                                for (int k = 1; k < c.size(); k++) {
                                    Vector h = (Vector) c.elementAt(k);
                                    int r1;
                                    if ((r1 = ((Integer) h.elementAt(0)).intValue()) == -2) {
                                        g.entries.addElement(new CategoryEntry((String) h.elementAt(1), 42, 4013, 0, true, (String) h.elementAt(3), ((Integer) h.elementAt(2)).intValue()));
                                    } else if ((r1 = ((Integer) h.elementAt(4)).intValue()) == 1) {
                                        g.entries.addElement(new CategoryEntry((String) h.elementAt(1), 42, 4018, 0,
                                                ((Integer) h.elementAt(0)).intValue(), ((Integer) h.elementAt(2)).intValue(),
                                                ((Integer) h.elementAt(3)).intValue(), ((Integer) h.elementAt(4)).intValue(),
                                                ((Integer) h.elementAt(5)).intValue(), ((Integer) h.elementAt(6)).intValue(),
                                                ((Integer) h.elementAt(7)).intValue(), ((Integer) h.elementAt(8)).intValue()));
                                    } else if (r1 == 0) {
                                        g.entries.addElement(new CategoryEntry((String) h.elementAt(1), 42, 4018, 0,
                                                ((Integer) h.elementAt(0)).intValue(), ((Integer) h.elementAt(2)).intValue(),
                                                ((Integer) h.elementAt(3)).intValue(), ((Integer) h.elementAt(4)).intValue(),
                                                ((Integer) h.elementAt(5)).intValue(), ((Integer) h.elementAt(6)).intValue(),
                                                ((Integer) h.elementAt(7)).intValue(), ((Integer) h.elementAt(8)).intValue()));
                                    }
                                }
                                g.loading = false;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 39: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    String g = (String) c.elementAt(0);
                    int h = ((Integer) c.elementAt(1)).intValue();
                    int phase = ((Integer) c.elementAt(4)).intValue();
                    Hashtable registry = new Hashtable();
                    registry.put(new Integer(0),   (String) c.elementAt(3));
                    registry.put(new Integer(7),   (String) c.elementAt(2));
                    registry.put(new Integer(100), new Integer(h));
                    registry.put(new Integer(102), new Integer(phase));
                    Buddy c1 = new Buddy(registry);
                    if (findRecordByTag(h) == null) {
                        c1.visible = false;
                    } else {
                        Buddy g1;
                        if ((g1 = findRecordByTag(h)).presence == 0) {
                            chatEntries.removeElement(g1);
                            g1.count++;
                            g1.presence = 1;
                            addRecordToPending(g1, contactOrder);
                        }
                    }
                    for (int i1 = 0; i1 < items.size(); i1++) {
                        ListItem ci = (ListItem) items.elementAt(i1);
                        if (ci.kind == 12 && ((GameRoomItem) ci).id == i && ((GameRoomItem) ci).state == 0) {
                            GameRoomItem g2 = (GameRoomItem) ci;
                            applyAction: {
                                if (g.equals("login")) {
                                    if (Util.indexInGameRoom(c1, g2) < 0) {
                                        g2.players.addElement(c1);
                                        if (g2.gameMode != 0) {
                                            if (g2.label.endsWith("Meja")) {
                                                int tip = g2.label.indexOf("Meja");
                                                String mtp = g2.label.substring(0, tip - 1);
                                                g2.messages.addElement(new ChatLine(-2, new StringBuffer().append(c1.getName()).append(loadCachedBytes(" sudah masuk")).append(mtp).append(".").toString()));
                                            } else {
                                                g2.messages.addElement(new ChatLine(-2, new StringBuffer().append(c1.getName()).append(loadCachedBytes(" sudah masuk")).append(g2.label).append(".").toString()));
                                            }
                                        } else {
                                            g2.messages.addElement(new ChatLine(-2, new StringBuffer().append(c1.getName()).append(loadCachedBytes(" gabung ke kamar chat ini.")).toString()));
                                        }
                                    } else if (Util.indexInGameRoom(c1, g2) > 0) {
                                        g2.players.setElementAt(c1, Util.indexInGameRoom(c1, g2));
                                    }
                                } else if (g.equals("logout")) {
                                    int p = Util.indexInGameRoom(c1, g2);
                                    if (p >= 0) {
                                        g2.players.removeElementAt(p);
                                        if (g2.mode == 0) {
                                            if (g2.selected >= p) g2.selected--;
                                            if (g2.scrollTop > g2.selected) g2.scrollTop = g2.selected;
                                        } else {
                                            if (g2.playerCount >= p) g2.playerCount--;
                                            if (g2.scrollTop > g2.playerCount) g2.scrollTop = g2.playerCount;
                                        }
                                        g2.messages.addElement(new ChatLine(-2, new StringBuffer().append(c1.getName()).append(loadCachedBytes(" keluar.")).toString()));
                                    }
                                } else if (g.equals("ready")) {
                                    g2.messages.addElement(new ChatLine(-2, new StringBuffer().append(c1.getName()).append(loadCachedBytes(" sudah siap")).toString()));
                                } else if (g.equals("myready")) {
                                    g2.messages.addElement(new ChatLine(-2, new StringBuffer().append(c1.getName()).append(loadCachedBytes(" sudah siap")).toString()));
                                    if (g2.readyState == 0) g2.readyState = 1;
                                } else if (g.equals("notready")) {
                                    g2.messages.addElement(new ChatLine(-2, new StringBuffer().append(c1.getName()).append(loadCachedBytes(" batal siap")).toString()));
                                } else {
                                    if (g.equals("mynotready")) {
                                        g2.messages.addElement(new ChatLine(-2, new StringBuffer().append(c1.getName()).append(loadCachedBytes(" batal siap")).toString()));
                                        if (g2.readyState != 1) break applyAction;
                                    } else {
                                        if (g.equals("left")) {
                                            if ((g2.capacity & 1) > 0) {
                                                g2.messages.addElement(new ChatLine(-2, new StringBuffer().append(c1.getName()).append(loadCachedBytes(" keluar.")).toString()));
                                                break applyAction;
                                            }
                                            if ((g2.flags & 32) > 0) g2.flags = g2.flags - 32;
                                            g2.readyState = 0;
                                            for (int i2 = 0; i2 < items.size(); i2++) {
                                                ListItem ci2 = (ListItem) items.elementAt(i2);
                                                if (ci2.kind == 9 && ((GameItem) ci2).roomRef == g2.id) {
                                                    ((GameItem) ci2).setPhase(3);
                                                    break;
                                                }
                                            }
                                            break applyAction;
                                        }
                                        if (!g.equals("finish")) break applyAction;
                                        if ((g2.flags & 32) > 0) g2.flags = g2.flags - 32;
                                    }
                                    g2.readyState = 0;
                                }
                            }
                            if (selectedIndex != i1) {
                                g2.changed = true;
                            }
                            break;
                        }
                    }
                    break;
                }

                case 40: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    int state   = ((Integer) decoded.elementAt(3)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 12) {
                            GameRoomItem g = (GameRoomItem) ci;
                            if (g.id == i) {
                                for (int k = 0; k < c.size(); k++) {
                                    Vector h = (Vector) c.elementAt(k);
                                    int id1 = ((Integer) h.elementAt(0)).intValue();
                                    int phase = ((Integer) h.elementAt(4)).intValue();
                                    Hashtable registry = new Hashtable();
                                    registry.put(new Integer(0),   (String) h.elementAt(2));
                                    registry.put(new Integer(7),   (String) h.elementAt(1));
                                    registry.put(new Integer(100), new Integer(id1));
                                    registry.put(new Integer(102), new Integer(phase));
                                    Buddy c2 = new Buddy(registry);
                                    if (findRecordByTag(id1) == null) {
                                        c2.visible = false;
                                    }
                                    g.players.addElement(c2);
                                }
                                if (state != 0) {
                                    if (g.label.endsWith("Meja")) {
                                        int tip = g.label.indexOf("Meja");
                                        g.label.substring(0, tip - 1);
                                    }
                                } else {
                                    g.messages.addElement(new ChatLine(-2, new StringBuffer().append(displayName).append(loadCachedBytes(" gabung ke kamar chat ini.")).toString()));
                                }
                                g.gameMode = state;
                                g.loading = false;
                            }
                        }
                    }
                    break;
                }

                case 41: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 12) {
                            GameRoomItem g = (GameRoomItem) ci;
                            if (g.id == i) {
                                ChatLine h = new ChatLine(((Integer) c.elementAt(0)).intValue(), (String) c.elementAt(1));
                                g.messages.addElement(h);
                                if (selectedIndex != j) g.changed = true;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 42: {
                    decoded.elementAt(1);
                    Vector g = (Vector) decoded.elementAt(2);
                    GameRoomItem h = new GameRoomItem(0, loadCachedBytes("Cari"), 12, new Vector(), 46);
                    int uid;
                    for (int p = 0; p < g.size(); p++) {
                        Vector c = (Vector) g.elementAt(p);
                        if ((uid = ((Integer) c.elementAt(4)).intValue()) == 1) {
                            h.entries.addElement(new CategoryEntry((String) c.elementAt(1), 45, 4018, 0,
                                    ((Integer) c.elementAt(0)).intValue(), ((Integer) c.elementAt(2)).intValue(),
                                    ((Integer) c.elementAt(3)).intValue(), ((Integer) c.elementAt(4)).intValue(),
                                    ((Integer) c.elementAt(5)).intValue(), ((Integer) c.elementAt(6)).intValue(),
                                    ((Integer) c.elementAt(7)).intValue(), ((Integer) c.elementAt(8)).intValue()));
                        } else if (uid == 0) {
                            h.entries.addElement(new CategoryEntry((String) c.elementAt(1), 46, 4018, 0,
                                    ((Integer) c.elementAt(0)).intValue(), ((Integer) c.elementAt(2)).intValue(),
                                    ((Integer) c.elementAt(3)).intValue(), ((Integer) c.elementAt(4)).intValue(),
                                    ((Integer) c.elementAt(5)).intValue(), ((Integer) c.elementAt(6)).intValue(),
                                    ((Integer) c.elementAt(7)).intValue(), ((Integer) c.elementAt(8)).intValue()));
                        }
                    }
                    boolean found = false;
                    for (int p = 0; p < items.size(); p++) {
                        ListItem ci = (ListItem) items.elementAt(p);
                        if (ci.kind == 12) {
                            GameRoomItem gi = (GameRoomItem) ci;
                            if (gi.id == 0) {
                                items.setElementAt(h, p);
                                selectedIndex = p;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) { items.addElement(h); selectedIndex = items.size() - 1; }
                    if (statusMessage != null && ((String) statusMessage).indexOf("Cari") != -1) {
                        statusMessage = null;
                    }
                    break;
                }

                case 43: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    ListItem ci = (ListItem) items.elementAt(i);
                    int r1;
                    if ((r1 = ((Integer) c.elementAt(4)).intValue()) == 1) {
                        for (int l = ci.entries.size() - 1; l >= 0; l--) {
                            CategoryEntry replay = (CategoryEntry) ci.entries.elementAt(l);
                            if (replay.id != -1) {
                                ci.entries.insertElementAt(new CategoryEntry((String) c.elementAt(1), 45, 4018, 0,
                                        ((Integer) c.elementAt(0)).intValue(), ((Integer) c.elementAt(2)).intValue(),
                                        ((Integer) c.elementAt(3)).intValue(), ((Integer) c.elementAt(4)).intValue(),
                                        ((Integer) c.elementAt(5)).intValue(), ((Integer) c.elementAt(6)).intValue(),
                                        ((Integer) c.elementAt(7)).intValue(), ((Integer) c.elementAt(8)).intValue()),
                                        l + 1);
                                ci.selected = l + 1;
                                break;
                            }
                        }
                        exitCode = 4018;
                    } else if (r1 == 0) {
                        ci.entries.addElement(new CategoryEntry((String) c.elementAt(1), 46, 4018, 0,
                                ((Integer) c.elementAt(0)).intValue(), ((Integer) c.elementAt(2)).intValue(),
                                ((Integer) c.elementAt(3)).intValue(), ((Integer) c.elementAt(4)).intValue(),
                                ((Integer) c.elementAt(5)).intValue(), ((Integer) c.elementAt(6)).intValue(),
                                ((Integer) c.elementAt(7)).intValue(), ((Integer) c.elementAt(8)).intValue()));
                        ci.selected = ci.entries.size() - 1;
                    }
                    statusMessage = null;
                    commandsLocked = false;
                    break;
                }

                case 44: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    String g = (String) decoded.elementAt(2);
                    for (int p = 0; p < items.size(); p++) {
                        ListItem ci = (ListItem) items.elementAt(p);
                        if (ci.kind == 12) {
                            GameRoomItem gi = (GameRoomItem) ci;
                            if (gi.id == i) {
                                items.removeElementAt(p);
                                if (g.equals("del")) {
                                    statusMessage = loadCachedBytes("Meja game sudah dihapus");
                                } else if (g.equals("full")) {
                                    statusMessage = loadCachedBytes("Meja penuh");
                                } else if (g.equals("exist")) {
                                    statusMessage = loadCachedBytes("Kamu udah masuk ke meja ini dari tempat lain.");
                                } else if (g.equals("more")) {
                                    statusMessage = loadCachedBytes("Kamu hanya bisa gabung di satu meja di waktu yang sama.");
                                } else if (decoded.size() > 3) {
                                    statusMessage = (String) decoded.elementAt(3);
                                }
                                if (selectedIndex == p) selectedIndex--;
                            } else if (gi.state == 1 && g.equals("del")) {
                                for (int k = 0; k < gi.entries.size(); k++) {
                                    CategoryEntry h = (CategoryEntry) gi.entries.elementAt(k);
                                    if (h.parentId == i) gi.entries.removeElementAt(k);
                                    if (gi.selected >= k) gi.selected--;
                                }
                            }
                        }
                    }
                    break;
                }

                case 45: {
                    Vector g = (Vector) decoded.elementAt(1);
                    GameRoomItem h = new GameRoomItem(0, loadCachedBytes("Cari"), 12, new Vector(), 46);
                    int uid;
                    for (int p = 0; p < g.size(); p++) {
                        Vector c = (Vector) g.elementAt(p);
                        if ((uid = ((Integer) c.elementAt(5)).intValue()) == 1) {
                            h.entries.addElement(new CategoryEntry(new StringBuffer().append(c.elementAt(0).toString()).append(" ").append((String) c.elementAt(2)).toString(), 46, 4018, 0,
                                    ((Integer) c.elementAt(1)).intValue(), ((Integer) c.elementAt(3)).intValue(),
                                    ((Integer) c.elementAt(4)).intValue(), ((Integer) c.elementAt(5)).intValue(),
                                    ((Integer) c.elementAt(6)).intValue(), ((Integer) c.elementAt(7)).intValue(),
                                    ((Integer) c.elementAt(8)).intValue(), ((Integer) c.elementAt(9)).intValue()));
                        } else if (uid == 0) {
                            h.entries.addElement(new CategoryEntry(new StringBuffer().append(c.elementAt(0).toString()).append(" ").append((String) c.elementAt(2)).toString(), 46, 4018, 0,
                                    ((Integer) c.elementAt(1)).intValue(), ((Integer) c.elementAt(3)).intValue(),
                                    ((Integer) c.elementAt(4)).intValue(), ((Integer) c.elementAt(5)).intValue(),
                                    ((Integer) c.elementAt(6)).intValue(), ((Integer) c.elementAt(7)).intValue(),
                                    ((Integer) c.elementAt(8)).intValue(), ((Integer) c.elementAt(9)).intValue()));
                        }
                    }
                    boolean found = false;
                    for (int p = 0; p < items.size(); p++) {
                        ListItem ci = (ListItem) items.elementAt(p);
                        if (ci.kind == 12) {
                            GameRoomItem i = (GameRoomItem) ci;
                            if (i.id == 0) {
                                items.setElementAt(h, p);
                                selectedIndex = p;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) { items.addElement(h); selectedIndex = items.size() - 1; }
                    if (statusMessage != null && ((String) statusMessage).indexOf("Cari") != -1) {
                        statusMessage = null;
                    }
                    break;
                }

                case 46: {
                    Vector h = (Vector) decoded.elementAt(1);
                    groupIds.addElement(h.elementAt(3));
                    groupIds.addElement(h.elementAt(2));
                    groupIds.addElement(h.elementAt(4));
                    String t;
                    if (h.size() > 5) t = (String) h.elementAt(5);
                    else if (h.elementAt(4) instanceof Integer) t = findLabelByCode(((Integer) h.elementAt(4)).intValue());
                    else t = (String) h.elementAt(4);
                    if (groupIds.size() > 0 && alertCode == 0) {
                        alertCode = 1021;
                        statusMessage = new StringBuffer()
                                .append((String) groupIds.elementAt(1)).append(loadCachedBytes(" sudah mengirim"))
                                .append(t).append(loadCachedBytes(" mengundang main game. Mau diterima?"))
                                .toString();
                    }
                    break;
                }

                case 47: {
                    Vector invite = (Vector) decoded.elementAt(1);
                    String userb = (String) invite.elementAt(2);
                    int uid;
                    if ((uid = ((Integer) invite.elementAt(4)).intValue()) == 0) {
                        statusMessage = new StringBuffer().append(userb).append(loadCachedBytes(" sudah menolak undangan kamu")).toString();
                    }
                    break;
                }

                case 48: {
                    Vector newIcons = (Vector) decoded.elementAt(1);
                    for (int i = 0; i < customIcons.length; i++) {
                        try {
                            if (newIcons.elementAt(i) != null) {
                                if (photoQueue.size() - 1 < i) {
                                    photoQueue.addElement((byte[]) newIcons.elementAt(i));
                                } else {
                                    photoQueue.setElementAt((byte[]) newIcons.elementAt(i), i);
                                }
                                customIcons[i] = Image.createImage((byte[]) newIcons.elementAt(i), 0, ((byte[]) newIcons.elementAt(i)).length);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (photoQueue.size() > 0) {
                        Util.saveBytes("papayagameicons1", Util.serialize(photoQueue));
                    }
                    break;
                }

                case 49: {
                    int i = ((Vector) decoded.elementAt(1)).size();
                    Vector req = new Vector();
                    req.addElement(new Integer(45));
                    customIcons = new Image[i];
                    Vector iconQueue = new Vector();
                    byte[] iconData = null;
                    if (Util.hasBytes("papayagameicons1") && (iconData = Util.loadBytes("papayagameicons1")) != null) {
                        try {
                            iconQueue = (Vector) Util.deserialize(iconData);
                            for (int j = 0; j < iconQueue.size(); j++) {
                                try {
                                    if (iconQueue.elementAt(j) != null) {
                                        photoQueue.addElement(iconQueue.elementAt(j));
                                        customIcons[j] = Image.createImage((byte[]) iconQueue.elementAt(j), 0, ((byte[]) iconQueue.elementAt(j)).length);
                                        req.addElement(new Integer(0));
                                    } else {
                                        if (Util.hasImage(new StringBuffer().append(j).append("").toString())) {
                                            customIcons[j] = Image.createImage(new StringBuffer().append("/g").append(j).append(".png").toString());
                                            photoQueue.addElement(null);
                                            req.addElement(new Integer(0));
                                        } else {
                                            photoQueue.addElement(null);
                                            customIcons[j] = defaultIcons[42];
                                            req.addElement(new Integer(j + 1));
                                        }
                                    }
                                } catch (Exception ignored) {
                                    customIcons[j] = defaultIcons[42];
                                    photoQueue.addElement(null);
                                    req.addElement(new Integer(j + 1));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (iconQueue.size() < i) {
                        for (int i1 = iconQueue.size(); i1 < i; i1++) {
                            req.addElement(new Integer(i1 + 1));
                        }
                    }
                    if (req.size() > 1) {
                        PanelScreen.send(req);
                    }
                    break;
                }

                case 50: {
                    int q = activeItems.indexOf(actionEntry2) + 1;
                    newContacts = (Vector) decoded.elementAt(1);
                    for (int i = 0; i < newContacts.size(); i++) {
                        Vector entry = (Vector) newContacts.elementAt(i);
                        int code = ((Integer) entry.elementAt(0)).intValue();
                        if (code == -2) {
                            activeItems.insertElementAt(
                                    new ActionItem((String) entry.elementAt(1),
                                            1000 + (((Integer) entry.elementAt(2)).intValue() - 1),
                                            4012, 1, (String) entry.elementAt(3)),
                                    q++);
                        } else {
                            activeItems.insertElementAt(
                                    new ActionItem((String) entry.elementAt(1),
                                            1000 + (((Integer) entry.elementAt(8)).intValue() - 1),
                                            4011, 1),
                                    q++);
                        }
                    }
                    break;
                }

                case 51: {
                    int ridf = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    int roomId = ((Integer) c.elementAt(0)).intValue();
                    String label   = c.elementAt(1).toString();
                    int r1    = ((Integer) c.elementAt(4)).intValue();
                    int flags = ((Integer) c.elementAt(5)).intValue();
                    int parentId = ((Integer) c.elementAt(3)).intValue();
                    int code = 0;
                    if (r1 == 1) {
                        if ((flags & 1) > 0) {
                            boolean known = false;
                            for (int i = 0; i < items.size(); i++) {
                                ListItem ci = (ListItem) items.elementAt(i);
                                if (ci.kind == 12) {
                                    GameRoomItem g = (GameRoomItem) ci;
                                    if (g.id == roomId) {
                                        known = true;
                                        selectedIndex = i;
                                        break;
                                    }
                                }
                            }
                            if (!known) {
                                Vector req = new Vector();
                                req.addElement(new Integer(65));
                                req.addElement(new Integer(roomId));
                                PanelScreen.send(req);
                                Vector players = new Vector();
                                Vector u = new Vector();
                                for (int i = 0; i < items.size(); i++) {
                                    ListItem ci = (ListItem) items.elementAt(i);
                                    if (ci.kind == 12) {
                                        GameRoomItem g = (GameRoomItem) ci;
                                        if (g.id == parentId) {
                                            code = g.code;
                                        }
                                    }
                                }
                                GameRoomItem ri;
                                if (r1 == 1) {
                                    ri = new GameRoomItem(roomId, label, 12, players, u, code);
                                    items.addElement(ri);
                                    if (ridf == 0) {
                                        ri.messages.addElement(new ChatLine(-2,
                                                new StringBuffer().append(displayName)
                                                        .append(loadCachedBytes(" gabung ke meja game ini. game akan mulai otomatis ketika ada yang gabung ke meja ini. Kamu bisa main sendiri sambil menunggu."))
                                                        .toString()));
                                    } else {
                                        ri.messages.addElement(new ChatLine(-2,
                                                new StringBuffer().append(displayName)
                                                        .append(loadCachedBytes(" gabung ke kamar game ini.")).toString()));
                                    }
                                    selectedIndex = items.size() - 1;
                                } else {
                                    ri = new GameRoomItem(roomId, label, 12, u, code);
                                    items.setElementAt(ri, selectedIndex);
                                }
                                ri.loading = true;
                            }
                        } else {
                            statusMessage = loadCachedBytes("Tidak boleh masuk ke kamar ini");
                        }
                    }
                    statusMessage = null;
                    commandsLocked = false;
                    break;
                }

                case 52:
                    statusMessage = loadCachedBytes("Meja tidak ada");
                    commandsLocked = false;
                    break;

                case 53: {
                    int rid = ((Integer) decoded.elementAt(1)).intValue();
                    int code = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 9) {
                            GameItem game = (GameItem) items.elementAt(j);
                            if (game.id == rid) {
                                if (decoded.size() > 3) {
                                    items.setElementAt(new ActionScreen(
                                            loadCachedBytes("Score"), 50,
                                            new StringBuffer()
                                                    .append("http://").append(host).append(domainSuffix)
                                                    .append("/p/multipleboard?sid=").append(labelC)
                                                    .append("&score=").append(code)
                                                    .append("&gid=").append(game.gameId)
                                                    .append("&roomid=").append(game.id)
                                                    .append("&all=").append(0)
                                                    .toString()),
                                            j);
                                } else decoded = new Vector();
                                decoded.addElement(new Integer(36));
                                decoded.addElement(new Integer(rid));
                                PanelScreen.send(decoded);
                                items.setElementAt(new ActionScreen(
                                        loadCachedBytes("Score"), 50,
                                        new StringBuffer()
                                                .append("http://").append(host).append(domainSuffix)
                                                .append("/p/multipleboard?sid=").append(labelC)
                                                .append("&score=").append(code)
                                                .append("&gid=").append(game.gameId)
                                                .append("&roomid=").append(game.id)
                                                .append("&all=").append(1)
                                                .toString()),
                                        j);
                                break;
                            }
                        }
                    }
                    break;
                }

                case 54: {
                    Vector c = (Vector) decoded.elementAt(1);
                    int i = ((Integer) c.elementAt(0)).intValue();
                    String h = (String) c.elementAt(1);
                    String systemsg = (String) c.elementAt(4);
                    int n = ((Integer) c.elementAt(5)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 10) {
                            ChatRoom g = (ChatRoom) ci;
                            if (g.id == i) {
                                g.messages.addElement(new ChatLine(-2,
                                        new StringBuffer()
                                                .append(h).append(loadCachedBytes(" dukung untuk tendang")).append(systemsg)
                                                .append(loadCachedBytes(". Kamu mempunyai")).append(n)
                                                .append(loadCachedBytes(" detik untuk dukung"))
                                                .toString()));
                            }
                        }
                    }
                    break;
                }

                case 55: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 9) {
                            GameItem g = (GameItem) items.elementAt(j);
                            if (g.id == i) { g.seats = (Integer) decoded.elementAt(2); break; }
                        }
                    }
                    break;
                }

                case 56: {
                    Vector c = (Vector) decoded.elementAt(1);
                    int i = ((Integer) c.elementAt(0)).intValue();
                    String h = c.elementAt(1).toString();
                    int before = ((Integer) c.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 10) {
                            ChatRoom g = (ChatRoom) ci;
                            if (g.id == i) {
                                if (before == 1) g.messages.addElement(new ChatLine(-2, new StringBuffer().append(h).append(loadCachedBytes(" tertendang")).toString()));
                                else if (before == 0) g.messages.addElement(new ChatLine(-2, new StringBuffer().append(loadCachedBytes("Tendang")).append(h).append(loadCachedBytes(" gagal")).toString()));
                            }
                        }
                    }
                    break;
                }

                case 57: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    String g = (String) decoded.elementAt(2);
                    keyMap.put(new Integer(i), g);
                    ListItem ci = findPanelByKey(i);
                    if (ci != null) {
                        ci.label = g;
                        ci.data.setElementAt(g, 1);
                        ci.data.setElementAt(g, 3);
                    }
                    break;
                }

                case 58: {
                    ListItem i = findPanelByKey(((Integer) decoded.elementAt(1)).intValue());
                    if (i != null) {
                        i.entries.addElement(new ChatLine(-2, (String) decoded.elementAt(2)));
                    }
                    break;
                }

                case 59: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    statusMessage = loadCachedBytes("Kamu tidak bisa gabung sekarang. Tunggu 24 jam");
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 10) {
                            ChatRoom g = (ChatRoom) ci;
                            if (g.id == i) {
                                items.removeElementAt(j);
                                if (selectedIndex >= j) selectedIndex--;
                            }
                        }
                    }
                    break;
                }

                case 60:
                    exitCode = 3052;
                    break;

                case 62:
                    pendingAction.text = (String) decoded.elementAt(1);
                    if (statusMessage == null && decoded.size() > 2)
                        statusMessage = (String) decoded.elementAt(2);
                    break;

                case 63:
                    exitCode = 1059;
                    break;

                case 64: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    int c = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 9) {
                            GameItem g = (GameItem) items.elementAt(j);
                            if (g.id == i) { g.score += c; break; }
                        }
                    }
                    break;
                }

                case 65: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    int c = ((Integer) decoded.elementAt(3)).intValue();
                    int g = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 9) {
                            GameItem h = (GameItem) items.elementAt(j);
                            if (h.id == i) {
                                items.setElementAt(new ActionScreen(
                                        "Score", 50,
                                        new StringBuffer()
                                                .append("http://").append(host).append(domainSuffix)
                                                .append("/p/singleboard?sid=").append(labelC)
                                                .append("&gid=").append(c)
                                                .append("&score=").append(g)
                                                .toString()),
                                        j);
                                break;
                            }
                        }
                    }
                    break;
                }

                case 66: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector req = new Vector();
                    req.addElement(new Integer(59));
                    ImageBank.images = new Image[i];
                    Vector emoticonQueue = new Vector();
                    byte[] iconData = null;
                    if (Util.hasBytes("papayaemoticons") && (iconData = Util.loadBytes("papayaemoticons")) != null) {
                        try {
                            emoticonQueue = (Vector) Util.deserialize(iconData);
                            for (int j = 0; j < emoticonQueue.size(); j++) {
                                try {
                                    if (emoticonQueue.elementAt(j) != null) {
                                        photoPaths.addElement(emoticonQueue.elementAt(j));
                                        ImageBank.images[j] = Image.createImage((byte[]) emoticonQueue.elementAt(j), 0, ((byte[]) emoticonQueue.elementAt(j)).length);
                                        req.addElement(new Integer(-1));
                                    } else {
                                        photoPaths.addElement(null);
                                        ImageBank.images[j] = null;
                                        req.addElement(new Integer(j));
                                    }
                                } catch (Exception ignored) {
                                    ImageBank.images[j] = null;
                                    photoPaths.addElement(null);
                                    req.addElement(new Integer(j));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (emoticonQueue.size() < i) {
                        for (int i1 = emoticonQueue.size(); i1 < i; i1++) {
                            req.addElement(new Integer(i1));
                        }
                    }
                    if (req.size() > 1) {
                        PanelScreen.send(req);
                    }
                    break;
                }

                case 67: {
                    Vector newIcons = (Vector) decoded.elementAt(1);
                    for (int i = 0; i < ImageBank.images.length; i++) {
                        try {
                            if (newIcons.elementAt(i) != null) {
                                if (photoPaths.size() - 1 < i) {
                                    photoPaths.addElement((byte[]) newIcons.elementAt(i));
                                } else {
                                    photoPaths.setElementAt((byte[]) newIcons.elementAt(i), i);
                                }
                                ImageBank.images[i] = Image.createImage((byte[]) newIcons.elementAt(i), 0, ((byte[]) newIcons.elementAt(i)).length);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (photoPaths.size() > 0) {
                        Util.saveBytes("papayaemoticons", Util.serialize(photoPaths));
                    }
                    break;
                }

                case 68: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem g = (ListItem) items.elementAt(j);
                        EntryRequest ar;
                        if (g.kind == 10 && ((ChatRoom) g).id == i) {
                            int r1;
                            if ((r1 = ((Integer) c.elementAt(4)).intValue()) == 1) {
                                g.entries.addElement(ar = new EntryRequest((String) c.elementAt(1), 46, 2018, 0,
                                        ((Integer) c.elementAt(0)).intValue(), ((Integer) c.elementAt(2)).intValue(),
                                        ((Integer) c.elementAt(3)).intValue(), ((Integer) c.elementAt(4)).intValue(),
                                        ((Integer) c.elementAt(5)).intValue(), ((Integer) c.elementAt(6)).intValue()));
                                g.selected = g.entries.size() - 1;
                            } else {
                                g.entries.addElement(ar = new EntryRequest((String) c.elementAt(1), 46, 2018, 0,
                                        ((Integer) c.elementAt(0)).intValue(), ((Integer) c.elementAt(2)).intValue(),
                                        ((Integer) c.elementAt(3)).intValue(), ((Integer) c.elementAt(4)).intValue(),
                                        ((Integer) c.elementAt(5)).intValue(), ((Integer) c.elementAt(6)).intValue()));
                                g.selected = g.entries.size() - 1;
                            }
                            if (c.size() > 7) ar.extra = (Integer) c.elementAt(7);
                            if (c.size() > 8 && c.elementAt(8) != null) ar.hint = (String) c.elementAt(8);
                            break;
                        }
                    }
                    break;
                }

                case 70: {
                    Vector i = (Vector) decoded.elementAt(1);
                    int uid;
                    if ((uid = ((Integer) i.elementAt(4)).intValue()) == 1) {
                        EntryRequest c = new EntryRequest((String) i.elementAt(1), 46, 2018, 0,
                                ((Integer) i.elementAt(0)).intValue(), ((Integer) i.elementAt(2)).intValue(),
                                ((Integer) i.elementAt(3)).intValue(), ((Integer) i.elementAt(4)).intValue(),
                                ((Integer) i.elementAt(5)).intValue(), ((Integer) i.elementAt(6)).intValue());
                        if (i.size() > 7) c.extra = (Integer) i.elementAt(7);
                        if (i.size() > 8 && i.elementAt(8) != null) c.hint = (String) i.elementAt(8);
                        boolean known = false;
                        for (int j = 0; j < items.size(); j++) {
                            ListItem g = (ListItem) items.elementAt(j);
                            if (g.kind == 10) {
                                ChatRoom h = (ChatRoom) g;
                                if (h.id == c.id) {
                                    known = true;
                                    selectedIndex = j;
                                    break;
                                }
                            }
                        }
                        if (!known) addEntryFromRequest(c);
                    }
                    break;
                }

                case 71: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    int c = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        if (((ListItem) items.elementAt(j)).kind == 6) {
                            ActionScreen g = (ActionScreen) items.elementAt(j);
                            if (g.key != null && g.key.hashCode() == c) {
                                if (i == 1) {
                                    items.setElementAt(new ActionScreen(
                                            g.label, g.code,
                                            new StringBuffer().append("http://").append(host).append(domainSuffix)
                                                    .append("/p/myphoto?sid=").append(labelC).toString()),
                                            j);
                                }
                                statusMessage = (String) decoded.elementAt(3);
                            }
                        }
                    }
                    break;
                }

                case 72:
                    for (int i = 1; i < decoded.size(); i++) {
                        Buddy c = findRecordByTag(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null) {
                            if (c.presence == 0) {
                                int p; for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                c.setPresence(3);
                                addRecordToPending(c, contactOrder);
                            } else {
                                c.setPresence(3);
                            }
                        }
                    }
                    break;

                case 73: {
                    String pic = (String) decoded.elementAt(1);
                    items.addElement(new ActionScreen(
                            loadCachedBytes("Kirim photo lewat surat"), 35,
                            new StringBuffer()
                                    .append("http://").append(host).append(domainSuffix)
                                    .append("/p/addreceipts?sid=").append(labelC)
                                    .append("&picurl=").append(pic)
                                    .toString()));
                    selectedIndex = items.size() - 1;
                    break;
                }

                case 74: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    statusMessage = loadCachedBytes("Memulai Game");
                    Vector req = new Vector();
                    req.addElement(new Integer(56));
                    req.addElement(null);
                    req.addElement(new Integer(i));
                    PanelScreen.send(req);
                    break;
                }

                case 75: {
                    byte[] bytes = (byte[]) decoded.elementAt(1);
                    Date date = new Date();
                    String filename = new StringBuffer().append(String.valueOf(date.getTime())).append(".jpg").toString();
                    exitCode = 3;
                    menu = new FileBrowser(3);
                    menu.pickFile(bytes, filename);
                    statusMessage = loadCachedBytes("Simpan berhasil!");
                    break;
                }

                case 76: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    boolean running = false;
                    for (int j = 0; j < items.size(); j++) {
                        ListItem g = (ListItem) items.elementAt(j);
                        if (g.kind == 9 && ((GameItem) g).id == i) {
                            running = true;
                            statusMessage = loadCachedBytes("Kamu tidak bisa keluar dari meja ini. Game sudah dimulai.");
                            break;
                        }
                    }
                    if (!running) {
                        for (int j = 0; j < items.size(); j++) {
                            ListItem g = (ListItem) items.elementAt(j);
                            if (g.kind == 12) {
                                GameRoomItem h = (GameRoomItem) g;
                                if (h.id == i) {
                                    decoded = new Vector();
                                    decoded.addElement(new Integer(35));
                                    decoded.addElement(new Integer(h.id));
                                    PanelScreen.send(decoded);
                                    items.removeElementAt(j);
                                    selectedIndex--;
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }

                case 77: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    Vector c = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 12) {
                            GameRoomItem g = (GameRoomItem) ci;
                            if (g.id == i) {
                                Vector g2 = (Vector) c.elementAt(0);
                                g.flags    = ((Integer) g2.elementAt(5)).intValue();
                                g.maxPlayers = ((Integer) g2.elementAt(3)).intValue();
                                g.label    = (String) g2.elementAt(1);
                                g.minBet   = ((Integer) g2.elementAt(6)).intValue();
                                g.gameType = ((Integer) g2.elementAt(7)).intValue();
                                g.gameMode = ((Integer) g2.elementAt(8)).intValue();
                                g.entries.addElement(new CategoryEntry(loadCachedBytes("Buat meja baru"), -1, 2045, 0, true));
                                for (int j2 = 1; j2 < c.size(); j2++) {
                                    Vector h = (Vector) c.elementAt(j2);
                                    int r1;
                                    if ((r1 = ((Integer) h.elementAt(0)).intValue()) == -2) {
                                        g.entries.addElement(new CategoryEntry((String) h.elementAt(1), 42, 4013, 0, true, (String) h.elementAt(3), ((Integer) h.elementAt(2)).intValue()));
                                    } else if ((r1 = ((Integer) h.elementAt(4)).intValue()) == 1) {
                                        g.entries.addElement(new CategoryEntry((String) h.elementAt(1), 42, 4018, 0,
                                                ((Integer) h.elementAt(0)).intValue(), ((Integer) h.elementAt(2)).intValue(),
                                                ((Integer) h.elementAt(3)).intValue(), ((Integer) h.elementAt(4)).intValue(),
                                                ((Integer) h.elementAt(5)).intValue(), ((Integer) h.elementAt(6)).intValue(),
                                                ((Integer) h.elementAt(7)).intValue(), ((Integer) h.elementAt(8)).intValue()));
                                    } else if (r1 == 0) {
                                        g.entries.addElement(new CategoryEntry((String) h.elementAt(1), 42, 4018, 0,
                                                ((Integer) h.elementAt(0)).intValue(), ((Integer) h.elementAt(2)).intValue(),
                                                ((Integer) h.elementAt(3)).intValue(), ((Integer) h.elementAt(4)).intValue(),
                                                ((Integer) h.elementAt(5)).intValue(), ((Integer) h.elementAt(6)).intValue(),
                                                ((Integer) h.elementAt(7)).intValue(), ((Integer) h.elementAt(8)).intValue()));
                                    }
                                }
                            }
                            g.loading = false;
                        }
                    }
                    break;
                }

                case 78: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 9) {
                            GameItem g = (GameItem) items.elementAt(j);
                            if (g.id == i) {
                                g.names = (String[]) decoded.elementAt(3);
                                g.values = (String[]) decoded.elementAt(4);
                                g.dispatch("join", new Object[]{decoded.elementAt(2)});
                                break;
                            }
                        }
                    }
                    break;
                }

                case 79: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    int c = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 9) {
                            GameItem g = (GameItem) items.elementAt(j);
                            if (g.id == i) { g.phase = c; break; }
                        }
                    }
                    break;
                }

                case 81: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 9) {
                            GameItem g = (GameItem) items.elementAt(j);
                            if (g.id == i) {
                                g.names = (String[]) decoded.elementAt(3);
                                g.values = (String[]) decoded.elementAt(4);
                                g.dispatch("leave", new Object[]{decoded.elementAt(2)});
                                break;
                            }
                        }
                    }
                    break;
                }

                case 82:
                    commandsLocked = false;
                    break;

                case 85:
                    statusMessage = loadCachedBytes("PW sudah terkirim ke email kamu.");
                    break;

                case 86:
                    syncAll();
                    items.addElement(new ActionScreen(loadCachedBytes("Sync and recommendation"), 27,
                        new StringBuffer().append("http://").append(host).append(domainSuffix).append("/p/syncandrecmd?sid=").append(labelC).toString()));
                    selectedIndex = items.size() - 1;
                    break;

                case 90: {
                    entryRequests.removeAllElements();
                    Vector g = (Vector) decoded.elementAt(1);
                    for (int j = 0; j < g.size(); j++) {
                        Vector h = (Vector) g.elementAt(j);
                        entryRequests.addElement(new EntryRequest((String) h.elementAt(1), 46, 2018, 0,
                                ((Integer) h.elementAt(0)).intValue(), ((Integer) h.elementAt(2)).intValue(),
                                -1, 1, ((Integer) h.elementAt(4)).intValue(), ((Integer) h.elementAt(3)).intValue()));
                    }
                    break;
                }

                case 91: {
                    for (int i = 1; i < decoded.size(); i += 2) {
                        for (int j = 0; j < entryRequests.size(); j++) {
                            EntryRequest ee = (EntryRequest) entryRequests.elementAt(j);
                            if (ee.id == ((Integer) decoded.elementAt(i)).intValue()) {
                                ee.value = (Integer) decoded.elementAt(i + 1);
                                break;
                            }
                        }
                    }
                    for (int j = 0; j < items.size(); j++) {
                        ListItem ci = (ListItem) items.elementAt(j);
                        if (ci.kind == 10 && ((ChatRoom) ci).id == -1) {
                            ChatRoom g = (ChatRoom) ci;
                            for (int k = 0; k < entryRequests.size(); k++) {
                                g.entries.addElement(entryRequests.elementAt(k));
                            }
                            g.loading = false;
                            break;
                        }
                    }
                    break;
                }

                case 92:
                    for (int i = 1; i < decoded.size(); i += 2) {
                        alertList.addElement(decoded.elementAt(i));
                        alertList.addElement(decoded.elementAt(i + 1));
                    }
                    statusMessage = (String) decoded.elementAt(2);
                    pendingCode = 6030;
                    break;

                case 97:
                    pageTitle = (String) decoded.elementAt(1);
                    statusMessage = (String) decoded.elementAt(2);
                    alertCode = 99;
                    break;

                case 98:
                    statusMessage = (String) decoded.elementAt(1);
                    try {
                        Thread.sleep(5000L);
                    } catch (Exception ignored) {
                    }
                    exitCode = 9999;
                    break;

                case 99: {
                    String t = (String) decoded.elementAt(1);
                    statusMessage = (String) decoded.elementAt(2);
                    try {
                        Papaya.midlet.platformRequest(t);
                    } catch (ConnectionNotFoundException ignored) {
                    }
                    try {
                        Thread.sleep(5000L);
                    } catch (Exception ignored) {
                    }
                    exitCode = 9999;
                    break;
                }

                case 100: {
                    int s = ((Integer) decoded.elementAt(1)).intValue();
                    if (s == 0) {
                        statusMessage = new StringBuffer()
                                .append(loadCachedBytes("Kode aktifasi terkirim ke ")).append(" \"")
                                .append(lastError).append("\"").toString();
                    } else if (s == 1) {
                        statusMessage = loadCachedBytes("Kamu tidak bisa berulang-ulang ngirim kode aktifasi");
                    } else if (s == 2) {
                        statusMessage = loadCachedBytes("No HP ini sudah menjadi anggota papaya. Kamu tidak bisa menggunakan No ini");
                    }
                    lastError = null;
                    commandsLocked = false;
                    break;
                }

                case 101: {
                    int rcode = ((Integer) decoded.elementAt(1)).intValue();
                    if (rcode == 0) {
                        restoreSession();
                        break;
                    }
                    if (rcode == 1) statusMessage = loadCachedBytes("Kode aktifasi tidak cocok.");
                    else if (rcode == 2) statusMessage = loadCachedBytes("Kamu atur ulang No HP yang tidak ada.");
                    else if (rcode == 3) statusMessage = loadCachedBytes("Nama kepanjangan. Panjangnya harus kurang dari 20.");
                    else if (rcode == 4) statusMessage = loadCachedBytes("Nama hanya bisa diisi dengan huruf.");
                    else if (rcode == 5) items.setElementAt(new ActionScreen(
                        loadCachedBytes("Selamat Datang"), 22, "local:///actcode.htm"), 1);
                    else if (rcode == 6) statusMessage = (String) decoded.elementAt(2);
                    else statusMessage = loadCachedBytes("Daftar/atur ulang gagal");
                    commandsLocked = false;
                    break;
                }

                case 102: {
                    int rcode = ((Integer) decoded.elementAt(1)).intValue();
                    if (rcode == 0) {
                        restoreSession();
                        break;
                    }
                    if (rcode == 1) statusMessage = loadCachedBytes("Kode aktifasi tidak cocok.");
                    else if (rcode == 2) statusMessage = loadCachedBytes("No HP/PW tidak bisa login");
                    else if (rcode == 3) statusMessage = loadCachedBytes("No HP baru sudah dipakai");
                    else statusMessage = loadCachedBytes("Mengganti No HP gagal");
                    commandsLocked = false;
                    break;
                }

                case 104: {
                    int rcode = ((Integer) decoded.elementAt(1)).intValue();
                    if (rcode == 0) restoreSession();
                    else if (rcode == 1) statusMessage = loadCachedBytes("Surat sudah terisi.");
                    else if (rcode == 2) statusMessage = loadCachedBytes("Nama harus unik");
                    else if (rcode == 3) statusMessage = loadCachedBytes("Nama lengkap kepanjangan, keduanya tidak boleh lebih dari 10.");
                    else if (rcode == 4) statusMessage = loadCachedBytes("Nama hanya bisa diisi dengan huruf.");
                    else if (rcode == 5) statusMessage = loadCachedBytes("Daftar/atur ulang gagal");
                    else if (rcode == 6) statusMessage = loadCachedBytes("Nama tidak pantas");
                    commandsLocked = false;
                    break;
                }

                case 200:
                    reconnect();
                    break;

                case 201:
                    host = (String) decoded.elementAt(1);
                    try {
                        PanelScreen.reset();
                    } catch (Exception ignored) {
                    }
                    initConnection();
                    restoreSession();
                    break;

                case 300:
                    pendingItems = true;
                    for (int i = 1; i < decoded.size(); i++) {
                        Vector c = (Vector) decoded.elementAt(i);
                        if (findGroupChat(((Integer) c.elementAt(1)).intValue()) == null) {
                            dirtyItems.addElement(new LevelItem(45, (String) c.elementAt(3), 1,
                                    ((Integer) c.elementAt(1)).intValue(), ((Integer) c.elementAt(7)).intValue(),
                                    ((Integer) c.elementAt(4)).intValue(), ((Integer) c.elementAt(5)).intValue(),
                                    ((Integer) c.elementAt(0)).intValue(), 2070));
                            Vector req = new Vector();
                            req.addElement(new Integer(305));
                            req.addElement(c.elementAt(0));
                            req.addElement(new Integer(0));
                            PanelScreen.send(req);
                        }
                    }
                    break;

                case 305: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    LevelItem h = findGroupChat(i);
                    if (h != null) {
                        for (int j = 2; j < decoded.size(); j++) {
                            Vector c = (Vector) decoded.elementAt(j);
                            int id1  = ((Integer) c.elementAt(0)).intValue();
                            Hashtable registry = new Hashtable();
                            String name = (String) c.elementAt(1);
                            registry.put(new Integer(0), name);
                            registry.put(new Integer(100), new Integer(id1));
                            Buddy c1 = new Buddy(registry);
                            if (findRecordByTag(id1) == null) c1.visible = false;
                            c1.presence = ((Integer) c.elementAt(2)).intValue() > 0 ? 1 : 0;
                            if (((Integer) c.elementAt(3)).intValue() == 1) c1.flagged = true;
                            int p;
                            if ((p = Util.indexInList(c1, h.buddies)) != -1) {
                                h.buddies.setElementAt(c1, p);
                            } else {
                                h.buddies.addElement(c1);
                            }
                        }
                        for (int i1 = 0; i1 < items.size(); i1++) {
                            if (((ListItem) items.elementAt(i1)).kind == 14
                                    && ((ChatRoom) items.elementAt(i1)).id == i) {
                                ((ChatRoom) items.elementAt(i1)).buddies = h.buddies;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 307: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        if (((ListItem) items.elementAt(j)).kind == 14
                                && ((ChatRoom) items.elementAt(j)).id == i) {
                            items.removeElementAt(j);
                            if (j <= selectedIndex) selectedIndex--;
                        }
                    }
                    LevelItem h = findGroupChat(i);
                    if (h != null) {
                        dirtyItems.removeElement(h);
                        if (canRemove) buildMenu();
                        statusMessage = decoded.elementAt(2);
                    }
                    break;
                }

                case 309: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    boolean known = false;
                    ChatLine g = new ChatLine(-1, (String) ((Vector) decoded.elementAt(2)).elementAt(1),
                            (String) ((Vector) decoded.elementAt(2)).elementAt(2));
                    for (int j = 0; j < items.size(); j++) {
                        if (((ListItem) items.elementAt(j)).kind == 14
                                && ((ChatRoom) items.elementAt(j)).id == i) {
                            known = true;
                            ((ChatRoom) items.elementAt(j)).messages.addElement(g);
                            ((ChatRoom) items.elementAt(j)).changed = true;
                            break;
                        }
                    }
                    if (!known) {
                        LevelItem h = findGroupChat(i);
                        if (h != null) {
                            ChatRoom level = new ChatRoom(h.name, h.id, 14, h.buddies, new Vector(), 45);
                            level.ownerId = h.owner;
                            level.flags = h.flags;
                            items.addElement(level);
                            level.messages.addElement(g);
                            level.changed = true;
                        }
                    }
                    break;
                }

                case 312: {
                    if (decoded.size() > 1) {
                        for (int i = 1; i < decoded.size(); i++) {
                            Vector c = (Vector) decoded.elementAt(i);
                            LevelItem h;
                            if ((h = findGroupChat(((Integer) c.elementAt(0)).intValue())) != null) {
                                LevelItem h2 = new LevelItem(45, (String) c.elementAt(3), 1,
                                        ((Integer) c.elementAt(1)).intValue(), ((Integer) c.elementAt(7)).intValue(),
                                        ((Integer) c.elementAt(4)).intValue(), ((Integer) c.elementAt(5)).intValue(),
                                        ((Integer) c.elementAt(0)).intValue(), 2070);
                                this.dirtyItems.setElementAt(h2, this.dirtyItems.indexOf(h));
                                Vector req = new Vector();
                                req.addElement(new Integer(305));
                                req.addElement(c.elementAt(0));
                                req.addElement(new Integer(0));
                                PanelScreen.send(req);
                            }
                        }
                        if (canRemove) {
                            buildMenu();
                        }
                    }
                    break;
                }

                case 313: {
                    for (int j = 1; j < decoded.size(); j++) {
                        Vector c = (Vector) decoded.elementAt(j);
                        if (findGroupChat(((Integer) c.elementAt(0)).intValue()) == null) {
                            dirtyItems.addElement(new LevelItem(45, (String) c.elementAt(3), 1,
                                    ((Integer) c.elementAt(1)).intValue(), ((Integer) c.elementAt(7)).intValue(),
                                    ((Integer) c.elementAt(4)).intValue(), ((Integer) c.elementAt(5)).intValue(),
                                    ((Integer) c.elementAt(0)).intValue(), 2070));
                            if (canRemove) {
                                buildMenu();
                            }
                            Vector req = new Vector();
                            req.addElement(new Integer(305));
                            req.addElement(c.elementAt(0));
                            req.addElement(new Integer(0));
                            PanelScreen.send(req);
                        }
                    }
                    break;
                }

                case 314: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    LevelItem h = findGroupChat(i);
                    if (h != null) {
                        statusMessage = decoded.elementAt(2);
                        dirtyItems.removeElement(h);
                        if (canRemove) {
                            buildMenu();
                        }
                        for (int j = 0; j < items.size(); j++) {
                            if (((ListItem) items.elementAt(j)).kind == 14
                                    && ((ChatRoom) items.elementAt(j)).id == i) {
                                items.removeElementAt(j);
                                if (j <= selectedIndex) selectedIndex--;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 317: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    boolean known = false;
                    String message = (String) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        if (((ListItem) items.elementAt(j)).kind == 14
                                && ((ChatRoom) items.elementAt(j)).id == i) {
                            known = true;
                            ((ChatRoom) items.elementAt(j)).messages.addElement(new ChatLine(-2, message));
                            ((ChatRoom) items.elementAt(j)).changed = true;
                            break;
                        }
                    }
                    if (!known) {
                        LevelItem h = findGroupChat(i);
                        if (h != null) {
                            ChatRoom level = new ChatRoom(h.name, h.id, 14, h.buddies, new Vector(), 45);
                            level.ownerId = h.owner;
                            level.flags = h.flags;
                            items.addElement(level);
                            level.messages.addElement(new ChatLine(-1, message));
                            level.changed = true;
                        }
                    }
                    break;
                }

                case 319: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    int c = ((Integer) decoded.elementAt(2)).intValue();
                    LevelItem h = findGroupChat(i);
                    if (h != null) {
                        h.rank = (Integer) decoded.elementAt(3);
                        h.total = (Integer) decoded.elementAt(4);
                        for (int j = 0; j < h.buddies.size(); j++) {
                            Buddy c1 = (Buddy) h.buddies.elementAt(j);
                            if (((Integer) c1.properties.get(new Integer(100))).intValue() == c
                                    && c1.getLevel() == 0) {
                                h.buddies.removeElementAt(j);
                                c1.presence = 1;
                                insertSorted(c1, 0, 0, h.buddies);
                                break;
                            }
                        }
                        for (int j = 0; j < items.size(); j++) {
                            if (((ListItem) items.elementAt(j)).kind == 14
                                    && ((ChatRoom) items.elementAt(j)).id == i) {
                                ((ChatRoom) items.elementAt(j)).buddies = h.buddies;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 320: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    int c = ((Integer) decoded.elementAt(2)).intValue();
                    LevelItem h = findGroupChat(i);
                    if (h != null) {
                        h.rank = (Integer) decoded.elementAt(3);
                        h.total = (Integer) decoded.elementAt(4);
                        for (int j = 0; j < h.buddies.size(); j++) {
                            Buddy c1 = (Buddy) h.buddies.elementAt(j);
                            if (((Integer) c1.properties.get(new Integer(100))).intValue() == c
                                    && c1.getLevel() != 0) {
                                h.buddies.removeElementAt(j);
                                c1.presence = 0;
                                insertSorted(c1, 0, 0, h.buddies);
                                break;
                            }
                        }
                        for (int j = 0; j < items.size(); j++) {
                            if (((ListItem) items.elementAt(j)).kind == 14
                                    && ((ChatRoom) items.elementAt(j)).id == i) {
                                ((ChatRoom) items.elementAt(j)).buddies = h.buddies;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }

}
