/*
 * Opens the options menu from the map and toggles sound, music and hints in turn. After each
 * toggle it checks the button label and the audio effect. It also checks the value written at the
 * end of the save file. Closing the menu must leave no sound or music label shown.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltedex.gemsclassic.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PauseMenuSettingsTest {

    @Test
    public void theOptionsMenuTogglesSoundMusicAndHintsAndSavesThem() throws IOException {
        // The host's part: the music tracks the game plays are known to the media player.
        Context context = RuntimeEnvironment.getApplication();
        // Each track's resource URI gets a 60-second duration and no preparation delay, so the
        // shadow media player can load the data source the game sets for music.
        for (int track : new int[] {R.raw.magical_story, R.raw.egyptian_ceremony, R.raw.cinematic_adventure_short}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + track),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        GameDriver game = Play.toMap();
        assertTrue(SoundPlayer.music.isPlaying());

        // The options button at the map's bottom left opens the menu.
        game.tap(53, 1223);
        game.run(Duration.ofSeconds(2));
        assertTrue(GameView.describe(), GameView.describe().contains("\"Sound on\" \"Music on\""));

        game.tap(108, 530);
        game.run(Duration.ofSeconds(1));
        assertTrue(GameView.describe(), GameView.describe().contains("\"Sound off\" \"Music on\""));
        // With sound off, a play request returns -1 rather than a stream id.
        assertEquals(-1, GameLogic.soundPlayer.play(35, 1.0f));
        // Index 0 of the saved settings is the sound flag, and 1 stands for off.
        assertEquals(1, savedSettings()[0]);

        game.tap(108, 639);
        game.run(Duration.ofSeconds(1));
        assertTrue(GameView.describe(), GameView.describe().contains("\"Sound off\" \"Music off\""));
        assertTrue(!SoundPlayer.music.isPlaying());
        assertEquals(1, savedSettings()[1]);

        // A second tap on the music button turns it back on: the saved flag returns to 0 and the
        // player is playing again.
        game.tap(108, 639);
        game.run(Duration.ofSeconds(1));
        assertTrue(GameView.describe(), GameView.describe().contains("\"Sound off\" \"Music on\""));
        assertTrue(SoundPlayer.music.isPlaying());
        assertEquals(0, savedSettings()[1]);

        // The hints button shows its state by its icon; the setting is saved with the others.
        game.tap(450, 530);
        game.run(Duration.ofSeconds(1));
        assertEquals(0, savedSettings()[2]);

        game.tap(157, 762);
        game.run(Duration.ofSeconds(2));
        assertTrue(GameView.describe(), !GameView.describe().contains("Sound"));
    }

    /** The sound, music and hints values at the end of GameData.000. */
    private static int[] savedSettings() throws IOException {
        File file = new File(GameFileStore.getStorageDir(RuntimeEnvironment.getApplication()), "GameData.000");
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The settings are the file's last three 4-byte big-endian ints, so for a 1000-byte
            // file the reads start at byte 988.
            in.skipBytes((int) file.length() - 12);
            return new int[] {in.readInt(), in.readInt(), in.readInt()};
        }
    }
}
