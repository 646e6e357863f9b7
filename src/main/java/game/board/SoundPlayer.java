/*
 * Wraps a SoundPool for short effects and one static MediaPlayer for music. loadSound maps game
 * sound ids to pool ids. play, playWithRate and playWithLoop then return -1 without playing while
 * GameLogic.soundState is 1, and otherwise scale the volume by sfxBase and mixGain. queueSound and
 * update together retry a sound the pool did not start, using one pending slot held in static
 * fields. The music methods share the static player, so playMusic replaces whatever is playing.
 */
package game.board;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

public class SoundPlayer {
    public SoundPool pool;
    public HashMap<Integer, Integer> soundIds;
    public Context context;
    public static MediaPlayer music;

    /**
     * Master gain applied on top of sfxBase for effects and on top of musicBase for music.
     */
    public static float mixGain = 0.7f;
    public static float sfxBase;
    public static float musicBase;
    /**
     * Only one pending sound is kept: a second failed queueSound overwrites the first before
     * update plays it.
     */
    public static boolean pendingSound;
    public static int pendingId;
    public static float pendingVolume;
    public static float pendingRate;
    public static long pendingTime;
    /**
     * Highest id passed to loadSound, or -1 while none has been loaded.
     */
    public static int maxSoundId = -1;
    public static float volume;

    @SuppressLint({"UseSparseArrays"})
    public SoundPlayer(Context context2) {
        this.context = context2;
        // API 21 and above build the pool with game sonification attributes, older versions use
        // the stream-type constructor on the music stream; both allow 16 simultaneous streams.
        if (Build.VERSION.SDK_INT >= 21) {
            this.pool = new SoundPool.Builder().setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()).setMaxStreams(16)
                    .build();
        } else {
            this.pool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        }
        this.soundIds = new HashMap<>();
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        context2.getAssets();
        musicBase = 1.0f;
        sfxBase = 1.0f;
    }

    public int play(int soundID, float _vol) {
        if (GameLogic.soundState == 1 ) {
            return -1;
        }
        // When chainCount is 1, the volume is raised by half before the 1.0 cap. For example, 0.8
        // becomes 1.2, is clamped to 1.0, and both channels then get sfxBase * 0.7.
        if (GameLogic.chainCount == 1) {
            _vol *= 1.5f;
        }
        if (_vol > 1.0f) {
            _vol = 1.0f;
        }
        // soundID must already have been passed to loadSound, because the map lookup is unboxed
        // for SoundPool.play.
        return this.pool.play(this.soundIds.get(soundID),
                sfxBase * _vol * mixGain,
                sfxBase * _vol * mixGain, 1, 0, 1.0f);
    }

    public int playWithRate(int soundID, float _vol, float rate) {
        if (GameLogic.soundState == 1 ) {
            return -1;
        }
        if (GameLogic.chainCount == 1) _vol *= 1.5f;
        if (_vol > 1.0f) _vol = 1.0f;
        return this.pool.play(this.soundIds.get(soundID),
                sfxBase * _vol * mixGain,
                sfxBase * _vol * mixGain, 1, 0, rate);
    }

    // Tries to play twice; if that fails, keeps the sound for update
    public void queueSound(int soundID, float _vol, float rate, long timeOut) {
        // SoundPool.play returns 0 when the stream does not start. A -1 result from the soundState
        // check also ends the loop, so only a 0 result is queued. Loop count 3 replays the sound
        // three more times after the first play.
        int sid = 0;
        int retry = 0;
        while (sid == 0 && retry < 2) {
            sid = playWithLoop(soundID, _vol, rate, 3);
            retry++;
        }
        // timeOut is stored as the start of the 1500 ms window that update measures.
        if (sid == 0) {
            pendingSound = true;
            pendingId = soundID;
            pendingVolume = _vol;
            pendingRate = rate;
            pendingTime = timeOut;
        }
    }

    public int playWithLoop(int soundID, float _vol, float rate, int loop) {
        if (GameLogic.soundState == 1 ) {
            return -1;
        }
        if (GameLogic.chainCount == 1) {
            _vol *= 1.5f;
        }
        if (_vol > 1.0f) {
            _vol = 1.0f;
        }
        return this.pool.play(this.soundIds.get(soundID),
                sfxBase * _vol * mixGain,
                sfxBase * _vol * mixGain,
                1, loop, rate);
    }

    public void loadSound(int soundID, int resID) {
        // The pool id from load is stored under the game id; SoundPool loads asynchronously, so an
        // early play can return 0, which queueSound retries.
        this.soundIds.put(soundID, this.pool.load(this.context, resID, 1));
        if (soundID > maxSoundId) {
            maxSoundId = soundID;
        }
    }

    // Gives up on the pending sound once it plays or 1500 ms have passed
    public void update(long timeOut) {
        int sid;
        if (pendingSound) {
            sid = playWithLoop(pendingId, pendingVolume, pendingRate, 3);
            // Retries on every call. For example, with pendingTime 10000 a failing sound is
            // retried up to timeOut 11500 and dropped from 11501, or dropped as soon as play
            // returns nonzero.
            if (sid == 0 && timeOut <= pendingTime + 1500) {
                return;
            }
            pendingSound = false;
        }
    }

    /**
     * The previous player is stopped and released before it is replaced. If creation fails,
     * music becomes null.
     */
    public void playMusic(Context context, int resid, boolean loop) {
        if (music != null) {
            music.stop();
            music.release();
        }
        music = MediaPlayer.create(context, resid);
        if (music != null) {
            music.setVolume(1.0f, 1.0f);
            music.setLooping(loop);
            music.start();
        }
    }

    public void stopMusic() {
        if (music != null) {
            music.stop();
        }
    }

    public void setMusicVolume(float vol) {
        volume = vol;
        // alignMode 1 sets the player's volume to 0, but the requested level is still kept in
        // volume.
        if (GameLogic.alignMode == 1) vol = 0;
        if (music != null) {
            music.setVolume(vol * musicBase * mixGain, vol * musicBase * mixGain);
        }
    }

    /**
     * State 1 pauses; any other value calls start, which resumes or starts playback.
     */
    public void setMusicPaused(int state) {
        MediaPlayer mediaPlayer = music;
        if (mediaPlayer != null) {
            if (state == 1) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Plays at the base level with no chain boost and no clamp.
     */
    public int play(int soundID) {
        if( GameLogic.soundState==1 )
            return -1;
        return this.pool.play( this.soundIds.get(soundID),
                sfxBase*mixGain, sfxBase*mixGain, 1, 0, 1.0f );
    }
}
