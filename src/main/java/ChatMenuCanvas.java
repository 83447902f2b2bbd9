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
    /**
     * Runs the pending command stored in pendingCommand for the given panel,
     * its list and the selected entry.
     */
    final void runCommand(ListItem tab, Vector tabList, Addressable row)
    {
        if (this.pendingCommand == -1)
        {
            return;
        }
        int command = this.pendingCommand;
        this.pendingCommand = -1;
        releaseCamera:
        {
            closeImForm:
            {
                dispatch:
                switch (command)
                {
                    case 2:
                        statusMessage = pendingMessage;
                        alertCode = 0;
                        return;
                    case 3:
                        searchResults = null;
                        return;
                    case 4:
                        showOffline = !showOffline;
                        buildMenu();
                        return;
                    case 5:
                        {
                            ListItem panel;
                            if ((panel = findPanelByRef(row)) != null)
                            {
                                selectedIndex = items.indexOf(panel);
                            }
                            else
                            {
                                ListItem chat = new PanelScreen(row.getName(), 4, new Vector(), 19);
                                chat.data = new Vector();
                                chat.data.addElement(row);
                                chat.data.addElement(((Buddy) row).getPhone());
                                chat.data.addElement(null);
                                chat.data.addElement(row.getName());
                                if (row.getStatus() == 0)
                                {
                                    chat.entries.addElement(new ChatLine(-2, row.getName()
                                            + translate(" offline. Kamu tidak bisa kirim pesan gratis.")));
                                }
                                else if (row.getStatus() == 1)
                                {
                                    chat.entries.addElement(new ChatLine(-2, row.getName()
                                            + translate(" online. Kamu bisa kirim pesan gratis.")));
                                }
                                else
                                {
                                    chat.entries.addElement(new ChatLine(-2, row.getName()
                                            + translate(" sibuk. Kamu bisa kirim pesan gratis.")));
                                }
                                items.addElement(chat);
                                selectedIndex = items.size() - 1;
                            }
                            Papaya.display.setCurrent(this);
                            editForm = null;
                            return;
                        }
                    case 6:
                        items.addElement(new ActionScreen(((Buddy) row).getName(), 35,
                                "http://" + serverHost + serverPort + "/p/publicview?sid=" + sessionId + "&fid="
                                + ((Buddy) row).fields.get(new Integer(100))));
                        selectedIndex = items.size() - 1;
                        return;
                    case 7:
                        {
                            String[] tables = new String[((Vector) gameList.elementAt(2)).size()];
                            for (int i = 0; i < tables.length; i++)
                            {
                                tables[i] = (String) ((Vector) gameList.elementAt(2)).elementAt(i);
                            }
                            int choice;
                            if ((choice = Papaya.midlet.chooseItem("Meja game", tables)) != -1)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(43));
                                packet.addElement(((Buddy) tab.entries.elementAt(tab.cursor)).fields.get(new Integer(100)));
                                if (gameList.size() > 4)
                                {
                                    packet.addElement(((Vector) gameList.elementAt(4)).elementAt(choice));
                                }
                                else
                                {
                                    packet.addElement(((Vector) gameList.elementAt(2)).elementAt(choice));
                                }
                                PanelScreen.send(packet);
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
                            String pickedPhone;
                            if ((pickedPhone = pickPhone((Buddy) row)) != null)
                            {
                                callNumber = TextUtil.normalizePhone(pickedPhone);
                                callerName = displayName;
                                items.addElement(new ActionScreen(translate("Panggil VOIP"), 35, "local:///call.htm"));
                                selectedIndex = items.size() - 1;
                            }
                            Papaya.display.setCurrent(this);
                            editForm = null;
                            return;
                        }
                    case 10:
                        {
                            String pickedPhone;
                            if ((pickedPhone = pickPhone((Buddy) row)) != null)
                            {
                                try
                                {
                                    Papaya.midlet.platformRequest("tel:+" + TextUtil.normalizePhone(pickedPhone));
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
                        inviteTarget = pickPhone((Buddy) row);
                        if (inviteTarget != null)
                        {
                            inviteTarget = TextUtil.normalizePhone(inviteTarget);
                        }
                        items.addElement(new ActionScreen(translate("Undang"), 27, "local:///invite.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 13:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(24));
                            if (presenceMode != 3)
                            {
                                packet.addElement(new Integer(72));
                                presenceMode = 3;
                            }
                            else
                            {
                                packet.addElement(new Integer(29));
                                presenceMode = 1;
                            }
                            PanelScreen.send(packet);
                            return;
                        }
                    case 14:
                        currentFriend = (Buddy) row;
                        showInfoForm();
                        return;
                    case 15:
                        currentFriend = (Buddy) row;
                        showEditForm();
                        return;
                    case 17:
                        {
                            String pickedPhone;
                            if ((pickedPhone = pickPhone(currentFriend)) != null)
                            {
                                if (TextUtil.countDigits(pickedPhone) <= 0)
                                {
                                    statusMessage = translate("No HP salah atau tidak disertai kode negara");
                                }
                                else
                                {
                                    String number = TextUtil.normalizePhone(pickedPhone);
                                    Vector packet = new Vector();
                                    packet.addElement(new Integer(13));
                                    packet.addElement("+" + number);
                                    PanelScreen.send(packet);
                                    statusMessage = translate("Mengirim undangan...");
                                    inviteTarget = null;
                                }
                            }
                            alertCode = 0;
                            return;
                        }
                    case 20:
                        {
                            searchResults = null;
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
                        if (row == null)
                        {
                            return;
                        }
                        try
                        {
                            tabList.removeElement(row);
                            {
                                contacts.removeElement(row);
                                chatEntries.removeElement(row);
                                contactsWithoutId.removeElement(row);
                            }
                            if (groups.contains(row))
                            {
                                groups.removeElement(row);
                                contacts.removeElement(row);
                                chatEntries.removeElement(row);
                            }
                            Buddy duplicate = null;
                            if (((Buddy) row).fields.get(new Integer(100)) != null
                                    && (duplicate = findByMemberId(((Integer) ((Buddy) row).fields.get(new Integer(100))).intValue())) != null
                                    && ((Buddy) row).storeIndex > 0)
                            {
                                // The deleted entry takes over its pending record
                                chatEntries.removeElement(duplicate);
                                duplicate.storeData = ((Buddy) row).storeData;
                                duplicate.storeIndex = ((Buddy) row).storeIndex;
                                insertMember(duplicate, contactOrder);
                            }
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).kind == 2)
                                {
                                    panel.entries.removeElement(row);
                                }
                                else if ((panel.kind == 10 || panel.kind == 12)
                                        && ((Buddy) row).fields.get(new Integer(100)) != null)
                                {
                                    Vector members;
                                    int roomState;
                                    if (panel.kind == 10)
                                    {
                                        members = ((ChatRoom) panel).members;
                                        roomState = ((ChatRoom) panel).state;
                                    }
                                    else
                                    {
                                        members = ((GameRoomItem) panel).players;
                                        roomState = ((GameRoomItem) panel).state;
                                    }
                                    if (roomState == 0)
                                    {
                                        for (int j = 0; j < members.size(); j++)
                                        {
                                            Buddy member = (Buddy) members.elementAt(j);
                                            if (member.fields.get(new Integer(100)).equals(((Buddy) row).fields.get(new Integer(100)))
                                                    && duplicate == null)
                                            {
                                                member.visible = false;
                                            }
                                        }
                                    }
                                    repaint();
                                }
                            }
                            if (findChangedById(((Buddy) row).id) == null)
                            {
                                changedContacts.addElement(row);
                            }
                            contactsVersion++;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(19));
                            packet.addElement(new Integer(((Buddy) row).id));
                            PanelScreen.send(packet);
                            tab.cursor--;
                            if (tab.top > 0 && tab.top > tab.cursor)
                            {
                                tab.top--;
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
                        Papaya.midlet.openTextInput("Cari di \"" + tab.label + "\"", "", 40, TextField.ANY);
                        searchText = Papaya.midlet.readInput(true);
                        if (searchText != null && searchText.length() > 0)
                        {
                            searchResults = new Vector();
                            for (int i = tabList == contacts ? groups.size() : 0; i < tabList.size(); i++)
                            {
                                Buddy entry;
                                if ((entry = (Buddy) tabList.elementAt(i)).matches(searchText))
                                {
                                    searchResults.addElement(entry);
                                }
                            }
                        }
                        return;
                    case 80:
                        {
                            searchResults = null;
                            int choice;
                            if ((choice = Papaya.midlet.chooseItem(translate("Pilih \"Teman\" dengan:"),
                                    new String[] {translate("Nama"), translate("Surat"),
                                        translate("Perusahaan"), translate("Lamanya"),
                                        translate("Telepon")})) != -1)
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
                            Papaya.midlet.platformRequest(updateUrl);
                        }
                        catch (ConnectionNotFoundException e) {}
                        try
                        {
                            Thread.sleep(5000L);
                        }
                        catch (Exception e) {}
                        this.pendingCommand = 9999;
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
                                    if (findChangedById(currentFriend.id) == null)
                                    {
                                        Buddy copy = new Buddy(original);
                                        copy.id = currentFriend.id;
                                        changedContacts.addElement(copy);
                                    }
                                    contactsVersion++;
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
                                    contactsAwaitingId.addElement(currentFriend);
                                    contactsVersion++;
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
                                    if ((panel = (ListItem) items.elementAt(i)).kind == 4 && panel.data.elementAt(0) == null
                                            && currentFriend.matchesPhone((String) panel.data.elementAt(1)))
                                    {
                                        panel.data.setElementAt(currentFriend, 0);
                                        panel.data.setElementAt(currentFriend.getPhone(), 1);
                                        panel.data.setElementAt(currentFriend.getName(), 3);
                                        panel.label = currentFriend.getName();
                                        return;
                                    }
                                }
                                return;
                            }
                            if (editForm.size() == 0 || editForm.get(0).getLabel().length() > 0)
                            {
                                String errorText = translate("mobile field is required");
                                if (currentFriend.getMissingField() == 1)
                                {
                                    errorText = translate("Kolom nama diperlukan");
                                }
                                editForm.insert(0, new StringItem("", errorText));
                            }
                            return;
                        }
                    case 112:
                        {
                            int missingCount = Buddy.fieldLabels.length;
                            for (int i = 0; i < Buddy.fieldLabels.length; i++)
                            {
                                for (int j = 0; j < editForm.size(); j++)
                                {
                                    if (editForm.get(j).getLabel().equals(Buddy.fieldLabels[i] + ":"))
                                    {
                                        missingCount--;
                                        break;
                                    }
                                }
                            }
                            String[] labels = new String[missingCount];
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
                            int choice;
                            if ((choice = Papaya.midlet.chooseItem("Pilih model barang", labels)) != -1)
                            {
                                int fieldIndex;
                                if ((fieldIndex = Buddy.indexOfLabel(labels[choice])) == 19)
                                {
                                    DateField df = new DateField(Buddy.fieldLabels[fieldIndex] + ":", DateField.DATE);
                                    df.addCommand(clearCommand);
                                    df.setItemCommandListener(this);
                                    editForm.append(df);
                                    return;
                                }
                                TextField tf = new TextField(Buddy.fieldLabels[fieldIndex] + ":", "", 100, Buddy.fieldConstraints[fieldIndex][3]);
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
                            if (tab.kind == 14)
                            {
                                line = ((ChatLine) ((ChatRoom) tab).messages.elementAt(tab.cursor)).getText();
                            }
                            else
                            {
                                line = ((ChatLine) row).text;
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
                            items.addElement(new ActionScreen(translate("Tempat Melihat"), 31, url));
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 925:
                        {
                            String line;
                            if (tab.kind == 14)
                            {
                                line = ((ChatLine) ((ChatRoom) tab).messages.elementAt(tab.cursor)).getText();
                            }
                            else
                            {
                                line = ((ChatLine) row).text;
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
                            ThreadEntry entry = (ThreadEntry) row;
                            int threadType = ((Integer) tab.data.elementAt(0)).intValue();
                            String userName = entry.userName;
                            ListItem panel;
                            if ((panel = findThreadPanel(threadType, userName)) != null)
                            {
                                selectedIndex = items.indexOf(panel);
                                return;
                            }
                            ListItem chat = new PanelScreen(entry.title, 5, new Vector(),
                                    ((Integer) tab.data.elementAt(1)).intValue() + 4);
                            Vector data = new Vector();
                            data.addElement(new Integer(threadType));
                            data.addElement(tab.data.elementAt(1));
                            data.addElement(userName);
                            data.addElement(entry.title);
                            chat.data = data;
                            items.addElement(chat);
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 1002:
                        if (tab.entries == tab.onlineEntries)
                        {
                            tab.entries = tab.allEntries;
                        }
                        else
                        {
                            tab.entries = tab.onlineEntries;
                        }
                        if (tab.cursor >= tab.entries.size())
                        {
                            tab.cursor = tab.entries.size() - 1;
                        }
                        if (tab.top > tab.cursor)
                        {
                            tab.top = Math.max(tab.cursor, 0);
                            return;
                        }
                        return;
                    case 1003:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(5));
                            packet.addElement(tab.data.elementAt(0));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            return;
                        }
                    case 1004:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, TextField.ANY);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                tab.entries.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(6));
                                packet.addElement(tab.data.elementAt(0));
                                packet.addElement(tab.data.elementAt(2));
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
                            GameRoomItem room = (GameRoomItem) tab;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(36));
                            packet.addElement(new Integer(room.id));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 1007:
                        {
                            Papaya.display.setCurrent(this);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(7));
                            if (tab.kind == 14)
                            {
                                packet.addElement(new Integer(-2));
                                packet.addElement(new Integer(((ChatRoom) tab).roomId));
                            }
                            else
                            {
                                packet.addElement(tab.data.elementAt(0));
                                packet.addElement(tab.data.elementAt(2));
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
                                    tab.entries.addElement(new ChatLine(-1, "[Mengirim file]"));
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
                                tab.entries.addElement(new ChatLine(-1, "[Mengirim file]"));
                                byte[] lastPart = sendChunked(fileBrowser.fileData);
                                Vector packet = new Vector();
                                packet.addElement(new Integer(7));
                                packet.addElement(tab.data.elementAt(0));
                                packet.addElement(tab.data.elementAt(2));
                                packet.addElement(lastPart);
                                packet.addElement(fileBrowser.fileExtension);
                                PanelScreen.send(packet);
                                return;
                            }
                            catch (Exception e)
                            {
                                tab.entries.removeElementAt(tab.entries.size() - 1);
                                return;
                            }
                        }
                        return;
                    case 1010:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(8));
                            packet.addElement(tab.data.elementAt(0));
                            packet.addElement(tab.data.elementAt(2));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 1011:
                        ((ActionScreen) tab).go(3);
                        return;
                    case 1012:
                        ((ActionScreen) tab).reload();
                        return;
                    case 1013:
                        tab.collapsed = !tab.collapsed;
                        if (tab.cursor >= tab.entries.size())
                        {
                            tab.cursor = tab.entries.size() - 1;
                        }
                        if (tab.top > tab.cursor)
                        {
                            tab.top = Math.max(tab.cursor, 0);
                            return;
                        }
                        return;
                    case 1014:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, TextField.ANY, 0);
                            String text = Papaya.midlet.readInput(true);
                            GameRoomItem room = (GameRoomItem) tab;
                            if (text != null && text.length() > 0)
                            {
                                room.messages.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(34));
                                packet.addElement(new Integer(room.id));
                                packet.addElement(text);
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 1015:
                        {
                            ChatRoom room = (ChatRoom) tab;
                            if (tab.kind == 14 && (room.flags & 1) > 0)
                            {
                                room.messages.addElement(new ChatLine(-2,
                                        translate("Kamu tidak bisa kirim pesan ke GC yang diblok. Buka bloknya terlebih dulu.")));
                                return;
                            }
                            Papaya.midlet.openTextInput("Isi:", "", 250, TextField.ANY, room.inputMode);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                room.messages.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                if (room.kind == 10)
                                {
                                    packet.addElement(new Integer(22));
                                }
                                else if (room.kind == 14)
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
                            ChatRoom room = (ChatRoom) tab;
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
                                chat.entries.addElement(new ChatLine(-2,
                                        member.getName() + " offline. Kamu tidak bisa kirim pesan gratis."));
                            }
                            else
                            {
                                chat.entries.addElement(new ChatLine(-2,
                                        member.getName() + " online. Kamu bisa kirim pesan gratis."));
                            }
                            items.addElement(chat);
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 1017:
                        alertCode = 1020;
                        statusMessage = translate("PERHATIAN : Orang ini akan bisa melihat NO HP kamu dan akan jadi teman yang dipercaya. Kamu yakin?");
                        return;
                    case 1018:
                        {
                            int isNew = 0;
                            if (findByMemberId(((Integer) currentFriend.fields.get(new Integer(100))).intValue()) == null)
                            {
                                currentFriend.visible = true;
                                contactsAwaitingId.addElement(currentFriend);
                                contactsVersion++;
                                repaint();
                                isNew = 1;
                            }
                            // Mark the friend as requested in the public chat rooms
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                ChatRoom room;
                                if ((panel = (ListItem) items.elementAt(i)).kind == 10 && (room = (ChatRoom) panel).state == 0)
                                {
                                    for (int j = 0; j < room.members.size(); j++)
                                    {
                                        if (((Buddy) room.members.elementAt(j)).fields.get(new Integer(100))
                                                .equals(currentFriend.fields.get(new Integer(100))))
                                        {
                                            ((Buddy) room.members.elementAt(j)).visible = true;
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
                            if (tab.kind == 2 && tabList != contacts)
                            {
                                TextUtil.addSortedEntry(tabList, currentFriend, contactOrder);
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
                            if (tab.kind == 10)
                            {
                                ChatRoom room = (ChatRoom) tab;
                                contact = (Buddy) room.members.elementAt(room.cursor);
                            }
                            else
                            {
                                contact = (Buddy) ((GameRoomItem) tab).players.elementAt(((GameRoomItem) tab).cursor);
                            }
                            Vector packet = new Vector();
                            packet.addElement(new Integer(25));
                            packet.addElement(contact.fields.get(new Integer(102)));
                            PanelScreen.send(packet);
                            statusMessage = translate("Undangan terkirim ke ") + contact.getName();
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
                                if ((game = gameName(((Integer) pendingInvites.elementAt(2)).intValue())) != null)
                                {
                                    alertCode = 1021;
                                    statusMessage = (String) pendingInvites.elementAt(1) + translate(" sudah mengirim")
                                            + game + translate(" mengundang main game. Mau diterima?");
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
                                if ((game = gameName(((Integer) pendingInvites.elementAt(2)).intValue())) != null)
                                {
                                    alertCode = 1021;
                                    statusMessage = (String) pendingInvites.elementAt(1) + translate(" sudah mengirim")
                                            + game + translate(" mengundang main game. Mau diterima?");
                                }
                                return;
                            }
                            return;
                        }
                    case 1023:
                        items.addElement(new ActionScreen(translate("Pohon kamar chat"), 27,
                                "http://" + serverHost + serverPort + "/p/chatroomtree?sid=" + sessionId + "&rid="
                                + ((ChatRoom) tab).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 1024:
                        {
                            Addressable member;
                            if (tab.kind != 10 && tab.kind != 14)
                            {
                                member = (Addressable) ((GameRoomItem) tab).players.elementAt(tab.cursor);
                            }
                            else
                            {
                                member = (Addressable) ((ChatRoom) tab).members.elementAt(tab.cursor);
                            }
                            items.addElement(new ActionScreen(((Buddy) member).getName(), 35,
                                    "http://" + serverHost + serverPort + "/p/publicview?sid=" + sessionId + "&fid="
                                    + ((Buddy) member).fields.get(new Integer(100))));
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 1025:
                        {
                            ChatRoom room = (ChatRoom) tab;
                            Addressable member = (Addressable) room.members.elementAt(room.cursor);
                            ListItem panel;
                            if ((panel = findPrivateChat(((Integer) ((Buddy) member).fields.get(new Integer(102))).intValue())) != null)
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
                                chat.entries.addElement(new ChatLine(-2,
                                        member.getName() + " online. Kamu bisa kirim pesan gratis."));
                                items.addElement(chat);
                                selectedIndex = items.size() - 1;
                            }
                            if (!allowedPrivateIds.contains(((Buddy) member).fields.get(new Integer(100))))
                            {
                                allowedPrivateIds.addElement(((Buddy) member).fields.get(new Integer(100)));
                                return;
                            }
                            return;
                        }
                    case 1026:
                        {
                            GameRoomItem room = (GameRoomItem) tab;
                            Addressable player = (Addressable) room.players.elementAt(room.cursor);
                            if (!allowedPrivateIds.contains(((Buddy) player).fields.get(new Integer(100))))
                            {
                                allowedPrivateIds.addElement(((Buddy) player).fields.get(new Integer(100)));
                            }
                            ListItem panel;
                            if ((panel = findPrivateChat(((Integer) ((Buddy) player).fields.get(new Integer(102))).intValue())) != null)
                            {
                                selectedIndex = items.indexOf(panel);
                                return;
                            }
                            ListItem chat = new PanelScreen(player.getName(), 11, new Vector(), 19);
                            chat.data = new Vector();
                            chat.data.addElement(((Buddy) player).fields.get(new Integer(102)));
                            chat.data.addElement(((Buddy) player).fields.get(new Integer(100)));
                            chat.data.addElement(player.getName());
                            chat.entries.addElement(new ChatLine(-2,
                                    player.getName() + " online. Kamu bisa kirim pesan gratis."));
                            items.addElement(chat);
                            selectedIndex = items.size() - 1;
                            return;
                        }
                    case 1027:
                        {
                            ChatRoom room = (ChatRoom) tab;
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
                            packet.addElement(tab.data.elementAt(0));
                            PanelScreen.send(packet);
                            statusMessage = translate("Undangan terkirim ke ") + (String) tab.data.elementAt(2);
                            return;
                        }
                    case 1029:
                        {
                            alertCode = 0;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(51));
                            packet.addElement(tab.data.elementAt(4));
                            PanelScreen.send(packet);
                            statusMessage = translate("Undangan terkirim ke ") + (String) tab.data.elementAt(1);
                            return;
                        }
                    case 1030:
                        items.addElement(new ActionScreen(translate("Pohon kamar chat"), 27,
                                "http://" + serverHost + serverPort + "/p/chatroomtree?sid=" + sessionId + "&rid="
                                + ((ChatRoom) tab).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 1031:
                        {
                            ChatRoom room = (ChatRoom) tab;
                            Addressable member = (Addressable) room.members.elementAt(room.cursor);
                            if (allowedPrivateIds.contains(((Buddy) member).fields.get(new Integer(100))))
                            {
                                allowedPrivateIds.removeElement(((Buddy) member).fields.get(new Integer(100)));
                                return;
                            }
                            allowedPrivateIds.addElement(((Buddy) member).fields.get(new Integer(100)));
                            return;
                        }
                    case 1032:
                        {
                            ChatRoom room;
                            if (!(room = (ChatRoom) tab).allAllowed)
                            {
                                room.allAllowed = true;
                                for (int i = 0; i < room.members.size(); i++)
                                {
                                    Addressable member = (Addressable) room.members.elementAt(i);
                                    if (!allowedPrivateIds.contains(((Buddy) member).fields.get(new Integer(100))))
                                    {
                                        allowedPrivateIds.addElement(((Buddy) member).fields.get(new Integer(100)));
                                    }
                                }
                                return;
                            }
                            room.allAllowed = false;
                            for (int i = 0; i < room.members.size(); i++)
                            {
                                Addressable member = (Addressable) room.members.elementAt(i);
                                if (allowedPrivateIds.contains(((Buddy) member).fields.get(new Integer(100))))
                                {
                                    allowedPrivateIds.removeElement(((Buddy) member).fields.get(new Integer(100)));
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
                                    smileyFiles, tab);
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
                                statusMessage = translate("Mengisi...");
                                byte[] lastPart = sendChunked(fileBrowser.fileData);
                                Vector packet = new Vector();
                                packet.addElement(new Integer(57));
                                packet.addElement(lastPart);
                                packet.addElement(fileBrowser.fileExtension);
                                packet.addElement(new Integer(uploadPageKey));
                                PanelScreen.send(packet);
                                return;
                            }
                            catch (Exception e)
                            {
                                statusMessage = null;
                                return;
                            }
                        }
                        return;
                    case 1090:
                        statusMessage = translate("Ini akan menghapus semua kontak di Papaya. Kamu yakin?");
                        alertCode = 1091;
                        return;
                    case 1091:
                        deleteServerContacts();
                        alertCode = 0;
                        return;
                    case 1092:
                        statusMessage = translate("Ini akan menghapus semua kontak di HP. Kamu yakin?");
                        alertCode = 1093;
                        return;
                    case 1093:
                        deletePhoneContacts();
                        alertCode = 0;
                        return;
                    case 1095:
                        {
                            ((TextField) inputForm.get(0)).setString(pickContactPhone());
                            return;
                        }
                    case 1096:
                        {
                            GameRoomItem room = (GameRoomItem) tab;
                            int friendId;
                            if ((friendId = chooseOnlineFriend()) != -1)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(43));
                                packet.addElement(new Integer(friendId));
                                packet.addElement(new Integer(room.multiGameId));
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 1097:
                        {
                            GameRoomItem room = (GameRoomItem) tab;
                            int listId = -room.id;
                            String listTitle = room.label + translate(" daftar meja");
                            int icon = room.icon;
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).kind == 12 && ((GameRoomItem) panel).id == listId)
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
                            GameRoomItem room = (GameRoomItem) tab;
                            items.addElement(new ActionScreen(translate("Score"), 50,
                                    "http://" + serverHost + serverPort + "/p/score?sid=" + sessionId + "&mul="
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
                            ActionItem actionItem = (ActionItem) row;
                            actionItem.icon = 77 - actionItem.icon;
                            return;
                        }
                    case 2001:
                        this.pendingCommand = 9999;
                        return;
                    case 2002:
                        synchronize();
                        return;
                    case 2003:
                        items.addElement(new ActionScreen(translate("Undang"), 27, "local:///invite.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2004:
                        items.addElement(new ActionScreen(translate("Kredit"), 40,
                                "http://" + serverHost + serverPort + "/p/credit?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2005:
                        items.addElement(new ActionScreen(translate("Rumahku"), 25,
                                "http://" + serverHost + serverPort + "/p/profile?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2006:
                        {
                            int index = menuEntries.indexOf(settingsHeader) + 1;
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
                            int index = menuEntries.indexOf(settingsHeader) + 2;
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
                            String number = ((TextField) inputForm.get(0)).getString();
                            String text = ((TextField) inputForm.get(1)).getString();
                            if (number != null && number.length() != 0 && text != null && text.length() != 0)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(3));
                                packet.addElement(number);
                                packet.addElement(text);
                                PanelScreen.send(packet);
                            }
                            else
                            {
                                statusMessage = translate("No HP dan isinya harus diisi.");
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
                            inputForm = new Form(translate("Tulis Pesan"));
                            currentItem = new TextField(translate("Ke:"), "", 30, TextField.PHONENUMBER);
                            currentItem.addCommand(new Command(translate("Tambah dari Teman"), Command.OK, 1095));
                            currentItem.setItemCommandListener(this);
                            inputForm.append(currentItem);
                            inputForm.append(new TextField(translate("Pesan:"), "", 2000, TextField.ANY));
                            inputForm.addCommand(new Command(translate("Kirim"), Command.OK, 2008));
                            inputForm.addCommand(new Command(translate("Tambah dari Teman"), Command.SCREEN, 1095));
                            inputForm.addCommand(new Command(translate("Kembali"), Command.BACK, 2009));
                            inputForm.setCommandListener(this);
                            Papaya.display.setCurrent(inputForm);
                            return;
                        }
                    case 2011:
                        items.addElement(new ActionScreen(translate("Riwayat pesan"), 34,
                                "http://" + serverHost + serverPort + "/p/chatlog?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2012:
                        {
                            detailForm = new Form(translate("Tambah IM"));
                            detailForm.append(new ChoiceGroup(translate("Instant Messenger"), ChoiceGroup.EXCLUSIVE, imNetworks, null));
                            detailForm.append(new TextField(translate("Nama pengguna"), "", 40, TextField.ANY));
                            detailForm.append(new TextField(translate("PW"), "", 40, TextField.PASSWORD));
                            detailForm.addCommand(new Command(translate("Tambah"), Command.OK, 2014));
                            detailForm.addCommand(new Command(translate("Kembali"), Command.BACK, 2015));
                            detailForm.setCommandListener(this);
                            Papaya.display.setCurrent(detailForm);
                            return;
                        }
                    case 2013:
                        {
                            int first;
                            for (first = 0; ((ActionItem) menuEntries.elementAt(first)).command != 2012; first++) {}
                            // Each IM account takes four entries: state, network, user name, password
                            int account = tab.cursor - first - 1;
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
                                items.addElement(new ActionScreen(imNetworks[network], network + 4, user,
                                        TextUtil.toHtml(translate("Signing in...") + "<br>" + user + "<br>")));
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            return;
                        }
                    case 2014:
                        if (((TextField) detailForm.get(1)).getString().length() > 0
                                && ((TextField) detailForm.get(2)).getString().length() > 0)
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(4));
                            packet.addElement(new Integer(((ChoiceGroup) detailForm.get(0)).getSelectedIndex()));
                            packet.addElement(((TextField) detailForm.get(1)).getString());
                            packet.addElement(((TextField) detailForm.get(2)).getString());
                            PanelScreen.send(packet);
                            int network = ((ChoiceGroup) detailForm.get(0)).getSelectedIndex();
                            String user = ((TextField) detailForm.get(1)).getString();
                            items.addElement(new ActionScreen(imNetworks[network], network + 4, user,
                                    TextUtil.toHtml(translate("Signing in...") + "<br>" + user + "<br>")));
                            selectedIndex = items.size() - 1;
                            break closeImForm;
                        }
                        detailForm = null;
                        Papaya.display.setCurrent(this);
                        statusMessage = translate("Nama pengguna/PW harus diisi.");
                        return;
                    case 2015:
                        break closeImForm;
                    case 2016:
                        callerName = displayName;
                        items.addElement(new ActionScreen(translate("Panggil VOIP"), 48, "local:///call.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2018:
                        {
                            EntryRequest entry;
                            if (((entry = (EntryRequest) row).flags & 1) > 0)
                            {
                                boolean found = false;
                                for (int i = 0; i < items.size(); i++)
                                {
                                    ListItem panel;
                                    if ((panel = (ListItem) items.elementAt(i)).kind == 10 && ((ChatRoom) panel).roomId == entry.id)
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
                                    inputForm = new Form(translate("Masukkan PW"));
                                    inputForm.append(new TextField(translate("PW"), "", 50, TextField.ANY));
                                    inputForm.addCommand(new Command(translate("Mengajukan"), Command.OK, 2144));
                                    inputForm.addCommand(new Command(translate("Batal"), Command.BACK, 2009));
                                    inputForm.setCommandListener(this);
                                    Papaya.display.setCurrent(inputForm);
                                    return;
                                }
                                return;
                            }
                            statusMessage = translate("Tidak boleh masuk ke kamar ini");
                            return;
                        }
                    case 2019:
                        items.addElement(new ActionScreen(translate("Cari papayas gratis!"), 43,
                                "http://" + serverHost + serverPort + "/p/ads?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2020:
                        items.addElement(new ActionScreen(translate("Surat ke Server"), 47,
                                "http://" + serverHost + serverPort + "/p/feedback?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2021:
                        items.addElement(new ActionScreen(translate("Photo"), 58,
                                "http://" + serverHost + serverPort + "/p/myphoto?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2022:
                        items.addElement(new ActionScreen(translate("Cari teman"), 59,
                                "http://" + serverHost + serverPort + "/p/findfriend?sid=" + sessionId));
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
                        items.addElement(new ActionScreen(translate("Surat-surat"), 51,
                                "http://" + serverHost + serverPort + "/p/mails?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2030:
                        if (row == null)
                        {
                            tab.cursor++;
                            return;
                        }
                        this.pendingCommand = ((ActionItem) row).command;
                        return;
                    case 2031:
                        if (row == null)
                        {
                            tab.cursor++;
                            return;
                        }
                        this.pendingCommand = ((EntryRequest) row).command;
                        return;
                    case 2032:
                        if (row == null)
                        {
                            tab.cursor++;
                            return;
                        }
                        this.pendingCommand = ((CategoryEntry) row).command;
                        return;
                    case 2033:
                        {
                            boolean newPanel = false;
                            int parentId;
                            if (tab.kind == 1)
                            {
                                parentId = -1;
                                newPanel = true;
                            }
                            else
                            {
                                parentId = ((ChatRoom) tab).parentId;
                            }
                            Vector packet = new Vector();
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).kind == 10 && ((ChatRoom) panel).roomId == parentId)
                                {
                                    found = true;
                                    selectedIndex = i;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                packet.addElement(new Integer(80));
                                for (int i = 0; i < topRooms.size(); i++)
                                {
                                    packet.addElement(new Integer(((EntryRequest) topRooms.elementAt(i)).id));
                                }
                                PanelScreen.send(packet);
                                ChatRoom room = new ChatRoom(parentId, translate("Kamar chat"), 10, new Vector(), 46);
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
                            GameRoomItem room = (GameRoomItem) tab;
                            statusMessage = translate("Assigning...");
                            repaint();
                            busy = true;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(66));
                            packet.addElement(new Integer(room.id));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 2035:
                        {
                            inputForm = new Form(translate("Cari kamar chat"));
                            inputForm.append(new TextField(translate("Kata Kunci"), "", 50, TextField.ANY));
                            inputForm.addCommand(new Command(translate("Mengajukan"), Command.OK, 2044));
                            inputForm.addCommand(new Command(translate("Batal"), Command.BACK, 2009));
                            inputForm.setCommandListener(this);
                            Papaya.display.setCurrent(inputForm);
                            return;
                        }
                    case 2038:
                        {
                            int first;
                            for (first = 0; ((ActionItem) menuEntries.elementAt(first)).command != 2012; first++) {}
                            int index = tab.cursor;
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
                            ChatRoom room = (ChatRoom) tab;
                            int count = room.entries.size() - 2;
                            if ((room.flags & 4) > 0)
                            {
                                count--;
                            }
                            if (count < room.maxRooms)
                            {
                                items.addElement(new ActionScreen(translate("Buat kamar chat"), 51,
                                        "http://" + serverHost + serverPort + "/p/createchatroom?sid=" + sessionId + "&p="
                                        + room.roomId));
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            statusMessage = translate("GC penuh, tidak bisa buat.");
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
                                ChatRoom room = (ChatRoom) tab;
                                packet.addElement(new Integer(27));
                                packet.addElement(name);
                                packet.addElement(new Integer(room.roomId));
                                packet.addElement(new Integer(9));
                                packet.addElement(new Integer(1));
                                packet.addElement(new Integer(items.indexOf(tab)));
                                PanelScreen.send(packet);
                                Papaya.display.setCurrent(this);
                                statusMessage = translate("membuat...");
                                busy = true;
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", translate("Kolom nama diperlukan")));
                                return;
                            }
                            return;
                        }
                    case 2042:
                        {
                            ChatRoom room;
                            if ((room = (ChatRoom) tab).entries.size() - 2 - (room.flags & 2) / 2 < room.maxRooms)
                            {
                                inputForm = new Form(translate("Buat GC"));
                                inputForm.append(new TextField(translate("Nama GC"), "", 50, TextField.ANY));
                                inputForm.addCommand(new Command(translate("Simpan"), Command.OK, 2043));
                                inputForm.addCommand(new Command(translate("Batal"), Command.BACK, 2009));
                                inputForm.setCommandListener(this);
                                Papaya.display.setCurrent(inputForm);
                                return;
                            }
                            statusMessage = translate("GC penuh, tidak bisa buat.");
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
                                ChatRoom room = (ChatRoom) tab;
                                Vector packet = new Vector();
                                packet.addElement(new Integer(27));
                                packet.addElement(name);
                                packet.addElement(new Integer(room.roomId));
                                packet.addElement(new Integer(3));
                                packet.addElement(new Integer(0));
                                packet.addElement(new Integer(items.indexOf(tab)));
                                PanelScreen.send(packet);
                                Papaya.display.setCurrent(this);
                                statusMessage = translate("membuat...");
                                busy = true;
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", translate("Kolom nama diperlukan")));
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
                                statusMessage = translate("Mencari...");
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", translate("masukkan kata kunci.")));
                                return;
                            }
                            return;
                        }
                    case 2045:
                        {
                            GameRoomItem room;
                            if ((room = (GameRoomItem) tab).entries.size() < room.maxTables)
                            {
                                inputForm = new Form(translate("Buat kamar game"));
                                inputForm.append(new TextField(translate("Nama:"), "", 50, TextField.ANY));
                                inputForm.addCommand(new Command(translate("Simpan"), Command.OK, 2046));
                                inputForm.addCommand(new Command(translate("Batal"), Command.BACK, 2009));
                                inputForm.setCommandListener(this);
                                Papaya.display.setCurrent(inputForm);
                                return;
                            }
                            statusMessage = translate("GC penuh, tidak bisa buat.");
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
                                GameRoomItem room = (GameRoomItem) tab;
                                packet.addElement(new Integer(41));
                                packet.addElement(name);
                                packet.addElement(new Integer(-room.id));
                                packet.addElement(new Integer(9));
                                packet.addElement(new Integer(1));
                                packet.addElement(new Integer(items.indexOf(tab)));
                                PanelScreen.send(packet);
                                Papaya.display.setCurrent(this);
                                statusMessage = translate("membuat...");
                                busy = true;
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", translate("Kolom nama diperlukan")));
                                return;
                            }
                            return;
                        }
                    case 2050:
                        items.addElement(new ActionScreen(translate("Lingkaranku"), 43,
                                "http://" + serverHost + serverPort + "/p/mycircle?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2051:
                        items.addElement(new ActionScreen(translate("Buat Lingkaran"), 43,
                                "http://" + serverHost + serverPort + "/p/createcircle?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2052:
                        items.addElement(new ActionScreen(translate("Cari"), 43,
                                "http://" + serverHost + serverPort + "/p/searchcircle?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2062:
                        if (groupsLoaded)
                        {
                            groupsShown = !groupsShown;
                            buildMenu();
                            return;
                        }
                        statusMessage = translate("Tunggu sebentar...");
                        return;
                    case 2070:
                        {
                            GroupEntry group = (GroupEntry) row;
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).kind == 14 && ((ChatRoom) panel).roomId == group.groupId)
                                {
                                    found = true;
                                    selectedIndex = i;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                ChatRoom room = new ChatRoom(group.groupId, group.name, 14, group.buddies, new Vector(), 45);
                                room.ownerId = group.owner;
                                room.flags = group.flags;
                                items.addElement(room);
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            return;
                        }
                    case 2100:
                        {
                            Papaya.midlet.openTextInput(translate("Blog kecilku:") + nickname,
                                    blogText.length() == 0 ? "is " : blogText, 250, TextField.ANY);
                            String newBlogText;
                            if ((newBlogText = Papaya.midlet.readInput(true)).length() > 0 && !newBlogText.equals(blogText)
                                    && !newBlogText.equals("is "))
                            {
                                blogText = newBlogText;
                                ((ActionItem) row).text = translate("Blog kecilku:") + nickname + " " + newBlogText;
                                Vector packet = new Vector();
                                packet.addElement(new Integer(12));
                                packet.addElement(newBlogText);
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 2101:
                        {
                            String line = row.getName();
                            Buddy friend;
                            if ((friend = findByMemberId(((Integer) ((ActionItem) row).value).intValue())) != null)
                            {
                                ListItem chatPanel;
                                if ((chatPanel = findPanelByRef(friend)) != null)
                                {
                                    selectedIndex = items.indexOf(chatPanel);
                                    return;
                                }
                                chatPanel = new PanelScreen(friend.getName(), 4, new Vector(), 19);
                                chatPanel.data = new Vector();
                                chatPanel.data.addElement(friend);
                                chatPanel.data.addElement(friend.getPhone());
                                chatPanel.data.addElement(null);
                                chatPanel.data.addElement(friend.getName());
                                chatPanel.entries.addElement(new ChatLine(-2, line));
                                if (friend.getStatus() == 0)
                                {
                                    chatPanel.entries.addElement(new ChatLine(-2, friend.getName()
                                            + translate(" offline. Kamu tidak bisa kirim pesan gratis.")));
                                }
                                else
                                {
                                    chatPanel.entries.addElement(new ChatLine(-2, friend.getName()
                                            + translate(" online. Kamu bisa kirim pesan gratis.")));
                                }
                                items.addElement(chatPanel);
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            return;
                        }
                    case 2102:
                        items.addElement(new ActionScreen(translate("Blog kecil"), 44,
                                "http://" + serverHost + serverPort + "/p/blog?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2142:
                        {
                            CategoryEntry category = (CategoryEntry) row;
                            items.addElement(new ActionScreen(category.getName(), category.getIcon(),
                                    "http://" + serverHost + serverPort + "/p/rules?sid=" + sessionId + "&gid="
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
                            String typedPassword = ((TextField) inputForm.get(fieldIndex)).getString();
                            EntryRequest entry = (EntryRequest) row;
                            if (typedPassword.length() > 0 && entry.password.equals(typedPassword))
                            {
                                Papaya.display.setCurrent(this);
                                inputForm = null;
                                joinChatRoom(entry);
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", translate("PW salah")));
                                return;
                            }
                            return;
                        }
                    case 2150:
                        items.addElement(new ActionScreen(translate("Score"), 50,
                                "http://" + serverHost + serverPort + "/p/scoreboard?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 2201:
                        alertCode = 2202;
                        statusMessage = translate("Sign in dua nama akan menyatukan kontak. Yakin mau log out?");
                        return;
                    case 2202:
                        alertCode = 0;
                        logout();
                        return;
                    case 2242:
                        {
                            statusMessage = translate("Memulai Game");
                            Vector packet = new Vector();
                            packet.addElement(new Integer(56));
                            packet.addElement(null);
                            packet.addElement(new Integer(((GameRoomItem) tab).singleGameId));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 3003:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, TextField.ANY, 0);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                tab.entries.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(6));
                                packet.addElement(new Integer(-1));
                                packet.addElement(tab.data.elementAt(4));
                                packet.addElement(text);
                                PanelScreen.send(packet);
                                return;
                            }
                            return;
                        }
                    case 3004:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, TextField.ANY, 0);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                tab.entries.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(6));
                                packet.addElement(new Integer(-1));
                                packet.addElement(((Buddy) tab.data.elementAt(0)).fields.get(new Integer(100)));
                                packet.addElement(text);
                                PanelScreen.send(packet);
                                ((Buddy) tab.data.elementAt(0)).sentCount++;
                                return;
                            }
                            return;
                        }
                    case 3005:
                        {
                            Papaya.midlet.openTextInput("Isi:", "", 250, TextField.ANY, 0);
                            String text;
                            if ((text = Papaya.midlet.readInput(true)) != null && text.length() > 0)
                            {
                                tab.entries.addElement(new ChatLine(0, text));
                                Vector packet = new Vector();
                                packet.addElement(new Integer(32));
                                packet.addElement(tab.data.elementAt(0));
                                packet.addElement(text);
                                packet.addElement(tab.data.elementAt(1));
                                packet.addElement(tab.data.elementAt(2));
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
                            packet.addElement(((Buddy) tab.data.elementAt(0)).fields.get(new Integer(100)));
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
                                    tab.entries.addElement(new ChatLine(-1, "[Mengirim file]"));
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
                        items.addElement(new ActionScreen((String) tab.data.elementAt(2), 35,
                                "http://" + serverHost + serverPort + "/p/publicview?sid=" + sessionId + "&fid="
                                + tab.data.elementAt(1)));
                        selectedIndex = items.size() - 1;
                        return;
                    case 3010:
                        alertCode = 1028;
                        statusMessage = translate("PERHATIAN : Orang ini akan bisa melihat NO HP kamu dan akan jadi teman yang dipercaya. Kamu yakin?");
                        return;
                    case 3011:
                        if (tab.data.elementAt(4) != null)
                        {
                            alertCode = 1029;
                            statusMessage = translate("PERHATIAN : Orang ini akan bisa melihat NO HP kamu dan akan jadi teman yang dipercaya. Kamu yakin?");
                            return;
                        }
                        return;
                    case 3013:
                        {
                            GameScreen game = (GameScreen) tab;
                            game.dispatch("start", null);
                            game.setState(1);
                            tab.playing = true;
                            return;
                        }
                    case 3014:
                        tab.playing = !tab.playing;
                        return;
                    case 3020:
                        {
                            Hashtable fields = new Hashtable();
                            fields.put(new Integer(1), "");
                            fields.put(new Integer(0), "");
                            fields.put(new Integer(2), "");
                            fields.put(new Integer(3), "");
                            fields.put(new Integer(4), "");
                            fields.put(new Integer(7), tab.data.elementAt(1));
                            fields.put(new Integer(200), new Long(System.currentTimeMillis()));
                            currentFriend = new Buddy(fields);
                            showEditForm();
                            return;
                        }
                    case 3022:
                        {
                            String number;
                            if (tab.data.elementAt(0) == null)
                            {
                                number = tab.label;
                            }
                            else
                            {
                                number = pickPhone((Buddy) tab.data.elementAt(0));
                            }
                            if (number != null)
                            {
                                callNumber = TextUtil.normalizePhone(number);
                                callerName = displayName;
                                items.addElement(new ActionScreen(translate("Panggil VOIP"), 35, "local:///call.htm"));
                                selectedIndex = items.size() - 1;
                                return;
                            }
                            return;
                        }
                    case 3023:
                        {
                            String number;
                            if (tab.data.elementAt(0) == null)
                            {
                                number = tab.label;
                            }
                            else
                            {
                                number = pickPhone((Buddy) tab.data.elementAt(0));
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
                        if (tab.data.elementAt(0) == null)
                        {
                            inviteTarget = tab.label;
                        }
                        else
                        {
                            inviteTarget = pickPhone((Buddy) tab.data.elementAt(0));
                        }
                        if (inviteTarget != null)
                        {
                            inviteTarget = TextUtil.normalizePhone(inviteTarget);
                        }
                        items.addElement(new ActionScreen(translate("Undang"), 27, "local:///invite.htm"));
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
                                        VideoCanvas view = new VideoCanvas(videoControl, 3007);
                                        view.addCommand(new Command(translate("Kirim"), Command.OK, 3007));
                                        view.addCommand(new Command(translate("Kembali"), Command.BACK, 3008));
                                        view.setCommandListener(this);
                                        Papaya.display.setCurrent(view);
                                        player.start();
                                        return;
                                    }
                                    catch (Exception e)
                                    {
                                        // Back (3008) releases the camera
                                        pendingCommand = 3008;
                                    }
                                    return;
                                }
                                catch (SecurityException e)
                                {
                                    return;
                                }
                                catch (Exception e)
                                {
                                    try
                                    {
                                        player.close();
                                    }
                                    catch (Exception e2) {}
                                    i++;
                                }
                            }
                            return;
                        }
                    case 3033:
                        {
                            String number;
                            if (tab.data.elementAt(0) == null)
                            {
                                number = tab.label;
                            }
                            else
                            {
                                number = pickPhone((Buddy) tab.data.elementAt(0));
                            }
                            if (number != null)
                            {
                                Papaya.midlet.openTextInput("Isi SMS:", "", 2000, TextField.ANY, 0);
                                String text;
                                if ((text = Papaya.midlet.readInput(true)).length() != 0)
                                {
                                    Vector packet = new Vector();
                                    packet.addElement(new Integer(3));
                                    packet.addElement(number);
                                    packet.addElement(text);
                                    PanelScreen.send(packet);
                                    tab.entries.addElement(new ChatLine(0, text));
                                    repaint();
                                    if (tab.data.elementAt(0) != null)
                                    {
                                        ((Buddy) tab.data.elementAt(0)).sentCount++;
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
                                tab.entries.addElement(new ChatLine(-1, "[Mengirim file]"));
                                byte[] lastPart = sendChunked(fileBrowser.fileData);
                                Vector packet = new Vector();
                                packet.addElement(new Integer(7));
                                packet.addElement(new Integer(-1));
                                packet.addElement(tab.data.elementAt(1));
                                packet.addElement(lastPart);
                                packet.addElement(fileBrowser.fileExtension);
                                PanelScreen.send(packet);
                                return;
                            }
                            catch (Exception e)
                            {
                                tab.entries.removeElementAt(tab.entries.size() - 1);
                                return;
                            }
                        }
                        return;
                    case 3035:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(8));
                            packet.addElement(new Integer(-1));
                            packet.addElement(((Buddy) tab.data.elementAt(0)).fields.get(new Integer(100)));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 3052:
                        playCaptureVideo(3057, 3008);
                        return;
                    case 3053:
                        {
                            statusMessage = translate("Mengisi...");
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
                                    packet.addElement(new Integer(uploadPageKey));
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
                            this.pendingCommand = 3008;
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
                                    this.pendingCommand = 3;
                                    // Save the photo on the phone as well
                                    fileBrowser = new FileBrowser(3);
                                    fileBrowser.pickFile(capturedImage, fileName);
                                    packet.addElement(new Integer(uploadPageKey));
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
                            this.pendingCommand = 3008;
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
                            this.pendingCommand = 3053;
                            return;
                        }
                    case 3056:
                        {
                            statusMessage = translate("Mengisi...");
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
                                    packet.addElement(new Integer(uploadPageKey));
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
                            this.pendingCommand = 3008;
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
                                    photoForm = new Form(translate("Photo"));
                                    photoForm.append(image);
                                    photoForm.addCommand(new Command(translate("Pasang"), Command.OK, 3053));
                                    photoForm.addCommand(new Command(translate("Pasang di gambar rumah"), Command.HELP, 3056));
                                    photoForm.addCommand(new Command(translate("Simpan ke HP dan pasang"), Command.STOP, 3054));
                                    photoForm.addCommand(new Command(translate("Kirim ke teman dan pasang"), Command.EXIT, 3055));
                                    photoForm.addCommand(new Command(translate("Batal"), Command.BACK, 3008));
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
                            if (tab.kind == 1)
                            {
                                parentId = -1;
                                newPanel = true;
                            }
                            else
                            {
                                parentId = ((GameRoomItem) tab).parentId;
                            }
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).kind == 12 && ((GameRoomItem) panel).id == parentId)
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
                                GameRoomItem room = new GameRoomItem(parentId, translate("Tempat Game"), 12, new Vector(), 42);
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
                            int index = menuEntries.indexOf(row) - menuEntries.indexOf(gameCategoryHeader) - 1;
                            Vector category = (Vector) gameCategories.elementAt(index);
                            int roomId = ((Integer) category.elementAt(0)).intValue();
                            Vector packet = new Vector();
                            boolean found = false;
                            for (int i = 0; i < items.size(); i++)
                            {
                                ListItem panel;
                                if ((panel = (ListItem) items.elementAt(i)).kind == 12 && ((GameRoomItem) panel).id == roomId)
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
                        items.addElement(new ActionScreen(row.getName(), row.getIcon(),
                                "http://" + serverHost + serverPort + ((ActionItem) row).getUrl() + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 4013:
                        items.addElement(new ActionScreen(row.getName(), row.getIcon(),
                                "http://" + serverHost + serverPort + ((CategoryEntry) row).path + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 4016:
                        {
                            GameRoomItem room = (GameRoomItem) tab;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(37));
                            packet.addElement(new Integer(room.id));
                            PanelScreen.send(packet);
                            return;
                        }
                    case 4018:
                        {
                            CategoryEntry category;
                            if (((category = (CategoryEntry) row).flags & 1) > 0)
                            {
                                boolean found = false;
                                for (int i = 0; i < items.size(); i++)
                                {
                                    ListItem panel;
                                    if ((panel = (ListItem) items.elementAt(i)).kind == 12
                                            && ((GameRoomItem) panel).id == category.roomId)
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
                                                nickname + translate(" gabung ke kamar game ini.")));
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
                            statusMessage = translate("Tidak boleh masuk ke kamar ini");
                            return;
                        }
                    case 4035:
                        {
                            inputForm = new Form(translate("Cari meja game"));
                            inputForm.append(new TextField(translate("Kata Kunci"), "", 50, TextField.ANY));
                            inputForm.addCommand(new Command(translate("Mengajukan"), Command.OK, 4044));
                            inputForm.addCommand(new Command(translate("Batal"), Command.BACK, 2009));
                            inputForm.setCommandListener(this);
                            Papaya.display.setCurrent(inputForm);
                            return;
                        }
                    case 4036:
                        {
                            inputForm = new Form(translate("Cari pemain"));
                            inputForm.append(new TextField(translate("Kata Kunci"), "", 50, TextField.ANY));
                            inputForm.addCommand(new Command(translate("Mengajukan"), Command.OK, 4045));
                            inputForm.addCommand(new Command(translate("Batal"), Command.BACK, 2009));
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
                                statusMessage = translate("Mencari...");
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", translate("masukkan kata kunci.")));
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
                                statusMessage = translate("Mencari...");
                                inputForm = null;
                                return;
                            }
                            if (fieldIndex == 0)
                            {
                                inputForm.insert(0, new StringItem("", translate("masukkan kata kunci.")));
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
                            statusMessage = translate("Mengisi...");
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
                            this.pendingCommand = 1008;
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
                                statusMessage = translate("Mengisi...");
                                byte[] lastPart = sendChunked(fileBrowser.fileData);
                                Vector packet = new Vector();
                                packet.addElement(new Integer(78));
                                packet.addElement(lastPart);
                                packet.addElement(fileBrowser.fileExtension);
                                packet.addElement(new Integer(groupPhotoTarget));
                                PanelScreen.send(packet);
                                return;
                            }
                            catch (Exception e)
                            {
                                statusMessage = null;
                                return;
                            }
                        }
                        return;
                    case 5016:
                        if (tab.kind == 12)
                        {
                            GameRoomItem room = (GameRoomItem) tab;
                            room.inputFocused = false;
                            room.layoutChanged = true;
                            return;
                        }
                        if (tab.kind == 10)
                        {
                            ChatRoom room = (ChatRoom) tab;
                            room.inputFocused = false;
                            room.layoutChanged = true;
                            return;
                        }
                        return;
                    case 5017:
                        if (tab.kind == 12)
                        {
                            GameRoomItem room = (GameRoomItem) tab;
                            room.inputFocused = true;
                            room.layoutChanged = true;
                            if (room.focusMode == 0)
                            {
                                room.playerCursor = room.cursor;
                            }
                            room.focusMode = 1;
                            room.cursor = -1;
                            return;
                        }
                        if (tab.kind == 10)
                        {
                            ChatRoom room = (ChatRoom) tab;
                            room.inputFocused = true;
                            room.layoutChanged = true;
                            if (room.focusMode == 0)
                            {
                                room.memberCursor = room.cursor;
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
                        if (tab.kind == 14)
                        {
                            ChatRoom room = (ChatRoom) tab;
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
                        if (tab.kind == 14)
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(303));
                            ChatRoom room = (ChatRoom) tab;
                            packet.addElement(new Integer(room.roomId));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            selectedIndex--;
                            for (int i = 0; i < groupEntries.size(); i++)
                            {
                                if (((GroupEntry) groupEntries.elementAt(i)).groupId == room.roomId)
                                {
                                    groupEntries.removeElementAt(i);
                                    if (groupsShown)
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
                        items.addElement(new ActionScreen(translate("Undang teman"), 50,
                                "http://" + serverHost + serverPort + "/p/invitetogroup?sid=" + sessionId + "&gid="
                                + ((ChatRoom) tab).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6008:
                        items.addElement(new ActionScreen(translate("Hapus anggota"), 50,
                                "http://" + serverHost + serverPort + "/p/deletegroupmembers?sid=" + sessionId + "&gid="
                                + ((ChatRoom) tab).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6009:
                        statusMessage = null;
                        alertCode = 0;
                        if (tab.kind == 14)
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(306));
                            ChatRoom room = (ChatRoom) tab;
                            packet.addElement(new Integer(room.roomId));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            selectedIndex--;
                            for (int i = 0; i < groupEntries.size(); i++)
                            {
                                if (((GroupEntry) groupEntries.elementAt(i)).groupId == room.roomId)
                                {
                                    groupEntries.removeElementAt(i);
                                    if (groupsShown)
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
                        statusMessage = translate("Kamu mau membubarkan GC ini?");
                        return;
                    case 6015:
                        items.addElement(new ActionScreen(translate("Lihat Grup"), 45,
                                "http://" + serverHost + serverPort + "/p/editgroup?sid=" + sessionId + "&gid="
                                + ((ChatRoom) tab).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6020:
                        items.addElement(new ActionScreen(translate("Buat Grup"), 45,
                                "http://" + serverHost + serverPort + "/p/creategroup?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6022:
                        items.addElement(new ActionScreen(translate("Cari"), 45,
                                "http://" + serverHost + serverPort + "/p/searchgroup?sid=" + sessionId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 6030:
                        {
                            // Pending rules come in pairs: room id and rule text
                            int ruleRoomId = ((Integer) pendingRules.elementAt(0)).intValue();
                            acceptedRules.addElement(pendingRules.elementAt(0));
                            pendingRules.removeElementAt(0);
                            pendingRules.removeElementAt(0);
                            Vector packet = new Vector();
                            packet.addElement(new Integer(21));
                            packet.addElement(new Integer(ruleRoomId));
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
                            int ruleRoomId = ((Integer) pendingRules.elementAt(0)).intValue();
                            pendingRules.removeElementAt(0);
                            pendingRules.removeElementAt(0);
                            for (int i = 0; i < items.size(); i++)
                            {
                                if (((ListItem) items.elementAt(i)).kind == 10 && ((ChatRoom) items.elementAt(i)).roomId == ruleRoomId)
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
                        items.addElement(new ActionScreen(translate("Aturan"), 46,
                                "http://" + serverHost + serverPort + "/p/chatroomrule?sid=" + sessionId + "&rid="
                                + ((ChatRoom) tab).roomId));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9502:
                        if (tab.cursor == -1 && tab.kind == 2)
                        {
                            selectedIndex = 0;
                        }
                        tab.cursor = -1;
                        tab.top = 0;
                        return;
                    case 9503:
                        {
                            Vector packet = new Vector();
                            packet.addElement(new Integer(5));
                            packet.addElement(tab.data.elementAt(0));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            return;
                        }
                    case 9513:
                        items.removeElementAt(selectedIndex);
                        return;
                    case 9515:
                        if (tab.kind == 9)
                        {
                            closeGameScreen((GameScreen) tab);
                        }
                        items.removeElementAt(selectedIndex);
                        selectedIndex--;
                        return;
                    case 9516:
                        {
                            ChatRoom room = (ChatRoom) tab;
                            Vector packet = new Vector();
                            packet.addElement(new Integer(23));
                            packet.addElement(new Integer(room.roomId));
                            PanelScreen.send(packet);
                            items.removeElementAt(selectedIndex);
                            selectedIndex--;
                            return;
                        }
                    case 9520:
                        this.pendingCommand = 9521;
                        return;
                    case 9521:
                        {
                            statusMessage = null;
                            alertCode = 0;
                            GameRoomItem room;
                            if ((room = (GameRoomItem) tab).id > 0)
                            {
                                Vector packet = new Vector();
                                packet.addElement(new Integer(35));
                                packet.addElement(new Integer(room.id));
                                PanelScreen.send(packet);
                            }
                            items.removeElementAt(selectedIndex);
                            selectedIndex--;
                            // Close the game screen that belongs to this room too
                            for (int i = 0; i < items.size(); i++)
                            {
                                if (((ListItem) items.elementAt(i)).kind == 9 && ((GameScreen) items.elementAt(i)).roomRef == room.id)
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
                        items.addElement(new ActionScreen(translate("Bantuan"), 41, "local:///help9910.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9920:
                        items.addElement(new ActionScreen(translate("Bantuan"), 41, "local:///help9920.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9930:
                        items.addElement(new ActionScreen(translate("Bantuan"), 41, "local:///help9930.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9950:
                        items.addElement(new ActionScreen(translate("Bantuan"), 41, "local:///help9950.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9960:
                        items.addElement(new ActionScreen(translate("Bantuan"), 41, "local:///help9960.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9970:
                        items.addElement(new ActionScreen(translate("Bantuan"), 41, "local:///help9970.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9980:
                        items.addElement(new ActionScreen(translate("Bantuan"), 41, "local:///help9980.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9990:
                        items.addElement(new ActionScreen(translate("Bantuan"), 41, "local:///help9990.htm"));
                        selectedIndex = items.size() - 1;
                        return;
                    case 9999:
                        statusMessage = translate("Menyimpan hal penting ke server. Membutuhkan beberapa detik...");
                        repaint();
                        serviceRepaints();
                        searchResults = null;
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

    /**
     * Reads one pending server message, if there is one, and applies it
     * according to the type code in its first element.
     */
    final void applyServerMessage() {
        byte[] payload;
        if ((payload = PanelScreen.readBytes()) == null) return;
        Vector decoded = (Vector) TextUtil.deserialize(payload);
        int kind = ((Integer) decoded.elementAt(0)).intValue();
        try {
            switch (kind) {

                case 0: {
                    if (decoded.elementAt(1) instanceof String) {
                        sessionId  = (String)  decoded.elementAt(1);
                        imNetworks = (String[]) decoded.elementAt(2);
                        nickname   = (String)   decoded.elementAt(3);
                        if (menuEntries.indexOf(freeOfferEntry) == -1
                                && ((Integer) decoded.elementAt(6)).intValue() == 1) {
                            menuEntries.insertElementAt(
                                    freeOfferEntry = new ActionItem(translate("Cari papayas gratis!"), 43, 2019, 0),
                                    menuEntries.size() - 1);
                        }
                        if (menuEntries.indexOf(mailToServerEntry) == -1
                                && ((Integer) decoded.elementAt(8)).intValue() == 1) {
                            menuEntries.insertElementAt(
                                    mailToServerEntry = new ActionItem(translate("Surat ke Server"), 47, 2020, 0),
                                    menuEntries.size() - 1);
                        }
                        if (((Integer) decoded.elementAt(7)).intValue() == 1) hasTitle = true;
                        if (blogText == null) {
                            blogText = (String) decoded.elementAt(4);
                            menuEntries.addElement(new ActionItem(
                                    new StringBuffer()
                                            .append(translate("Blog kecilku:")).append(nickname)
                                            .append(blogText.length() == 0 ? "..." : new StringBuffer().append(" ").append(blogText).toString())
                                            .toString(),
                                    44, 2100, 0));
                            menuEntries.addElement(new ActionItem(translate("Blog yang lain..."), -1, 2102, 0));
                        }
                        afterSignIn();
                    } else {
                        if (hasEntryNamed(translate("Selamat Datang"))) {
                            statusMessage = translate("Sign in gagal, ID/PW salah");
                        } else {
                            statusMessage = null;
                            ActionScreen welcome = new ActionScreen(translate("Selamat Datang"), 22, "local:///first.htm");
                            welcome.justOpened = true;
                            items.addElement(welcome);
                            selectedIndex = items.size() - 1;
                        }
                    }
                    busy = false;
                    break;
                }

                case 1: {
                    for (int i = 1; i < decoded.size(); i += 2) {
                        int id = ((Integer) decoded.elementAt(i)).intValue();
                        Buddy c = findRecordById(id);
                        if (c != null) {
                            c.presence = 0;
                            if (((Integer) decoded.elementAt(i + 1)).intValue() != 0) {
                                c.fields.put(new Integer(100), decoded.elementAt(i + 1));
                                int p; for (p = groups.size(); p < contacts.size() && contacts.elementAt(p) != c; p++);
                                contacts.removeElementAt(p);
                                insertContact(c, contactOrder);
                                int q; for (q = groups.size(); q < chatEntries.size() && chatEntries.elementAt(q) != c; q++);
                                if (q < chatEntries.size()) chatEntries.removeElementAt(q); else contactsWithoutId.removeElement(c);
                                insertMember(c, contactOrder);
                            } else {
                                int p; for (p = groups.size(); p < contacts.size() && contacts.elementAt(p) != c; p++);
                                contacts.removeElementAt(p);
                                insertContact(c, contactOrder);
                                int j; for (j = 0; j < contactsWithoutId.size() && contactsWithoutId.elementAt(j) != c; j++);
                                if (j < contactsWithoutId.size()) contactsWithoutId.removeElementAt(j); else chatEntries.removeElement(c);
                                insertNonMember(c, contactOrder);
                            }
                        } else if (contactsAwaitingId.size() != 0) {
                            c = (Buddy) contactsAwaitingId.elementAt(0);
                            contactsAwaitingId.removeElementAt(0);
                            c.id = id;
                            if (((Integer) decoded.elementAt(i + 1)).intValue() != 0) {
                                c.fields.put(new Integer(100), decoded.elementAt(i + 1));
                                insertContact(c, contactOrder);
                                insertMember(c, contactOrder);
                            } else {
                                insertContact(c, contactOrder);
                                insertNonMember(c, contactOrder);
                                if (decoded.size() == 3 && c.getPhoneNumbers() != null && c.getPhoneNumbers().length > 0) {
                                    currentFriend = c;
                                    alertCode = 17;
                                    statusMessage = new StringBuffer()
                                            .append(translate("Kamu mau mengundang"))
                                            .append(" \"").append(c.getName()).append("\"")
                                            .append(translate(" ke papaya?"))
                                            .toString();
                                }
                            }
                        }
                    }
                    break;
                }

                case 2: {
                    contactsVersion = (Integer) decoded.elementAt(1);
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
                            if (findChangedById(tag) == null) changedContacts.addElement(c);
                        }
                    }
                    syncChunks.addElement(decoded.elementAt(3));
                    for (int gi = 0; gi < syncChunks.size(); gi++) {
                        Vector chunk = (Vector) syncChunks.elementAt(gi);
                        for (int i = 0; i < chunk.size(); i += 3) {
                            int id = ((Integer) chunk.elementAt(i)).intValue();
                            Buddy c = findRecordById(id);
                            if (c != null) {
                                c.fields = (Hashtable) chunk.elementAt(i + 2);
                                if (((Integer) chunk.elementAt(i + 1)).intValue() != 0) {
                                    c.fields.put(new Integer(100), chunk.elementAt(i + 1));
                                    int p; for (p = groups.size(); p < contacts.size() && contacts.elementAt(p) != c; p++);
                                    contacts.removeElementAt(p);
                                    insertContact(c, contactOrder);
                                    int q; for (q = groups.size(); q < chatEntries.size() && chatEntries.elementAt(q) != c; q++);
                                    if (q < chatEntries.size()) chatEntries.removeElementAt(q); else contactsWithoutId.removeElement(c);
                                    insertMember(c, contactOrder);
                                } else {
                                    int p; for (p = groups.size(); p < contacts.size() && contacts.elementAt(p) != c; p++);
                                    contacts.removeElementAt(p);
                                    insertContact(c, contactOrder);
                                    int j; for (j = 0; j < contactsWithoutId.size() && contactsWithoutId.elementAt(j) != c; j++);
                                    if (j < contactsWithoutId.size()) contactsWithoutId.removeElementAt(j); else chatEntries.removeElement(c);
                                    insertNonMember(c, contactOrder);
                                }
                                int tag = c.id;
                                if (findChangedById(tag) == null) {
                                    Buddy copy = new Buddy(TextUtil.cloneTable(c.fields));
                                    copy.id = c.id;
                                    changedContacts.addElement(copy);
                                }
                            } else {
                                Buddy copy = new Buddy((Hashtable) chunk.elementAt(i + 2));
                                copy.id = id;
                                copy.visible = true;
                                if (((Integer) chunk.elementAt(i + 1)).intValue() != 0) {
                                    copy.fields.put(new Integer(100), chunk.elementAt(i + 1));
                                    insertContact(copy, contactOrder);
                                    insertMember(copy, contactOrder);
                                } else {
                                    insertContact(copy, contactOrder);
                                    insertNonMember(copy, contactOrder);
                                }
                            }
                        }
                    }
                    syncChunks.removeAllElements();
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
                        contact = findByMemberId(uid);
                        chat = findPanelByRef(contact);
                    }
                    if (chat == null) {
                        if (contact != null || decoded.elementAt(1) instanceof String) {
                            chat = new PanelScreen(contact != null ? contact.getName() : label, 4, new Vector(), 19);
                            chat.data = new Vector();
                            chat.data.addElement(contact);
                            chat.data.addElement(contact != null ? contact.getPhone() : label);
                            chat.data.addElement(null);
                            chat.data.addElement(contact != null ? contact.getName() : label);
                            items.addElement(chat);
                        } else {
                            int key = ((Integer) decoded.elementAt(1)).intValue();
                            if (strangerNames.get(new Integer(key)) == null) {
                                Vector req = new Vector();
                                req.addElement(new Integer(50));
                                req.addElement(new Integer(key));
                                PanelScreen.send(req);
                            } else {
                                label = (String) strangerNames.get(new Integer(key));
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
                    int session       = ((Integer) decoded.elementAt(1)).intValue();
                    int network       = ((Integer) decoded.elementAt(2)).intValue();
                    String userName   = (String)  decoded.elementAt(3);
                    String imPassword = (String) decoded.elementAt(4);
                    int j;
                    for (j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 6) {
                            ActionScreen page = (ActionScreen) panel;
                            if (userName.indexOf(page.imUser) != -1 && page.icon == network + 4) {
                                items.removeElementAt(j);
                                found = true;
                                break;
                            }
                        }
                    }
                    int accountIndex = -1;
                    for (int p = 0; p < imAccounts.size(); p += 4) {
                        if (((Integer) imAccounts.elementAt(p + 1)).intValue() == network
                                && userName.equals(imAccounts.elementAt(p + 2))) { accountIndex = p; break; }
                    }
                    if (session < 0) {
                        ListItem imPanel = findImPanel(-session);
                        if (imPanel != null) { items.removeElement(imPanel); found = true; }
                        if (accountIndex != -1) {
                            imAccounts.setElementAt(new Integer(0), accountIndex);
                        } else if (found) {
                            statusMessage = new StringBuffer()
                                    .append(imNetworks[network]).append(" \"").append(userName).append("\"")
                                    .append(translate(" login gagal.")).toString();
                        }
                    } else {
                        if (accountIndex != -1) {
                            imAccounts.setElementAt(new Integer(session), accountIndex);
                        } else {
                            imAccounts.addElement(new Integer(session));
                            imAccounts.addElement(new Integer(network));
                            imAccounts.addElement(userName);
                            imAccounts.addElement(imPassword);
                            int q = 0;
                            while (((ActionItem) menuEntries.elementAt(q)).command != 2012) q++;
                            q++;
                            while (((ActionItem) menuEntries.elementAt(q)).command == 2013) q++;
                            menuEntries.insertElementAt(new ActionItem(
                                    new StringBuffer().append(imNetworks[network]).append(" - ").append(userName).toString(),
                                    network + 4, 2013, 1), q);
                        }
                        ListItem panel = new ListItem(imNetworks[network], 3, new Vector(), network + 4);
                        items.addElement(panel);
                        Vector accountData = new Vector();
                        accountData.addElement(new Integer(session));
                        accountData.addElement(new Integer(network));
                        accountData.addElement(userName);
                        accountData.addElement(imPassword);
                        panel.data = accountData;
                        panel.onlineEntries = new Vector();
                        panel.allEntries = panel.entries;
                    }
                    break;
                }

                case 6: {
                    int session       = ((Integer) decoded.elementAt(1)).intValue();
                    String user       = (String) decoded.elementAt(2);
                    String label      = (String) decoded.elementAt(3);
                    int state         = ((Integer) decoded.elementAt(4)).intValue();
                    String statusText = "";
                    if (decoded.size() >= 6) statusText = (String) decoded.elementAt(5);
                    ListItem account = findImPanel(session);
                    if (account == null) break;
                    ThreadEntry member = findMember(account, user);
                    if (member == null) {
                        new ThreadEntry(account, user, label, state, statusText);
                        account.changed = true;
                    } else {
                        int oldState = member.getState();
                        member.setLabel(label);
                        member.setState(state);
                        member.text = statusText;
                        if (account.cursor >= account.entries.size()) account.cursor = account.entries.size() - 1;
                        if (account.top > account.cursor) account.top = Math.max(account.cursor, 0);
                        ListItem chat;
                        if ((chat = findThreadPanel(session, user)) != null && oldState != state) {
                            chat.entries.addElement(new ChatLine(-2,
                                    new StringBuffer().append(label).append(" ")
                                            .append(state == 0 ? translate("logged off") : translate("logged on"))
                                            .toString()));
                        }
                    }
                    break;
                }

                case 7:
                    syncChunks.addElement(decoded.elementAt(1));
                    break;

                case 8: {
                    int session    = ((Integer) decoded.elementAt(1)).intValue();
                    String user    = (String) decoded.elementAt(2);
                    String message = (String) decoded.elementAt(3);
                    ListItem panel = findThreadPanel(session, user);
                    if (panel == null) {
                        panel = findImPanel(session);
                        if (panel != null) {
                            ThreadEntry member = findMember(panel, user);
                            if (member != null) {
                                Integer network = (Integer) panel.data.elementAt(1);
                                panel = new PanelScreen(member.title, 5, new Vector(), network.intValue() + 4);
                                panel.data = new Vector();
                                panel.data.addElement(new Integer(session));
                                panel.data.addElement(network);
                                panel.data.addElement(user);
                                panel.data.addElement(member.title);
                                items.addElement(panel);
                            } else {
                                panel = null;
                            }
                        }
                    }
                    if (panel != null) {
                        panel.entries.addElement(new ChatLine(1, message));
                        panel.changed = true;
                        if (items.indexOf(panel) != selectedIndex) playSound();
                    }
                    break;
                }

                case 9:
                    handleFriendRequest((String) decoded.elementAt(1),
                               (byte[]) decoded.elementAt(2),
                               (String) decoded.elementAt(3),
                               (String) decoded.elementAt(4));
                    break;

                case 11: {
                    int session = ((Integer) decoded.elementAt(1)).intValue();
                    String msg = (String) decoded.elementAt(3);
                    int bytes  = ((Integer) decoded.elementAt(4)).intValue();
                    if (session == -2) {
                        int gid = ((Integer) decoded.elementAt(2)).intValue();
                        boolean have = false;
                        for (int i = 0; i < items.size(); i++) {
                            if (((ListItem) items.elementAt(i)).kind != 14 || ((ChatRoom) items.elementAt(i)).roomId != gid) {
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
                        GroupEntry group;
                        if (!have && (group = findGroupChat(gid)) != null) {
                            ChatRoom chat = new ChatRoom(group.groupId, group.name, 14, group.buddies, new Vector(), 45);
                            chat.ownerId = group.owner;
                            chat.flags = group.flags;
                            items.addElement(chat);
                            if (bytes > 0) chat.messages.addElement(new ChatLine(-1,
                                    new StringBuffer().append("[File terkirim ").append(bytes).append(" bytes]").toString()));
                            else chat.messages.addElement(new ChatLine(-1, "[File terkirim]"));
                            chat.messages.addElement(new ChatLine(0, msg));
                            chat.changed = true;
                        }
                        break;
                    }
                    ListItem chat;
                    if (session == -1) {
                        chat = findPanelByRef(findByMemberId(((Integer) decoded.elementAt(2)).intValue()));
                    } else {
                        chat = findThreadPanel(session, (String) decoded.elementAt(2));
                    }
                    if (chat != null) {
                        if (bytes > 0) chat.entries.addElement(new ChatLine(-1,
                                new StringBuffer().append("[File terkirim ").append(bytes).append(" bytes]").toString()));
                        else chat.entries.addElement(new ChatLine(-1, "[File terkirim]"));
                        chat.entries.addElement(new ChatLine(0, msg));
                        chat.changed = true;
                    }
                    break;
                }

                case 12: {
                    int session = ((Integer) decoded.elementAt(1)).intValue();
                    ListItem chat;
                    if (session == -1) {
                        chat = findPanelByRef(findByMemberId(((Integer) decoded.elementAt(2)).intValue()));
                    } else {
                        chat = findThreadPanel(session, (String) decoded.elementAt(2));
                    }
                    if (chat != null) {
                        chat.entries.addElement(new ChatLine(-1, translate("[Kamu belum mengisi sebelumnya]")));
                        chat.changed = true;
                    }
                    break;
                }

                case 13: {
                    for (int i = 1; i < decoded.size(); i++) {
                        Buddy c = findByMemberId(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null) {
                            c.sessionCount++;
                            if (c.sessionCount > 0 && c.presence != 1) {
                                c.setPresence(1);
                                int p;
                                for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                insertMember(c, contactOrder);
                                ListItem chat = findPanelByRef(c);
                                if (chat != null) {
                                    chat.entries.addElement(new ChatLine(-2, new StringBuffer().append(c.getName()).append(translate(" logged on")).toString()));
                                }
                            }
                        }
                    }
                    break;
                }

                case 14: {
                    for (int i = 1; i < decoded.size(); i++) {
                        Buddy c = findByMemberId(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null && c.sessionCount > 0) {
                            c.sessionCount--;
                            if (c.sessionCount == 0) {
                                c.setPresence(0);
                                int p;
                                for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                insertMember(c, contactOrder);
                                ListItem chat = findPanelByRef(c);
                                if (chat != null) {
                                    chat.entries.addElement(new ChatLine(-2, new StringBuffer().append(c.getName()).append(translate(" logged off")).toString()));
                                }
                            }
                        }
                    }
                    break;
                }

                case 15: {
                    String line = new StringBuffer().append((String) decoded.elementAt(2)).append(" ").append(decoded.elementAt(3)).toString();
                    int q;
                    for (q = 0; q < menuEntries.size() && ((ActionItem) menuEntries.elementAt(q)).command != 2100; q++);
                    ActionItem entry = new ActionItem(line, -1, 2101, 0);
                    entry.value = decoded.elementAt(1);
                    entry.seconds = (lastUpdateMs - System.currentTimeMillis()) / 1000L;
                    Buddy author = findByMemberId(((Integer) entry.value).intValue());
                    if (author != null) author.note = (String) decoded.elementAt(3);
                    menuEntries.insertElementAt(entry, q + 1);
                    break;
                }

                case 16: {
                    blogFeed = (Vector) decoded.elementAt(1);
                    int q = 0;
                    while (((ActionItem) menuEntries.elementAt(q)).command != 2100) q++;
                    q++;
                    while (q < menuEntries.size() && ((ActionItem) menuEntries.elementAt(q)).command == 2101) {
                        menuEntries.removeElementAt(q);
                    }
                    for (int i = 0; i < blogFeed.size(); i += 4) {
                        ActionItem entry = new ActionItem(
                                new StringBuffer().append((String) blogFeed.elementAt(i + 1)).append(" ").append(blogFeed.elementAt(i + 2)).toString(),
                                -1, 2101, 0);
                        entry.value = blogFeed.elementAt(i);
                        entry.seconds = ((Long) blogFeed.elementAt(i + 3)).longValue();
                        Buddy author = findByMemberId(((Integer) entry.value).intValue());
                        if (author != null) author.note = (String) blogFeed.elementAt(i + 2);
                        menuEntries.insertElementAt(entry, q);
                    }
                    lastUpdateMs = System.currentTimeMillis();
                    break;
                }

                case 18: {
                    int rcode = ((Integer) decoded.elementAt(1)).intValue();
                    if (rcode == 0)       statusMessage = translate("Undangan tidak bisa dikirim");
                    else if (rcode == -1) statusMessage = translate("Teman kamu sudah terdaftar");
                    else if (rcode == -2) statusMessage = translate("Kamu terlalu banyak mengirim undangan");
                    else                  statusMessage = translate("Undangan tidak bisa dikirim");
                    break;
                }

                case 19:
                    statusMessage = (String) decoded.elementAt(1);
                    break;

                case 20:
                    gameList = (Vector) decoded.elementAt(1);
                    break;

                case 21: {
                    if (statusMessage != null && ((String) statusMessage).indexOf("mulai Game") != -1) {
                        statusMessage = null;
                    }
                    int rid = ((Integer) decoded.elementAt(2)).intValue();
                    int roomId   = -2;
                    int maxusers = 0;
                    int permit   = ((Integer) decoded.elementAt(7)).intValue();
                    if (decoded.size() >= 10) maxusers = ((Integer) decoded.elementAt(9)).intValue();
                    if (decoded.size() >= 9) roomId = ((Integer) decoded.elementAt(8)).intValue();
                    GameScreen game = new GameScreen((String) decoded.elementAt(1), 42, rid,
                            (Integer) decoded.elementAt(3), (String[]) decoded.elementAt(4),
                            (String[]) decoded.elementAt(5), (byte[]) decoded.elementAt(6),
                            permit, maxusers);
                    game.roomRef = roomId;
                    for (int i = 0; i < items.size(); i++) {
                        ListItem panel = (ListItem) items.elementAt(i);
                        if (panel.kind == 12) {
                            GameRoomItem room = (GameRoomItem) items.elementAt(i);
                            if (room.id == roomId && (room.flags & 32) == 0) {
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
                    int rid = ((Integer) decoded.elementAt(1)).intValue();
                    for (int i = 0; i < items.size(); i++) {
                        ListItem panel = (ListItem) items.elementAt(i);
                        if (panel.kind == 9) {
                            GameScreen game = (GameScreen) items.elementAt(i);
                            if (game.id == rid) {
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
                    int chatRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    Vector member = (Vector) decoded.elementAt(2);
                    String action = (String) member.elementAt(0);
                    int userId = ((Integer) member.elementAt(1)).intValue();
                    int userKey = ((Integer) member.elementAt(4)).intValue();

                    Hashtable fields = new Hashtable();
                    fields.put(new Integer(0),   (String) member.elementAt(3));
                    fields.put(new Integer(7),   (String) member.elementAt(2));
                    fields.put(new Integer(100), new Integer(userId));
                    fields.put(new Integer(102), new Integer(userKey));
                    Buddy c = new Buddy(fields);
                    if (member.size() > 5 && ((Integer) member.elementAt(5)).intValue() == 1) {
                        c.flagged = true;
                    }
                    if (findByMemberId(userId) == null) {
                        c.visible = false;
                    } else {
                        Buddy contact;
                        if ((contact = findByMemberId(userId)).presence == 0) {
                            chatEntries.removeElement(contact);
                            contact.sessionCount++;
                            contact.presence = 1;
                            insertMember(contact, contactOrder);
                        }
                    }
                    for (int i = 0; i < items.size(); i++) {
                        ListItem panel = (ListItem) items.elementAt(i);
                        if (panel.kind == 10 && ((ChatRoom) panel).roomId == chatRoomId && ((ChatRoom) panel).state == 0) {
                            ChatRoom chat = (ChatRoom) panel;
                            if (action.equals("login")) {
                                if (chat.allAllowed && !allowedPrivateIds.contains(new Integer(userId))) {
                                    allowedPrivateIds.addElement(new Integer(userId));
                                }
                                if (TextUtil.indexInChatRoom(c, chat) < 0) {
                                    chat.members.addElement(c);
                                    chat.messages.addElement(new ChatLine(-2, new StringBuffer().append(c.getName()).append(translate(" gabung ke kamar chat ini.")).toString()));
                                } else if (TextUtil.indexInChatRoom(c, chat) > 0) {
                                    chat.members.setElementAt(c, TextUtil.indexInChatRoom(c, chat));
                                }
                            } else {
                                int p;
                                if (action.equals("logout") && (p = TextUtil.indexInChatRoom(c, chat)) >= 0) {
                                    chat.members.removeElementAt(p);
                                    if (chat.focusMode == 0) {
                                        if (chat.cursor >= p) chat.cursor--;
                                        if (chat.memberTop > chat.cursor) chat.memberTop = chat.cursor;
                                    } else {
                                        if (chat.memberCursor >= p) chat.memberCursor--;
                                        if (chat.memberTop > chat.memberCursor) chat.memberTop = chat.memberCursor;
                                    }
                                    chat.messages.addElement(new ChatLine(-2, new StringBuffer().append(c.getName()).append(translate(" keluar.")).toString()));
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
                    int chatRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    int type = ((Integer) decoded.elementAt(2)).intValue();
                    for (int i = 0; i < items.size(); i++) {
                        ListItem panel = (ListItem) items.elementAt(i);
                        if (panel.kind == 10) {
                            ChatRoom chat = (ChatRoom) panel;
                            if (chat.roomId == chatRoomId) {
                                ChatLine line;
                                if (type > 0) {
                                    line = new ChatLine(-1, (String) decoded.elementAt(3), (String) decoded.elementAt(4));
                                } else {
                                    line = new ChatLine(type, (String) decoded.elementAt(3));
                                }
                                chat.messages.addElement(line);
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
                    int chatRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    Vector users = (Vector) decoded.elementAt(2);
                    for (int i = 0; i < items.size(); i++) {
                        ListItem panel = (ListItem) items.elementAt(i);
                        if (panel.kind == 10) {
                            ChatRoom chat = (ChatRoom) panel;
                            if (chat.roomId == chatRoomId) {
                                for (int j = 0; j < users.size(); j++) {
                                    Vector member = (Vector) users.elementAt(j);
                                    int userId = ((Integer) member.elementAt(0)).intValue();
                                    int userKey = ((Integer) member.elementAt(4)).intValue();
                                    Hashtable fields = new Hashtable();
                                    String mobile = (String) member.elementAt(1);
                                    String name = (String) member.elementAt(2);
                                    fields.put(new Integer(0),   name);
                                    fields.put(new Integer(7),   mobile);
                                    fields.put(new Integer(100), new Integer(userId));
                                    fields.put(new Integer(102), new Integer(userKey));
                                    Buddy c = new Buddy(fields);
                                    if (findByMemberId(userId) == null) {
                                        c.visible = false;
                                    }
                                    if (member.size() > 5 && ((Integer) member.elementAt(5)).intValue() == 1) {
                                        c.flagged = true;
                                    }
                                    chat.members.addElement(c);
                                }
                                if (decoded.size() >= 5) {
                                    chat.ownerId = (Integer) decoded.elementAt(3);
                                    chat.tag     = (Integer) decoded.elementAt(4);
                                }
                                chat.messages.addElement(new ChatLine(-2,
                                        new StringBuffer().append(nickname).append(translate(" gabung ke kamar chat ini.")).toString()));
                                chat.loading = false;
                            }
                        }
                    }
                    break;
                }

                case 28:
                    for (int i = 1; i < decoded.size(); i++) {
                        Buddy c = findByMemberId(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null) {
                            if (c.presence == 0) {
                                int p; for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                c.setPresence(2);
                                insertMember(c, contactOrder);
                            } else {
                                c.setPresence(2);
                            }
                        }
                    }
                    break;

                case 29:
                    for (int i = 1; i < decoded.size(); i++) {
                        Buddy c = findByMemberId(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null) {
                            if (c.presence == 0) {
                                int p; for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                c.setPresence(1);
                                insertMember(c, contactOrder);
                            } else {
                                c.setPresence(1);
                            }
                        }
                    }
                    break;

                case 31: {
                    Vector member = (Vector) decoded.elementAt(1);
                    String name = (String) member.elementAt(2);
                    Hashtable fields = new Hashtable();
                    String mobile = (String) member.elementAt(1);
                    int userId = ((Integer) member.elementAt(0)).intValue();
                    int userKey = ((Integer) member.elementAt(3)).intValue();
                    fields.put(new Integer(0),   name);
                    fields.put(new Integer(7),   mobile);
                    fields.put(new Integer(100), new Integer(userId));
                    fields.put(new Integer(102), new Integer(userKey));
                    statusMessage = new StringBuffer().append(name).append(translate(" sudah menerima undangan kamu, dan memasukkan jadi teman")).toString();
                    currentFriend = new Buddy(fields);
                    currentFriend.visible = true;
                    ListItem chat = findPanelByKey(userId);
                    if (chat != null) {
                        chat.data.setElementAt(currentFriend, 0);
                        chat.data.setElementAt(currentFriend.getPhone(), 1);
                        chat.data.setElementAt(null, 2);
                        chat.data.setElementAt(currentFriend.getName(), 3);
                    }
                    contactsAwaitingId.addElement(currentFriend);
                    contactsVersion++;
                    for (int i = 0; i < items.size(); i++) {
                        ListItem panel = (ListItem) items.elementAt(i);
                        if (panel.kind == 10 || panel.kind == 12) {
                            Vector members;
                            int state;
                            if (panel.kind == 10) {
                                members = ((ChatRoom) panel).members;
                                state = ((ChatRoom) panel).state;
                            } else {
                                members = ((GameRoomItem) panel).players;
                                state = ((GameRoomItem) panel).state;
                            }
                            if (state == 0) {
                                for (int j = 0; j < members.size(); j++) {
                                    Buddy c = (Buddy) members.elementAt(j);
                                    if (c.fields.get(new Integer(100)).equals(new Integer(userId))) {
                                        members.setElementAt(currentFriend, j);
                                    }
                                }
                            }
                        }
                    }
                    repaint();
                    Vector packet = new Vector();
                    packet.addElement(new Integer(17));
                    packet.addElement(fields);
                    PanelScreen.send(packet);
                    break;
                }

                case 32: {
                    int panelIndex = ((Integer) decoded.elementAt(1)).intValue();
                    Vector record = (Vector) decoded.elementAt(2);
                    ListItem panel = (ListItem) items.elementAt(panelIndex);
                    int roomType;
                    if ((roomType = ((Integer) record.elementAt(4)).intValue()) == 1) {
                        panel.entries.addElement(new EntryRequest((String) record.elementAt(1), 45, 2018, 0,
                                ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue()));
                        panel.cursor = panel.entries.size() - 1;
                        pendingCommand = 2018;
                    } else if (roomType == 0) {
                        panel.entries.addElement(new EntryRequest((String) record.elementAt(1), 46, 2018, 0,
                                ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue()));
                        panel.cursor = panel.entries.size() - 1;
                    }
                    statusMessage = null;
                    busy = false;
                    break;
                }

                case 33: {
                    int chatRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    Vector records = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 10 && ((ChatRoom) panel).roomId == chatRoomId) {
                            Vector header = (Vector) records.elementAt(0);
                            ChatRoom chat = (ChatRoom) items.elementAt(j);
                            chat.flags  = ((Integer) header.elementAt(5)).intValue();
                            chat.parentId = ((Integer) header.elementAt(3)).intValue();
                            chat.label = (String) header.elementAt(1);
                            chat.maxRooms = ((Integer) header.elementAt(6)).intValue();
                            int roomType;
                            if (chat.roomId > 0)            chat.entries.addElement(new EntryRequest(translate("Kembali"), -1, 2033, 0, true));
                            if ((chat.flags & 2) > 0)   chat.entries.addElement(new EntryRequest(translate("Buat kamar chat"), -1, 2040, 0, true));
                            if ((chat.flags & 4) > 0)   chat.entries.addElement(new EntryRequest(translate("Buat GC"), -1, 2042, 0, true));
                            for (int k = 1; k < records.size(); k++) {
                                Vector record = (Vector) records.elementAt(k);
                                EntryRequest room;
                                if ((roomType = ((Integer) record.elementAt(4)).intValue()) == 1) {
                                    chat.entries.addElement(room = new EntryRequest((String) record.elementAt(1), 45, 2018, 0,
                                            ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                            ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                            ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue()));
                                } else {
                                    chat.entries.addElement(room = new EntryRequest((String) record.elementAt(1), 46, 2018, 0,
                                            ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                            ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                            ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue()));
                                }
                                if (record.size() > 7) room.ownerId = (Integer) record.elementAt(7);
                                if (record.size() > 8 && record.elementAt(8) != null) room.password = (String) record.elementAt(8);
                            }
                            chat.loading = false;
                            break;
                        }
                    }
                    break;
                }

                case 34: {
                    int chatRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    int c = ((Integer) decoded.elementAt(2)).intValue();
                    statusMessage = (String) decoded.elementAt(3);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 10) {
                            ChatRoom chat = (ChatRoom) panel;
                            if (chat.roomId == chatRoomId) {
                                items.removeElementAt(j);
                                if (selectedIndex == j) selectedIndex--;
                            } else if (chat.state == 1 && c == 0) {
                                for (int k = 0; k < chat.entries.size(); k++) {
                                    EntryRequest entry = (EntryRequest) chat.entries.elementAt(k);
                                    if (entry.id == chatRoomId) {
                                        chat.entries.removeElementAt(k);
                                        if (chat.cursor == k) chat.cursor--;
                                        k--;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                case 35: {
                    Vector records = (Vector) decoded.elementAt(2);
                    ChatRoom searchPanel = new ChatRoom(0, translate("Cari"), 10, new Vector(), 46);
                    int roomType;
                    for (int j = 0; j < records.size(); j++) {
                        Vector room = (Vector) records.elementAt(j);
                        if ((roomType = ((Integer) room.elementAt(4)).intValue()) == 1) {
                            searchPanel.entries.addElement(new EntryRequest((String) room.elementAt(1), 46, 2018, 0,
                                    ((Integer) room.elementAt(0)).intValue(), ((Integer) room.elementAt(2)).intValue(),
                                    ((Integer) room.elementAt(3)).intValue(), ((Integer) room.elementAt(4)).intValue(),
                                    ((Integer) room.elementAt(5)).intValue(), ((Integer) room.elementAt(6)).intValue()));
                        } else if (roomType == 0) {
                            searchPanel.entries.addElement(new EntryRequest((String) room.elementAt(1), 46, 2018, 0,
                                    ((Integer) room.elementAt(0)).intValue(), ((Integer) room.elementAt(2)).intValue(),
                                    ((Integer) room.elementAt(3)).intValue(), ((Integer) room.elementAt(4)).intValue(),
                                    ((Integer) room.elementAt(5)).intValue(), ((Integer) room.elementAt(6)).intValue()));
                        }
                    }
                    boolean found = false;
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 10) {
                            ChatRoom chat = (ChatRoom) panel;
                            if (chat.roomId == 0) {
                                items.setElementAt(searchPanel, j);
                                selectedIndex = j;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) { items.addElement(searchPanel); selectedIndex = items.size() - 1; }
                    if (statusMessage != null && ((String) statusMessage).indexOf("cari") != -1) {
                        statusMessage = null;
                    }
                    break;
                }

                case 36:
                    status = (String) decoded.elementAt(1);
                    break;

                case 37: {
                    int senderKey = ((Integer) decoded.elementAt(1)).intValue();
                    int senderId = ((Integer) decoded.elementAt(2)).intValue();
                    String senderName = (String) decoded.elementAt(3);
                    Vector privateLine = (Vector) decoded.elementAt(4);
                    ListItem panel = findPrivateChat(senderKey);
                    if (allowedPrivateIds.contains(new Integer(senderId))) {
                        if (panel == null) {
                            panel = new PanelScreen(senderName, 11, new Vector(), 19);
                            panel.data = new Vector();
                            panel.data.addElement(new Integer(senderKey));
                            panel.data.addElement(new Integer(senderId));
                            panel.data.addElement(senderName);
                            items.addElement(panel);
                        }
                        ChatLine line = new ChatLine(((Integer) privateLine.elementAt(0)).intValue(), (String) privateLine.elementAt(1));
                        panel.entries.addElement(line);
                        if (selectedIndex != items.indexOf(panel)) panel.changed = true;
                    } else {
                        Vector req = new Vector();
                        req.addElement(new Integer(62));
                        req.addElement(new Integer(senderKey));
                        req.addElement(new Integer(senderId));
                        req.addElement(senderName);
                        PanelScreen.send(req);
                    }
                    break;
                }

                case 38: {
                    int gameRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    Vector records = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 12) {
                            GameRoomItem room = (GameRoomItem) panel;
                            if (room.id == gameRoomId) {
                                Vector header = (Vector) records.elementAt(0);
                                room.flags        = ((Integer) header.elementAt(5)).intValue();
                                room.parentId     = ((Integer) header.elementAt(3)).intValue();
                                room.label        = (String) header.elementAt(1);
                                room.maxTables    = ((Integer) header.elementAt(6)).intValue();
                                room.singleGameId = ((Integer) header.elementAt(7)).intValue();
                                room.multiGameId  = ((Integer) header.elementAt(8)).intValue();
                                if (room.id > 0) room.entries.addElement(new CategoryEntry(translate("Kembali"), -1, 4010, 0, true));
                                if (room.singleGameId > 0) room.entries.addElement(new CategoryEntry(translate("Main sendiri"), room.icon, 2242, 0, true));
                                if ((room.flags & 512) > 0) {
                                    room.entries.addElement(new CategoryEntry(translate("Main sekarang"), room.icon, 2034, 0, true));
                                    room.entries.addElement(new CategoryEntry(translate("Daftar meja"), room.icon, 1097, 0, true));
                                    room.entries.addElement(new CategoryEntry(translate("Score"), room.icon, 1098, 0, true));
                                } else if ((room.flags & 2) > 0) {
                                    room.entries.addElement(new CategoryEntry(translate("Main dengan papayan"), room.icon, 2034, 0, true));
                                    room.entries.addElement(new CategoryEntry(translate("Main dengan teman"), room.icon, 1096, 0, true));
                                    room.entries.addElement(new CategoryEntry(translate("Daftar meja"), room.icon, 1097, 0, true));
                                    room.entries.addElement(new CategoryEntry(translate("Score"), room.icon, 1098, 0, true));
                                }
                                for (int k = 1; k < records.size(); k++) {
                                    Vector record = (Vector) records.elementAt(k);
                                    int value;
                                    if ((value = ((Integer) record.elementAt(0)).intValue()) == -2) {
                                        room.entries.addElement(new CategoryEntry((String) record.elementAt(1), 42, 4013, 0, true, (String) record.elementAt(3), ((Integer) record.elementAt(2)).intValue()));
                                    } else if ((value = ((Integer) record.elementAt(4)).intValue()) == 1) {
                                        room.entries.addElement(new CategoryEntry((String) record.elementAt(1), 42, 4018, 0,
                                                ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                                ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                                ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue(),
                                                ((Integer) record.elementAt(7)).intValue(), ((Integer) record.elementAt(8)).intValue()));
                                    } else if (value == 0) {
                                        room.entries.addElement(new CategoryEntry((String) record.elementAt(1), 42, 4018, 0,
                                                ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                                ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                                ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue(),
                                                ((Integer) record.elementAt(7)).intValue(), ((Integer) record.elementAt(8)).intValue()));
                                    }
                                }
                                room.loading = false;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 39: {
                    int gameRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    Vector update = (Vector) decoded.elementAt(2);
                    String action = (String) update.elementAt(0);
                    int userId = ((Integer) update.elementAt(1)).intValue();
                    int userKey = ((Integer) update.elementAt(4)).intValue();
                    Hashtable fields = new Hashtable();
                    fields.put(new Integer(0),   (String) update.elementAt(3));
                    fields.put(new Integer(7),   (String) update.elementAt(2));
                    fields.put(new Integer(100), new Integer(userId));
                    fields.put(new Integer(102), new Integer(userKey));
                    Buddy contact = new Buddy(fields);
                    if (findByMemberId(userId) == null) {
                        contact.visible = false;
                    } else {
                        Buddy known;
                        if ((known = findByMemberId(userId)).presence == 0) {
                            chatEntries.removeElement(known);
                            known.sessionCount++;
                            known.presence = 1;
                            insertMember(known, contactOrder);
                        }
                    }
                    for (int panelIndex = 0; panelIndex < items.size(); panelIndex++) {
                        ListItem panel = (ListItem) items.elementAt(panelIndex);
                        if (panel.kind == 12 && ((GameRoomItem) panel).id == gameRoomId && ((GameRoomItem) panel).state == 0) {
                            GameRoomItem room = (GameRoomItem) panel;
                            applyAction: {
                                if (action.equals("login")) {
                                    if (TextUtil.indexInGameRoom(contact, room) < 0) {
                                        room.players.addElement(contact);
                                        if (room.multiGameId != 0) {
                                            if (room.label.endsWith("Meja")) {
                                                int tip = room.label.indexOf("Meja");
                                                String roomName = room.label.substring(0, tip - 1);
                                                room.messages.addElement(new ChatLine(-2, new StringBuffer().append(contact.getName()).append(translate(" sudah masuk")).append(roomName).append(".").toString()));
                                            } else {
                                                room.messages.addElement(new ChatLine(-2, new StringBuffer().append(contact.getName()).append(translate(" sudah masuk")).append(room.label).append(".").toString()));
                                            }
                                        } else {
                                            room.messages.addElement(new ChatLine(-2, new StringBuffer().append(contact.getName()).append(translate(" gabung ke kamar chat ini.")).toString()));
                                        }
                                    } else if (TextUtil.indexInGameRoom(contact, room) > 0) {
                                        room.players.setElementAt(contact, TextUtil.indexInGameRoom(contact, room));
                                    }
                                } else if (action.equals("logout")) {
                                    int p = TextUtil.indexInGameRoom(contact, room);
                                    if (p >= 0) {
                                        room.players.removeElementAt(p);
                                        if (room.focusMode == 0) {
                                            if (room.cursor >= p) room.cursor--;
                                            if (room.scrollTop > room.cursor) room.scrollTop = room.cursor;
                                        } else {
                                            if (room.playerCursor >= p) room.playerCursor--;
                                            if (room.scrollTop > room.playerCursor) room.scrollTop = room.playerCursor;
                                        }
                                        room.messages.addElement(new ChatLine(-2, new StringBuffer().append(contact.getName()).append(translate(" keluar.")).toString()));
                                    }
                                } else if (action.equals("ready")) {
                                    room.messages.addElement(new ChatLine(-2, new StringBuffer().append(contact.getName()).append(translate(" sudah siap")).toString()));
                                } else if (action.equals("myready")) {
                                    room.messages.addElement(new ChatLine(-2, new StringBuffer().append(contact.getName()).append(translate(" sudah siap")).toString()));
                                    if (room.readyState == 0) room.readyState = 1;
                                } else if (action.equals("notready")) {
                                    room.messages.addElement(new ChatLine(-2, new StringBuffer().append(contact.getName()).append(translate(" batal siap")).toString()));
                                } else {
                                    if (action.equals("mynotready")) {
                                        room.messages.addElement(new ChatLine(-2, new StringBuffer().append(contact.getName()).append(translate(" batal siap")).toString()));
                                        if (room.readyState != 1) break applyAction;
                                    } else {
                                        if (action.equals("left")) {
                                            if ((room.capacity & 1) > 0) {
                                                room.messages.addElement(new ChatLine(-2, new StringBuffer().append(contact.getName()).append(translate(" keluar.")).toString()));
                                                break applyAction;
                                            }
                                            if ((room.flags & 32) > 0) room.flags = room.flags - 32;
                                            room.readyState = 0;
                                            for (int k = 0; k < items.size(); k++) {
                                                ListItem other = (ListItem) items.elementAt(k);
                                                if (other.kind == 9 && ((GameScreen) other).roomRef == room.id) {
                                                    ((GameScreen) other).setState(3);
                                                    break;
                                                }
                                            }
                                            break applyAction;
                                        }
                                        if (!action.equals("finish")) break applyAction;
                                        if ((room.flags & 32) > 0) room.flags = room.flags - 32;
                                    }
                                    room.readyState = 0;
                                }
                            }
                            if (selectedIndex != panelIndex) {
                                room.changed = true;
                            }
                            break;
                        }
                    }
                    break;
                }

                case 40: {
                    int gameRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    Vector users = (Vector) decoded.elementAt(2);
                    int game = ((Integer) decoded.elementAt(3)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 12) {
                            GameRoomItem room = (GameRoomItem) panel;
                            if (room.id == gameRoomId) {
                                for (int k = 0; k < users.size(); k++) {
                                    Vector user = (Vector) users.elementAt(k);
                                    int userId = ((Integer) user.elementAt(0)).intValue();
                                    int userKey = ((Integer) user.elementAt(4)).intValue();
                                    Hashtable fields = new Hashtable();
                                    fields.put(new Integer(0),   (String) user.elementAt(2));
                                    fields.put(new Integer(7),   (String) user.elementAt(1));
                                    fields.put(new Integer(100), new Integer(userId));
                                    fields.put(new Integer(102), new Integer(userKey));
                                    Buddy contact = new Buddy(fields);
                                    if (findByMemberId(userId) == null) {
                                        contact.visible = false;
                                    }
                                    room.players.addElement(contact);
                                }
                                if (game != 0) {
                                    if (room.label.endsWith("Meja")) {
                                        int tip = room.label.indexOf("Meja");
                                        room.label.substring(0, tip - 1);
                                    }
                                } else {
                                    room.messages.addElement(new ChatLine(-2, new StringBuffer().append(nickname).append(translate(" gabung ke kamar chat ini.")).toString()));
                                }
                                room.multiGameId = game;
                                room.loading = false;
                            }
                        }
                    }
                    break;
                }

                case 41: {
                    int gameRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    Vector lineData = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 12) {
                            GameRoomItem room = (GameRoomItem) panel;
                            if (room.id == gameRoomId) {
                                ChatLine line = new ChatLine(((Integer) lineData.elementAt(0)).intValue(), (String) lineData.elementAt(1));
                                room.messages.addElement(line);
                                if (selectedIndex != j) room.changed = true;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 42: {
                    Vector records = (Vector) decoded.elementAt(2);
                    GameRoomItem searchPanel = new GameRoomItem(0, translate("Cari"), 12, new Vector(), 46);
                    int roomMode;
                    for (int p = 0; p < records.size(); p++) {
                        Vector record = (Vector) records.elementAt(p);
                        if ((roomMode = ((Integer) record.elementAt(4)).intValue()) == 1) {
                            searchPanel.entries.addElement(new CategoryEntry((String) record.elementAt(1), 45, 4018, 0,
                                    ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                    ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                    ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue(),
                                    ((Integer) record.elementAt(7)).intValue(), ((Integer) record.elementAt(8)).intValue()));
                        } else if (roomMode == 0) {
                            searchPanel.entries.addElement(new CategoryEntry((String) record.elementAt(1), 46, 4018, 0,
                                    ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                    ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                    ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue(),
                                    ((Integer) record.elementAt(7)).intValue(), ((Integer) record.elementAt(8)).intValue()));
                        }
                    }
                    boolean found = false;
                    for (int p = 0; p < items.size(); p++) {
                        ListItem panel = (ListItem) items.elementAt(p);
                        if (panel.kind == 12) {
                            GameRoomItem room = (GameRoomItem) panel;
                            if (room.id == 0) {
                                items.setElementAt(searchPanel, p);
                                selectedIndex = p;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) { items.addElement(searchPanel); selectedIndex = items.size() - 1; }
                    if (statusMessage != null && ((String) statusMessage).indexOf("cari") != -1) {
                        statusMessage = null;
                    }
                    break;
                }

                case 43: {
                    int panelIndex = ((Integer) decoded.elementAt(1)).intValue();
                    Vector record = (Vector) decoded.elementAt(2);
                    ListItem panel = (ListItem) items.elementAt(panelIndex);
                    int roomMode;
                    if ((roomMode = ((Integer) record.elementAt(4)).intValue()) == 1) {
                        for (int l = panel.entries.size() - 1; l >= 0; l--) {
                            CategoryEntry entry = (CategoryEntry) panel.entries.elementAt(l);
                            if (entry.roomId != -1 || l == 0) {
                                panel.entries.insertElementAt(new CategoryEntry((String) record.elementAt(1), 45, 4018, 0,
                                        ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                        ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                        ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue(),
                                        ((Integer) record.elementAt(7)).intValue(), ((Integer) record.elementAt(8)).intValue()),
                                        l + 1);
                                panel.cursor = l + 1;
                                break;
                            }
                        }
                        pendingCommand = 4018;
                    } else if (roomMode == 0) {
                        panel.entries.addElement(new CategoryEntry((String) record.elementAt(1), 46, 4018, 0,
                                ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue(),
                                ((Integer) record.elementAt(7)).intValue(), ((Integer) record.elementAt(8)).intValue()));
                        panel.cursor = panel.entries.size() - 1;
                    }
                    statusMessage = null;
                    busy = false;
                    break;
                }

                case 44: {
                    int gameRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    String reason = (String) decoded.elementAt(2);
                    for (int p = 0; p < items.size(); p++) {
                        ListItem panel = (ListItem) items.elementAt(p);
                        if (panel.kind == 12) {
                            GameRoomItem room = (GameRoomItem) panel;
                            if (room.id == gameRoomId) {
                                items.removeElementAt(p);
                                if (reason.equals("del")) {
                                    statusMessage = translate("Meja game sudah dihapus");
                                } else if (reason.equals("full")) {
                                    statusMessage = translate("Meja penuh");
                                } else if (reason.equals("exist")) {
                                    statusMessage = translate("Kamu udah masuk ke meja ini dari tempat lain.");
                                } else if (reason.equals("more")) {
                                    statusMessage = translate("Kamu hanya bisa gabung di satu meja di waktu yang sama.");
                                } else if (decoded.size() > 3) {
                                    statusMessage = (String) decoded.elementAt(3);
                                }
                                if (selectedIndex == p) selectedIndex--;
                            } else if (room.state == 1 && reason.equals("del")) {
                                for (int k = 0; k < room.entries.size(); k++) {
                                    CategoryEntry entry = (CategoryEntry) room.entries.elementAt(k);
                                    if (entry.parentId == gameRoomId) {
                                        room.entries.removeElementAt(k);
                                        if (room.cursor >= k) room.cursor--;
                                        k--;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                case 45: {
                    Vector records = (Vector) decoded.elementAt(1);
                    GameRoomItem searchPanel = new GameRoomItem(0, translate("Cari"), 12, new Vector(), 46);
                    int roomMode;
                    for (int p = 0; p < records.size(); p++) {
                        Vector record = (Vector) records.elementAt(p);
                        if ((roomMode = ((Integer) record.elementAt(5)).intValue()) == 1) {
                            searchPanel.entries.addElement(new CategoryEntry(new StringBuffer().append(record.elementAt(0).toString()).append(" ").append((String) record.elementAt(2)).toString(), 46, 4018, 0,
                                    ((Integer) record.elementAt(1)).intValue(), ((Integer) record.elementAt(3)).intValue(),
                                    ((Integer) record.elementAt(4)).intValue(), ((Integer) record.elementAt(5)).intValue(),
                                    ((Integer) record.elementAt(6)).intValue(), ((Integer) record.elementAt(7)).intValue(),
                                    ((Integer) record.elementAt(8)).intValue(), ((Integer) record.elementAt(9)).intValue()));
                        } else if (roomMode == 0) {
                            searchPanel.entries.addElement(new CategoryEntry(new StringBuffer().append(record.elementAt(0).toString()).append(" ").append((String) record.elementAt(2)).toString(), 46, 4018, 0,
                                    ((Integer) record.elementAt(1)).intValue(), ((Integer) record.elementAt(3)).intValue(),
                                    ((Integer) record.elementAt(4)).intValue(), ((Integer) record.elementAt(5)).intValue(),
                                    ((Integer) record.elementAt(6)).intValue(), ((Integer) record.elementAt(7)).intValue(),
                                    ((Integer) record.elementAt(8)).intValue(), ((Integer) record.elementAt(9)).intValue()));
                        }
                    }
                    boolean found = false;
                    for (int p = 0; p < items.size(); p++) {
                        ListItem panel = (ListItem) items.elementAt(p);
                        if (panel.kind == 12) {
                            GameRoomItem room = (GameRoomItem) panel;
                            if (room.id == 0) {
                                items.setElementAt(searchPanel, p);
                                selectedIndex = p;
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) { items.addElement(searchPanel); selectedIndex = items.size() - 1; }
                    if (statusMessage != null && ((String) statusMessage).indexOf("cari") != -1) {
                        statusMessage = null;
                    }
                    break;
                }

                case 46: {
                    Vector invite = (Vector) decoded.elementAt(1);
                    pendingInvites.addElement(invite.elementAt(3));
                    pendingInvites.addElement(invite.elementAt(2));
                    pendingInvites.addElement(invite.elementAt(4));
                    String gameTitle;
                    if (invite.size() > 5) gameTitle = (String) invite.elementAt(5);
                    else if (invite.elementAt(4) instanceof Integer) gameTitle = gameName(((Integer) invite.elementAt(4)).intValue());
                    else gameTitle = (String) invite.elementAt(4);
                    if (pendingInvites.size() > 0 && alertCode == 0) {
                        alertCode = 1021;
                        statusMessage = new StringBuffer()
                                .append((String) pendingInvites.elementAt(1)).append(translate(" sudah mengirim"))
                                .append(gameTitle).append(translate(" mengundang main game. Mau diterima?"))
                                .toString();
                    }
                    break;
                }

                case 47: {
                    Vector invite = (Vector) decoded.elementAt(1);
                    String invitee = (String) invite.elementAt(2);
                    if (((Integer) invite.elementAt(4)).intValue() == 0) {
                        statusMessage = new StringBuffer().append(invitee).append(translate(" sudah menolak undangan kamu")).toString();
                    }
                    break;
                }

                case 48: {
                    Vector newIcons = (Vector) decoded.elementAt(1);
                    for (int i = 0; i < customIcons.length; i++) {
                        try {
                            if (newIcons.elementAt(i) != null) {
                                if (gameIcons.size() - 1 < i) {
                                    gameIcons.addElement((byte[]) newIcons.elementAt(i));
                                } else {
                                    gameIcons.setElementAt((byte[]) newIcons.elementAt(i), i);
                                }
                                customIcons[i] = Image.createImage((byte[]) newIcons.elementAt(i), 0, ((byte[]) newIcons.elementAt(i)).length);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (gameIcons.size() > 0) {
                        TextUtil.saveRecord("papayagameicons1", TextUtil.serializeVector(gameIcons));
                    }
                    break;
                }

                case 49: {
                    int iconCount = ((Vector) decoded.elementAt(1)).size();
                    Vector req = new Vector();
                    req.addElement(new Integer(45));
                    customIcons = new Image[iconCount];
                    Vector iconQueue = new Vector();
                    byte[] iconData = null;
                    if (TextUtil.hasBytes("papayagameicons1") && (iconData = TextUtil.loadBytes("papayagameicons1")) != null) {
                        try {
                            iconQueue = (Vector) TextUtil.deserialize(iconData);
                            for (int j = 0; j < iconQueue.size(); j++) {
                                try {
                                    if (iconQueue.elementAt(j) != null) {
                                        gameIcons.addElement(iconQueue.elementAt(j));
                                        customIcons[j] = Image.createImage((byte[]) iconQueue.elementAt(j), 0, ((byte[]) iconQueue.elementAt(j)).length);
                                        req.addElement(new Integer(0));
                                    } else {
                                        if (TextUtil.hasImage(new StringBuffer().append(j).append("").toString())) {
                                            customIcons[j] = Image.createImage(new StringBuffer().append("/g").append(j).append(".png").toString());
                                            gameIcons.addElement(null);
                                            req.addElement(new Integer(0));
                                        } else {
                                            gameIcons.addElement(null);
                                            customIcons[j] = defaultIcons[42];
                                            req.addElement(new Integer(j + 1));
                                        }
                                    }
                                } catch (Exception ignored) {
                                    customIcons[j] = defaultIcons[42];
                                    gameIcons.addElement(null);
                                    req.addElement(new Integer(j + 1));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (iconQueue.size() < iconCount) {
                        for (int index = iconQueue.size(); index < iconCount; index++) {
                            req.addElement(new Integer(index + 1));
                        }
                    }
                    if (req.size() > 1) {
                        PanelScreen.send(req);
                    }
                    break;
                }

                case 50: {
                    int q = menuEntries.indexOf(gameCategoryHeader) + 1;
                    for (int i = gameCategories.size(); i > 0; i--) menuEntries.removeElementAt(q);
                    gameCategories = (Vector) decoded.elementAt(1);
                    for (int i = 0; i < gameCategories.size(); i++) {
                        Vector entry = (Vector) gameCategories.elementAt(i);
                        int code = ((Integer) entry.elementAt(0)).intValue();
                        if (code == -2) {
                            menuEntries.insertElementAt(
                                    new ActionItem((String) entry.elementAt(1),
                                            1000 + (((Integer) entry.elementAt(2)).intValue() - 1),
                                            4012, 1, (String) entry.elementAt(3)),
                                    q++);
                        } else {
                            menuEntries.insertElementAt(
                                    new ActionItem((String) entry.elementAt(1),
                                            1000 + (((Integer) entry.elementAt(8)).intValue() - 1),
                                            4011, 1),
                                    q++);
                        }
                    }
                    break;
                }

                case 51: {
                    int occupied = ((Integer) decoded.elementAt(1)).intValue();
                    Vector record = (Vector) decoded.elementAt(2);
                    int roomId   = ((Integer) record.elementAt(0)).intValue();
                    String label = record.elementAt(1).toString();
                    int roomMode = ((Integer) record.elementAt(4)).intValue();
                    int flags    = ((Integer) record.elementAt(5)).intValue();
                    int parentId = ((Integer) record.elementAt(3)).intValue();
                    int icon     = 0;
                    statusMessage = null;
                    if (roomMode == 1) {
                        if ((flags & 1) > 0) {
                            boolean known = false;
                            for (int i = 0; i < items.size(); i++) {
                                ListItem panel = (ListItem) items.elementAt(i);
                                if (panel.kind == 12) {
                                    GameRoomItem g = (GameRoomItem) panel;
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
                                Vector lines = new Vector();
                                for (int i = 0; i < items.size(); i++) {
                                    ListItem panel = (ListItem) items.elementAt(i);
                                    if (panel.kind == 12) {
                                        GameRoomItem g = (GameRoomItem) panel;
                                        if (g.id == parentId) {
                                            icon = g.icon;
                                        }
                                    }
                                }
                                GameRoomItem room;
                                if (roomMode == 1) {
                                    room = new GameRoomItem(roomId, label, 12, players, lines, icon);
                                    items.addElement(room);
                                    if (occupied == 0) {
                                        room.messages.addElement(new ChatLine(-2,
                                                new StringBuffer().append(nickname)
                                                        .append(translate(" gabung ke meja game ini. game akan mulai otomatis ketika ada yang gabung ke meja ini. Kamu bisa main sendiri sambil menunggu."))
                                                        .toString()));
                                    } else {
                                        room.messages.addElement(new ChatLine(-2,
                                                new StringBuffer().append(nickname)
                                                        .append(translate(" gabung ke kamar game ini.")).toString()));
                                    }
                                    selectedIndex = items.size() - 1;
                                } else {
                                    room = new GameRoomItem(roomId, label, 12, lines, icon);
                                    items.setElementAt(room, selectedIndex);
                                }
                                room.loading = true;
                            }
                        } else {
                            statusMessage = translate("Tidak boleh masuk ke kamar ini");
                        }
                    }
                    busy = false;
                    break;
                }

                case 52:
                    statusMessage = translate("Meja tidak ada");
                    busy = false;
                    break;

                case 53: {
                    int rid = ((Integer) decoded.elementAt(1)).intValue();
                    int score = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 9) {
                            GameScreen game = (GameScreen) items.elementAt(j);
                            if (game.id == rid) {
                                if (decoded.size() > 3) {
                                    items.setElementAt(new ActionScreen(
                                            translate("Score"), 50,
                                            new StringBuffer()
                                                    .append("http://").append(serverHost).append(serverPort)
                                                    .append("/p/multipleboard?sid=").append(sessionId)
                                                    .append("&score=").append(score)
                                                    .append("&gid=").append(game.gameId)
                                                    .append("&roomid=").append(game.id)
                                                    .append("&all=").append(0)
                                                    .toString()),
                                            j);
                                } else {
                                    decoded = new Vector();
                                    decoded.addElement(new Integer(36));
                                    decoded.addElement(new Integer(rid));
                                    PanelScreen.send(decoded);
                                    items.setElementAt(new ActionScreen(
                                            translate("Score"), 50,
                                            new StringBuffer()
                                                    .append("http://").append(serverHost).append(serverPort)
                                                    .append("/p/multipleboard?sid=").append(sessionId)
                                                    .append("&score=").append(score)
                                                    .append("&gid=").append(game.gameId)
                                                    .append("&roomid=").append(game.id)
                                                    .append("&all=").append(1)
                                                    .toString()),
                                            j);
                                }
                                break;
                            }
                        }
                    }
                    break;
                }

                case 54: {
                    Vector vote = (Vector) decoded.elementAt(1);
                    int chatRoomId = ((Integer) vote.elementAt(0)).intValue();
                    String voter = (String) vote.elementAt(1);
                    String target = (String) vote.elementAt(4);
                    int seconds = ((Integer) vote.elementAt(5)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 10) {
                            ChatRoom chat = (ChatRoom) panel;
                            if (chat.roomId == chatRoomId) {
                                chat.messages.addElement(new ChatLine(-2,
                                        new StringBuffer()
                                                .append(voter).append(translate(" dukung untuk tendang")).append(target)
                                                .append(translate(". Kamu mempunyai")).append(seconds)
                                                .append(translate(" detik untuk dukung"))
                                                .toString()));
                            }
                        }
                    }
                    break;
                }

                case 55: {
                    int rid = ((Integer) decoded.elementAt(1)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 9) {
                            GameScreen game = (GameScreen) items.elementAt(j);
                            if (game.id == rid) { game.seats = (Integer) decoded.elementAt(2); break; }
                        }
                    }
                    break;
                }

                case 56: {
                    Vector kick = (Vector) decoded.elementAt(1);
                    int chatRoomId = ((Integer) kick.elementAt(0)).intValue();
                    String targetName = kick.elementAt(1).toString();
                    int outcome = ((Integer) kick.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 10) {
                            ChatRoom chat = (ChatRoom) panel;
                            if (chat.roomId == chatRoomId) {
                                if (outcome == 1) chat.messages.addElement(new ChatLine(-2, new StringBuffer().append(targetName).append(translate(" tertendang")).toString()));
                                else if (outcome == 0) chat.messages.addElement(new ChatLine(-2, new StringBuffer().append(translate("Tendang")).append(targetName).append(translate(" gagal")).toString()));
                            }
                        }
                    }
                    break;
                }

                case 57: {
                    int key = ((Integer) decoded.elementAt(1)).intValue();
                    String name = (String) decoded.elementAt(2);
                    strangerNames.put(new Integer(key), name);
                    ListItem panel = findPanelByKey(key);
                    if (panel != null) {
                        panel.label = name;
                        panel.data.setElementAt(name, 1);
                        panel.data.setElementAt(name, 3);
                    }
                    break;
                }

                case 58: {
                    ListItem chat = findPanelByKey(((Integer) decoded.elementAt(1)).intValue());
                    if (chat != null) {
                        chat.entries.addElement(new ChatLine(-2, (String) decoded.elementAt(2)));
                    }
                    break;
                }

                case 59: {
                    int chatRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    statusMessage = translate("Kamu tidak bisa gabung sekarang. Tunggu 24 jam");
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 10) {
                            ChatRoom chat = (ChatRoom) panel;
                            if (chat.roomId == chatRoomId) {
                                items.removeElementAt(j);
                                if (selectedIndex >= j) selectedIndex--;
                            }
                        }
                    }
                    break;
                }

                case 60:
                    pendingCommand = 3052;
                    break;

                case 62:
                    pendingAction.text = (String) decoded.elementAt(1);
                    if (statusMessage == null && decoded.size() > 2)
                        statusMessage = (String) decoded.elementAt(2);
                    break;

                case 63:
                    pendingCommand = 1059;
                    break;

                case 64: {
                    int rid = ((Integer) decoded.elementAt(1)).intValue();
                    int points = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 9) {
                            GameScreen game = (GameScreen) items.elementAt(j);
                            if (game.id == rid) { game.score += points; break; }
                        }
                    }
                    break;
                }

                case 65: {
                    int rid = ((Integer) decoded.elementAt(1)).intValue();
                    int gameId = ((Integer) decoded.elementAt(3)).intValue();
                    int g = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 9) {
                            GameScreen game = (GameScreen) items.elementAt(j);
                            if (game.id == rid) {
                                items.setElementAt(new ActionScreen(
                                        "Score", 50,
                                        new StringBuffer()
                                                .append("http://").append(serverHost).append(serverPort)
                                                .append("/p/singleboard?sid=").append(sessionId)
                                                .append("&gid=").append(gameId)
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
                    int emoticonCount = ((Integer) decoded.elementAt(1)).intValue();
                    Vector req = new Vector();
                    req.addElement(new Integer(59));
                    ImageBank.images = new Image[emoticonCount];
                    Vector emoticonQueue = new Vector();
                    byte[] iconData = null;
                    if (TextUtil.hasBytes("papayaemoticons") && (iconData = TextUtil.loadBytes("papayaemoticons")) != null) {
                        try {
                            emoticonQueue = (Vector) TextUtil.deserialize(iconData);
                            for (int j = 0; j < emoticonQueue.size(); j++) {
                                try {
                                    if (emoticonQueue.elementAt(j) != null) {
                                        emoticons.addElement(emoticonQueue.elementAt(j));
                                        ImageBank.images[j] = Image.createImage((byte[]) emoticonQueue.elementAt(j), 0, ((byte[]) emoticonQueue.elementAt(j)).length);
                                        req.addElement(new Integer(-1));
                                    } else {
                                        emoticons.addElement(null);
                                        ImageBank.images[j] = null;
                                        req.addElement(new Integer(j));
                                    }
                                } catch (Exception ignored) {
                                    ImageBank.images[j] = null;
                                    emoticons.addElement(null);
                                    req.addElement(new Integer(j));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (emoticonQueue.size() < emoticonCount) {
                        for (int index = emoticonQueue.size(); index < emoticonCount; index++) {
                            req.addElement(new Integer(index));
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
                                if (emoticons.size() - 1 < i) {
                                    emoticons.addElement((byte[]) newIcons.elementAt(i));
                                } else {
                                    emoticons.setElementAt((byte[]) newIcons.elementAt(i), i);
                                }
                                ImageBank.images[i] = Image.createImage((byte[]) newIcons.elementAt(i), 0, ((byte[]) newIcons.elementAt(i)).length);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (emoticons.size() > 0) {
                        TextUtil.saveRecord("papayaemoticons", TextUtil.serializeVector(emoticons));
                    }
                    break;
                }

                case 68: {
                    int parentRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    Vector record = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        EntryRequest room;
                        if (panel.kind == 10 && ((ChatRoom) panel).roomId == parentRoomId) {
                            int roomType;
                            if ((roomType = ((Integer) record.elementAt(4)).intValue()) == 1) {
                                panel.entries.addElement(room = new EntryRequest((String) record.elementAt(1), 46, 2018, 0,
                                        ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                        ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                        ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue()));
                                panel.cursor = panel.entries.size() - 1;
                            } else {
                                panel.entries.addElement(room = new EntryRequest((String) record.elementAt(1), 46, 2018, 0,
                                        ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                        ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                        ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue()));
                                panel.cursor = panel.entries.size() - 1;
                            }
                            if (record.size() > 7) room.ownerId = (Integer) record.elementAt(7);
                            if (record.size() > 8 && record.elementAt(8) != null) room.password = (String) record.elementAt(8);
                            break;
                        }
                    }
                    break;
                }

                case 70: {
                    Vector record = (Vector) decoded.elementAt(1);
                    int roomType;
                    if ((roomType = ((Integer) record.elementAt(4)).intValue()) == 1) {
                        EntryRequest entry = new EntryRequest((String) record.elementAt(1), 46, 2018, 0,
                                ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue());
                        if (record.size() > 7) entry.ownerId = (Integer) record.elementAt(7);
                        if (record.size() > 8 && record.elementAt(8) != null) entry.password = (String) record.elementAt(8);
                        boolean known = false;
                        for (int j = 0; j < items.size(); j++) {
                            ListItem panel = (ListItem) items.elementAt(j);
                            if (panel.kind == 10) {
                                ChatRoom chat = (ChatRoom) panel;
                                if (chat.roomId == entry.id) {
                                    known = true;
                                    selectedIndex = j;
                                    break;
                                }
                            }
                        }
                        if (!known) joinChatRoom(entry);
                    }
                    break;
                }

                case 71: {
                    int i = ((Integer) decoded.elementAt(1)).intValue();
                    int keyHash = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        if (((ListItem) items.elementAt(j)).kind == 6) {
                            ActionScreen page = (ActionScreen) items.elementAt(j);
                            if (page.key != null && page.key.hashCode() == keyHash) {
                                if (i == 1) {
                                    items.setElementAt(new ActionScreen(
                                            page.label, page.icon,
                                            new StringBuffer().append("http://").append(serverHost).append(serverPort)
                                                    .append("/p/myphoto?sid=").append(sessionId).toString()),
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
                        Buddy c = findByMemberId(((Integer) decoded.elementAt(i)).intValue());
                        if (c != null) {
                            if (c.presence == 0) {
                                int p; for (p = groups.size(); p < chatEntries.size() && chatEntries.elementAt(p) != c; p++);
                                chatEntries.removeElementAt(p);
                                c.setPresence(3);
                                insertMember(c, contactOrder);
                            } else {
                                c.setPresence(3);
                            }
                        }
                    }
                    break;

                case 73: {
                    String pic = (String) decoded.elementAt(1);
                    items.addElement(new ActionScreen(
                            translate("Kirim photo lewat surat"), 35,
                            new StringBuffer()
                                    .append("http://").append(serverHost).append(serverPort)
                                    .append("/p/addreceipts?sid=").append(sessionId)
                                    .append("&picurl=").append(pic)
                                    .toString()));
                    selectedIndex = items.size() - 1;
                    break;
                }

                case 74: {
                    int gameId = ((Integer) decoded.elementAt(1)).intValue();
                    statusMessage = translate("Memulai Game");
                    Vector req = new Vector();
                    req.addElement(new Integer(56));
                    req.addElement(null);
                    req.addElement(new Integer(gameId));
                    PanelScreen.send(req);
                    break;
                }

                case 75: {
                    byte[] bytes = (byte[]) decoded.elementAt(1);
                    Date date = new Date();
                    String filename = new StringBuffer().append(String.valueOf(date.getTime())).append(".jpg").toString();
                    pendingCommand = 3;
                    fileBrowser = new FileBrowser(3);
                    fileBrowser.pickFile(bytes, filename);
                    statusMessage = translate("Simpan berhasil!");
                    break;
                }

                case 76: {
                    int gameRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    boolean running = false;
                    for (int j = 0; j < items.size(); j++) {
                        ListItem g = (ListItem) items.elementAt(j);
                        if (g.kind == 9 && ((GameScreen) g).id == gameRoomId) {
                            running = true;
                            statusMessage = translate("Kamu tidak bisa keluar dari meja ini. Game sudah dimulai.");
                            break;
                        }
                    }
                    if (!running) {
                        for (int j = 0; j < items.size(); j++) {
                            ListItem g = (ListItem) items.elementAt(j);
                            if (g.kind == 12) {
                                GameRoomItem room = (GameRoomItem) g;
                                if (room.id == gameRoomId) {
                                    decoded = new Vector();
                                    decoded.addElement(new Integer(35));
                                    decoded.addElement(new Integer(room.id));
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
                    int gameRoomId = ((Integer) decoded.elementAt(1)).intValue();
                    Vector records = (Vector) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 12) {
                            GameRoomItem room = (GameRoomItem) panel;
                            if (room.id == gameRoomId) {
                                Vector header = (Vector) records.elementAt(0);
                                room.flags        = ((Integer) header.elementAt(5)).intValue();
                                room.parentId     = ((Integer) header.elementAt(3)).intValue();
                                room.label        = (String) header.elementAt(1);
                                room.maxTables    = ((Integer) header.elementAt(6)).intValue();
                                room.singleGameId = ((Integer) header.elementAt(7)).intValue();
                                room.multiGameId  = ((Integer) header.elementAt(8)).intValue();
                                room.entries.addElement(new CategoryEntry(translate("Buat meja baru"), -1, 2045, 0, true));
                                for (int k = 1; k < records.size(); k++) {
                                    Vector record = (Vector) records.elementAt(k);
                                    int value;
                                    if ((value = ((Integer) record.elementAt(0)).intValue()) == -2) {
                                        room.entries.addElement(new CategoryEntry((String) record.elementAt(1), 42, 4013, 0, true, (String) record.elementAt(3), ((Integer) record.elementAt(2)).intValue()));
                                    } else if ((value = ((Integer) record.elementAt(4)).intValue()) == 1) {
                                        room.entries.addElement(new CategoryEntry((String) record.elementAt(1), 42, 4018, 0,
                                                ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                                ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                                ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue(),
                                                ((Integer) record.elementAt(7)).intValue(), ((Integer) record.elementAt(8)).intValue()));
                                    } else if (value == 0) {
                                        room.entries.addElement(new CategoryEntry((String) record.elementAt(1), 42, 4018, 0,
                                                ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                                ((Integer) record.elementAt(3)).intValue(), ((Integer) record.elementAt(4)).intValue(),
                                                ((Integer) record.elementAt(5)).intValue(), ((Integer) record.elementAt(6)).intValue(),
                                                ((Integer) record.elementAt(7)).intValue(), ((Integer) record.elementAt(8)).intValue()));
                                    }
                                }
                                room.loading = false;
                            }
                        }
                    }
                    break;
                }

                case 78: {
                    int rid = ((Integer) decoded.elementAt(1)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 9) {
                            GameScreen game = (GameScreen) items.elementAt(j);
                            if (game.id == rid) {
                                game.names = (String[]) decoded.elementAt(3);
                                game.values = (String[]) decoded.elementAt(4);
                                game.dispatch("join", new Object[]{decoded.elementAt(2)});
                                break;
                            }
                        }
                    }
                    break;
                }

                case 79: {
                    int rid = ((Integer) decoded.elementAt(1)).intValue();
                    int newPhase = ((Integer) decoded.elementAt(2)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 9) {
                            GameScreen game = (GameScreen) items.elementAt(j);
                            if (game.id == rid) { game.phase = newPhase; break; }
                        }
                    }
                    break;
                }

                case 81: {
                    int rid = ((Integer) decoded.elementAt(1)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 9) {
                            GameScreen game = (GameScreen) items.elementAt(j);
                            if (game.id == rid) {
                                game.names = (String[]) decoded.elementAt(3);
                                game.values = (String[]) decoded.elementAt(4);
                                game.dispatch("leave", new Object[]{decoded.elementAt(2)});
                                break;
                            }
                        }
                    }
                    break;
                }

                case 82:
                    busy = false;
                    break;

                case 85:
                    statusMessage = translate("PW sudah terkirim ke email kamu.");
                    break;

                case 86:
                    synchronize();
                    items.addElement(new ActionScreen(translate("Sync and recommendation"), 27,
                        new StringBuffer().append("http://").append(serverHost).append(serverPort).append("/p/syncandrecmd?sid=").append(sessionId).toString()));
                    selectedIndex = items.size() - 1;
                    break;

                case 90: {
                    topRooms.removeAllElements();
                    Vector records = (Vector) decoded.elementAt(1);
                    for (int j = 0; j < records.size(); j++) {
                        Vector record = (Vector) records.elementAt(j);
                        topRooms.addElement(new EntryRequest((String) record.elementAt(1), 46, 2018, 0,
                                ((Integer) record.elementAt(0)).intValue(), ((Integer) record.elementAt(2)).intValue(),
                                -1, 1, ((Integer) record.elementAt(4)).intValue(), ((Integer) record.elementAt(3)).intValue()));
                    }
                    break;
                }

                case 91: {
                    for (int i = 1; i < decoded.size(); i += 2) {
                        for (int j = 0; j < topRooms.size(); j++) {
                            EntryRequest room = (EntryRequest) topRooms.elementAt(j);
                            if (room.id == ((Integer) decoded.elementAt(i)).intValue()) {
                                room.userCount = (Integer) decoded.elementAt(i + 1);
                                break;
                            }
                        }
                    }
                    for (int j = 0; j < items.size(); j++) {
                        ListItem panel = (ListItem) items.elementAt(j);
                        if (panel.kind == 10 && ((ChatRoom) panel).roomId == -1) {
                            ChatRoom chat = (ChatRoom) panel;
                            for (int k = 0; k < topRooms.size(); k++) {
                                chat.entries.addElement(topRooms.elementAt(k));
                            }
                            chat.loading = false;
                            break;
                        }
                    }
                    break;
                }

                case 92:
                    for (int i = 1; i < decoded.size(); i += 2) {
                        pendingRules.addElement(decoded.elementAt(i));
                        pendingRules.addElement(decoded.elementAt(i + 1));
                    }
                    statusMessage = (String) decoded.elementAt(2);
                    pendingAlertCode = 6030;
                    break;

                case 97:
                    updateUrl = (String) decoded.elementAt(1);
                    statusMessage = (String) decoded.elementAt(2);
                    alertCode = 99;
                    break;

                case 98:
                    statusMessage = (String) decoded.elementAt(1);
                    repaint();
                    try {
                        Thread.sleep(5000L);
                    } catch (Exception ignored) {
                    }
                    pendingCommand = 9999;
                    break;

                case 99: {
                    String url = (String) decoded.elementAt(1);
                    statusMessage = (String) decoded.elementAt(2);
                    repaint();
                    try {
                        Thread.sleep(5000L);
                    } catch (Exception ignored) {
                    }
                    try {
                        Papaya.midlet.platformRequest(url);
                    } catch (ConnectionNotFoundException ignored) {
                    }
                    pendingCommand = 9999;
                    break;
                }

                case 100: {
                    int result = ((Integer) decoded.elementAt(1)).intValue();
                    if (result == 0) {
                        statusMessage = new StringBuffer()
                                .append(translate("Kode aktifasi terkirim ke ")).append(" \"")
                                .append(activationPhone).append("\"").toString();
                    } else if (result == 1) {
                        statusMessage = translate("Kamu tidak bisa berulang-ulang ngirim kode aktifasi");
                    } else if (result == 2) {
                        statusMessage = translate("No HP ini sudah menjadi anggota papaya. Kamu tidak bisa menggunakan No ini");
                    }
                    activationPhone = null;
                    busy = false;
                    break;
                }

                case 101: {
                    int rcode = ((Integer) decoded.elementAt(1)).intValue();
                    if (rcode == 0) {
                        restoreSession();
                        break;
                    }
                    if (rcode == 1) statusMessage = translate("Kode aktifasi tidak cocok.");
                    else if (rcode == 2) statusMessage = translate("Kamu atur ulang No HP yang tidak ada.");
                    else if (rcode == 3) statusMessage = translate("Nama kepanjangan. Panjangnya harus kurang dari 20.");
                    else if (rcode == 4) statusMessage = translate("Nama hanya bisa diisi dengan huruf.");
                    else if (rcode == 5) items.setElementAt(new ActionScreen(
                        translate("Selamat Datang"), 22, "local:///actcode.htm"), 1);
                    else if (rcode == 6) statusMessage = (String) decoded.elementAt(2);
                    else statusMessage = translate("Daftar/atur ulang gagal");
                    busy = false;
                    break;
                }

                case 102: {
                    int rcode = ((Integer) decoded.elementAt(1)).intValue();
                    if (rcode == 0) {
                        phone = activationPhone;
                        restoreSession();
                        break;
                    }
                    if (rcode == 1) statusMessage = translate("Kode aktifasi tidak cocok.");
                    else if (rcode == 2) statusMessage = translate("No HP/PW tidak bisa login");
                    else if (rcode == 3) statusMessage = translate("No HP baru sudah dipakai");
                    else statusMessage = translate("Mengganti No HP gagal");
                    busy = false;
                    break;
                }

                case 104: {
                    int rcode = ((Integer) decoded.elementAt(1)).intValue();
                    if (rcode == 0) restoreSession();
                    else if (rcode == 1) statusMessage = translate("Surat sudah terisi.");
                    else if (rcode == 2) statusMessage = translate("Nama harus unik");
                    else if (rcode == 3) statusMessage = translate("Nama lengkap kepanjangan, keduanya tidak boleh lebih dari 10.");
                    else if (rcode == 4) statusMessage = translate("Nama hanya bisa diisi dengan huruf.");
                    else if (rcode == 5) statusMessage = translate("Daftar/atur ulang gagal");
                    else if (rcode == 6) statusMessage = translate("Nama tidak pantas");
                    busy = false;
                    break;
                }

                case 200:
                    reconnect();
                    break;

                case 201:
                    serverHost = (String) decoded.elementAt(1);
                    try {
                        PanelScreen.reset();
                    } catch (Exception ignored) {
                    }
                    initConnection();
                    restoreSession();
                    break;

                case 300:
                    groupsLoaded = true;
                    for (int i = 1; i < decoded.size(); i++) {
                        Vector record = (Vector) decoded.elementAt(i);
                        if (findGroupChat(((Integer) record.elementAt(1)).intValue()) == null) {
                            groupEntries.addElement(new GroupEntry(45, (String) record.elementAt(3), 1,
                                    ((Integer) record.elementAt(1)).intValue(), ((Integer) record.elementAt(7)).intValue(),
                                    ((Integer) record.elementAt(4)).intValue(), ((Integer) record.elementAt(5)).intValue(),
                                    ((Integer) record.elementAt(0)).intValue(), 2070));
                            Vector req = new Vector();
                            req.addElement(new Integer(305));
                            req.addElement(record.elementAt(0));
                            req.addElement(new Integer(0));
                            PanelScreen.send(req);
                        }
                    }
                    break;

                case 305: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    GroupEntry group = findGroupChat(gid);
                    if (group != null) {
                        for (int j = 2; j < decoded.size(); j++) {
                            Vector row = (Vector) decoded.elementAt(j);
                            int userId = ((Integer) row.elementAt(0)).intValue();
                            Hashtable fields = new Hashtable();
                            String name = (String) row.elementAt(1);
                            fields.put(new Integer(0), name);
                            fields.put(new Integer(100), new Integer(userId));
                            Buddy contact = new Buddy(fields);
                            if (findByMemberId(userId) == null) contact.visible = false;
                            contact.presence = ((Integer) row.elementAt(2)).intValue() > 0 ? 1 : 0;
                            if (((Integer) row.elementAt(3)).intValue() == 1) contact.flagged = true;
                            int p;
                            if ((p = TextUtil.indexInList(contact, group.buddies)) != -1) {
                                group.buddies.setElementAt(contact, p);
                            } else {
                                group.buddies.addElement(contact);
                            }
                        }
                        for (int k = 0; k < items.size(); k++) {
                            if (((ListItem) items.elementAt(k)).kind == 14
                                    && ((ChatRoom) items.elementAt(k)).roomId == gid) {
                                ((ChatRoom) items.elementAt(k)).members = group.buddies;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 307: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    for (int j = 0; j < items.size(); j++) {
                        if (((ListItem) items.elementAt(j)).kind == 14
                                && ((ChatRoom) items.elementAt(j)).roomId == gid) {
                            items.removeElementAt(j);
                            if (j <= selectedIndex) selectedIndex--;
                        }
                    }
                    GroupEntry group = findGroupChat(gid);
                    if (group != null) {
                        groupEntries.removeElement(group);
                        if (groupsShown) buildMenu();
                        statusMessage = decoded.elementAt(2);
                    }
                    break;
                }

                case 309: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    boolean known = false;
                    ChatLine line = new ChatLine(-1, (String) ((Vector) decoded.elementAt(2)).elementAt(1),
                            (String) ((Vector) decoded.elementAt(2)).elementAt(2));
                    for (int j = 0; j < items.size(); j++) {
                        if (((ListItem) items.elementAt(j)).kind == 14
                                && ((ChatRoom) items.elementAt(j)).roomId == gid) {
                            known = true;
                            ((ChatRoom) items.elementAt(j)).messages.addElement(line);
                            ((ChatRoom) items.elementAt(j)).changed = true;
                            break;
                        }
                    }
                    if (!known) {
                        GroupEntry group = findGroupChat(gid);
                        if (group != null) {
                            ChatRoom chat = new ChatRoom(group.groupId, group.name, 14, group.buddies, new Vector(), 45);
                            chat.ownerId = group.owner;
                            chat.flags = group.flags;
                            items.addElement(chat);
                            chat.messages.addElement(line);
                            chat.changed = true;
                        }
                    }
                    break;
                }

                case 312: {
                    if (decoded.size() > 1) {
                        for (int i = 1; i < decoded.size(); i++) {
                            Vector record = (Vector) decoded.elementAt(i);
                            GroupEntry existing;
                            if ((existing = findGroupChat(((Integer) record.elementAt(0)).intValue())) != null) {
                                GroupEntry group = new GroupEntry(45, (String) record.elementAt(3), 1,
                                        ((Integer) record.elementAt(1)).intValue(), ((Integer) record.elementAt(7)).intValue(),
                                        ((Integer) record.elementAt(4)).intValue(), ((Integer) record.elementAt(5)).intValue(),
                                        ((Integer) record.elementAt(0)).intValue(), 2070);
                                this.groupEntries.setElementAt(group, this.groupEntries.indexOf(existing));
                                Vector req = new Vector();
                                req.addElement(new Integer(305));
                                req.addElement(record.elementAt(0));
                                req.addElement(new Integer(0));
                                PanelScreen.send(req);
                            }
                        }
                        if (groupsShown) {
                            buildMenu();
                        }
                    }
                    break;
                }

                case 313: {
                    for (int j = 1; j < decoded.size(); j++) {
                        Vector record = (Vector) decoded.elementAt(j);
                        if (findGroupChat(((Integer) record.elementAt(0)).intValue()) == null) {
                            groupEntries.addElement(new GroupEntry(45, (String) record.elementAt(3), 1,
                                    ((Integer) record.elementAt(1)).intValue(), ((Integer) record.elementAt(7)).intValue(),
                                    ((Integer) record.elementAt(4)).intValue(), ((Integer) record.elementAt(5)).intValue(),
                                    ((Integer) record.elementAt(0)).intValue(), 2070));
                            if (groupsShown) {
                                buildMenu();
                            }
                            Vector req = new Vector();
                            req.addElement(new Integer(305));
                            req.addElement(record.elementAt(0));
                            req.addElement(new Integer(0));
                            PanelScreen.send(req);
                        }
                    }
                    break;
                }

                case 314: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    GroupEntry group = findGroupChat(gid);
                    if (group != null) {
                        statusMessage = decoded.elementAt(2);
                        groupEntries.removeElement(group);
                        if (groupsShown) {
                            buildMenu();
                        }
                        for (int j = 0; j < items.size(); j++) {
                            if (((ListItem) items.elementAt(j)).kind == 14
                                    && ((ChatRoom) items.elementAt(j)).roomId == gid) {
                                items.removeElementAt(j);
                                if (j <= selectedIndex) selectedIndex--;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 317: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    boolean known = false;
                    String message = (String) decoded.elementAt(2);
                    for (int j = 0; j < items.size(); j++) {
                        if (((ListItem) items.elementAt(j)).kind == 14
                                && ((ChatRoom) items.elementAt(j)).roomId == gid) {
                            known = true;
                            ((ChatRoom) items.elementAt(j)).messages.addElement(new ChatLine(-2, message));
                            ((ChatRoom) items.elementAt(j)).changed = true;
                            break;
                        }
                    }
                    if (!known) {
                        GroupEntry group = findGroupChat(gid);
                        if (group != null) {
                            ChatRoom chat = new ChatRoom(group.groupId, group.name, 14, group.buddies, new Vector(), 45);
                            chat.ownerId = group.owner;
                            chat.flags = group.flags;
                            items.addElement(chat);
                            chat.messages.addElement(new ChatLine(-1, message));
                            chat.changed = true;
                        }
                    }
                    break;
                }

                case 319: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    int userId = ((Integer) decoded.elementAt(2)).intValue();
                    GroupEntry group = findGroupChat(gid);
                    if (group != null) {
                        group.onlineMembers = (Integer) decoded.elementAt(3);
                        group.total = (Integer) decoded.elementAt(4);
                        for (int j = 0; j < group.buddies.size(); j++) {
                            Buddy contact = (Buddy) group.buddies.elementAt(j);
                            if (((Integer) contact.fields.get(new Integer(100))).intValue() == userId
                                    && contact.getStatus() == 0) {
                                group.buddies.removeElementAt(j);
                                contact.presence = 1;
                                insertSorted(contact, 0, 0, group.buddies);
                                break;
                            }
                        }
                        for (int j = 0; j < items.size(); j++) {
                            if (((ListItem) items.elementAt(j)).kind == 14
                                    && ((ChatRoom) items.elementAt(j)).roomId == gid) {
                                ((ChatRoom) items.elementAt(j)).members = group.buddies;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 320: {
                    int gid = ((Integer) decoded.elementAt(1)).intValue();
                    int userId = ((Integer) decoded.elementAt(2)).intValue();
                    GroupEntry group = findGroupChat(gid);
                    if (group != null) {
                        group.onlineMembers = (Integer) decoded.elementAt(3);
                        group.total = (Integer) decoded.elementAt(4);
                        for (int j = 0; j < group.buddies.size(); j++) {
                            Buddy contact = (Buddy) group.buddies.elementAt(j);
                            if (((Integer) contact.fields.get(new Integer(100))).intValue() == userId
                                    && contact.getStatus() != 0) {
                                group.buddies.removeElementAt(j);
                                contact.presence = 0;
                                insertSorted(contact, 0, 0, group.buddies);
                                break;
                            }
                        }
                        for (int j = 0; j < items.size(); j++) {
                            if (((ListItem) items.elementAt(j)).kind == 14
                                    && ((ChatRoom) items.elementAt(j)).roomId == gid) {
                                ((ChatRoom) items.elementAt(j)).members = group.buddies;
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
