/*
 * Lets the user walk the device file systems in a list and load one file into fileData, or save a
 * given byte array into the current folder. pickFile takes over the display, lists the roots or
 * the current directory, then polls every 100 ms for the command priority that commandAction
 * records. Leaving a folder breaks out to the outer loop, which refills the list. The field
 * connection keeps the open FileConnection for the current folder between passes, while
 * currentPath and pathCount track the position.
 */
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final public class FileBrowser extends List implements CommandListener {

   /**
    * Set by pickFile when it returns true; holds the whole content of the chosen file.
    */
   protected byte[] fileData;

   /**
    * Text after the first dot of the file name, or empty when there is no dot or the text is
    * longer than five characters; "a.tar.gz" gives "tar.gz", six characters, so it becomes empty.
    */
   protected String fileExtension;

   /**
    * Priority of the last command: 1 open, 2 close, 3 save (only the one-argument constructor adds
    * that command); -1 means nothing pending.
    */
   private int command = -1;

   private FileConnection connection = null;

   private String currentPath = "";

   /**
    * Depth below the root list; dropping to 0 on ".." returns to the roots.
    */
   private int pathCount = 0;

   public final void commandAction(Command c, Displayable d) {
      command = c.getPriority();
   }

   private static String translate(String untranslated) {
      if (Localization.table.containsKey(untranslated)) 
         return (String) Localization.table.get(untranslated);
      else
         return untranslated;
   }

   public FileBrowser() {
      // An implicit list: selecting an item fires the select command set below.
      super(translate("Select File"), List.IMPLICIT);
      Command open = new Command(translate("Buka"), Command.OK, 1);
      this.addCommand(open);
      this.setSelectCommand(open);
      this.addCommand(new Command(translate("Tutup"), Command.BACK, 2));
      this.setCommandListener(this);
   }
   
   public FileBrowser(int i) {
      super(translate("Select File"), List.IMPLICIT);
      Command open = new Command(translate("Buka"), Command.OK, 1);
      this.addCommand(open);
      this.setSelectCommand(open);
      this.addCommand(new Command(translate("Ya"), Command.HELP, 3));
      this.addCommand(new Command(translate("Tutup"), Command.BACK, 2));
      this.setCommandListener(this);
   }   

   /**
    * Returns true only when a file was read into fileData; file and fileName are used only by the
    * save command.
    */
   protected final boolean pickFile(byte[] file, String fileName) {
      Displayable prev = Papaya.display.getCurrent();
      Papaya.display.setCurrent(this);
      boolean loaded = false;

      // The loops stop when browsing turns false or when a listing fails.
      for (boolean browsing = true; browsing;) {
         Enumeration names = null;

         if (currentPath.length() == 0) {
            try {
               names = FileSystemRegistry.listRoots();
            } catch (Exception e) {
               break;
            }
            setTitle(translate("root"));
            deleteAll();
         } else {
            try {
               if (connection == null) {
                  connection = (FileConnection) Connector.open("file:///" + currentPath,
                        Connector.READ);
               }
               // After a folder is entered, connection already points at it, so it is reused rather than
               // reopened.
               names = connection.list();
               setTitle(currentPath);
               deleteAll();
               append("..", null);
            } catch (Exception e) {
               break;
            }
         }

         while (names.hasMoreElements()) {
            String n = (String) names.nextElement();
            append(n, null);
         }
         // Clears any press made during the refill so only a fresh choice counts.
         command = -1;

         do {
            if (command == 1) {
               command = -1;
               int index = getSelectedIndex();

               if (index >= 0 && index < size()) {
                  try {
                     if (getString(index).equals("..")) {
                        pathCount--;
                        if (pathCount == 0) {
                           try {
                              connection.close();
                           } catch (Exception e) {
                           }
                           connection = null;
                           currentPath = "";
                        } else {
                           // Starts before the trailing slash. Example: "E:/photos/" has length
                           // 10, so the scan begins at index 8, stops at the '/' at index 2 and
                           // leaves "E:/".
                           int cutIndex = currentPath.length() - 2;

                           while ((cutIndex >= 0)
                                 && (currentPath.charAt(cutIndex) != '/')
                                 && (currentPath.charAt(cutIndex) != '\\')) {
                              cutIndex--;
                           }
                           if (cutIndex >= 0) {
                              currentPath = currentPath.substring(0,
                                    cutIndex + 1);
                           }

                           try {
                              connection.close();
                           } catch (Exception e) {
                           }
                           connection = null;
                        }
                        // Leaving the inner loop relists the new currentPath.
                        break;
                     } else {
                        // A new connection for the entry: MicroEmulator's setFileConnection
                        // does not move an open one.
                        if (connection != null)
                           connection.close();
                        connection = (FileConnection) Connector.open("file:///"
                              + currentPath + getString(index), Connector.READ);
                     }
                  } catch (Exception e) {
                     // connection may be null here; that exception is ignored and connection is
                     // cleared, so the entry is treated as unusable.
                     try {
                        connection.close();
                     } catch (Exception e2) {
                     }
                     connection = null;
                  }
                  if (connection != null) {
                     if (connection.isDirectory()) {
                        pathCount++;
                        currentPath = currentPath + getString(index);
                        break;
                     } else if (connection.canRead()) {
                        long size = 0;

                        try {
                           // If the size cannot be read it stays 0 and the file is still loaded.
                           size = connection.fileSize();
                        } catch (Exception e) {
                        }
                        // Only files under 0x40000 bytes (262144) are read; larger files and
                        // unreadable files leave the list waiting for another choice.
                        if (size < 0x40000L) {
                           try {
                              fileData = TextUtil.readAll(connection.openInputStream());
                              String full_name = connection.getName();
                              int dotIndex = full_name.indexOf('.');

                              fileExtension = (dotIndex == -1) ? ""
                                    : full_name.substring(dotIndex + 1);
                              if (fileExtension.length() > 5)
                                 fileExtension = "";
                              loaded = true;
                           } catch (Exception e) {
                           }
                           try {
                              connection.close();
                           } catch (Exception e) {
                           }
                           connection = null;
                           // The browser ends after any read attempt; if the read failed, loaded
                           // stays false.
                           browsing = false;
                           break;
                        }
                     }
                  }
               }
            } else if (command == 2) {
               command = -1;
               try {
                  connection.close();
               } catch (Exception e) {
               }
               connection = null;
               browsing = false;
               break;
            } else if (command == 3) {
               // A separate connection c, not the field, writes the data only when no file
               // by that name exists, so an existing file is left untouched.
               FileConnection c = null;
               OutputStream output = null;
               try {
                  c = (FileConnection) Connector.open("file:///"
                        + currentPath + fileName, Connector.READ_WRITE);
                  if (!c.exists()) {
                     c.create();
                     output = c.openOutputStream();
                     output.write(file);
                     output.close();
                  }
                  c.close();
                  // Turns the save into a close on the next pass of the loop.
                  command = 2;
               } catch (Exception ex) {
                  System.out.println("get file error!!!!!!");
                  try {
                     output.close();
                  } catch (Exception e) {
                  }
                  try {
                     c.close();
                  } catch (Exception e) {
                  }
                  // A failed save (at the roots, or a write error) leaves the list open for
                  // another folder.
                  command = -1;
               }
            }
            try {
               Thread.sleep(100);
            } catch (InterruptedException ex2) {
            }
         } while (browsing);
      }
      // Restores whatever screen was showing before.
      Papaya.display.setCurrent(prev);
      return loaded;
   }
}
