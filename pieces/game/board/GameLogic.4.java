/*
 * Holds the game's shared static state and loads every image the game draws, wrapping most of them
 * in 2D materials that are registered in SceneRenderer.meshes. The static initializer sizes the
 * texture and material arrays before any code can touch them. loadSprites then fills those arrays.
 * It chooses Texture.halfSize from the screen height and builds every Texture from scratch on each
 * call. On the first call it creates each Material (light mode 0, no depth test, a named shader)
 * and appends it to the renderer list. Later calls must pass true so that the same Material
 * objects are kept and only their texture slots change.
 */
package game.board;

import com.teltedex.gemsclassic.MyGLSurfaceView;

public class GameLogic {
	
	/**
	 * Set from baseSpeed when the class is initialized, so it starts equal to that value until
	 * other code changes it.
	 */
	public static double speedFactor = GameLogic.baseSpeed;
	public static boolean started = false;
	public static float targetWidth = 200.0f;
	public static float targetHeight = 80.0f;
	
	/**
	 * Each of these Texture references is replaced by a newly constructed object on every
	 * loadSprites call, the reload included, so any copy taken before a reload points at the old
	 * texture.
	 */
	public static Texture buttonTex, logoTex, studioLogoTex, dailyIconsTex;
	public static Texture numberFontTex, leftPanelTex, rightPanelTex, statusBarTex;
	public static Texture coinsPanelTex, goalsPanelTex, shopPanelTex;
	public static Texture goalIconsTex, tutorialTex, goalCardTex, stageClearTex, shuffleTex;
	public static Texture rateGoodTex, rateFantasticTex, ratePerfectTex;
	public static Texture boosterTex, adArrowTex, containerTex, failedTex;
	public static Texture adx1ButtonTex, adx0ButtonTex, adx2ButtonTex, adx3ButtonTex;
	public static Texture tilesTex, backTilesTex, edgesTex;
	public static Texture coinSprite, streakTex, plasmaTex, boltTex, sparkTex;
	
	/**
	 * Created only on the first loadSprites call. A reload keeps these same objects and rewrites
	 * their textureSlots, so references already placed in SceneRenderer.meshes stay the ones that
	 * are drawn.
	 */
	public static Material coinSprite2, boltSprite, streakSprite, sparkSprite, plasmaSprite;
	/**
	 * Allocated in the static block at the bottom of the class, so loadSprites can assign into
	 * them by index without creating the arrays itself.
	 */
	public static Material[] frames, backgroundObjects, buttons;
	public static Material[] buttons2;
	
	public static Texture[] sprites, buttonTextures, buttonTextures2, coinTextures;
	public static Texture[] pieceTextures, backgroundTextures, hatTextures;
	
	public static int level;
	
	/**
	 * Starts at -1, a value that no zero-based array index can take.
	 */
	public static int selectedIndex = -1;
	
	public static double elapsed;
	

	// When reloaded, the existing materials only get their texture slots rebound.
	public static void loadSprites(boolean reloaded){
		
		// Decided before any Texture is constructed, so every texture loaded in this call sees the
		// same setting. A screen height of 499 sets it and 500 clears it. It is recomputed on each
		// call, so a reload after the height changes can flip it.
		if (Constants.screenHeight < 500) Texture.halfSize = true;
		else Texture.halfSize = false;
		
		// From here on every Texture is constructed anew whether or not this is a reload. The
		// reloaded flag only decides what happens to the materials.
		buttonTex = new Texture(MyGLSurfaceView.appContext, "hud/font.png",0,0,0);

		logoTex = new Texture(MyGLSurfaceView.appContext, "title/logo512.png",1,0,0);
		studioLogoTex = new Texture(MyGLSurfaceView.appContext, "title/teltedex512.png",1,0,0);
		
		dailyIconsTex = new Texture(MyGLSurfaceView.appContext, "hud/icons_daily.png",1,0,0);
		
		numberFontTex = new Texture(MyGLSurfaceView.appContext, "hud/nums.png",0,0,0);
		
		leftPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/orbl.png",0,0,0);
		
		rightPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/orbr.png",0,0,0);
		
		statusBarTex = new Texture(MyGLSurfaceView.appContext, "hud/sbar.png",0,0,0);
		
		coinsPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/cont_coins.png",0,0,0);
		goalsPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/cont_goals.png",0,0,0);
		shopPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/cont_shop.png",0,0,0);
		
		goalIconsTex = new Texture(MyGLSurfaceView.appContext, "hud/goals.png",0,0,0);
		tutorialTex = new Texture(MyGLSurfaceView.appContext, "hud/hintbg.png",0,0,0);
		goalCardTex = new Texture(MyGLSurfaceView.appContext, "hud/goalcard.png",0,0,0);
		
		stageClearTex = new Texture(MyGLSurfaceView.appContext, "hud/stageclear.png",0,0,0);
		shuffleTex = new Texture(MyGLSurfaceView.appContext, "hud/shuffle.png",0,0,0);
		
		// For i from 0 to 3 this loads wincard_0stars through wincard_3stars into
		// buttonTextures[0..3], so each slot index equals the number in its file name.
		for (int i = 0; i < 4; i++)
			buttonTextures[i] = new Texture(MyGLSurfaceView.appContext,
					"hud/wincard_"+i+"stars.png",0,0,0);
		rateGoodTex = new Texture(MyGLSurfaceView.appContext,
				"hud/rate_good.png",0,0,0);
		rateFantasticTex = new Texture(MyGLSurfaceView.appContext,
				"hud/rate_fantastic.png",0,0,0);
		ratePerfectTex = new Texture(MyGLSurfaceView.appContext,
				"hud/rate_perfect.png",0,0,0);
		
		// Code elsewhere finds these images only by their index from 0 to 11, so that order must
		// stay fixed. The array holds exactly 12 slots.
		buttonTextures2[0] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_levelselect.png",0,0,0);
		buttonTextures2[1] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_retry.png",0,0,0);
		buttonTextures2[2] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_next.png",0,0,0);
		buttonTextures2[3] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_quit.png",0,0,0);
		buttonTextures2[4] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_buymoves.png",0,0,0);
		buttonTextures2[5] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_continue.png",0,0,0);
		
		buttonTextures2[6] = new Texture(MyGLSurfaceView.appContext,
				"hud/butns_options.png",0,0,0);
		buttonTextures2[7] = new Texture(MyGLSurfaceView.appContext,
				"hud/butns_social.png",0,0,0);
		buttonTextures2[8] = new Texture(MyGLSurfaceView.appContext,
				"hud/cont_rate.png",0,0,0);
		
		
		buttonTextures2[9] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_shop.png",0,0,0);
		buttonTextures2[10] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_hints0.png",0,0,0);
		buttonTextures2[11] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_hints1.png",0,0,0);
		
		// Each pass fills two slots four apart. For i = 2, shopitem2.png goes to coinTextures[2]
		// and shopitem2s.png goes to coinTextures[6], so the plain images take 0 to 3 and the "s"
		// images take 4 to 7.
		for (int i = 0; i < 4; i++){
		coinTextures[i] = new Texture(MyGLSurfaceView.appContext,
				"hud/shopitem"+i+".png",0,0,0);
		coinTextures[i+4] = new Texture(MyGLSurfaceView.appContext,
				"hud/shopitem"+i+"s.png",0,0,0);
		}
		
		boosterTex = new Texture(MyGLSurfaceView.appContext,
				"hud/hammers.png",0,0,0);
		adArrowTex = new Texture(MyGLSurfaceView.appContext,
				"hud/ad_arrow.png",0,0,0);
		
		adx1ButtonTex = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_adxl.png",1,0,0);
		adx0ButtonTex = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_adx0.png",1,0,0);
		adx2ButtonTex = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_adx2.png",1,0,0);
		adx3ButtonTex = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_adx3.png",1,0,0);
		
		containerTex = new Texture(MyGLSurfaceView.appContext,
				"hud/container.png",0,0,0);
		failedTex = new Texture(MyGLSurfaceView.appContext,
				"hud/youfailed.png",0,0,0);
		
		// tilesTex backs buttons[0] and buttons[1], and fills slot 1 of buttons[2]. It must
		// therefore be loaded before those materials are built or rebound further down.
		tilesTex = new Texture(MyGLSurfaceView.appContext, "gfx/tiles.png",
				0, 0, 1);
		
		backTilesTex = new Texture(MyGLSurfaceView.appContext, "gfx/backtiles.png",
				0, 0, 1);
		
		
		edgesTex = new Texture(MyGLSurfaceView.appContext, "gfx/edges.png",
				0, 0, 1);
		
		
		
		backgroundTextures[0] = new Texture(MyGLSurfaceView.appContext, "bg/bg_main.png",
				0, 0, 1);
		
		// On a reload this slot must already hold a Material from an earlier call with false.
		// Passing true on the very first call dereferences a null array entry.
		if(reloaded){
			backgroundObjects[0].textureSlots[0] = backgroundTextures[0];
		} else {
			// The material is fully configured before it is added to SceneRenderer.meshes. Calling
			// loadSprites with false a second time would create another material and add it to the
			// list as a second entry.
			backgroundObjects[0] = new Material(0, 0, -1, 0.0f);
			backgroundObjects[0].setLightMode(0);
			// textureFlag is set to 0 only on the three background materials. The sprite, button,
			// frame and hat materials keep whatever value the constructor gave them.
			backgroundObjects[0].textureFlag = 0;
			backgroundObjects[0].depthTest = false;
			backgroundObjects[0].textureSlots[0] = backgroundTextures[0];
			backgroundObjects[0].setShader("default2D");
			SceneRenderer.meshes.add(backgroundObjects[0]);
		}
		
		
		backgroundTextures[1] = new Texture(MyGLSurfaceView.appContext, "bg/bg_ends.png",
				0, 0, 1);
		
		if(reloaded){
			backgroundObjects[1].textureSlots[0] = backgroundTextures[1];
		} else {
			backgroundObjects[1] = new Material(0, 0, -1, 0.0f);
			backgroundObjects[1].setLightMode(0);
			backgroundObjects[1].textureFlag = 0;
			backgroundObjects[1].depthTest = false;
			backgroundObjects[1].textureSlots[0] = backgroundTextures[1];
			backgroundObjects[1].setShader("default2D");
			SceneRenderer.meshes.add(backgroundObjects[1]);
		}
		
		
		backgroundTextures[2] = new Texture(MyGLSurfaceView.appContext, "bg/bg_select0.png",
				0, 0, 1);
		
		if(reloaded){
			backgroundObjects[2].textureSlots[0] = backgroundTextures[2];
		} else {
			backgroundObjects[2] = new Material(0, 0, -1, 0.0f);
			backgroundObjects[2].setLightMode(0);
			backgroundObjects[2].textureFlag = 0;
			backgroundObjects[2].depthTest = false;
			backgroundObjects[2].textureSlots[0] = backgroundTextures[2];
			backgroundObjects[2].setShader("default2D");
			SceneRenderer.meshes.add(backgroundObjects[2]);
		}
		
		
		coinSprite = new Texture(MyGLSurfaceView.appContext, "sprites/coin.png",
				0, 0, 0);
		
		if(reloaded){
			coinSprite2.textureSlots[0] = coinSprite;
		} else {
			coinSprite2 = new Material(0, 13, -1, 0.0f);
			coinSprite2.setLightMode(0);
			coinSprite2.depthTest = false;
			coinSprite2.textureSlots[0] = coinSprite;
			coinSprite2.setShader("default2D");
			SceneRenderer.meshes.add(coinSprite2);
		}
		
		
		streakTex = new Texture(MyGLSurfaceView.appContext, "sprites/streak.png",
				0, 0, 0);
		
		if(reloaded){
			streakSprite.textureSlots[0] = streakTex;
		} else {
			streakSprite = new Material(0, 12, -1, 0.0f);
			streakSprite.setLightMode(0);
			streakSprite.depthTest = false;
			streakSprite.textureSlots[0] = streakTex;
			streakSprite.setShader("default2D");
			SceneRenderer.meshes.add(streakSprite);
		}
		
		
		plasmaTex = new Texture(MyGLSurfaceView.appContext, "sprites/plasma.png",
				0, 0, 0);
		
		if(reloaded){
			plasmaSprite.textureSlots[0] = plasmaTex;
		} else {
			plasmaSprite = new Material(0, 12, -1, 0.0f);
			plasmaSprite.setLightMode(0);
			plasmaSprite.depthTest = false;
			plasmaSprite.textureSlots[0] = plasmaTex;
			plasmaSprite.setShader("default2D");
			SceneRenderer.meshes.add(plasmaSprite);
		}
		
		
		boltTex = new Texture(MyGLSurfaceView.appContext, "sprites/bolt.png",
				0, 0, 0);
		
		if(reloaded){
			boltSprite.textureSlots[0] = boltTex;
		} else {
			boltSprite = new Material(0, 12, -1, 0.0f);
			boltSprite.setLightMode(0);
			boltSprite.depthTest = false;
			boltSprite.textureSlots[0] = boltTex;
			boltSprite.setShader("default2D");
			SceneRenderer.meshes.add(boltSprite);
		}
		
		sparkTex = new Texture(MyGLSurfaceView.appContext, "sprites/spark.png",
				0, 0, 0);
		
		if(reloaded){
			sparkSprite.textureSlots[0] = sparkTex;
		} else {
			sparkSprite = new Material(0, 12, -1, 0.0f);
			sparkSprite.setLightMode(0);
			sparkSprite.depthTest = false;
			sparkSprite.textureSlots[0] = sparkTex;
			sparkSprite.setShader("default2D");
			SceneRenderer.meshes.add(sparkSprite);
		}
		
		
		// buttons[0] loads no texture of its own and reuses the tile texture loaded above.
		if(reloaded){
			buttons[0].textureSlots[0] = tilesTex;
		} else {
			buttons[0] = new Material(0, 13, 0xFFDDDDDD, 0.0f);
			// Written after construction, so this 0.7 replaces whatever fourth colour component
			// the constructor stored from the packed value.
			buttons[0].color[3] = 0.7f;
			buttons[0].setLightMode(0);
			buttons[0].depthTest = false;
			buttons[0].textureSlots[0] = tilesTex;
			buttons[0].setShader("default2D");
			SceneRenderer.meshes.add(buttons[0]);
		}
		
		
		if(reloaded){
			buttons[1].textureSlots[0] = tilesTex;
		} else {
			// Same texture and alpha as buttons[0], but built with a darker packed colour (0x77
			// per channel instead of 0xDD).
			buttons[1] = new Material(0, 13, 0xFF777777, 0.0f);
			buttons[1].color[3] = 0.7f;
			buttons[1].setLightMode(0);
			buttons[1].depthTest = false;
			buttons[1].textureSlots[0] = tilesTex;
			buttons[1].setShader("default2D");
			SceneRenderer.meshes.add(buttons[1]);
		}
		
		
		// This is the only material with two textures. Both slots must be rebound on a reload, and
		// the "backtile" shader receives the back tiles in slot 0 and the tiles in slot 1.
		if(reloaded){
			buttons[2].textureSlots[0] = backTilesTex;
			buttons[2].textureSlots[1] = tilesTex;
		} else {
			buttons[2] = new Material(0, 13, -1, 0.0f);
			buttons[2].setLightMode(0);
			buttons[2].depthTest = false;
			buttons[2].textureSlots[0] = backTilesTex;
			buttons[2].textureSlots[1] = tilesTex;
			buttons[2].setShader("backtile");
			SceneRenderer.meshes.add(buttons[2]);
		}
		
		
		// The index here is shared with frames, since the loop below pairs frames[i] with
		// pieceTextures[i]. The seven gem sheets take 0 to 6, the four "pow" sheets take 7 to 10,
		// and the remaining board pieces take 11 to 21.
		pieceTextures[0] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem0.png", 0, 0, 0);
		pieceTextures[1] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem1.png", 0, 0, 0);
		pieceTextures[2] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem2.png", 0, 0, 0);
		pieceTextures[3] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem3.png", 0, 0, 0);
		pieceTextures[4] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem4.png", 0, 0, 0);
		pieceTextures[5] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem5.png", 0, 0, 0);
		pieceTextures[6] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem6.png", 0, 0, 0);
		pieceTextures[7] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_pow0.png", 0, 0, 0);
		pieceTextures[8] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_pow1.png", 0, 0, 0);
		pieceTextures[9] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_pow2.png", 0, 0, 0);
		pieceTextures[10] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_pow3.png", 0, 0, 0);
		pieceTextures[11] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_slime.png", 0, 0, 0);
		pieceTextures[12] = new Texture(MyGLSurfaceView.appContext, "gfx/woodcrate.png", 0, 0, 0);
		pieceTextures[13] = new Texture(MyGLSurfaceView.appContext, "gfx/woodcrate2.png", 0, 0, 0);
		pieceTextures[14] = new Texture(MyGLSurfaceView.appContext, "gfx/ankh.png", 0, 0, 0);
		pieceTextures[15] = new Texture(MyGLSurfaceView.appContext, "gfx/scarab.png", 0, 0, 0);
		pieceTextures[16] = new Texture(MyGLSurfaceView.appContext, "gfx/stone.png", 0, 0, 0);
		pieceTextures[17] = new Texture(MyGLSurfaceView.appContext, "gfx/coinbag.png", 0, 0, 0);
		pieceTextures[18] = new Texture(MyGLSurfaceView.appContext, "gfx/squares.png", 0, 0, 0);
		pieceTextures[19] = new Texture(MyGLSurfaceView.appContext, "gfx/stone2.png", 0, 0, 0);
		pieceTextures[20] = new Texture(MyGLSurfaceView.appContext, "gfx/square_coinrush.png", 0, 0, 0);
		pieceTextures[21] = new Texture(MyGLSurfaceView.appContext, "gfx/square_locked_coinrush.png", 0, 0, 0);
		
		// The bound of 22 matches the length of both pieceTextures and frames. Every slot from 0
		// to 21 must be assigned above before this loop reads it.
		for(int i = 0; i < 22; i++) {
			if(reloaded){
				frames[i].textureSlots[0] = pieceTextures[i];
			} else {
				frames[i] = new Material(0, 13, -1, 0.0f);
				frames[i].setLightMode(0);
				frames[i].depthTest = false;
				frames[i].textureSlots[0] = pieceTextures[i];
				frames[i].setShader("default2D");
				SceneRenderer.meshes.add(frames[i]);
			}
		}
		
		
		// The sprites entries get no Material here; they are only loaded into fixed indices. Any
		// group added or resized would shift the later indices that depend on these positions.
		sprites[0] = new Texture(MyGLSurfaceView.appContext, "sprites/ring.png",
				1,0,0);
		
		sprites[1] = new Texture(MyGLSurfaceView.appContext, "sprites/smash.png",
				1,0,0);
		
		for(int i = 0; i < 3; i++){
		sprites[2+i] = new Texture(MyGLSurfaceView.appContext, "sprites/bit"+i+".png",
				1,0,0);
		}
		
		sprites[5] = new Texture(MyGLSurfaceView.appContext, "sprites/glow.png",
				1,0,0);
		
		sprites[6] = new Texture(MyGLSurfaceView.appContext, "sprites/sparkle.png",
				1,0,0);
		
		sprites[7] = new Texture(MyGLSurfaceView.appContext, "sprites/sparkle2.png",
				1,0,0);
		
		sprites[8] = new Texture(MyGLSurfaceView.appContext, "sprites/exploring.png",
				1,0,0);
		
		sprites[9] = new Texture(MyGLSurfaceView.appContext, "sprites/explostar.png",
				1,0,0);
		
		for(int i = 0; i < 4; i++){
		sprites[10+i] = new Texture(MyGLSurfaceView.appContext, "sprites/arrow"+i+".png",
				1,0,0);
		}
		
		sprites[14] = new Texture(MyGLSurfaceView.appContext, "sprites/gstar.png",
				1,0,0);
		
		for(int i = 0; i < 4; i++){
		sprites[15+i] = new Texture(MyGLSurfaceView.appContext, "sprites/tilebit"+i+".png",
				1,0,0);
		}
		
		sprites[19] = new Texture(MyGLSurfaceView.appContext, "sprites/slimebit.png",
				1,0,0);
		
		for(int i = 0; i < 2; i++){
		sprites[20+i] = new Texture(MyGLSurfaceView.appContext, "sprites/chainbit"+i+".png",
				1,0,0);
		}
		
		for(int i = 0; i < 3; i++){
		sprites[22+i] = new Texture(MyGLSurfaceView.appContext, "sprites/woodshard"+i+".png",
				1,0,0);
		}
		
		for(int i = 0; i < 4; i++){
		sprites[25+i] = new Texture(MyGLSurfaceView.appContext, "sprites/icebit"+i+".png",
				1,0,0);
		}
		
		sprites[29] = new Texture(MyGLSurfaceView.appContext, "sprites/stonebit.png",
				1,0,0);
		
		sprites[30] = new Texture(MyGLSurfaceView.appContext, "sprites/coinbagbit.png",
				1,0,0);
		
		for(int i = 0; i < 2; i++){
			sprites[31+i] = new Texture(MyGLSurfaceView.appContext, "sprites/sc_glow"+i+".png",
					1,0,0);
			}
		
		// The file number runs one ahead of the loop counter. i = 0 loads combo1.png into
		// sprites[33], and i = 6 loads combo7.png into sprites[39].
		for(int i = 0; i < 7; i++){
			sprites[33+i] = new Texture(MyGLSurfaceView.appContext, "sprites/combo"+(i+1)+".png",
					1,0,0);
			}
		
		sprites[40] = new Texture(MyGLSurfaceView.appContext, "sprites/hammer_smash.png",
				1,0,0);
		
		// Unlike the other sprites entries, this one comes from the gfx folder and is loaded with
		// 0 as the second constructor argument instead of 1.
		sprites[41] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_bat.png",
				0,0,0);
		
		
		// The indices do not follow the file name groups. hat_hint0 and hat_hint1 sit at 0 and 1,
		// but hat_hint2 is placed last at 8, after the jump and fall images.
		hatTextures[0] = new Texture(MyGLSurfaceView.appContext, "char/hat_hint0.png",1,0,0);
		hatTextures[1] = new Texture(MyGLSurfaceView.appContext, "char/hat_hint1.png",1,0,0);
		hatTextures[2] = new Texture(MyGLSurfaceView.appContext, "char/hat_jump0.png",1,0,0);
		hatTextures[3] = new Texture(MyGLSurfaceView.appContext, "char/hat_jump1.png",1,0,0);
		hatTextures[4] = new Texture(MyGLSurfaceView.appContext, "char/hat_jump2.png",1,0,0);
		hatTextures[5] = new Texture(MyGLSurfaceView.appContext, "char/hat_fall0.png",1,0,0);
		hatTextures[6] = new Texture(MyGLSurfaceView.appContext, "char/hat_fall1.png",1,0,0);
		hatTextures[7] = new Texture(MyGLSurfaceView.appContext, "char/hat_fall2.png",1,0,0);
		hatTextures[8] = new Texture(MyGLSurfaceView.appContext, "char/hat_hint2.png",1,0,0);
	
		// The bound of 9 matches the length of both hatTextures and buttons2, giving one material
		// per hat image at the same index.
		for(int i = 0; i < 9; i++) {
			if(reloaded){
				buttons2[i].textureSlots[0] = hatTextures[i];
			} else {
				buttons2[i] = new Material(0, 13, -1, 0.0f);
				buttons2[i].setLightMode(0);
				buttons2[i].depthTest = false;
				buttons2[i].textureSlots[0] = hatTextures[i];
				buttons2[i].setShader("default2D");
				SceneRenderer.meshes.add(buttons2[i]);
			}
		}
	}
	
	
	static {
		// Runs once when the class is first initialized, which is before any call to loadSprites.
		// loadSprites writes sprites indices 0 to 41, backgroundTextures indices 0 to 2 and
		// backgroundObjects indices 0 to 2 into these arrays.
		sprites = new Texture[43];
		buttonTextures = new Texture[4];
		buttonTextures2 = new Texture[12];
		coinTextures = new Texture[8];
		pieceTextures = new Texture[22];
		backgroundTextures = new Texture[4];
		hatTextures = new Texture[9];
		frames = new Material[22];
		buttons = new Material[3];
		backgroundObjects = new Material[4];
		buttons2 = new Material[9];
	};
	
}
