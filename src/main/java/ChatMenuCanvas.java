import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;

/**
 * Main canvas of the client: carries out the menu, form and item commands
 * for the contact list, chats, chat rooms, game rooms and camera screens.
 */
public final class ChatMenuCanvas extends ChatCanvas
{
    /** Returns the translation of the given text, or the text itself. */
    private static String loadCachedBytes(String name)
    {
        final Hashtable t = Localization.table;
        final String key = name;
        name = key;
        if (t.containsKey(key))
        {
            name = (String) t.get(key);
        }
        return name;
    }

    /**
     * Runs the pending command stored in exitCode for the given panel,
     * its list and the selected entry.
     */
    final void handleMessage(ListItem fd, Vector fc, Addressable messageData)
    {
        if (this.exitCode == -1)
        {
            return;
        }
        String title = fd.title;
        int command = this.exitCode;
        this.exitCode = -1;
        releaseCamera:
        {
            closeImForm:
            {
                dispatch:
                switch (command)
                {
                    case 2:
                        if (pendingMessage != null)
                        {
                            statusMessage = pendingMessage;
                        }
                        else
                        {
                            statusMessage = null;
                        }
                        alertCode = 0;
                        return;
                    case 3:
                        currentItems = null;
                        return;
                    case 4:
                        showOffline = !showOffline;
                        buildMenu();
                        return;
                    case 5:
                        {
                            ListItem panel;
                            if ((panel = findPanelByRef(messageData)) != null)
                            {
                                selectedIndex = items.indexOf(panel);
                            }
                            else
                            {
                                ListItem chat = new PanelScreen(messageData.getName(), 4, new Vector(), 19);
                                chat.data = new Vector();
                                chat.data.addElement(messageData);
                                chat.data.addElement(((Buddy) messageData).getPhone());
                                chat.data.addElement(null);
                                chat.data.addElement(messageData.getName());
                                if (messageData.getStatus() == 0)
                                {
                                    chat.rows.addElement(new ChatLine(-2, messageData.getName()
                                            + loadCachedBytes(" offline. Kamu tidak bisa kirim pesan gratis.")));
                                }
                                else if (messageData.getStatus() == 1)
                                {
                                    chat.rows.addElement(new ChatLine(-2, messageData.getName()
                                            + loadCachedBytes(" online. Kamu bisa kirim pesan gratis.")));
                                }
                                else
                                {
                                    chat.rows.addElement(new ChatLine(-2, messageData.getName()
                                            + loadCachedBytes(" sibuk. Kamu bisa kirim pesan gratis.")));
                                }
                                items.addElement(chat);
                                selectedIndex = items.size() - 1;
                            }
                            Papaya.display.setCurrent(this);
                            editForm = null;
                            return;
                        }
                    case 6:
                        items.addElement(new ActionScreen(((Buddy) messageData).getName(), 35,
                                "http://" + serverHost + serverPort + "/p/publicview?sid=" + labelC + "&fid="
                                + ((Buddy) messageData).fields.get(new Integer(100))));
                        selectedIndex = items.size() - 1;
                        return;
                    case 7:
                        {
                            String[] tables = new String[((Vector) fieldMappings.elementAt(2)).size()];
                            for (int i = 0; i < tables.length; i++)
                            {
                                tables[i] = (String) ((Vector) fieldMappings.elementAt(2)).elementAt(i);
                            }
                            int choice;
                            if ((choice = Papaya.midlet.chooseItem("Meja game", tables)) != -1)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(43));
                                packet.addElement(((Buddy) fd.rows.elementAt(fd.cursor)).fields.get(new Integer(100)));
                                if (fieldMappings.size() > 4)
                                {
                                    packet.addElement(((Vector) fieldMappings.elementAt(4)).elementAt(choice));
                                }
                                else
                                {
                                    packet.addElement(((Vector) fieldMappings.elementAt(2)).elementAt(choice));
                                }
                                PanelScreen.send(packet);
                                ((Buddy) fd.rows.elementAt(fd.cursor)).getName();
                                return;
                            }
                            return;
                        }
                    case 8:
                        allowSync = !allowSync;
                        buildMenu();
                        return;
                    case 9:
                        {
                            String phone;
                            if ((phone = pickPhone((Buddy) messageData)) != null)
                            {
                                labelA = TextUtil.normalizePhone(phone);
                                labelB = displayName;
                                items.addElement(new ActionScreen(loadCachedBytes("Panggil VOIP"), 35, "local:///call.htm"));
                                selectedIndex = items.size() - 1;
                            }
                            Papaya.display.setCurrent(this);
                            editForm = null;
                            return;
                        }
                    case 10:
                        {
                            String phone;
                            if ((phone = pickPhone((Buddy) messageData)) != null)
                            {
                                try
                                {
                                    Papaya.midlet.platformRequest("tel:+" + TextUtil.normalizePhone(phone));
                                    return;
                                }
                                catch (ConnectionNotFoundException e)
                                {
                                    return;
                                }
                            }
                            return;
                        }
                    case 12:
                        inviteTarget = pickPhone((Buddy) messageData);
                        if (inviteTarget != null)
                        {
                            inviteTarget = TextUtil.normalizePhone(inviteTarget);
                        }
                        items.addElement(new ActionScreen(loadCachedBytes("Undang"), 27, "local:///invite.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 13:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(24));
                            if (loginMode != 3)
                            {
                                packet.addElement(new Integer(72));
                                loginMode = 3;
                            }
                            else
                            {
                                packet.addElement(new Integer(29));
                                loginMode = 1;
                            }
                            PanelScreen.send(packet);
                            return;
                        }
                    case 14:
                        currentFriend = (Buddy) messageData;
                        showInfoForm();
                        return;
                    case 15:
                        currentFriend = (Buddy) messageData;
                        showEditForm();
                        return;
                    case 17:
                        {
                            String phone;
                            if ((phone = pickPhone(currentFriend)) != null)
                            {
                                if (TextUtil.countDigits(phone) <= 0)
                                {
                                    statusMessage = loadCachedBytes("No HP salah atau tidak disertai kode negara");
                                }
                                else
                                {
                                    String number = TextUtil.normalizePhone(phone);
                                    Vector packet = new Vector();
                                    packet.addElement(new Integer(13));
                                    packet.addElement("+" + number);
                                    PanelScreen.send(packet);
                                    statusMessage = loadCachedBytes("Mengirim undangan...");
                                    inviteTarget = null;
                                }
                            }
                            alertCode = 0;
                            return;
                        }
                    case 20:
                        {
                            currentItems = null;
                            Hashtable fields = new Hashtable();
                            fields.put(new Integer(1), "");
                            fields.put(new Integer(0), "");
                            fields.put(new Integer(2), "");
                            fields.put(new Integer(3), "");
                            fields.put(new Integer(4), "");
                            fields.put(new Integer(7), "");
                            fields.put(new Integer(200), new Long(System.currentTimeMillis()));
                            currentFriend = new Buddy(fields);
                            showEditForm();
                            return;
                        }
                    case 25:
                        if (messageData == null)
                        {
                            return;
                        }
                        try
                        {
                            fc.removeElement(messageData);
                            if (fc != contacts)
                            {
                                contacts.removeElement(messageData);
                                chatEntries.removeElement(messageData);
                                contactsWithoutId.removeElement(messageData);
                            }
                            if (groups.contains(messageData))
                            {
                                groups.removeElement(messageData);
                                contacts.removeElement(messageData);
                                chatEntries.removeElement(messageData);
                            }
                            Buddy old = null;
                            if (((Buddy) messageData).fields.get(new Integer(100)) != null
                                    && (old = findFriendByName(((Integer) ((Buddy) messageData).fields.get(new Integer(100))).intValue())) != null
                                    && ((Buddy) messageData).storeIndex > 0)
                            {
                                // The deleted entry takes over its pending record
                                chatEntries.removeElement(old);
                                old.storeData = ((Buddy) messageData).storeData;
                                old.storeIndex = ((Buddy) messageData).storeIndex;
                                addRecordToPending(old, contactOrder);
                            }
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).type == 2)
                                {
                                    panel.rows.removeElement(messageData);
                                }
                                else if ((panel.type == 10 || panel.type == 12)
                                        && ((Buddy) messageData).fields.get(new Integer(100)) != null)
                                {
                                    Vector members;
                                    int kind;
                                    if (panel.type == 10)
                                    {
                                        members = ((ChatRoom) panel).members;
                                        kind = ((ChatRoom) panel).kind;
                                    }
                                    else
                                    {
                                        members = ((GameRoomItem) panel).players;
                                        kind = ((GameRoomItem) panel).kind;
                                    }
                                    if (kind == 0)
                                    {
                                        for (int j = 0; j < members.size(); j++)
                                        {
                                            Buddy member = (Buddy) members.elementAt(j);
                                            if (member.fields.get(new Integer(100)).equals(((Buddy) messageData).fields.get(new Integer(100)))
                                                    && old == null)
                                            {
                                                member.requested = false;
                                            }
                                        }
                                    }
                                    repaint();
                                }
                            }
                            if (findNewRecordById(((Buddy) messageData).id) == null)
                            {
                                addedContacts.addElement(messageData);
                            }
                            accountId++;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(19));
                            packet.addElement(new Integer(((Buddy) messageData).id));
                            PanelScreen.send(packet);
                            fd.cursor--;
                            if (fd.top > 0 && fd.top > fd.cursor)
                            {
                                fd.top--;
                            }
                            return;
                        }
                        catch (Exception e)
                        {
                            return;
                        }
                    case 29:
                        return;
                    case 70:
                        Papaya.midlet.openTextInput("Cari di \"" + title + "\"", "", 40, 0);
                        searchText = Papaya.midlet.readInput(true);
                        if (searchText != null && searchText.length() > 0)
                        {
                            currentItems = new Vector();
                            for (int i = fc == contacts ? groups.size() : 0; i < fc.size(); i++)
                            {
                                Buddy entry;
                                if ((entry = (Buddy) fc.elementAt(i)).matches(searchText))
                                {
                                    currentItems.addElement(entry);
                                }
                            }
                        }
                        return;
                    case 80:
                        {
                            currentItems = null;
                            int choice;
                            if ((choice = Papaya.midlet.chooseItem(loadCachedBytes("Pilih \"Teman\" dengan:"),
                                    new String[] {loadCachedBytes("Nama"), loadCachedBytes("Surat"),
                                        loadCachedBytes("Perusahaan"), loadCachedBytes("Lamanya"),
                                        loadCachedBytes("Telepon")})) != -1)
                            {
                                sortAndRefresh(choice);
                                contactOrder = choice;
                                return;
                            }
                            return;
                        }
                    case 99:
                        statusMessage = null;
                        alertCode = 0;
                        try
                        {
                            Papaya.midlet.platformRequest(pageTitle);
                        }
                        catch (ConnectionNotFoundException e) {}
                        try
                        {
                            Thread.sleep(5000L);
                        }
                        catch (Exception e) {}
                        this.exitCode = 9999;
                        return;
                    case 102:
                        showEditForm();
                        return;
                    case 110:
                        {
                            Hashtable original = TextUtil.cloneTable(currentFriend.fields);
                            if (readFormFields())
                            {
                                if (contacts.contains(currentFriend))
                                {
                                    if (findNewRecordById(currentFriend.id) == null)
                                    {
                                        Buddy copy = new Buddy(original);
                                        copy.id = currentFriend.id;
                                        addedContacts.addElement(copy);
                                    }
                                    accountId++;
                                    Vector packet = new Vector();
                                    packet.addElement(new Integer(18));
                                    packet.addElement(new Integer(currentFriend.id));
                                    if (original.get(new Integer(-1)) != null
                                            && ((Integer) original.get(new Integer(-1))).intValue() == 1)
                                    {
                                        currentFriend.fields.put(new Integer(100), original.get(new Integer(100)));
                                        currentFriend.fields.put(new Integer(-1), original.get(new Integer(-1)));
                                    }
                                    packet.addElement(currentFriend.fields);
                                    PanelScreen.send(packet);
                                }
                                else
                                {
                                    newContacts.addElement(currentFriend);
                                    accountId++;
                                    Vector packet = new Vector();
                                    packet.addElement(new Integer(17));
                                    packet.addElement(currentFriend.fields);
                                    PanelScreen.send(packet);
                                }
                                Papaya.display.setCurrent(this);
                                editForm = null;
                                // Attach the saved contact to an open chat that only knew its number
                                for (int i = 0; i < items.size(); i++)
                                {
                                    ListItem panel;
                                    if ((panel = (ListItem) items.elementAt(i)).type == 4 && panel.data.elementAt(0) == null
                                            && currentFriend.matchesPhone((String) panel.data.elementAt(1)))
                                    {
                                        panel.data.setElementAt(currentFriend, 0);
                                        panel.data.setElementAt(currentFriend.getPhone(), 1);
                                        panel.data.setElementAt(currentFriend.getName(), 3);
                                        panel.title = currentFriend.getName();
                                        return;
                                    }
                                }
                                return;
                            }
                            if (editForm.size() == 0 || editForm.get(0).getLabel().length() > 0)
                            {
                                String s = loadCachedBytes("mobile field is required");
                                if (currentFriend.getMissingField() == 1)
                                {
                                    s = loadCachedBytes("Kolom nama diperlukan");
                                }
                                editForm.insert(0, new StringItem("", s));
                            }
                            return;
                        }
                    case 112:
                        {
                            int len = Buddy.fieldLabels.length;
                            for (int i = 0; i < Buddy.fieldLabels.length; i++)
                            {
                                for (int j = 0; j < editForm.size(); j++)
                                {
                                    if (editForm.get(j).getLabel().equals(Buddy.fieldLabels[i] + ":"))
                                    {
                                        len--;
                                        break;
                                    }
                                }
                            }
                            String[] labels = new String[len];
                            int index = 0;
                            for (int i = 0; i < Buddy.fieldLabels.length; i++)
                            {
                                int j;
                                for (j = 0; j < editForm.size()
                                        && !editForm.get(j).getLabel().equals(Buddy.fieldLabels[i] + ":"); j++) {}
                                if (j == editForm.size())
                                {
                                    labels[index++] = Buddy.fieldLabels[i];
                                }
                            }
                            int sel;
                            if ((sel = Papaya.midlet.chooseItem("Pilih model barang", labels)) != -1)
                            {
                                int i;
                                if ((i = Buddy.indexOfLabel(labels[sel])) == 19)
                                {
                                    DateField df = new DateField(Buddy.fieldLabels[i] + ":", DateField.DATE);
                                    df.addCommand(clearCommand);
                                    df.setItemCommandListener(this);
                                    editForm.append(df);
                                    return;
                                }
                                TextField tf = new TextField(Buddy.fieldLabels[i] + ":", "", 100, Buddy.fieldConstraints[i][3]);
                                tf.addCommand(clearCommand);
                                tf.setItemCommandListener(this);
                                editForm.append(tf);
                                return;
                            }
                            return;
                        }
                    case 113:
                        {
                            int i;
                            for (i = 0; i < editForm.size(); i++)
                            {
                                if (editForm.get(i) == currentItem)
                                {
                                    currentItem.removeCommand(clearCommand);
                                    editForm.delete(i);
                                    i = -1;
                                    break;
                                }
                            }
                            if (i != -1 && editForm.size() > 0)
                            {
                                Item last = editForm.get(editForm.size() - 1);
                                last.removeCommand(clearCommand);
                                editForm.delete(editForm.size() - 1);
                                return;
                            }
                            return;
                        }
                    case 151:
                        Papaya.display.setCurrent(this);
                        editForm = null;
                        return;
                    case 924:
                        {
                            String line;
                            if (fd.type == 14)
                            {
                                line = ((ChatLine) ((ChatRoom) fd).messages.elementAt(fd.cursor)).getText();
                            }
                            else
                            {
                                line = ((ChatLine) messageData).text;
                            }
                            String url;
                            if (line.startsWith("[File"))
                            {
                                url = line.substring(6, line.length() - 2);
                            }
                            else
                            {
                                url = line.substring(9, line.length() - 2);
                            }
                            items.addElement(new ActionScreen(loadCachedBytes("Tempat Melihat"), 31, url));
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 925:
                        {
                            String line;
                            if (fd.type == 14)
                            {
                                line = ((ChatLine) ((ChatRoom) fd).messages.elementAt(fd.cursor)).getText();
                            }
                            else
                            {
                                line = ((ChatLine) messageData).text;
                            }
                            String url;
                            if (line.startsWith("[File"))
                            {
                                url = line.substring(6, line.length() - 2);
                            }
                            else
                            {
                                url = line.substring(9, line.length() - 2);
                            }
                            try
                            {
                                Papaya.midlet.platformRequest(url);
                                return;
                            }
                            catch (Exception e)
                            {
                                return;
                            }
                        }
                    case 1001:
                        {
                            ThreadEntry entry = (ThreadEntry) messageData;
                            int threadType = ((Integer) fd.data.elementAt(0)).intValue();
                            String threadId = entry.threadId;
                            ListItem panel;
                            if ((panel = findThreadPanel(threadType, threadId)) != null)
                            {
                                selectedIndex = items.indexOf(panel);
                                return;
                            }
                            ListItem chat = new PanelScreen(entry.title, 5, new Vector(),
                                    ((Integer) fd.data.elementAt(1)).intValue() + 4);
                            Vector data = new Vector();
                            data.addElement(new Integer(threadType));
                            data.addElement(fd.data.elementAt(1));
                            data.addElement(threadId);
                            data.addElement(entry.title);
                            chat.data = data;
                            items.addElement(chat);
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 1002:
                        if (fd.rows == fd.altRows)
                        {
                            fd.rows = fd.mainRows;
                        }
                        else
                        {
                            fd.rows = fd.altRows;
                        }
                        if (fd.cursor >= fd.rows.size())
                        {
                            fd.cursor = fd.rows.size() - 1;
                        }
                        if (fd.top > fd.cursor)
                        {
                            fd.top = Math.max(fd.cursor, 0);
                            return;
                        }
                        return;
                    case 1003:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(5));
                            packet.addElement(fd.data.elementAt(0));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            return;
                        }
                    case 1004:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, 0);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                fd.rows.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(6));
                                packet.addElement(fd.data.elementAt(0));
                                packet.addElement(fd.data.elementAt(2));
                                packet.addElement(text);
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 1005:
                        playCaptureVideo(1007, 1008);
                        return;
                    case 1006:
                        {
                            GameRoomItem room = (GameRoomItem) fd;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(36));
                            packet.addElement(new Integer(room.roomId));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 1007:
                        {
                            Papaya.display.setCurrent(this);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(7));
                            if (fd.type == 14)
                            {
                                packet.addElement(new Integer(-2));
                                packet.addElement(new Integer(((ChatRoom) fd).roomId));
                            }
                            else
                            {
                                packet.addElement(fd.data.elementAt(0));
                                packet.addElement(fd.data.elementAt(2));
                            }
                            // Try the snapshot encodings in turn until one works
                            int i = 0;
                            while (true)
                            {
                                if (i >= imageEncodings.length)
                                {
                                    break releaseCamera;
                                }
                                try
                                {
                                    packet.addElement(sendChunked(videoControl.getSnapshot(imageEncodings[i])));
                                    if (i == 0 || i == 1)
                                    {
                                        packet.addElement("jpg");
                                    }
                                    else if (i == 2)
                                    {
                                        packet.addElement("png");
                                    }
                                    fd.rows.addElement(new ChatLine(-1, "[Mengirim file]"));
                                    PanelScreen.send(packet);
                                    break releaseCamera;
                                }
                                catch (SecurityException e)
                                {
                                    break releaseCamera;
                                }
                                catch (Exception e)
                                {
                                    i++;
                                }
                            }
                        }
                    case 1008:
                        break releaseCamera;
                    case 1009:
                        if (fileBrowser == null)
                        {
                            fileBrowser = new FileBrowser();
                        }
                        if (fileBrowser.pickFile(null, ""))
                        {
                            try
                            {
                                fd.rows.addElement(new ChatLine(-1, "[Mengirim file]"));
                                byte[] raw = sendChunked(fileBrowser.fileData);
                                Vector packet = new Vector();
                                packet.addElement(new Integer(7));
                                packet.addElement(fd.data.elementAt(0));
                                packet.addElement(fd.data.elementAt(2));
                                packet.addElement(raw);
                                packet.addElement(fileBrowser.fileExtension);
                                PanelScreen.send(packet);
                                return;
                            }
                            catch (Exception e)
                            {
                                return;
                            }
                        }
                        return;
                    case 1010:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(8));
                            packet.addElement(fd.data.elementAt(0));
                            packet.addElement(fd.data.elementAt(2));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 1011:
                        ((ActionScreen) fd).go(3);
                        return;
                    case 1012:
                        ((ActionScreen) fd).reload();
                        return;
                    case 1013:
                        fd.collapsed = !fd.collapsed;
                        if (fd.cursor >= fd.rows.size())
                        {
                            fd.cursor = fd.rows.size() - 1;
                        }
                        if (fd.top > fd.cursor)
                        {
                            fd.top = Math.max(fd.cursor, 0);
                            return;
                        }
                        return;
                    case 1014:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, 0, 0);
                            String text = Papaya.midlet.readInput(true);
                            GameRoomItem room = (GameRoomItem) fd;
                            if (text != null && text.length() > 0)
                            {
                                room.messages.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(34));
                                packet.addElement(new Integer(room.roomId));
                                packet.addElement(text);
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 1015:
                        {
                            ChatRoom room = (ChatRoom) fd;
                            if (fd.type == 14 && (room.flags & 1) > 0)
                            {
                                room.messages.addElement(new ChatLine(-2,
                                        loadCachedBytes("Kamu tidak bisa kirim pesan ke GC yang diblok. Buka bloknya terlebih dulu.")));
                                return;
                            }
                            Papaya.midlet.openTextInput("Isi:", "", 250, 0, room.inputMode);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                room.messages.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                if (room.type == 10)
                                {
                                    packet.addElement(new Integer(22));
                                }
                                else if (room.type == 14)
                                {
                                    packet.addElement(new Integer(308));
                                }
                                packet.addElement(new Integer(room.roomId));
                                packet.addElement(text);
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 1016:
                        {
                            ChatRoom room = (ChatRoom) fd;
                            Addressable member = (Addressable) room.members.elementAt(room.cursor);
                            ListItem panel;
                            if ((panel = findPanelByRef(member)) != null)
                            {
                                selectedIndex = items.indexOf(panel);
                                return;
                            }
                            ListItem chat = new PanelScreen(member.getName(), 4, new Vector(), 19);
                            chat.data = new Vector();
                            chat.data.addElement(member);
                            chat.data.addElement(((Buddy) member).getPhone());
                            chat.data.addElement(null);
                            chat.data.addElement(member.getName());
                            if (member.getStatus() == 0)
                            {
                                chat.rows.addElement(new ChatLine(-2,
                                        member.getName() + " offline. Kamu tidak bisa kirim pesan gratis."));
                            }
                            else
                            {
                                chat.rows.addElement(new ChatLine(-2,
                                        member.getName() + " online. Kamu bisa kirim pesan gratis."));
                            }
                            items.addElement(chat);
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 1017:
                        alertCode = 1020;
                        statusMessage = loadCachedBytes("PERHATIAN : Orang ini akan bisa melihat NO HP kamu dan akan jadi teman yang dipercaya. Kamu yakin?");
                        return;
                    case 1018:
                        {
                            int isNew = 0;
                            if (findRecordByTag(((Integer) currentFriend.fields.get(new Integer(100))).intValue()) == null)
                            {
                                currentFriend.requested = true;
                                newContacts.addElement(currentFriend);
                                accountId++;
                                repaint();
                                isNew = 1;
                            }
                            // Mark the friend as requested in the public chat rooms
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                ChatRoom room;
                                if ((panel = (ListItem) items.elementAt(i)).type == 10 && (room = (ChatRoom) panel).kind == 0)
                                {
                                    for (int j = 0; j < room.members.size(); j++)
                                    {
                                        if (((Buddy) room.members.elementAt(j)).fields.get(new Integer(100))
                                                .equals(currentFriend.fields.get(new Integer(100))))
                                        {
                                            ((Buddy) room.members.elementAt(j)).requested = true;
                                        }
                                    }
                                }
                            }
                            Vector packet = new Vector();
                            packet.addElement(new Integer(26));
                            packet.addElement(currentFriend.fields.get(new Integer(102)));
                            packet.addElement(new Integer(isNew));
                            packet.addElement(currentFriend.fields);
                            PanelScreen.send(packet);
                            if (fd.type == 2 && fc != contacts)
                            {
                                TextUtil.addSortedEntry(fc, currentFriend, contactOrder);
                            }
                            alertCode = 0;
                            statusMessage = null;
                            return;
                        }
                    case 1019:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(28));
                            packet.addElement(currentFriend.fields.get(new Integer(102)));
                            PanelScreen.send(packet);
                            alertCode = 0;
                            statusMessage = null;
                            return;
                        }
                    case 1020:
                        {
                            alertCode = 0;
                            Buddy contact;
                            if (fd.type == 10)
                            {
                                ChatRoom room = (ChatRoom) fd;
                                contact = (Buddy) room.members.elementAt(room.cursor);
                            }
                            else
                            {
                                contact = (Buddy) ((GameRoomItem) fd).players.elementAt(((GameRoomItem) fd).cursor);
                            }
                            Vector packet = new Vector();
                            packet.addElement(new Integer(25));
                            packet.addElement(contact.fields.get(new Integer(102)));
                            PanelScreen.send(packet);
                            statusMessage = loadCachedBytes("Undangan terkirim ke ") + contact.getName();
                            return;
                        }
                    case 1021:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(56));
                            packet.addElement(pendingInvites.elementAt(0));
                            packet.addElement(pendingInvites.elementAt(2));
                            PanelScreen.send(packet);
                            pendingInvites.removeElementAt(0);
                            pendingInvites.removeElementAt(0);
                            pendingInvites.removeElementAt(0);
                            alertCode = 0;
                            statusMessage = null;
                            if (pendingInvites.size() > 0)
                            {
                                // Ask about the next game invitation
                                String game;
                                if ((game = findLabelByCode(((Integer) pendingInvites.elementAt(2)).intValue())) != null)
                                {
                                    alertCode = 1021;
                                    statusMessage = (String) pendingInvites.elementAt(1) + loadCachedBytes(" sudah mengirim")
                                            + game + loadCachedBytes(" mengundang main game. Mau diterima?");
                                }
                                return;
                            }
                            return;
                        }
                    case 1022:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(44));
                            packet.addElement(pendingInvites.elementAt(0));
                            packet.addElement(new Integer(0));
                            PanelScreen.send(packet);
                            pendingInvites.removeElementAt(0);
                            pendingInvites.removeElementAt(0);
                            pendingInvites.removeElementAt(0);
                            alertCode = 0;
                            statusMessage = null;
                            if (pendingInvites.size() > 0)
                            {
                                String game;
                                if ((game = findLabelByCode(((Integer) pendingInvites.elementAt(2)).intValue())) != null)
                                {
                                    alertCode = 1021;
                                    statusMessage = (String) pendingInvites.elementAt(1) + loadCachedBytes(" sudah mengirim")
                                            + game + loadCachedBytes(" mengundang main game. Mau diterima?");
                                }
                                return;
                            }
                            return;
                        }
                    case 1023:
                        items.addElement(new ActionScreen(loadCachedBytes("Pohon kamar chat"), 27,
                                "http://" + serverHost + serverPort + "/p/chatroomtree?sid=" + labelC + "&rid="
                                + ((ChatRoom) fd).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 1024:
                        {
                            Addressable member;
                            if (fd.type != 10 && fd.type != 14)
                            {
                                member = (Addressable) ((GameRoomItem) fd).players.elementAt(fd.cursor);
                            }
                            else
                            {
                                member = (Addressable) ((ChatRoom) fd).members.elementAt(fd.cursor);
                            }
                            items.addElement(new ActionScreen(((Buddy) member).getName(), 35,
                                    "http://" + serverHost + serverPort + "/p/publicview?sid=" + labelC + "&fid="
                                    + ((Buddy) member).fields.get(new Integer(100))));
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 1025:
                        {
                            ChatRoom room = (ChatRoom) fd;
                            Addressable member = (Addressable) room.members.elementAt(room.cursor);
                            ListItem panel;
                            if ((panel = findCategory(((Integer) ((Buddy) member).fields.get(new Integer(102))).intValue())) != null)
                            {
                                selectedIndex = items.indexOf(panel);
                            }
                            else
                            {
                                ListItem chat = new PanelScreen(member.getName(), 11, new Vector(), 19);
                                chat.data = new Vector();
                                chat.data.addElement(((Buddy) member).fields.get(new Integer(102)));
                                chat.data.addElement(((Buddy) member).fields.get(new Integer(100)));
                                chat.data.addElement(member.getName());
                                chat.rows.addElement(new ChatLine(-2,
                                        member.getName() + " online. Kamu bisa kirim pesan gratis."));
                                items.addElement(chat);
                                selectedIndex = items.size() - 1;
                            }
                            if (!blockedIds.contains(((Buddy) member).fields.get(new Integer(100))))
                            {
                                blockedIds.addElement(((Buddy) member).fields.get(new Integer(100)));
                                return;
                            }
                            return;
                        }
                    case 1026:
                        {
                            GameRoomItem room = (GameRoomItem) fd;
                            Addressable player = (Addressable) room.players.elementAt(room.cursor);
                            ListItem panel;
                            if ((panel = findCategory(((Integer) ((Buddy) player).fields.get(new Integer(102))).intValue())) != null)
                            {
                                selectedIndex = items.indexOf(panel);
                                return;
                            }
                            ListItem chat = new PanelScreen(player.getName(), 11, new Vector(), 19);
                            chat.data = new Vector();
                            chat.data.addElement(((Buddy) player).fields.get(new Integer(102)));
                            chat.data.addElement(((Buddy) player).fields.get(new Integer(100)));
                            chat.data.addElement(player.getName());
                            chat.rows.addElement(new ChatLine(-2,
                                    player.getName() + " online. Kamu bisa kirim pesan gratis."));
                            items.addElement(chat);
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 1027:
                        {
                            ChatRoom room = (ChatRoom) fd;
                            Addressable member = (Addressable) room.members.elementAt(room.cursor);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(48));
                            packet.addElement(new Integer(room.roomId));
                            packet.addElement(((Buddy) member).fields.get(new Integer(100)));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 1028:
                        {
                            alertCode = 0;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(25));
                            packet.addElement(fd.data.elementAt(0));
                            PanelScreen.send(packet);
                            statusMessage = loadCachedBytes("Undangan terkirim ke ") + (String) fd.data.elementAt(2);
                            return;
                        }
                    case 1029:
                        {
                            alertCode = 0;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(51));
                            packet.addElement(fd.data.elementAt(4));
                            PanelScreen.send(packet);
                            statusMessage = loadCachedBytes("Undangan terkirim ke ") + (String) fd.data.elementAt(1);
                            return;
                        }
                    case 1030:
                        items.addElement(new ActionScreen(loadCachedBytes("Pohon kamar chat"), 27,
                                "http://" + serverHost + serverPort + "/p/chatroomtree?sid=" + labelC + "&rid="
                                + ((ChatRoom) fd).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 1031:
                        {
                            ChatRoom room = (ChatRoom) fd;
                            Addressable member = (Addressable) room.members.elementAt(room.cursor);
                            if (blockedIds.contains(((Buddy) member).fields.get(new Integer(100))))
                            {
                                blockedIds.removeElement(((Buddy) member).fields.get(new Integer(100)));
                                return;
                            }
                            blockedIds.addElement(((Buddy) member).fields.get(new Integer(100)));
                            return;
                        }
                    case 1032:
                        {
                            ChatRoom room;
                            if (!(room = (ChatRoom) fd).allBlocked)
                            {
                                room.allBlocked = true;
                                for (int i = 0; i < room.members.size(); i++)
                                {
                                    Addressable member = (Addressable) room.members.elementAt(i);
                                    if (!blockedIds.contains(((Buddy) member).fields.get(new Integer(100))))
                                    {
                                        blockedIds.addElement(((Buddy) member).fields.get(new Integer(100)));
                                    }
                                }
                                return;
                            }
                            room.allBlocked = false;
                            for (int i = 0; i < room.members.size(); i++)
                            {
                                Addressable member = (Addressable) room.members.elementAt(i);
                                if (blockedIds.contains(((Buddy) member).fields.get(new Integer(100))))
                                {
                                    blockedIds.removeElement(((Buddy) member).fields.get(new Integer(100)));
                                }
                            }
                            return;
                        }
                    case 1040:
                        {
                            String[] smileyFiles = new String[ChatCanvas.smileyTable.length];
                            for (int i = 0; i < ChatCanvas.smileyTable.length; i++)
                            {
                                smileyFiles[i] = ChatCanvas.smileyFileName[0] + i + ChatCanvas.smileyFileName[1];
                            }
                            ImageBank view = new ImageBank(ChatCanvas.smileyTable.length, 1, ChatCanvas.smileyTable,
                                    smileyFiles, fd);
                            Papaya.previous = Papaya.display.getCurrent();
                            Papaya.display.setCurrent(view);
                            return;
                        }
                    case 1059:
                        if (fileBrowser == null)
                        {
                            fileBrowser = new FileBrowser();
                        }
                        if (fileBrowser.pickFile(null, ""))
                        {
                            try
                            {
                                statusMessage = loadCachedBytes("Mengisi...");
                                byte[] raw = sendChunked(fileBrowser.fileData);
                                Vector packet = new Vector();
                                packet.addElement(new Integer(57));
                                packet.addElement(raw);
                                packet.addElement(fileBrowser.fileExtension);
                                packet.addElement(new Integer(menuIndex));
                                PanelScreen.send(packet);
                                return;
                            }
                            catch (Exception e)
                            {
                                return;
                            }
                        }
                        return;
                    case 1090:
                        statusMessage = loadCachedBytes("Ini akan menghapus semua kontak di Papaya. Kamu yakin?");
                        alertCode = 1091;
                        return;
                    case 1091:
                        deleteServerContacts();
                        alertCode = 0;
                        return;
                    case 1092:
                        statusMessage = loadCachedBytes("Ini akan menghapus semua kontak di HP. Kamu yakin?");
                        alertCode = 1093;
                        return;
                    case 1093:
                        deletePhoneContacts();
                        alertCode = 0;
                        return;
                    case 1095:
                        {
                            String num = pickOnlinePhone();
                            Papaya.display.setCurrent(inputForm);
                            ((TextField) inputForm.get(0)).setString(num);
                            return;
                        }
                    case 1096:
                        {
                            GameRoomItem room = (GameRoomItem) fd;
                            int table;
                            if ((table = chooseTable()) != -1)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(43));
                                packet.addElement(new Integer(table));
                                packet.addElement(new Integer(room.multiGameId));
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 1097:
                        {
                            GameRoomItem room = (GameRoomItem) fd;
                            int listId = -room.roomId;
                            String listTitle = room.title + loadCachedBytes(" daftar meja");
                            int icon = room.iconId;
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).type == 12 && ((GameRoomItem) panel).roomId == listId)
                                {
                                    found = true;
                                    selectedIndex = i;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(69));
                                packet.addElement(new Integer(-listId));
                                PanelScreen.send(packet);
                                GameRoomItem list = new GameRoomItem(listId, listTitle, 12, new Vector(), icon);
                                items.addElement(list);
                                selectedIndex = items.size() - 1;
                                list.loading = true;
                                return;
                            }
                            return;
                        }
                    case 1098:
                        {
                            GameRoomItem room = (GameRoomItem) fd;
                            items.addElement(new ActionScreen(loadCachedBytes("Score"), 50,
                                    "http://" + serverHost + serverPort + "/p/score?sid=" + labelC + "&mul="
                                    + room.multiGameId + "&sin=" + room.singleGameId));
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 1206:
                        items.removeElementAt(selectedIndex);
                        return;
                    case 2000:
                        {
                            // Switches between the two states of the entry's icon
                            ActionItem actionItem = (ActionItem) messageData;
                            actionItem.icon = 77 - actionItem.icon;
                            return;
                        }
                    case 2001:
                        this.exitCode = 9999;
                        return;
                    case 2002:
                        synchronize();
                        return;
                    case 2003:
                        items.addElement(new ActionScreen(loadCachedBytes("Undang"), 27, "local:///invite.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2004:
                        items.addElement(new ActionScreen(loadCachedBytes("Kredit"), 40,
                                "http://" + serverHost + serverPort + "/p/credit?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2005:
                        items.addElement(new ActionScreen(loadCachedBytes("Rumahku"), 25,
                                "http://" + serverHost + serverPort + "/p/profile?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2006:
                        {
                            int index = menuEntries.indexOf(settingsMarker) + 1;
                            if (((Integer) settingsFlags.elementAt(0)).intValue() == 1)
                            {
                                settingsFlags.setElementAt(new Integer(0), 0);
                                ((ActionItem) menuEntries.elementAt(index)).icon = 17;
                                return;
                            }
                            settingsFlags.setElementAt(new Integer(1), 0);
                            ((ActionItem) menuEntries.elementAt(index)).icon = 14;
                            return;
                        }
                    case 2007:
                        {
                            int index = menuEntries.indexOf(settingsMarker) + 1;
                            if (((Integer) settingsFlags.elementAt(2)).intValue() == 1)
                            {
                                settingsFlags.setElementAt(new Integer(0), 2);
                                ((ActionItem) menuEntries.elementAt(index)).icon = 17;
                                return;
                            }
                            settingsFlags.setElementAt(new Integer(1), 2);
                            ((ActionItem) menuEntries.elementAt(index)).icon = 14;
                            return;
                        }
                    case 2008:
                        {
                            String s0 = ((TextField) inputForm.get(0)).getString();
                            String s = ((TextField) inputForm.get(1)).getString();
                            if (s0 != null && s0.length() != 0 && s != null && s.length() != 0)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(3));
                                packet.addElement(s0);
                                packet.addElement(s);
                                PanelScreen.send(packet);
                            }
                            else
                            {
                                statusMessage = loadCachedBytes("No HP dan isinya harus diisi.");
                            }
                            Papaya.display.setCurrent(this);
                            inputForm = null;
                            return;
                        }
                    case 2009:
                        Papaya.display.setCurrent(this);
                        inputForm = null;
                        return;
                    case 2010:
                        {
                            inputForm = new Form(loadCachedBytes("Tulis Pesan"));
                            currentItem = new TextField(loadCachedBytes("Ke:"), "", 30, 3);
                            currentItem.addCommand(new Command(loadCachedBytes("Tambah dari Teman"), 4, 1095));
                            currentItem.setItemCommandListener(this);
                            inputForm.append(currentItem);
                            inputForm.append(new TextField(loadCachedBytes("Pesan:"), "", 2000, 0));
                            inputForm.addCommand(new Command(loadCachedBytes("Kirim"), 4, 2008));
                            inputForm.addCommand(new Command(loadCachedBytes("Kembali"), 2, 2009));
                            inputForm.setCommandListener(this);
                            Papaya.display.setCurrent(inputForm);
                            return;
                        }
                    case 2011:
                        items.addElement(new ActionScreen(loadCachedBytes("Riwayat pesan"), 34,
                                "http://" + serverHost + serverPort + "/p/chatlog?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2012:
                        {
                            detailForm = new Form(loadCachedBytes("Tambah IM"));
                            detailForm.append(new ChoiceGroup(loadCachedBytes("Instant Messenger"), 1, lines, null));
                            detailForm.append(new TextField(loadCachedBytes("Nama pengguna"), "", 40, 0));
                            detailForm.append(new TextField(loadCachedBytes("PW"), "", 40, 65536));
                            detailForm.addCommand(new Command(loadCachedBytes("Tambah"), 4, 2014));
                            detailForm.addCommand(new Command(loadCachedBytes("Kembali"), 2, 2015));
                            detailForm.setCommandListener(this);
                            Papaya.display.setCurrent(detailForm);
                            return;
                        }
                    case 2013:
                        {
                            int first;
                            for (first = 0; ((ActionItem) menuEntries.elementAt(first)).command != 2012; first++) {}
                            // Each IM account takes four entries: state, network, user name, password
                            int account = fd.cursor - first - 1;
                            int state;
                            if ((state = ((Integer) imAccounts.elementAt(account << 2)).intValue()) > 0)
                            {
                                ListItem panel;
                                if ((panel = findImPanel(state)) != null)
                                {
                                    selectedIndex = items.indexOf(panel);
                                    return;
                                }
                                return;
                            }
                            if (state == 0)
                            {
                                imAccounts.setElementAt(new Integer(-1), account << 2);
                                Vector packet = new Vector();
                                packet.addElement(new Integer(4));
                                packet.addElement(imAccounts.elementAt((account << 2) + 1));
                                packet.addElement(imAccounts.elementAt((account << 2) + 2));
                                packet.addElement(imAccounts.elementAt((account << 2) + 3));
                                PanelScreen.send(packet);
                                int network = ((Integer) imAccounts.elementAt((account << 2) + 1)).intValue();
                                String user = (String) imAccounts.elementAt((account << 2) + 2);
                                items.addElement(new ActionScreen(lines[network], network + 4, user,
                                        TextUtil.toHtml(loadCachedBytes("Signing in...") + "<br>" + user + "<br>")));
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            return;
                        }
                    case 2014:
                        if (((TextField) detailForm.get(1)).getString().length() > 0
                                && ((TextField) detailForm.get(2)).getString().length() > 0)
                        {
                            Vector saver = new Vector();
                            saver.addElement(new Integer(4));
                            saver.addElement(new Integer(((ChoiceGroup) detailForm.get(0)).getSelectedIndex()));
                            saver.addElement(((TextField) detailForm.get(1)).getString());
                            saver.addElement(((TextField) detailForm.get(2)).getString());
                            PanelScreen.send(saver);
                            int tag = ((ChoiceGroup) detailForm.get(0)).getSelectedIndex();
                            String d02 = ((TextField) detailForm.get(1)).getString();
                            items.addElement(new ActionScreen(lines[tag], tag + 4, d02,
                                    TextUtil.toHtml(loadCachedBytes("Signing in...") + "<br>" + d02 + "<br>")));
                            selectedIndex = items.size() - 1;
                            break closeImForm;
                        }
                        detailForm = null;
                        Papaya.display.setCurrent(this);
                        statusMessage = loadCachedBytes("Nama pengguna/PW harus diisi.");
                        return;
                    case 2015:
                        break closeImForm;
                    case 2016:
                        labelB = displayName;
                        items.addElement(new ActionScreen(loadCachedBytes("Panggil VOIP"), 48, "local:///call.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2018:
                        {
                            EntryRequest entry;
                            if (((entry = (EntryRequest) messageData).flags & 1) > 0)
                            {
                                boolean found = false;
                                for (int i = 0; i < items.size(); i++)
                                {
                                    ListItem panel;
                                    if ((panel = (ListItem) items.elementAt(i)).type == 10 && ((ChatRoom) panel).roomId == entry.roomId)
                                    {
                                        found = true;
                                        selectedIndex = i;
                                        break;
                                    }
                                }
                                if (!found)
                                {
                                    if ((entry.flags & 0x10) == 0)
                                    {
                                        joinChatRoom(entry);
                                        return;
                                    }
                                    // The room is protected by a password
                                    inputForm = new Form(loadCachedBytes("Masukkan PW"));
                                    inputForm.append(new TextField(loadCachedBytes("PW"), "", 50, 0));
                                    inputForm.addCommand(new Command(loadCachedBytes("Mengajukan"), 4, 2144));
                                    inputForm.addCommand(new Command(loadCachedBytes("Batal"), 2, 2009));
                                    inputForm.setCommandListener(this);
                                    Papaya.display.setCurrent(inputForm);
                                    return;
                                }
                                return;
                            }
                            statusMessage = loadCachedBytes("Tidak boleh masuk ke kamar ini");
                            return;
                        }
                    case 2019:
                        items.addElement(new ActionScreen(loadCachedBytes("Cari papayas gratis!"), 43,
                                "http://" + serverHost + serverPort + "/p/ads?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2020:
                        items.addElement(new ActionScreen(loadCachedBytes("Surat ke Server"), 47,
                                "http://" + serverHost + serverPort + "/p/feedback?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2021:
                        items.addElement(new ActionScreen(loadCachedBytes("Photo"), 58,
                                "http://" + serverHost + serverPort + "/p/myphoto?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2022:
                        items.addElement(new ActionScreen(loadCachedBytes("Cari teman"), 59,
                                "http://" + serverHost + serverPort + "/p/findfriend?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2025:
                        synchronize();
                        alertCode = 0;
                        continueLogin();
                        return;
                    case 2026:
                        alertCode = 0;
                        continueLogin();
                        return;
                    case 2028:
                        items.addElement(new ActionScreen(loadCachedBytes("Surat-surat"), 51,
                                "http://" + serverHost + serverPort + "/p/mails?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2030:
                        if (messageData == null)
                        {
                            fd.cursor++;
                            return;
                        }
                        this.exitCode = ((ActionItem) messageData).command;
                        return;
                    case 2031:
                        if (messageData == null)
                        {
                            fd.cursor++;
                            return;
                        }
                        this.exitCode = ((EntryRequest) messageData).command;
                        return;
                    case 2032:
                        if (messageData == null)
                        {
                            fd.cursor++;
                            return;
                        }
                        this.exitCode = ((CategoryEntry) messageData).command;
                        return;
                    case 2033:
                        {
                            boolean newPanel = false;
                            int parentId;
                            if (fd.type == 1)
                            {
                                parentId = -1;
                                newPanel = true;
                            }
                            else
                            {
                                parentId = ((ChatRoom) fd).parentId;
                            }
                            Vector packet = new Vector();
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).type == 10 && ((ChatRoom) panel).roomId == parentId)
                                {
                                    found = true;
                                    selectedIndex = i;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                packet.addElement(new Integer(80));
                                for (int i = 0; i < photoTargets.size(); i++)
                                {
                                    packet.addElement(new Integer(((EntryRequest) photoTargets.elementAt(i)).roomId));
                                }
                                PanelScreen.send(packet);
                                ChatRoom room = new ChatRoom(parentId, loadCachedBytes("Kamar chat"), 10, new Vector(), 46);
                                if (newPanel)
                                {
                                    items.addElement(room);
                                    selectedIndex = items.size() - 1;
                                }
                                else
                                {
                                    items.setElementAt(room, selectedIndex);
                                }
                                room.loading = true;
                                return;
                            }
                            return;
                        }
                    case 2034:
                        {
                            GameRoomItem room = (GameRoomItem) fd;
                            statusMessage = loadCachedBytes("Assigning...");
                            repaint();
                            busy = true;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(66));
                            packet.addElement(new Integer(room.roomId));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 2035:
                        {
                            inputForm = new Form(loadCachedBytes("Cari kamar chat"));
                            inputForm.append(new TextField(loadCachedBytes("Kata Kunci"), "", 50, 0));
                            inputForm.addCommand(new Command(loadCachedBytes("Mengajukan"), 4, 2044));
                            inputForm.addCommand(new Command(loadCachedBytes("Batal"), 2, 2009));
                            inputForm.setCommandListener(this);
                            Papaya.display.setCurrent(inputForm);
                            return;
                        }
                    case 2038:
                        {
                            int first;
                            for (first = 0; ((ActionItem) menuEntries.elementAt(first)).command != 2012; first++) {}
                            int index = fd.cursor;
                            menuEntries.removeElementAt(index);
                            int account = index - first - 1;
                            for (int i = 0; i < 4; i++)
                            {
                                if (imAccounts.size() > account * 4)
                                {
                                    imAccounts.removeElementAt(account * 4);
                                }
                            }
                            return;
                        }
                    case 2040:
                        {
                            ChatRoom room = (ChatRoom) fd;
                            int count = room.rows.size() - 3;
                            if ((room.flags & 4) > 0)
                            {
                                count--;
                            }
                            if (count < room.maxRooms)
                            {
                                items.addElement(new ActionScreen(loadCachedBytes("Buat kamar chat"), 51,
                                        "http://" + serverHost + serverPort + "/p/createchatroom?sid=" + labelC + "&p="
                                        + room.roomId));
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            statusMessage = loadCachedBytes("GC penuh, tidak bisa buat.");
                            return;
                        }
                    case 2041:
                        {
                            Item first = inputForm.get(0);
                            int fieldIndex = 0;
                            if (first instanceof StringItem)
                            {
                                fieldIndex = 1;
                            }
                            String name;
                            if ((name = ((TextField) inputForm.get(fieldIndex)).getString()).trim().length() > 0)
                            {
                                Vector packet = new Vector();
                                ChatRoom room = (ChatRoom) fd;
                                packet.addElement(new Integer(27));
                                packet.addElement(name);
                                packet.addElement(new Integer(room.roomId));
                                packet.addElement(new Integer(9));
                                packet.addElement(new Integer(1));
                                packet.addElement(new Integer(items.indexOf(fd)));
                                PanelScreen.send(packet);
                                Papaya.display.setCurrent(this);
                                statusMessage = loadCachedBytes("membuat...");
                                busy = true;
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", loadCachedBytes("Kolom nama diperlukan")));
                                return;
                            }
                            return;
                        }
                    case 2042:
                        {
                            ChatRoom room;
                            if ((room = (ChatRoom) fd).rows.size() < room.maxRooms)
                            {
                                inputForm = new Form(loadCachedBytes("Buat GC"));
                                inputForm.append(new TextField(loadCachedBytes("Nama GC"), "", 50, 0));
                                inputForm.addCommand(new Command(loadCachedBytes("Simpan"), 4, 2043));
                                inputForm.addCommand(new Command(loadCachedBytes("Batal"), 2, 2009));
                                inputForm.setCommandListener(this);
                                Papaya.display.setCurrent(inputForm);
                                return;
                            }
                            statusMessage = loadCachedBytes("GC penuh, tidak bisa buat.");
                            return;
                        }
                    case 2043:
                        {
                            Item first = inputForm.get(0);
                            int fieldIndex = 0;
                            if (first instanceof StringItem)
                            {
                                fieldIndex = 1;
                            }
                            String name;
                            if ((name = ((TextField) inputForm.get(fieldIndex)).getString()).trim().length() > 0)
                            {
                                ChatRoom room = (ChatRoom) fd;
                                Vector packet = new Vector();
                                packet.addElement(new Integer(27));
                                packet.addElement(name);
                                packet.addElement(new Integer(room.roomId));
                                packet.addElement(new Integer(3));
                                packet.addElement(new Integer(0));
                                packet.addElement(new Integer(items.indexOf(fd)));
                                PanelScreen.send(packet);
                                Papaya.display.setCurrent(this);
                                statusMessage = loadCachedBytes("membuat...");
                                busy = true;
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", loadCachedBytes("Kolom nama diperlukan")));
                                return;
                            }
                            return;
                        }
                    case 2044:
                        {
                            Item first = inputForm.get(0);
                            int fieldIndex = 0;
                            if (first instanceof StringItem)
                            {
                                fieldIndex = 1;
                            }
                            String keyword;
                            if ((keyword = ((TextField) inputForm.get(fieldIndex)).getString()).trim().length() > 0)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(31));
                                packet.addElement(keyword);
                                PanelScreen.send(packet);
                                Papaya.display.setCurrent(this);
                                statusMessage = loadCachedBytes("Mencari...");
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", loadCachedBytes("masukkan kata kunci.")));
                                return;
                            }
                            return;
                        }
                    case 2045:
                        {
                            GameRoomItem room;
                            if ((room = (GameRoomItem) fd).rows.size() < room.maxTables)
                            {
                                inputForm = new Form(loadCachedBytes("Buat kamar game"));
                                inputForm.append(new TextField(loadCachedBytes("Nama:"), "", 50, 0));
                                inputForm.addCommand(new Command(loadCachedBytes("Simpan"), 4, 2046));
                                inputForm.addCommand(new Command(loadCachedBytes("Batal"), 2, 2009));
                                inputForm.setCommandListener(this);
                                Papaya.display.setCurrent(inputForm);
                                return;
                            }
                            statusMessage = loadCachedBytes("GC penuh, tidak bisa buat.");
                            return;
                        }
                    case 2046:
                        {
                            Item first = inputForm.get(0);
                            int fieldIndex = 0;
                            if (first instanceof StringItem)
                            {
                                fieldIndex = 1;
                            }
                            String name;
                            if ((name = ((TextField) inputForm.get(fieldIndex)).getString()).trim().length() > 0)
                            {
                                Vector packet = new Vector();
                                GameRoomItem room = (GameRoomItem) fd;
                                packet.addElement(new Integer(41));
                                packet.addElement(name);
                                packet.addElement(new Integer(-room.roomId));
                                packet.addElement(new Integer(9));
                                packet.addElement(new Integer(1));
                                packet.addElement(new Integer(items.indexOf(fd)));
                                PanelScreen.send(packet);
                                Papaya.display.setCurrent(this);
                                statusMessage = loadCachedBytes("membuat...");
                                busy = true;
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", loadCachedBytes("Kolom nama diperlukan")));
                                return;
                            }
                            return;
                        }
                    case 2050:
                        items.addElement(new ActionScreen(loadCachedBytes("Lingkaranku"), 43,
                                "http://" + serverHost + serverPort + "/p/mycircle?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2051:
                        items.addElement(new ActionScreen(loadCachedBytes("Buat Lingkaran"), 43,
                                "http://" + serverHost + serverPort + "/p/createcircle?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2052:
                        items.addElement(new ActionScreen(loadCachedBytes("Cari"), 43,
                                "http://" + serverHost + serverPort + "/p/searchcircle?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2062:
                        if (canRefresh)
                        {
                            canRemove = !canRemove;
                            buildMenu();
                            return;
                        }
                        statusMessage = loadCachedBytes("Tunggu sebentar...");
                        return;
                    case 2070:
                        {
                            GroupEntry group = (GroupEntry) messageData;
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).type == 14 && ((ChatRoom) panel).roomId == group.groupId)
                                {
                                    found = true;
                                    selectedIndex = i;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                ChatRoom room = new ChatRoom(group.groupId, group.name, 14, group.owner, new Vector(), 45);
                                room.topic = group.topic;
                                room.flags = group.flags;
                                items.addElement(room);
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            return;
                        }
                    case 2100:
                        {
                            Papaya.midlet.openTextInput(loadCachedBytes("Blog kecilku:") + nickname,
                                    blogText.length() == 0 ? "is " : blogText, 250, 0);
                            String status;
                            if ((status = Papaya.midlet.readInput(true)).length() > 0 && !status.equals(blogText)
                                    && !status.equals("is "))
                            {
                                blogText = status;
                                ((ActionItem) messageData).text = loadCachedBytes("Blog kecilku:") + nickname + " " + status;
                                Vector packet = new Vector();
                                packet.addElement(new Integer(12));
                                packet.addElement(status);
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 2101:
                        {
                            String line = messageData.getName();
                            Addressable details;
                            if ((details = findRecordByTag(((Integer) ((ActionItem) messageData).tag).intValue())) != null)
                            {
                                ListItem holder;
                                if ((holder = findPanelByRef(details)) != null)
                                {
                                    selectedIndex = items.indexOf(holder);
                                    return;
                                }
                                holder = new PanelScreen(details.getName(), 4, new Vector(), 19);
                                holder.data = new Vector();
                                holder.data.addElement(details);
                                holder.data.addElement(((Buddy) details).getPhone());
                                holder.data.addElement(null);
                                holder.data.addElement(details.getName());
                                holder.rows.addElement(new ChatLine(-2, line));
                                if (details.getStatus() == 0)
                                {
                                    holder.rows.addElement(new ChatLine(-2, details.getName()
                                            + loadCachedBytes(" offline. Kamu tidak bisa kirim pesan gratis.")));
                                }
                                else
                                {
                                    holder.rows.addElement(new ChatLine(-2, details.getName()
                                            + loadCachedBytes(" online. Kamu bisa kirim pesan gratis.")));
                                }
                                items.addElement(holder);
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            return;
                        }
                    case 2102:
                        items.addElement(new ActionScreen(loadCachedBytes("Blog kecil"), 44,
                                "http://" + serverHost + serverPort + "/p/blog?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2142:
                        {
                            CategoryEntry category = (CategoryEntry) messageData;
                            items.addElement(new ActionScreen(category.getName(), category.getIcon(),
                                    "http://" + serverHost + serverPort + "/p/rules?sid=" + labelC + "&gid="
                                    + category.gameId));
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 2144:
                        {
                            Item first = inputForm.get(0);
                            int fieldIndex = 0;
                            if (first instanceof StringItem)
                            {
                                fieldIndex = 1;
                            }
                            String password = ((TextField) inputForm.get(fieldIndex)).getString();
                            EntryRequest entry = (EntryRequest) messageData;
                            if (password.length() > 0 && entry.password.equals(password))
                            {
                                Papaya.display.setCurrent(this);
                                inputForm = null;
                                joinChatRoom(entry);
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", loadCachedBytes("PW salah")));
                                return;
                            }
                            return;
                        }
                    case 2150:
                        items.addElement(new ActionScreen(loadCachedBytes("Score"), 50,
                                "http://" + serverHost + serverPort + "/p/scoreboard?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2201:
                        alertCode = 2202;
                        statusMessage = loadCachedBytes("Sign in dua nama akan menyatukan kontak. Yakin mau log out?");
                        return;
                    case 2202:
                        alertCode = 0;
                        logout();
                        return;
                    case 2242:
                        {
                            statusMessage = loadCachedBytes("Memulai Game");
                            Vector packet = new Vector();
                            packet.addElement(new Integer(56));
                            packet.addElement(null);
                            packet.addElement(new Integer(((GameRoomItem) fd).singleGameId));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 3003:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, 0, 0);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                fd.rows.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(6));
                                packet.addElement(new Integer(-1));
                                packet.addElement(fd.data.elementAt(4));
                                packet.addElement(text);
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 3004:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, 0, 0);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                fd.rows.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(6));
                                packet.addElement(new Integer(-1));
                                packet.addElement(((Buddy) fd.data.elementAt(0)).fields.get(new Integer(100)));
                                packet.addElement(text);
                                PanelScreen.send(packet);
                                ((Buddy) fd.data.elementAt(0)).sentCount++;
                                return;
                            }
                            return;
                        }
                    case 3005:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, 0, 0);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                fd.rows.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(32));
                                packet.addElement(fd.data.elementAt(0));
                                packet.addElement(text);
                                packet.addElement(fd.data.elementAt(1));
                                packet.addElement(fd.data.elementAt(2));
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 3007:
                        {
                            Papaya.display.setCurrent(this);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(7));
                            packet.addElement(new Integer(-1));
                            packet.addElement(((Buddy) fd.data.elementAt(0)).fields.get(new Integer(100)));
                            int i = 0;
                            while (true)
                            {
                                if (i >= imageEncodings.length)
                                {
                                    break dispatch;
                                }
                                try
                                {
                                    packet.addElement(sendChunked(videoControl.getSnapshot(imageEncodings[i])));
                                    if (i == 0 || i == 1)
                                    {
                                        packet.addElement("jpg");
                                    }
                                    else if (i == 2)
                                    {
                                        packet.addElement("png");
                                    }
                                    fd.rows.addElement(new ChatLine(-1, "[Mengirim file]"));
                                    PanelScreen.send(packet);
                                    break dispatch;
                                }
                                catch (SecurityException e)
                                {
                                    break dispatch;
                                }
                                catch (Exception e)
                                {
                                    i++;
                                }
                            }
                        }
                    case 3008:
                        break;
                    case 3009:
                        items.addElement(new ActionScreen((String) fd.data.elementAt(2), 35,
                                "http://" + serverHost + serverPort + "/p/publicview?sid=" + labelC + "&fid="
                                + fd.data.elementAt(1)));
                        selectedIndex = items.size() - 1;
                        return;
                    case 3010:
                        alertCode = 1028;
                        statusMessage = loadCachedBytes("PERHATIAN : Orang ini akan bisa melihat NO HP kamu dan akan jadi teman yang dipercaya. Kamu yakin?");
                        return;
                    case 3011:
                        if (fd.data.elementAt(4) != null)
                        {
                            alertCode = 1029;
                            statusMessage = loadCachedBytes("PERHATIAN : Orang ini akan bisa melihat NO HP kamu dan akan jadi teman yang dipercaya. Kamu yakin?");
                            return;
                        }
                        return;
                    case 3013:
                        {
                            GameScreen game = (GameScreen) fd;
                            game.sendEvent("start", null);
                            game.setState(1);
                            fd.playing = true;
                            return;
                        }
                    case 3014:
                        fd.playing = !fd.playing;
                        return;
                    case 3020:
                        {
                            Hashtable fields = new Hashtable();
                            fields.put(new Integer(1), "");
                            fields.put(new Integer(0), "");
                            fields.put(new Integer(2), "");
                            fields.put(new Integer(3), "");
                            fields.put(new Integer(4), "");
                            fields.put(new Integer(7), fd.data.elementAt(1));
                            fields.put(new Integer(200), new Long(System.currentTimeMillis()));
                            currentFriend = new Buddy(fields);
                            showEditForm();
                            return;
                        }
                    case 3022:
                        {
                            String number;
                            if (fd.data.elementAt(0) == null)
                            {
                                number = fd.title;
                            }
                            else
                            {
                                number = pickPhone((Buddy) fd.data.elementAt(0));
                            }
                            if (number != null)
                            {
                                labelA = TextUtil.normalizePhone(number);
                                labelB = displayName;
                                items.addElement(new ActionScreen(loadCachedBytes("Panggil VOIP"), 35, "local:///call.htm"));
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            return;
                        }
                    case 3023:
                        {
                            String number;
                            if (fd.data.elementAt(0) == null)
                            {
                                number = fd.title;
                            }
                            else
                            {
                                number = pickPhone((Buddy) fd.data.elementAt(0));
                            }
                            if (number != null)
                            {
                                try
                                {
                                    Papaya.midlet.platformRequest("tel:+" + TextUtil.normalizePhone(number));
                                    return;
                                }
                                catch (ConnectionNotFoundException e)
                                {
                                    return;
                                }
                            }
                            return;
                        }
                    case 3030:
                        if (fd.data.elementAt(0) == null)
                        {
                            inviteTarget = fd.title;
                        }
                        else
                        {
                            inviteTarget = pickPhone((Buddy) fd.data.elementAt(0));
                        }
                        if (inviteTarget != null)
                        {
                            inviteTarget = TextUtil.normalizePhone(inviteTarget);
                        }
                        items.addElement(new ActionScreen(loadCachedBytes("Undang"), 27, "local:///invite.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 3032:
                        {
                            // Open the camera with the first capture locator that works
                            int i = 0;
                            while (i < captureLocators.length)
                            {
                                try
                                {
                                    player = Manager.createPlayer(captureLocators[i]);
                                    player.realize();
                                    try
                                    {
                                        videoControl = (VideoControl) player.getControl("VideoControl");
                                        CameraView view = new CameraView(videoControl, 3007);
                                        view.addCommand(new Command(loadCachedBytes("Kirim"), 4, 3007));
                                        view.addCommand(new Command(loadCachedBytes("Kembali"), 2, 3008));
                                        view.setCommandListener(this);
                                        Papaya.display.setCurrent(view);
                                        player.start();
                                        return;
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                    return;
                                }
                                catch (SecurityException e)
                                {
                                    return;
                                }
                                catch (Exception e)
                                {
                                    i++;
                                }
                            }
                            return;
                        }
                    case 3033:
                        {
                            String number;
                            if (fd.data.elementAt(0) == null)
                            {
                                number = fd.title;
                            }
                            else
                            {
                                number = pickPhone((Buddy) fd.data.elementAt(0));
                            }
                            if (number != null)
                            {
                                Papaya.midlet.openTextInput("Isi SMS:", "", 2000, 0, 0);
                                String text;
                                if ((text = Papaya.midlet.readInput(true)).length() != 0)
                                {
                                    Vector packet = new Vector();
                                    packet.addElement(new Integer(3));
                                    packet.addElement(number);
                                    packet.addElement(text);
                                    PanelScreen.send(packet);
                                    fd.rows.addElement(new ChatLine(0, text));
                                    repaint();
                                    if (fd.data.elementAt(0) != null)
                                    {
                                        ((Buddy) fd.data.elementAt(0)).sentCount++;
                                        return;
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                    case 3034:
                        if (fileBrowser == null)
                        {
                            fileBrowser = new FileBrowser();
                        }
                        if (fileBrowser.pickFile(null, ""))
                        {
                            try
                            {
                                fd.rows.addElement(new ChatLine(-1, "[Mengirim file]"));
                                byte[] raw = sendChunked(fileBrowser.fileData);
                                Vector packet = new Vector();
                                packet.addElement(new Integer(7));
                                packet.addElement(new Integer(-1));
                                packet.addElement(fd.data.elementAt(1));
                                packet.addElement(raw);
                                packet.addElement(fileBrowser.fileExtension);
                                PanelScreen.send(packet);
                                return;
                            }
                            catch (Exception e)
                            {
                                return;
                            }
                        }
                        return;
                    case 3035:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(8));
                            packet.addElement(new Integer(-1));
                            packet.addElement(((Buddy) fd.data.elementAt(0)).fields.get(new Integer(100)));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 3052:
                        playCaptureVideo(3057, 3008);
                        return;
                    case 3053:
                        {
                            statusMessage = loadCachedBytes("Mengisi...");
                            Papaya.display.setCurrent(this);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(57));
                            int i = 0;
                            while (i < imageEncodings.length)
                            {
                                try
                                {
                                    packet.addElement(sendChunked(capturedImage));
                                    packet.addElement("jpg");
                                    packet.addElement(new Integer(menuIndex));
                                    PanelScreen.send(packet);
                                }
                                catch (SecurityException e) {}
                                catch (Exception e)
                                {
                                    i++;
                                    continue;
                                }
                                break;
                            }
                            this.exitCode = 3008;
                            return;
                        }
                    case 3054:
                        {
                            Papaya.display.setCurrent(this);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(57));
                            int i = 0;
                            while (i < imageEncodings.length)
                            {
                                try
                                {
                                    packet.addElement(sendChunked(capturedImage));
                                    String stamp = String.valueOf(new Date().getTime());
                                    packet.addElement("jpg");
                                    String fileName = stamp + ".jpg";
                                    this.exitCode = 3;
                                    // Save the photo on the phone as well
                                    fileBrowser = new FileBrowser(3);
                                    fileBrowser.pickFile(capturedImage, fileName);
                                    packet.addElement(new Integer(menuIndex));
                                    PanelScreen.send(packet);
                                }
                                catch (SecurityException e) {}
                                catch (Exception e)
                                {
                                    i++;
                                    continue;
                                }
                                break;
                            }
                            this.exitCode = 3008;
                            return;
                        }
                    case 3055:
                        {
                            Papaya.display.setCurrent(this);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(63));
                            int i = 0;
                            while (i < imageEncodings.length)
                            {
                                try
                                {
                                    packet.addElement(sendChunked(capturedImage));
                                    packet.addElement("jpg");
                                    PanelScreen.send(packet);
                                }
                                catch (SecurityException e) {}
                                catch (Exception e)
                                {
                                    i++;
                                    continue;
                                }
                                break;
                            }
                            this.exitCode = 3053;
                            return;
                        }
                    case 3056:
                        {
                            statusMessage = loadCachedBytes("Mengisi...");
                            Papaya.display.setCurrent(this);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(64));
                            int i = 0;
                            while (i < imageEncodings.length)
                            {
                                try
                                {
                                    packet.addElement(sendChunked(capturedImage));
                                    packet.addElement("jpg");
                                    packet.addElement(new Integer(menuIndex));
                                    PanelScreen.send(packet);
                                }
                                catch (SecurityException e) {}
                                catch (Exception e)
                                {
                                    i++;
                                    continue;
                                }
                                break;
                            }
                            this.exitCode = 3008;
                            return;
                        }
                    case 3057:
                        {
                            Papaya.display.setCurrent(this);
                            int i = 0;
                            while (i < imageEncodings.length)
                            {
                                try
                                {
                                    capturedImage = videoControl.getSnapshot(imageEncodings[i]);
                                    Image image = Image.createImage(capturedImage, 0, capturedImage.length);
                                    photoForm = new Form(loadCachedBytes("Photo"));
                                    photoForm.append(image);
                                    photoForm.addCommand(new Command(loadCachedBytes("Pasang"), 4, 3053));
                                    photoForm.addCommand(new Command(loadCachedBytes("Pasang di gambar rumah"), 5, 3056));
                                    photoForm.addCommand(new Command(loadCachedBytes("Simpan ke HP dan pasang"), 6, 3054));
                                    photoForm.addCommand(new Command(loadCachedBytes("Kirim ke teman dan pasang"), 7, 3055));
                                    photoForm.addCommand(new Command(loadCachedBytes("Batal"), 2, 3008));
                                    photoForm.setCommandListener(this);
                                    Papaya.display.setCurrent(photoForm);
                                    return;
                                }
                                catch (SecurityException e)
                                {
                                    return;
                                }
                                catch (Exception e)
                                {
                                    i++;
                                }
                            }
                            return;
                        }
                    case 3059:
                        // Switch to the next theme, wrapping around after the last one
                        for (int i = 0; i < themeIds.length; i++)
                        {
                            if (themeIds[i] == themeId)
                            {
                                if (i != themeIds.length - 1)
                                {
                                    themeId = themeIds[i + 1];
                                    backgroundColor = backgroundColors[i + 1];
                                    textColor = textColors[i + 1];
                                    this.highlightColor = highlightColors[i + 1];
                                    borderColor = borderColors[i + 1];
                                    selectionColor = selectionColors[i + 1];
                                    return;
                                }
                                themeId = themeIds[0];
                                backgroundColor = backgroundColors[0];
                                textColor = textColors[0];
                                this.highlightColor = highlightColors[0];
                                borderColor = borderColors[0];
                                selectionColor = selectionColors[0];
                                return;
                            }
                        }
                        return;
                    case 4010:
                        {
                            boolean newPanel = false;
                            int parentId;
                            if (fd.type == 1)
                            {
                                parentId = -1;
                                newPanel = true;
                            }
                            else
                            {
                                parentId = ((GameRoomItem) fd).parentId;
                            }
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).type == 12 && ((GameRoomItem) panel).roomId == parentId)
                                {
                                    found = true;
                                    selectedIndex = i;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(65));
                                packet.addElement(new Integer(parentId));
                                PanelScreen.send(packet);
                                GameRoomItem room = new GameRoomItem(parentId, loadCachedBytes("Tempat Game"), 12, new Vector(), 42);
                                if (newPanel)
                                {
                                    items.addElement(room);
                                    selectedIndex = items.size() - 1;
                                }
                                else
                                {
                                    items.setElementAt(room, selectedIndex);
                                }
                                room.loading = true;
                                return;
                            }
                            return;
                        }
                    case 4011:
                        {
                            int index = menuEntries.indexOf(messageData) - menuEntries.indexOf(gameCategoryHeader) - 1;
                            Vector category = (Vector) gameCategories.elementAt(index);
                            int roomId = ((Integer) category.elementAt(0)).intValue();
                            Vector packet = new Vector();
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).type == 12 && ((GameRoomItem) panel).roomId == roomId)
                                {
                                    found = true;
                                    selectedIndex = i;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                packet.addElement(new Integer(65));
                                packet.addElement(new Integer(roomId));
                                PanelScreen.send(packet);
                                GameRoomItem room = new GameRoomItem(roomId, (String) category.elementAt(1), 12, new Vector(),
                                        1000 + ((Integer) category.elementAt(8)).intValue() - 1);
                                items.addElement(room);
                                selectedIndex = items.size() - 1;
                                room.loading = true;
                                return;
                            }
                            return;
                        }
                    case 4012:
                        items.addElement(new ActionScreen(messageData.getName(), messageData.getIcon(),
                                "http://" + serverHost + serverPort + ((ActionItem) messageData).getUrl() + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 4013:
                        items.addElement(new ActionScreen(messageData.getName(), messageData.getIcon(),
                                "http://" + serverHost + serverPort + ((CategoryEntry) messageData).path + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 4016:
                        {
                            GameRoomItem room = (GameRoomItem) fd;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(37));
                            packet.addElement(new Integer(room.roomId));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 4018:
                        {
                            CategoryEntry category;
                            if (((category = (CategoryEntry) messageData).flags & 1) > 0)
                            {
                                boolean found = false;
                                for (int i = 0; i < items.size(); i++)
                                {
                                    ListItem panel;
                                    if ((panel = (ListItem) items.elementAt(i)).type == 12
                                            && ((GameRoomItem) panel).roomId == category.roomId)
                                    {
                                        found = true;
                                        selectedIndex = i;
                                        break;
                                    }
                                }
                                if (!found)
                                {
                                    Vector packet = new Vector();
                                    packet.addElement(new Integer(65));
                                    packet.addElement(new Integer(category.roomId));
                                    PanelScreen.send(packet);
                                    Vector playerList = new Vector();
                                    Vector messageList = new Vector();
                                    GameRoomItem room;
                                    if (category.mode == 1)
                                    {
                                        room = new GameRoomItem(category.roomId, category.title, 12, playerList, messageList,
                                                category.getIcon());
                                        items.addElement(room);
                                        room.messages.addElement(new ChatLine(-2,
                                                nickname + loadCachedBytes(" gabung ke kamar game ini.")));
                                        selectedIndex = items.size() - 1;
                                    }
                                    else
                                    {
                                        room = new GameRoomItem(category.roomId, category.title, 12, messageList,
                                                category.getIcon());
                                        items.setElementAt(room, selectedIndex);
                                    }
                                    room.loading = true;
                                    return;
                                }
                                return;
                            }
                            statusMessage = loadCachedBytes("Tidak boleh masuk ke kamar ini");
                            return;
                        }
                    case 4035:
                        {
                            inputForm = new Form(loadCachedBytes("Cari meja game"));
                            inputForm.append(new TextField(loadCachedBytes("Kata Kunci"), "", 50, 0));
                            inputForm.addCommand(new Command(loadCachedBytes("Mengajukan"), 4, 4044));
                            inputForm.addCommand(new Command(loadCachedBytes("Batal"), 2, 2009));
                            inputForm.setCommandListener(this);
                            Papaya.display.setCurrent(inputForm);
                            return;
                        }
                    case 4036:
                        {
                            inputForm = new Form(loadCachedBytes("Cari pemain"));
                            inputForm.append(new TextField(loadCachedBytes("Kata Kunci"), "", 50, 0));
                            inputForm.addCommand(new Command(loadCachedBytes("Mengajukan"), 4, 4045));
                            inputForm.addCommand(new Command(loadCachedBytes("Batal"), 2, 2009));
                            inputForm.setCommandListener(this);
                            Papaya.display.setCurrent(inputForm);
                            return;
                        }
                    case 4044:
                        {
                            Item first = inputForm.get(0);
                            int fieldIndex = 0;
                            if (first instanceof StringItem)
                            {
                                fieldIndex = 1;
                            }
                            String keyword;
                            if ((keyword = ((TextField) inputForm.get(fieldIndex)).getString()).trim().length() > 0)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(39));
                                packet.addElement(keyword);
                                PanelScreen.send(packet);
                                Papaya.display.setCurrent(this);
                                statusMessage = loadCachedBytes("Mencari...");
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", loadCachedBytes("masukkan kata kunci.")));
                                return;
                            }
                            return;
                        }
                    case 4045:
                        {
                            Item first = inputForm.get(0);
                            int fieldIndex = 0;
                            if (first instanceof StringItem)
                            {
                                fieldIndex = 1;
                            }
                            String keyword;
                            if ((keyword = ((TextField) inputForm.get(fieldIndex)).getString()).trim().length() > 0)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(42));
                                packet.addElement(keyword);
                                PanelScreen.send(packet);
                                Papaya.display.setCurrent(this);
                                statusMessage = loadCachedBytes("Mencari...");
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", loadCachedBytes("masukkan kata kunci.")));
                                return;
                            }
                            return;
                        }
                    case 4052:
                        playCaptureVideo(4053, 1008);
                        return;
                    case 4053:
                        {
                            Papaya.display.setCurrent(this);
                            statusMessage = loadCachedBytes("Mengisi...");
                            Vector packet = new Vector();
                            packet.addElement(new Integer(78));
                            int i = 0;
                            while (i < imageEncodings.length)
                            {
                                try
                                {
                                    packet.addElement(sendChunked(videoControl.getSnapshot(imageEncodings[i])));
                                    if (i == 0 || i == 1)
                                    {
                                        packet.addElement("jpg");
                                    }
                                    else if (i == 2)
                                    {
                                        packet.addElement("png");
                                    }
                                    packet.addElement(new Integer(groupPhotoTarget));
                                    PanelScreen.send(packet);
                                }
                                catch (SecurityException e) {}
                                catch (Exception e)
                                {
                                    i++;
                                    continue;
                                }
                                break;
                            }
                            this.exitCode = 1008;
                            return;
                        }
                    case 4059:
                        if (fileBrowser == null)
                        {
                            fileBrowser = new FileBrowser();
                        }
                        if (fileBrowser.pickFile(null, ""))
                        {
                            try
                            {
                                statusMessage = loadCachedBytes("Mengisi...");
                                byte[] raw = sendChunked(fileBrowser.fileData);
                                Vector packet = new Vector();
                                packet.addElement(new Integer(78));
                                packet.addElement(raw);
                                packet.addElement(fileBrowser.fileExtension);
                                packet.addElement(new Integer(groupPhotoTarget));
                                PanelScreen.send(packet);
                                return;
                            }
                            catch (Exception e)
                            {
                                return;
                            }
                        }
                        return;
                    case 5016:
                        if (fd.type == 12)
                        {
                            GameRoomItem room = (GameRoomItem) fd;
                            room.inputFocused = false;
                            room.layoutChanged = true;
                            return;
                        }
                        if (fd.type == 10)
                        {
                            ChatRoom room = (ChatRoom) fd;
                            room.inputFocused = false;
                            room.layoutChanged = true;
                            return;
                        }
                        return;
                    case 5017:
                        if (fd.type == 12)
                        {
                            GameRoomItem room = (GameRoomItem) fd;
                            room.inputFocused = true;
                            room.layoutChanged = true;
                            if (room.focusMode == 0)
                            {
                                room.savedCursor = room.cursor;
                            }
                            room.focusMode = 1;
                            room.cursor = -1;
                            return;
                        }
                        if (fd.type == 10)
                        {
                            ChatRoom room = (ChatRoom) fd;
                            room.inputFocused = true;
                            room.layoutChanged = true;
                            if (room.focusMode == 0)
                            {
                                room.savedCursor = room.cursor;
                            }
                            room.focusMode = 1;
                            room.cursor = -1;
                            return;
                        }
                        return;
                    case 6002:
                        playCaptureVideo(1007, 1008);
                        return;
                    case 6005:
                        if (fd.type == 14)
                        {
                            ChatRoom room = (ChatRoom) fd;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(315));
                            packet.addElement(new Integer(room.roomId));
                            // Bit 1 of the flags marks a blocked group
                            if ((room.flags & 1) > 0)
                            {
                                packet.addElement(new Integer(0));
                                room.flags--;
                            }
                            else
                            {
                                packet.addElement(new Integer(1));
                                room.flags++;
                            }
                            PanelScreen.send(packet);
                            return;
                        }
                        return;
                    case 6006:
                        if (fd.type == 14)
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(303));
                            ChatRoom room = (ChatRoom) fd;
                            packet.addElement(new Integer(room.roomId));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            selectedIndex--;
                            for (int i = 0; i < groupEntries.size(); i++)
                            {
                                if (((GroupEntry) groupEntries.elementAt(i)).groupId == room.roomId)
                                {
                                    groupEntries.removeElementAt(i);
                                    if (canRemove)
                                    {
                                        buildMenu();
                                        return;
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    case 6007:
                        items.addElement(new ActionScreen(loadCachedBytes("Undang teman"), 50,
                                "http://" + serverHost + serverPort + "/p/invitetogroup?sid=" + labelC + "&gid="
                                + ((ChatRoom) fd).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6008:
                        items.addElement(new ActionScreen(loadCachedBytes("Hapus anggota"), 50,
                                "http://" + serverHost + serverPort + "/p/deletegroupmembers?sid=" + labelC + "&gid="
                                + ((ChatRoom) fd).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6009:
                        statusMessage = null;
                        alertCode = 0;
                        if (fd.type == 14)
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(306));
                            ChatRoom room = (ChatRoom) fd;
                            packet.addElement(new Integer(room.roomId));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            selectedIndex--;
                            for (int i = 0; i < groupEntries.size(); i++)
                            {
                                if (((GroupEntry) groupEntries.elementAt(i)).groupId == room.roomId)
                                {
                                    groupEntries.removeElementAt(i);
                                    if (canRemove)
                                    {
                                        buildMenu();
                                        return;
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    case 6010:
                        alertCode = 6009;
                        statusMessage = loadCachedBytes("Kamu mau membubarkan GC ini?");
                        return;
                    case 6015:
                        items.addElement(new ActionScreen(loadCachedBytes("Lihat Grup"), 45,
                                "http://" + serverHost + serverPort + "/p/editgroup?sid=" + labelC + "&gid="
                                + ((ChatRoom) fd).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6020:
                        items.addElement(new ActionScreen(loadCachedBytes("Buat Grup"), 45,
                                "http://" + serverHost + serverPort + "/p/creategroup?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6022:
                        items.addElement(new ActionScreen(loadCachedBytes("Cari"), 45,
                                "http://" + serverHost + serverPort + "/p/searchgroup?sid=" + labelC));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6030:
                        {
                            // Pending rules come in pairs: room id and rule text
                            int ruleId = ((Integer) pendingRules.elementAt(0)).intValue();
                            acceptedRules.addElement(pendingRules.elementAt(0));
                            pendingRules.removeElementAt(0);
                            pendingRules.removeElementAt(0);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(21));
                            packet.addElement(new Integer(ruleId));
                            PanelScreen.send(packet);
                            TextUtil.saveRecord("papayachatroomrule", TextUtil.serializeVector(acceptedRules));
                            if (pendingRules.size() > 0)
                            {
                                statusMessage = pendingRules.elementAt(1);
                                pendingAlertCode = 6030;
                                return;
                            }
                            statusMessage = null;
                            alertCode = 0;
                            return;
                        }
                    case 6031:
                        {
                            int ruleId = ((Integer) pendingRules.elementAt(0)).intValue();
                            pendingRules.removeElementAt(0);
                            pendingRules.removeElementAt(0);
                            for (int i = 0; i < items.size(); i++)
                            {
                                if (((ListItem) items.elementAt(i)).type == 10 && ((ChatRoom) items.elementAt(i)).roomId == ruleId)
                                {
                                    items.removeElementAt(i);
                                    break;
                                }
                            }
                            if (pendingRules.size() > 0)
                            {
                                statusMessage = pendingRules.elementAt(1);
                                alertCode = 6030;
                                return;
                            }
                            statusMessage = null;
                            alertCode = 0;
                            return;
                        }
                    case 6040:
                        items.addElement(new ActionScreen(loadCachedBytes("Aturan"), 46,
                                "http://" + serverHost + serverPort + "/p/chatroomrule?sid=" + labelC + "&rid="
                                + ((ChatRoom) fd).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9502:
                        if (fd.cursor == -1 && fd.type == 2)
                        {
                            selectedIndex = 0;
                        }
                        fd.cursor = -1;
                        fd.top = 0;
                        return;
                    case 9503:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(5));
                            packet.addElement(fd.data.elementAt(0));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            return;
                        }
                    case 9513:
                        items.removeElementAt(selectedIndex);
                        return;
                    case 9515:
                        if (fd.type == 9)
                        {
                            closeGameScreen((GameScreen) fd);
                        }
                        items.removeElementAt(selectedIndex);
                        selectedIndex--;
                        return;
                    case 9516:
                        {
                            ChatRoom room = (ChatRoom) fd;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(23));
                            packet.addElement(new Integer(room.roomId));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            selectedIndex--;
                            return;
                        }
                    case 9520:
                        this.exitCode = 9521;
                        return;
                    case 9521:
                        {
                            statusMessage = null;
                            alertCode = 0;
                            GameRoomItem room;
                            if ((room = (GameRoomItem) fd).roomId > 0)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(35));
                                packet.addElement(new Integer(room.roomId));
                                PanelScreen.send(packet);
                            }
                            items.removeElementAt(selectedIndex);
                            selectedIndex--;
                            // Close the game screen that belongs to this room too
                            for (int i = 0; i < items.size(); i++)
                            {
                                if (((ListItem) items.elementAt(i)).type == 9 && ((GameScreen) items.elementAt(i)).roomId == room.roomId)
                                {
                                    items.removeElementAt(i);
                                    if (i <= selectedIndex)
                                    {
                                        selectedIndex--;
                                        return;
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                    case 9531:
                        items.removeElementAt(selectedIndex);
                        return;
                    case 9701:
                        items.removeElementAt(selectedIndex);
                        return;
                    case 9706:
                        items.removeElementAt(selectedIndex);
                        return;
                    case 9910:
                        items.addElement(new ActionScreen(loadCachedBytes("Bantuan"), 41, "local:///help9910.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9920:
                        items.addElement(new ActionScreen(loadCachedBytes("Bantuan"), 41, "local:///help9920.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9930:
                        items.addElement(new ActionScreen(loadCachedBytes("Bantuan"), 41, "local:///help9930.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9950:
                        items.addElement(new ActionScreen(loadCachedBytes("Bantuan"), 41, "local:///help9950.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9960:
                        items.addElement(new ActionScreen(loadCachedBytes("Bantuan"), 41, "local:///help9960.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9970:
                        items.addElement(new ActionScreen(loadCachedBytes("Bantuan"), 41, "local:///help9970.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9980:
                        items.addElement(new ActionScreen(loadCachedBytes("Bantuan"), 41, "local:///help9980.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9990:
                        items.addElement(new ActionScreen(loadCachedBytes("Bantuan"), 41, "local:///help9990.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9999:
                        statusMessage = loadCachedBytes("Menyimpan hal penting ke server. Membutuhkan beberapa detik...");
                        repaint();
                        serviceRepaints();
                        currentItems = null;
                        // Flush the outgoing queue before saving
                        while (connected && PanelScreen.status() == 2 && PanelScreen.send(null))
                        {
                            try
                            {
                                Thread.sleep(100L);
                            }
                            catch (InterruptedException e) {}
                        }
                        Papaya.saveAll();
                        return;
                    default:
                        return;
                }
                // Leaving the photo screen: release the camera
                Papaya.display.setCurrent(this);
                videoControl = null;
                try
                {
                    player.stop();
                }
                catch (Exception e) {}
                try
                {
                    player.close();
                }
                catch (Exception e) {}
                player = null;
                return;
            }
            // Leaving the IM account form
            detailForm = null;
            Papaya.display.setCurrent(this);
            return;
        }
        // Leaving the camera screen: release the camera
        Papaya.display.setCurrent(this);
        videoControl = null;
        try
        {
            player.stop();
        }
        catch (Exception e) {}
        try
        {
            player.close();
        }
        catch (Exception e) {}
        player = null;
    }
}
