package com.teltedex.gemsclassic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.List;

import b.a.a.a.a;
import b.a.a.a.c;
import b.a.a.a.d;
import b.a.a.a.f;
import b.a.a.a.g;
import b.a.a.a.h;
import b.a.a.a.j;
import b.a.a.a.k;
import b.a.a.a.l;
import b.c.b.a.a.AdView;
import b.c.b.a.a.j.RewardedAd;
import game.board.BannerAdListener;
import game.board.BillingSetupListener;
import game.board.ConsumeResponseListener;
import game.board.GameFileStore;
import game.board.GameLogic;
import game.board.Material;
import game.board.PurchaseAckListener;
import game.board.RewardedAdLoadListener;
import game.board.SceneRenderer;
import game.board.Texture;

/**
 * The game's only activity: it holds the GL view, the billing client and the ads, and runs the
 * actions the game thread posts to the UI thread. Purchases end in GameLogic.screenChange 22 to 25.
 */
public class OpenGLES20Activity extends Activity implements k {
    // One activity; activity and core are the names the engine classes use for it.
    public static OpenGLES20Activity instance, activity, core;
    // One view; glView is the name SceneRenderer uses for it.
    public static MyGLSurfaceView glSurfaceView, glView;
    public static AdManager adManager;

    // Billing state, in the order it is reached; canShowAd() reads it before opening the shop.
    public static boolean billingConnecting, billingConnected, billingSetupOk, skuDetailsLoaded;
    // Rewarded ad state: one of loading, available (loaded) and failed at a time.
    public static boolean rewardAdLoading, rewardAdAvailable, rewardedAdFailed;
    public static boolean rewardEarned;
    public static boolean rewardAdShowing;

    private c billingClient;
    // The four coin packs: 250, 1000, 2500 and 5000 coins (GameLogic.difficulty 0 to 3).
    public l skuDetails250, skuDetails1000, skuDetails2500, skuDetails5000;
    private AdView banner;

    /** Holds the rewarded ad and starts the billing connection the coin shop needs. */
    public static final class AdManager {
        public RewardedAd rewardedAd;

        public void requestAd() {
            // Created on the first call and reused after that; billingConnecting is raised before
            // each connection attempt.
            if (instance.billingClient == null) instance.billingClient = new d(instance, instance);
            billingConnecting = true;
            instance.billingClient.a(new BillingSetupListener(instance));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because AdManager and the static helpers reach the activity
        // only through instance.
        instance = activity = core = this;
        adManager = new AdManager();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        glSurfaceView = glView = new MyGLSurfaceView(this, null);
        banner = new AdView(this);
        banner.setAdListener(new BannerAdListener(this));
        // Hidden until setBannerVisible(true), but loadAd() below still runs while it is hidden.
        banner.setVisibility(View.GONE);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(glSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);
        banner.loadAd();

        // Comes last, after instance and adManager are set, because requestAd() reads
        // instance.billingClient.
        adManager.requestAd();
    }

    /**
     * Once the game is built (GameLogic.level 1), leaving pauses its music and saves it. The GL
     * context goes with the surface, so the first frames after resume rebind every texture
     * (SceneRenderer.batchCount 1, Texture.needsRebind 1).
     */
    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
        // Before the game is built, level isn't 1, so nothing is flagged, paused or saved.
        if (GameLogic.level == 1) {
            SceneRenderer.batchCount = 1;
            for (Texture texture : Material.textures) texture.needsRebind = 1;
            GameLogic.soundPlayer.setMusicPaused(1);
            // Saved on every pause, because Android may kill the process while it is in the
            // background.
            GameFileStore.saveGameData(this);
        }
    }

    /** Coming back resumes the music unless the music setting (alignMode 1) mutes it. */
    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
        if (GameLogic.level == 1 && GameLogic.alignMode == 0) GameLogic.soundPlayer.setMusicPaused(0);
    }

    /** The view's device listener goes with the activity, so a new activity doesn't add to it. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the input manager keeps the old view registered after the activity is
        // gone.
        glSurfaceView.inputManager.removeInputDeviceListener(glSurfaceView);
    }

    public static c getBillingClient(OpenGLES20Activity owner) { return owner.billingClient; }

    public static void setBillingClient(OpenGLES20Activity owner, c client) { owner.billingClient = client; }

    /** The device has an active network connection. */
    public static boolean isOnline() {
        // Uses instance, so it needs onCreate to have run.
        NetworkInfo info = ((ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** Launches the purchase of one coin pack; the outcome comes back in a(g, List). */
    public void showOverlay(l skuDetails) {
        // With no client or no pack, the purchase ends as no service (25) and billing is never
        // called.
        if (billingClient == null || skuDetails == null) {
            GameLogic.screenChange = 25;
            return;
        }
        g result = billingClient.a(this, new f(skuDetails));
        // A non-zero launch code goes straight to a(g, List) with no purchases, which maps it to
        // 25 or 24.
        if (result.a != 0) a(result, null);
    }

    /** Purchases updated: credits (23), consumes and acknowledges a bought pack, or reports pending (22), failed (24) or no service (25). */
    @Override
    public void a(g result, List<j> purchases) {
        // A 0 code with null purchases falls through to the other branches: 0 is none of -1, 2 and
        // 3, so it ends in 24.
        if (result.a == 0 && purchases != null) {
            for (j purchase : purchases) {
                // State 2 ends in 22: that purchase is not consumed, acknowledged or credited, and
                // the loop moves on to the rest.
                if (purchase.c() == 2) {
                    GameLogic.screenChange = 22;
                    continue;
                }
                // Consume and acknowledge both take the purchase's b() value. screenChange is set
                // to 23 without waiting for either response.
                h params = new h(null);
                params.a = purchase.b();
                billingClient.a(params, new ConsumeResponseListener(this));
                a ack = new a(null);
                ack.a = purchase.b();
                billingClient.a(ack, new PurchaseAckListener(this));
                // With several purchases, the last one decides screenChange.
                GameLogic.screenChange = 23;
            }
        } else if (result.a == -1 || result.a == 2 || result.a == 3) {
            GameLogic.screenChange = 25;
        } else {
            GameLogic.screenChange = 24;
        }
    }

    /** Loads a rewarded video ad for the level result panel. */
    public void loadRewardedAd() {
        // Only one of the three flags is set at a time, so starting a load clears the other two.
        rewardAdLoading = true;
        rewardAdAvailable = false;
        rewardedAdFailed = false;
        // Each load creates a new RewardedAd, and the previous one is dropped from adManager.
        adManager.rewardedAd = new RewardedAd(this);
        adManager.rewardedAd.loadAd(new RewardedAdLoadListener(this));
    }

    public void reportProgress(int bonusCount, int level, int score) {
        Log.i("reportProgress", "bonus=" + bonusCount + " level=" + level + " score=" + score);
    }

    public static void reportLevel(int level) {
        Log.i("reportLevel", "level=" + level);
    }

    /** The rate button: opens the game's store page when online (offline the game shows "nonetwork"). */
    public static void openStorePage() {
        if (!isOnline()) return;
        try {
            // The market: link needs a store app; if no activity handles it, the browser link is
            // tried instead.
            instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + instance.getPackageName())));
        } catch (ActivityNotFoundException e) {
            instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + instance.getPackageName())));
        }
    }

    public static void resumeGame() {
        Log.i("resumeGame", "level HUD built");
    }

    public static void stopGame() {
        Log.i("stopGame", "booster C");
    }

    /** Shows or hides the banner. */
    public static void setBannerVisible(boolean on) {
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        instance.banner.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public static void setActivityFlag(boolean on) {
        Log.i("setActivityFlag", "flag=" + on);
    }
}
