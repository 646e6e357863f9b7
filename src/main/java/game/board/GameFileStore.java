/*
 * Saves game progress held in static GameLogic and GameLogic.Board fields to a binary file named
 * GameData.000, and loads it back. saveGameData always writes version 5 with 300 slots.
 * loadGameData reads the stored version and skips or defaults the fields that older versions lack,
 * so the write order and read order must match field for field. Both methods are static and
 * synchronized on the class, so a save and a load never interleave. A helper also reads a text
 * asset into one trimmed string.
 */
package game.board;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GameFileStore {
   /**
    * Uses the app's external files directory when external storage is mounted and internal files
    * otherwise, so the save file's location depends on the storage state at each call.
    */
   public static File getStorageDir(Context ctx) {
      File stor;
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
         stor = ctx.getExternalFilesDir(null);
      } else {
         stor = ctx.getFilesDir();
      }

      return stor;
   }

   /**
    * The asset path is dir + name with no separator, so a non-empty dir must end with a slash.
    * Each line gets its newline back, and the final trim drops leading and trailing whitespace. A
    * failure to open the asset propagates to the caller.
    */
   public static String readAssetText(String dir, String name, Context context) throws IOException {
      StringBuilder builder = new StringBuilder();
      AssetManager assetManager = context.getResources().getAssets();
      InputStream in = assetManager.open(dir + name);
      InputStreamReader reader = new InputStreamReader(in);
      BufferedReader buffer = new BufferedReader(reader);

      // A read error mid-stream is printed and the lines read so far are still returned.
      try {
         String line;
         while((line = buffer.readLine()) != null) {
            builder.append(line).append('\n');
         }
      } catch (EOFException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Closing the BufferedReader also closes the reader and asset stream beneath it.
      buffer.close();
      return builder.toString().trim();
   }

   public static synchronized void loadGameData(Context ctx) {
      File gamedata = new File(getStorageDir(ctx), "GameData.000");
      // A missing file, for example on first launch, raises FileNotFoundException, which is
      // logged. The fields then keep their current values, and after a short read only the fields
      // before the failure are updated.
      try (FileInputStream fis = new FileInputStream(gamedata); DataInputStream dis = new DataInputStream(fis)) {
         // Fields added in later file versions are only read when the stored version has them.
         int version = dis.readInt();
         GameLogic.lastTime = dis.readLong();
         // The version checks run in the same order that the fields are saved. For example, a
         // version 3 file has launches and bonusCount but no hitCount.
         if (version > 2) {
            GameLogic.Board.launches = dis.readInt();
         }

         if (version > 3) {
            GameLogic.Board.hitCount = dis.readInt();
         }

         if (version > 1) {
            GameLogic.Board.bonusCount = dis.readInt();
         }

         GameLogic.coinBalance = dis.readInt();
         GameLogic.bonusCount = dis.readInt();
         GameLogic.blueGems = dis.readInt();
         GameLogic.boostThreeUses = dis.readInt();
         // The stored count drives the loop. saveGameData writes 300 here, so every Board slot
         // array must have at least that many entries.
         int arraySize = dis.readInt();

         for(int slot = 0; slot < arraySize; ++slot) {
            GameLogic.Board.ids[slot] = dis.readInt();
            if (version > 1) {
               GameLogic.Board.slotGemCounts[slot] = dis.readInt();
            } else {
               // Version 1 files still store this per-slot int, so it is read and discarded to
               // keep the stream aligned.
               dis.readInt();
            }

            GameLogic.Board.timers[slot] = dis.readInt();
            GameLogic.Board.activeFlags[slot] = dis.readBoolean();
            GameLogic.Board.hitFlags[slot] = dis.readBoolean();
            GameLogic.Board.clickFlags[slot] = dis.readBoolean();
         }

         GameLogic.Board.rewardType = dis.readInt();
         GameLogic.Board.isFading = dis.readBoolean();
         GameLogic.soundState = dis.readInt();
         GameLogic.alignMode = dis.readInt();
         // Files older than version 5 have no multiplier, so it defaults to 1.
         if (version > 4) {
            GameLogic.multiplier = dis.readInt();
         } else {
            GameLogic.multiplier = 1;
         }
      } catch (IOException e) {
         Log.e("Exception", "File read failed: " + e.toString());
      }

   }

   public static synchronized void saveGameData(Context ctx) {
      // When adding a field, raise this number and guard the new read in loadGameData with a
      // matching version check, or older files would be read out of step.
      int VERSION = 5;
      int arraySize = 300;
      File gamedata = new File(getStorageDir(ctx), "GameData.000");
      // Passing false truncates any existing file instead of appending to it.
      try (FileOutputStream fos = new FileOutputStream(gamedata, false); DataOutputStream dos = new DataOutputStream(fos)) {
         dos.writeInt(VERSION);
         dos.writeLong(GameLogic.lastTime);
         dos.writeInt(GameLogic.Board.launches);
         dos.writeInt(GameLogic.Board.hitCount);
         dos.writeInt(GameLogic.Board.bonusCount);
         dos.writeInt(GameLogic.coinBalance);
         dos.writeInt(GameLogic.bonusCount);
         dos.writeInt(GameLogic.blueGems);
         dos.writeInt(GameLogic.boostThreeUses);
         dos.writeInt(arraySize);

         for(int slot = 0; slot < arraySize; ++slot) {
            dos.writeInt(GameLogic.Board.ids[slot]);
            dos.writeInt(GameLogic.Board.slotGemCounts[slot]);
            dos.writeInt(GameLogic.Board.timers[slot]);
            dos.writeBoolean(GameLogic.Board.activeFlags[slot]);
            dos.writeBoolean(GameLogic.Board.hitFlags[slot]);
            dos.writeBoolean(GameLogic.Board.clickFlags[slot]);
         }

         dos.writeInt(GameLogic.Board.rewardType);
         dos.writeBoolean(GameLogic.Board.isFading);
         dos.writeInt(GameLogic.soundState);
         dos.writeInt(GameLogic.alignMode);
         dos.writeInt(GameLogic.multiplier);
         // The streams are closed either way. After an exception the file may be left truncated.
      } catch (IOException e) {
         Log.e("Exception", "File write failed: " + e.toString());
      }

   }
}
