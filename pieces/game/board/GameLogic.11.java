/*
 * Builds one playable level from a text description looked up by name, then resets the shared game
 * state around it. GameLogic holds static textures, HUD widgets, settings and counters that the
 * level loader reads and writes. Tile holds static per-level counters plus per-cell fields such as
 * grid position, gem kind and neighbour flags. loadLevel2 runs in a fixed order: it resets the
 * counters, parses the settings block, and turns the layout characters into tiles on a grid
 * centred on the board. It then derives neighbour flags and sprite frames, spawns gems, resets
 * input and animation state, shows the HUD and hands a start task to the UI thread.
 */
package game.board;

import android.app.Activity;
import com.teltedex.gemsclassic.OpenGLES20Activity;

import java.util.ArrayList;

/**
 * Static holder for everything the board screen shares: textures, HUD widgets, physics and speed
 * settings, stored prices and booster counts.
 */
public class GameLogic
{
  public static Texture overlayTexture;
  public static Widget goalLabel;
  public static Widget resultTitle;
  public static Widget goalValue;
  public static Widget resultButton;
  public static Texture cursorTexture;
  public static Texture dialogTexture;
  public static Widget levelLabel;
  public static Widget levelValue;
  public static Effect screenEffect;
  public static Widget pauseButton;
  public static int comboCount;
  public static Widget soundButton;
  public static int chainCount;
  public static Widget musicButton;
  public static int timeLimit;
  public static Widget hintButton;
  public static int moveLimit;
  public static Widget shuffleButton;
  public static int bonusCount;
  public static Widget menuButton;
  public static Counter scoreCounter;
  public static Widget adButton;
  public static Counter moveCounter;
  public static Widget adLabel;
  public static Panel pausePanel;
  public static Model boardShadow;
  public static Model boardActor;
  public static Model selectionModel;
  public static Model hintModel;
  public static float aspectRatio;
  public static Widget boardFrame;
  public static int touchX;
  public static int touchY;
  public static String levelName;
  public static int menuState;
  /**
   * Starts at -1 and is set to 1 only at the end of loadLevel2, after every level field has been
   * filled.
   */
  public static int gameState = -1;
  public static float boardMiddleX;
  public static float musicVolume = 0.5F;
  public static long startTime;
  public static float boardMiddleY;
  public static double friction = 0.8;
  public static Texture effectsTexture;
  public static double defaultGravity = 15.5;
  public static Texture fontTexture;
  public static Texture bubbleImage;
  public static Widget tutorialPanel;
  public static long lastFrameTime;
  public static Texture hudTexture;
  public static long elapsedTime;
  public static Texture iconsTexture;
  public static double velocity;
  public static Texture gemsTexture;
  public static int frameCount;
  public static Texture buttonsTexture;
  public static Texture logoTexture;
  public static Texture panelTexture;
  public static Texture popupTexture;
  public static Widget anchorLeft;
  public static Texture starsTexture;
  public static Widget anchorMiddle;
  public static Texture rewardsTexture;
  public static Widget anchorRight;
  public static Texture shadowTexture;
  public static Texture titleTexture;
  public static Texture powerupTexture;
  public static float boardSpacing;
  public static Texture digitsTexture;
  public static Texture windowTexture;
  public static Widget scoreLabel;
  public static Texture sparkTexture;
  public static Widget scoreValue;
  public static Texture glowTexture;
  public static Widget movesLabel;
  public static Widget bonusPanel;
  public static Texture backgroundTexture;
  public static Widget movesValue;
  public static Widget resultPanel;
  /**
   * Static fields initialise in textual order, so this copies the 15.5 already stored in
   * defaultGravity on the line above it.
   */
  public static double gravity = GameLogic.defaultGravity;
  public static boolean soundOn = true;
  public static boolean musicOn = true;
  public static boolean vibrationOn = true;
  public static boolean paused = false;
  public static String price250 = "0.00";
  public static String price1000 = "0.00";
  public static String price5000 = "0.00";
  public static String bonusText = "0.00";
  /**
   * Level numbers here start at 1; the loader indexes per-level arrays with level - 1.
   */
  public static int unlockedLevel = 1;
  public static int selectedLevel = 1;
  public static int page = 0;
  public static int coins = 0;
  public static int stars = 0;
  public static int speedSetting = 1;
  public static int hintCount = 0;
  public static float maxSpeed = 200.0F;
  public static float minSpeed = 80.0F;
  public static float swipeThreshold = 16.0F;
  public static float fallSpeed = 30.0F;
  public static float swapSpeed = 20.0F;
  public static float fadeSpeed = 0.5F;
  public static String statusText = "";
  /**
   * Booster counts are read by the HAM setting. A booster the player already owns gets no hint.
   */
  public static int firstBoosterCount = 0;
  public static int secondBoosterCount = 0;
  public static int thirdBoosterCount = 0;
  /**
   * 0 means no booster hint. The values 1, 2 and 3 pick the left, middle or right anchor that the
   * bonus panel is placed over.
   */
  public static int levelMode = 0;

  /**
   * The static members describe the level being loaded or played, and each instance describes one
   * cell of its grid.
   */
  public static class Tile
  {
    /**
     * Running counts are filled while the layout is parsed. The matching initial* fields are
     * copies taken once parsing is finished.
     */
    public static int tileType15Count;
    public static int tileType14Count;
    public static int gem0Goal;
    public static int gem1Goal;
    public static int gem2Goal;
    public static int pow89Goal;
    public static int pow7Goal;
    public static int pow10Goal;
    public static int spawnerCount;
    public static int initialSpecialGemCount;
    public static int tileCount;
    public static int initialVariant6Count;
    public static int initialTileType11Count;
    public static int initialTileType15Count;
    public static int initialTileType14Count;
    public static int initialGem0Goal;
    public static int initialGem1Goal;
    public static int initialGem2Goal;
    public static int initialPow89Goal;
    public static int initialPow7Goal;
    public static int initialPow10Goal;
    public static int initialSpawnerCount;
    /**
     * Set from GameLogic.computeLevelValue near the end of loading.
     */
    public static int levelValue;
    public static Model cursorModel;
    public static float boardLeft;
    public static float maxX;
    public static float boardTop;
    public static float maxY;
    public static boolean levelComplete;
    public static boolean levelFailed;
    public static boolean gameOver;
    public static boolean levelLoaded;
    public static Tile currentTile;
    public static Tile otherTile;
    public static float cellSize;
    public static float boardWidth;
    public static float gridSize;
    public static int baseMoveCount;
    public static int specialGemCount;
    public static int variant4Count;
    public static int variant6Count;
    public static int tileType11Count;
    /**
     * One entry per column index. The column count comes from a single digit, so indexes stay
     * within the 9 slots for counts 1 to 9.
     */
    public static float[] columnMinY = new float[9];
    public static float[] columnMaxY = new float[9];
    public static ArrayList<Tile> tiles = new ArrayList<>();
    /**
     * Defaults to 8, but loadLevel2 overwrites it from the first character of the level string.
     */
    public static int columns = 8;
    public static int currentLevel = -1;
    public static int gameMode = -1;
    public static int stepIndex = 0;
    /**
     * Up to two goal kinds chosen in priority order, with stepIndex holding how many are filled.
     * The loader resets both entries to -1 first.
     */
    public static int[] kinds = new int[2];
    /**
     * Set when the layout or a booster hint needs the board held. It decides whether the
     * start-of-level match loop runs and whether the kind 17 actor is spawned.
     */
    public static boolean freezePhysics = false;
    public static boolean lockBoard = false;
    public static boolean selectionActive = false;
    public static boolean firstPlaceable = false;
    public static boolean lastPlaceable = false;
    public Model borderTile;
    public Model cornerTile;
    public Model extraCornerTile;
    public float size;
    public float centerX;
    public float centerY;
    /**
     * Column and row in the grid, counted from the top-left cell. The neighbour search compares
     * these.
     */
    public int column;
    public int gridRow;
    public int gemKind;
    public int gemVariant;
    public boolean hidden;
    public boolean isLocked;
    public Model baseTile;
    /**
     * Orthogonal and diagonal neighbour flags, recomputed for every tile on each load. The border
     * and corner frame choice depends only on them.
     */
    public boolean hasUp;
    public boolean hasDown;
    public boolean hasLeft;
    public boolean hasRight;
    public boolean hasUpLeft;
    public boolean hasUpRight;
    public boolean hasDownLeft;
    public boolean hasDownRight;

    /**
     * Expects a string of the form digit, bracketed settings, layout. For example
     * "8[MV:20;GEM0:5]" followed by 64 layout characters gives 8 columns, a limit of 20 moves and
     * a gem-0 goal of 5. Throws if the string is shorter than that shape or if a number does not
     * parse.
     */
    public static void loadLevel2(int level)
    {
      // Counted on every load, including reloads of the same level.
      Board.playCount++;

      // reset background texture
      GameLogic.boardActor.getBuffer(0).texture0Id = 0;

      // default states
      levelLoaded = false;
      levelComplete = false;
      levelFailed = false;
      gameOver = false;
      freezePhysics = false;
      lockBoard = false;
      GameLogic.levelMode = 0;
      gameMode = 6;
      currentLevel = level;

      // init countings
      specialGemCount = 0;
      variant4Count = 0;
      variant6Count = 0;
      tileType11Count = 0;
      tileType15Count = 0;
      tileType14Count = 0;
      gem0Goal = 0;
      gem1Goal = 0;
      gem2Goal = 0;
      pow89Goal = 0;
      pow7Goal = 0;
      pow10Goal = 0;
      stepIndex = 0;
      spawnerCount = 0;
      tileCount = 0;
      kinds[0] = -1;
      kinds[1] = -1;

      // get settings of current level, without white space
      String s2 = Widget.getStringByName("level" + level).replaceAll("\\s+", "");

      // first char is the number of columns
      columns = Integer.parseInt(Character.toString(s2.charAt(0)));

      // skip first char
      s2 = s2.substring(1, s2.length());

      // get settings between the brackets
      String s3 = s2.substring(1, s2.lastIndexOf("]"));

      // split settings
      String[] settings = s3.split(";");

      // Defaults that stay in force when the settings leave out MV or TS.
      GameLogic.moveLimit = 99;
      GameLogic.timeLimit = 5000;

      for (String s : settings)
      {
        // Six spaces are appended so substring(0,3..6) never throws on short settings like "TS"
        // or an empty entry.
        s = s.trim() + "      ";

        // The value is the text after the last colon, with the padding trimmed off. "MV:25" pads
        // to "MV:25      ", the colon sits at index 2, and "25" is parsed. Leading spaces were
        // already trimmed, so the colon index is the same in the padded and trimmed forms.
        if (s.substring(0,3).equals("TS:"))
        {
          GameLogic.timeLimit = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,3).equals("MV:"))
        {
          GameLogic.moveLimit = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,3).equals("GM:"))
        {
          gameMode = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,4).equals("HAM:"))
        {
          // the booster hint is only offered once per level
          if (!Board.hitFlags[currentLevel - 1])
          {
            GameLogic.levelMode = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));

            // no hint for a booster that is already owned
            if ((GameLogic.levelMode == 1 && GameLogic.firstBoosterCount > 0) || (GameLogic.levelMode == 2 && GameLogic.secondBoosterCount > 0) || (GameLogic.levelMode == 3 && GameLogic.thirdBoosterCount > 0))
            {
              GameLogic.levelMode = 0;
            }
            else
            {
              // The board is held while the booster hint is shown.
              freezePhysics = true;
              lockBoard = true;

              // place the bonus panel above the matching anchor
              if (GameLogic.levelMode == 1)
              {
                // Centres the panel horizontally over the anchor and sets it 0.75 board spacings
                // past it. For example, anchor x 100, anchor size 80 and panel size 60 give 100 +
                // 40 - 30 = 110.
                GameLogic.bonusPanel.shownX = GameLogic.anchorLeft.shownX + GameLogic.anchorLeft.charSize * 0.5f - GameLogic.bonusPanel.charSize * 0.5f;
                GameLogic.bonusPanel.position = GameLogic.anchorLeft.position + 0.75f * GameLogic.boardSpacing;
              }
              else if (GameLogic.levelMode == 2)
              {
                GameLogic.bonusPanel.shownX = GameLogic.anchorMiddle.shownX + GameLogic.anchorMiddle.charSize * 0.5f - GameLogic.bonusPanel.charSize * 0.5f;
                GameLogic.bonusPanel.position = GameLogic.anchorMiddle.position + 0.75f * GameLogic.boardSpacing;
              }
              else if (GameLogic.levelMode == 3)
              {
                GameLogic.bonusPanel.shownX = GameLogic.anchorRight.shownX + GameLogic.anchorRight.charSize * 0.5f - GameLogic.bonusPanel.charSize * 0.5f;
                GameLogic.bonusPanel.position = GameLogic.anchorRight.position + 0.75f * GameLogic.boardSpacing;
              }

              // The computed position is copied into both hiddenPos fields as well.
              GameLogic.bonusPanel.hiddenPos = GameLogic.bonusPanel.shownX;
              GameLogic.bonusPanel.hiddenPos2 = GameLogic.bonusPanel.position;

              // Marks this level so the hint is skipped on later loads. This happens only when the
              // hint was actually set up.
              Board.hitFlags[currentLevel - 1] = true;
            }
          }
        }
        else if (s.substring(0,5).equals("GEM0:"))
        {
          gem0Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,5).equals("GEM1:"))
        {
          gem1Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,5).equals("GEM2:"))
        {
          gem2Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,5).equals("POW7:"))
        {
          pow7Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,6).equals("POW89:"))
        {
          pow89Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,6).equals("POW10:"))
        {
          pow10Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
      }

      // set level layout string
      s2 = s2.substring(s3.length() + 2,s2.length());

      // get tile size
      cellSize = boardWidth / columns;
      gridSize = cellSize * columns;

      // set first around center
      float xx = GameLogic.boardMiddleX - (gridSize * 0.5f) + (cellSize * 0.5f);
      float yy = GameLogic.boardMiddleY - (gridSize * 0.5f) + (cellSize * 0.5f);

      // Outer edges of the whole grid square, centred on the board middle.
      boardLeft = GameLogic.boardMiddleX - (gridSize * 0.5f);
      boardTop = GameLogic.boardMiddleY - (gridSize * 0.5f);
      maxX = GameLogic.boardMiddleX + (gridSize * 0.5f);
      maxY = GameLogic.boardMiddleY + (gridSize * 0.5f);

      // init
      for (int r = 0; r < 9; r++)
      {
        columnMinY[r] = GlRenderer.screenHeight;
        columnMaxY[r] = 0;
      }

      // alternating rows/col
      int alt = 0;
      int alt2 = 0;
      int row = 0;
      int col = 0;

      // getting level layout string char by char
      for (int r = 0; r < s2.length(); r ++)
      {
        String ch = Character.toString(s2.charAt(r));

        // "." leaves the cell empty
        if (!ch.equals("."))
        {
          // type picks the tile kind, iType a gem variant and bonus an extra kind, which stays -1
          // unless set. hidden and locked come from the U, u and b letters.
          int type;
          int iType = 0;
          int bonus = -1;
          boolean hidden = false;
          boolean locked = false;

          // split each character in level string
          if (ch.equals("O"))
          {
            type = 7;
          }
          else if (ch.equals("|"))
          {
            type = 8;
          }
          else if (ch.equals("-"))
          {
            type = 9;
          }
          else if (ch.equals("!"))
          {
            type = 10;
          }
          else if (ch.equals("X"))
          {
            tileType15Count ++;
            type = 15;
          }
          else if (ch.equals("S"))
          {
            tileType11Count ++;
            type = 11;
          }
          else if (ch.equals("c"))
          {
            type = 12;
          }
          else if (ch.equals("C"))
          {
            type = 13;
          }
          else if (ch.equals("a"))
          {
            tileType14Count ++;
            type = 12;
            bonus = 14;
          }
          else if (ch.equals("A"))
          {
            tileType14Count ++;
            type = 13;
            bonus = 14;
          }
          else if (ch.equals("?"))
          {
            type = 13;
            // "?" yields 17 only when the roll hits 2 and this level still has chances left, and
            // it does not spend a chance. Otherwise it yields a random value from nextInt(7, 10).
            bonus = RandomUtil.nextInt(0, 8) == 2 && Board.chances[currentLevel - 1] > 0 ? 17 : RandomUtil.nextInt(7, 10);
          }
          else if (ch.equals("r"))
          {
            type = 16;
          }
          else if (ch.equals("E"))
          {
            type = 19;
          }
          else if (ch.equals("R"))
          {
            specialGemCount ++;
            iType = 1;
            type = 16;
          }
          else if (ch.equals("@"))
          {
            specialGemCount ++;
            iType = 2;
            type = 16;
          }
          else if (ch.equals("$") && Board.chances[currentLevel - 1] > 0)
          {
            Board.chances[currentLevel - 1] --;
            type = 17;
          }
          else if (ch.equals("U"))
          {
            // U and u give a type 0 tile and hold the board, marked hidden or locked respectively.
            freezePhysics = true;
            type = 0;
            hidden = true;
          }
          else if (ch.equals("u"))
          {
            freezePhysics = true;
            type = 0;
            locked = true;
          }
          else if (ch.equals("b") && !Board.clickFlags[currentLevel - 1])
          {
            freezePhysics = true;
            lockBoard = true;
            Board.clickFlags[currentLevel - 1] = true;
            type = 17;
            hidden = true;
          }
          else if (ch.equals("0") || ch.equals("1") || ch.equals("2") || ch.equals("3") || ch.equals("4") || ch.equals("5") || ch.equals("6"))
          {
            type = Integer.parseInt(ch);
          }
          else
          {
            type = -1;
          }

          // gem variants
          if (ch.equals("t"))
          {
            specialGemCount ++;
            iType = 1;
          }
          else if (ch.equals("T"))
          {
            specialGemCount ++;
            iType = 2;
          }
          else if (ch.equals("Y"))
          {
            specialGemCount ++;
            iType = 3;
          }
          else if (ch.equals("g"))
          {
            variant4Count ++;
            iType = 4;
          }
          else if (ch.equals("x"))
          {
            iType = 5;
          }
          else if (ch.equals("i"))
          {
            variant6Count ++;
            iType = 6;
          }
          else if (ch.equals("z"))
          {
            // "z" counts as both a spawner and a special gem, and also creates an Actor at the
            // cell centre.
            spawnerCount ++;
            specialGemCount ++;
            new Actor(-1, 16, 0, xx, yy, 0.0F, 0.0F);
            iType = 1;
          }

          // Counts every non-"." cell, including ones whose type ended at -1.
          tileCount ++;

          // create tile element
          new Tile(alt, col, row, xx, yy, cellSize, type, iType, bonus, hidden, locked);

          // track the vertical extent of each column
          if (yy < columnMinY[col])
          {
            columnMinY[col] = yy;
          }

          if (yy > columnMaxY[col])
          {
            columnMaxY[col] = yy;
          }
        }

        // go to next tile
        alt = 1-alt;
        col++;
        xx += cellSize;

        // Past the last column, the cursor moves down one row and back to the first column's x.
        if (col > columns - 1)
        {
          row++;
          yy += cellSize;
          xx = GameLogic.boardMiddleX - (gridSize * 0.5f) + (cellSize * 0.5f);
          alt = 1 - alt2;
          alt2 = alt;
          col = 0;
        }
      }

      // pick up to two goal kinds for this level
      if (stepIndex < 2 && spawnerCount > 0)
      {
        kinds[stepIndex] = 13;
        stepIndex ++;
      }

      if (stepIndex < 2 && specialGemCount > 0)
      {
        kinds[stepIndex] = 1;
        stepIndex ++;
      }

      if (stepIndex < 2 && variant4Count > 0)
      {
        kinds[stepIndex] = 2;
        stepIndex ++;
      }

      if (stepIndex < 2 && variant6Count > 0)
      {
        kinds[stepIndex] = 3;
        stepIndex ++;
      }

      if (stepIndex < 2 && tileType11Count > 0)
      {
        kinds[stepIndex] = 4;
        stepIndex ++;
      }

      if (stepIndex < 2 && tileType15Count > 0)
      {
        kinds[stepIndex] = 5;
        stepIndex ++;
      }

      if (stepIndex < 2 && tileType14Count > 0)
      {
        kinds[stepIndex] = 6;
        stepIndex ++;
      }

      if (stepIndex < 2 && gem0Goal > 0)
      {
        kinds[stepIndex] = 7;
        stepIndex ++;
      }
      if (stepIndex < 2 && gem1Goal > 0)
      {
        kinds[stepIndex] = 8;
        stepIndex ++;
      }
      if (stepIndex < 2 && gem2Goal > 0)
      {
        kinds[stepIndex] = 9;
        stepIndex ++;
      }
      if (stepIndex < 2 && pow7Goal > 0)
      {
        kinds[stepIndex] = 11;
        stepIndex ++;
      }
      if (stepIndex < 2 && pow89Goal > 0)
      {
        kinds[stepIndex] = 10;
        stepIndex ++;
      }
      if (stepIndex < 2 && pow10Goal > 0)
      {
        kinds[stepIndex] = 12;
        stepIndex ++;
      }

      // With no goal found, the level uses kind 0 and gets half again as many moves. baseMoveCount
      // keeps the unscaled count, so 20 becomes 30, and 15 becomes 22 after int truncation.
      if (stepIndex == 0)
      {
        kinds[0] = 0;
        stepIndex = 1;

        // without goals the level gets more moves
        baseMoveCount = GameLogic.getMoveCount();
        GameLogic.setMoveCount((int)(GameLogic.getMoveCount() * 1.5f));
      }

      // Snapshot of the starting counts, taken after the layout and settings are parsed but before
      // any play changes them.
      initialSpecialGemCount = specialGemCount;
      initialVariant6Count = variant6Count;
      initialTileType11Count = tileType11Count;
      initialTileType15Count = tileType15Count;
      initialTileType14Count = tileType14Count;
      initialGem0Goal = gem0Goal;
      initialGem1Goal = gem1Goal;
      initialGem2Goal = gem2Goal;
      initialPow89Goal = pow89Goal;
      initialPow7Goal = pow7Goal;
      initialPow10Goal = pow10Goal;
      initialSpawnerCount = spawnerCount;

      // get neighbours
      for (int r2 = 0; r2 < tiles.size(); r2 ++)
      {
        final Tile t2 = tiles.get(r2);

        // currentTile and otherTile are left pointing at the last pair examined.
        currentTile = t2;

        t2.hasUp = false;
        t2.hasDown = false;
        t2.hasLeft = false;
        t2.hasRight = false;
        t2.hasUpLeft = false;
        t2.hasUpRight = false;
        t2.hasDownLeft = false;
        t2.hasDownRight = false;

        for (int r = 0; r <tiles.size(); r++)
        {
          // Skips comparing a tile with itself. Otherwise a tile would never match its own
          // position anyway, but the check keeps that explicit.
          if (r2 == r) continue;

          final Tile t3 = tiles.get(r);

          otherTile = t3;

          // Same column and one row apart means up or down. Same row and one column apart means
          // left or right.
          if (t3.column == t2.column)
          {
            if (t3.gridRow == t2.gridRow - 1)
            {
              t2.hasUp = true;
            }
            else if (t3.gridRow == t2.gridRow + 1)
            {
              t2.hasDown = true;
            }
          }
          else if (t3.gridRow == t2.gridRow)
          {
            if (t3.column == t2.column - 1)
            {
              t2.hasLeft = true;
            }
            else if (t3.column == t2.column + 1)
            {
              t2.hasRight = true;
            }
          }

          // Diagonals are checked apart from the orthogonal test above, so one other tile can set
          // at most one orthogonal and one diagonal flag.
          if (t3.column == t2.column-1 && t3.gridRow == t2.gridRow-1)
          {
            t2.hasUpLeft = true;
          }
          else if (t3.column == t2.column+1 && t3.gridRow ==  t2.gridRow-1)
          {
            t2.hasUpRight = true;
          }
          else if (t3.column == t2.column-1 && t3.gridRow == t2.gridRow+1)
          {
            t2.hasDownLeft = true;
          }
          else if (t3.column == t2.column+1 && t3.gridRow == t2.gridRow+1)
          {
            t2.hasDownRight = true;
          }
        }
      }

      // tile border sprites
      for (int r2 = 0; r2 < tiles.size(); r2 ++)
      {
        final Tile t2 = tiles.get(r2);

        currentTile = t2;

        // A border sprite is needed once at least one orthogonal side has no tile.
        if (!t2.hasUp || !t2.hasDown || !t2.hasLeft || !t2.hasRight)
        {
          // border around tile
          t2.borderTile = Model.createSprite(GameLogic.bubbleImage, null);
          t2.borderTile.setScale(t2.size, t2.size, 1);
          t2.borderTile.setPosition(t2.centerX, t2.centerY);
          t2.borderTile.layer = 1;
        }

        // A corner sprite is needed for an inner corner, where both sides are present but the
        // diagonal between them is missing. It is also needed for a one-cell-wide vertical or
        // horizontal strip.
        if (!t2.hasUpLeft && t2.hasUp && t2.hasLeft || !t2.hasUpRight && t2.hasUp && t2.hasRight || !t2.hasDownLeft && t2.hasDown && t2.hasLeft || !t2.hasDownRight && t2.hasDown && t2.hasRight || !t2.hasLeft && !t2.hasRight && t2.hasUp && t2.hasDown || !t2.hasUp && !t2.hasDown && t2.hasLeft && t2.hasRight)
        {
          // inner corner sprite
          t2.cornerTile = Model.createSprite(GameLogic.bubbleImage, null);
          t2.cornerTile.setScale(t2.size, t2.size, 1);
          t2.cornerTile.setPosition(t2.centerX, t2.centerY);
          t2.cornerTile.layer = 1;
        }

        // frame of the border sprite and of the base tile
        int b1;
        int b2;

        if (!t2.hasUp)
        {
          if (t2.hasDown)
          {
            boolean left = t2.hasLeft;
            if (!left)
            {
              if (t2.hasRight)
              {
                b1 = 0;
                b2 = 1;
              }
              else
              {
                b1 = 3;
                b2 = 5;
              }
            }
            else if (t2.hasRight)
            {
              b1 = 1;
              b2 = 0;
            }
            else if (left)
            {
              b1 = 2;
              b2 = 2;
            }
            else
            {
              b1 = 3;
              b2 = 5;
            }
          }
          else
          {
            boolean left = t2.hasLeft;
            if (!left)
            {
              if (t2.hasRight)
              {
                b1 = 5;
                b2 = 7;
              }
              else
              {
                b1 = 0;
                b2 = 0;
              }
            }
            else if (!t2.hasRight && left)
            {
              b1 = 11;
              b2 = 8;
            }
            else
            {
              b1 = 0;
              b2 = 0;
            }
          }
        }
        else if (!t2.hasDown)
        {
          boolean left = t2.hasLeft;
          if (!left)
          {
            if (t2.hasRight)
            {
              b1 = 8;
              b2 = 3;
            }
            else
            {
              b1 = 7;
              b2 = 6;
            }
          }
          else if (t2.hasRight)
          {
            b1 = 9;
            b2 = 0;
          }
          else if (left)
          {
            b1 = 10;
            b2 = 4;
          }
          else
          {
            b1 = 7;
            b2 = 6;
          }
        }
        else
        {
          boolean left = t2.hasLeft;
          if (!left)
          {
            if (t2.hasRight)
            {
              b1 = 4;
            }
            else
            {
              b1 = 0;
            }
          }
          else if (!t2.hasRight && left)
          {
            b1 = 6;
          }
          else
          {
            b1 = 0;
          }
          b2 = 0;
        }

        // frames of the corner sprites
        int dt;
        int lt;

        if (!t2.hasUpLeft && t2.hasUp && t2.hasLeft)
        {
          dt = 13;
        }
        else
        {
          dt = 0;
        }

        if (!t2.hasUpRight && t2.hasUp && t2.hasRight)
        {
          if (dt > 0)
          {
            lt = 12;
          }
          else
          {
            dt = 12;
            lt = 0;
          }
        }
        else
        {
          lt = 0;
        }
        if (!t2.hasDownLeft && t2.hasDown && t2.hasLeft)
        {
          if (dt > 0)
          {
            lt = 15;
          }
          else
          {
            dt = 15;
          }
        }
        if (!t2.hasDownRight && t2.hasDown && t2.hasRight)
        {
          if (dt > 0)
          {
            lt = 14;
          }
          else
          {
            dt = 14;
          }
        }
        // A vertical strip forces border frame 4 and adds corner frame 6 in whichever slot is
        // still free.
        if (!t2.hasLeft && !t2.hasRight && t2.hasUp && t2.hasDown)
        {
          if (dt > 0)
          {
            b1 = 4;
            lt = 6;
          }
          else
          {
            b1 = 4;
            dt = 6;
          }
        }
        // A horizontal strip forces border frame 1 and adds corner frame 9 in the same way.
        if (!t2.hasUp && !t2.hasDown && t2.hasLeft && t2.hasRight)
        {
          if (dt > 0)
          {
            b1 = 1;
            lt = 9;
          }
          else
          {
            b1 = 1;
            dt = 9;
          }
        }

        // set the mapping of the drawn sprite in the UV matrix
        t2.baseTile.setUvFrame(b2, 3);
        if (t2.borderTile != null) t2.borderTile.setUvFrame(b1, 4);
        if (t2.cornerTile != null) t2.cornerTile.setUvFrame(dt, 4);

        // A second corner sprite is made only when a second frame was chosen. The null check keeps
        // it from being created twice.
        if (lt>0)
        {
          if (t2.extraCornerTile == null)
          {
            // second corner sprite
            t2.extraCornerTile = Model.createSprite(GameLogic.bubbleImage, null);
            t2.extraCornerTile.setScale(t2.size, t2.size, 1);
            t2.extraCornerTile.setPosition(t2.centerX, t2.centerY);
            t2.extraCornerTile.layer = 1;
            t2.extraCornerTile.setUvFrame(lt, 4);
          }
        }
      }

      // Rebuilds run only after every tile has its frames set.
      rebuildBoard();
      rebuildBuffers();
      spawnAll();

      // Runs when the board is not frozen, or when it is locked by a hint or by "b". The loop ends
      // once Ball.hasReadyMatch is false or the frame counter reaches 40.
      if (!freezePhysics || lockBoard)
      {
        GameLogic.setFrameCounter(0);

        while (GameLogic.getFrameCounter() < 40 && Ball.hasReadyMatch())
        {
          Ball.advanceTileType();

          GameLogic.nextFrameId();
        }
      }

      // add gems
      for (int r2 = 0; r2 < tiles.size(); r2 ++)
      {
        otherTile = tiles.get(r2);

        if (otherTile.gemKind > -1)
        {
          Ball.animateMove2(otherTile.centerX, otherTile.centerY, otherTile.gemKind, otherTile.gemVariant, otherTile.hidden, otherTile.isLocked);
        }
      }

      if (Ball.active2)
      {
        Ball.rebuildBatch();
      }

      // spawn an actor on the first hidden gem of kind 17
      for (int r2 = 0; r2 < tiles.size(); r2 ++)
      {
        otherTile = tiles.get(r2);

        if (freezePhysics && otherTile.gemKind == 17 && otherTile.hidden)
        {
          Ball.tileAt(otherTile.centerX, otherTile.centerY);

          new Actor(Ball.hitSlot, 15, 0, Ball.cellX(Ball.candidateCell), Ball.cellY(Ball.candidateCell), 0.0F, 0.0F);

          break;
        }
      }

      // default states
      firstPlaceable = false;
      lastPlaceable = false;
      Ball.dragging = false;
      Ball.setInputEnabled(true);
      Ball.setSelectedCell(-1);
      Ball.setHighlight(false);
      selectionActive = false;
      Ball.needsRedraw = true;
      Actor.resetBats();
      GameLogic.setPendingOffset(0);
      GameLogic.setScore(0);
      Ball.setDragDistance(0.0F);
      Ball.swapping = false;
      Ball.idle = true;
      Ball.settled = true;
      GameLogic.setPendingOffset(0.0F);
      GameLogic.setSlideOffset(-0.0F);
      GameLogic.setFrozen(false);
      GameLogic.setAnimating(false);
      GameLogic.setSelectedIndex(-1);
      GameLogic.setDragPosition(0.0F);
      // Computed after the board state is reset, since it is read from GameLogic.
      levelValue = GameLogic.computeLevelValue();

      // init widgets
      GameLogic.boardShadow.setVisibility(1);
      GameLogic.boardActor.setVisibility(1);
      GameLogic.goalLabel.setState(1, 0);
      GameLogic.goalValue.setState(1, 0);
      GameLogic.scoreLabel.setState(1, 0);
      GameLogic.scoreValue.setState(1, 0);
      GameLogic.movesLabel.setState(1, 0);
      GameLogic.movesValue.setState(1, 0);
      GameLogic.levelLabel.setState(1, 0);
      GameLogic.levelValue.setState(1, 0);
      GameLogic.pauseButton.setState(1, 0);
      GameLogic.musicButton.setState(1, 0);
      GameLogic.soundButton.setState(1, 0);
      GameLogic.hintButton.setState(1, 0);
      GameLogic.menuButton.setState(1, 0);
      GameLogic.shuffleButton.setState(1, 0);

      // The ad button and its label are shown or hidden together.
      if (GameLogic.canShowAd())
      {
        GameLogic.adButton.setState(1, 0);
        GameLogic.adLabel.setState(1, 0);
      }
      else
      {
        GameLogic.adButton.setState(0, 1);
        GameLogic.adLabel.setState(0, 1);
      }

      GameLogic.bonusPanel.setState(0, 1);
      GameLogic.boardFrame.setState(1, 1);
      GameLogic.setCascadeDepth(0);

      // update the booster panels without the booster hint
      int savedMode = GameLogic.levelMode;
      GameLogic.levelMode = 0;
      GameLogic.updatePowerupPanels(1);
      GameLogic.levelMode = savedMode;

      GameLogic.resultPanel.setState(0, 1);
      GameLogic.resultTitle.setState(0, 1);
      GameLogic.resultButton.setState(0, 1);
      GameLogic.reset();
      GameLogic.updateScoreView();
      GameLogic.refreshBossCounter();
      GameLogic.refreshCoins();
      GameLogic.updateGoals(true, 0);
      GameLogic.notifyOutcome(1);
      GameLogic.setAnimState(1, 1.0F, 1);
      GameLogic.setAnimState(0, 0.0F, 0);

      // Set last, after the counters, tiles, gems and widgets are all ready.
      levelLoaded = true;
      GameLogic.gameState = 1;

      System.gc();

      Activity activity;
      Runnable runnable;

      // Levels 1 and 2 get the tutorial start task, and later levels get the normal start task.
      if (currentLevel > 2)
      {
        activity = OpenGLES20Activity.instance;
        runnable = new LevelStartTask();
      }
      else
      {
        activity = OpenGLES20Activity.instance;
        runnable = new TutorialStartTask();
      }

      // runOnUiThread runs the task on the Android UI thread, since it cannot be run on this
      // thread directly.
      activity.runOnUiThread(runnable);

      // Pauses the calling thread for 750 ms before the result panel call. An interrupt only
      // prints its stack trace and loading carries on.
      try
      {
        Thread.sleep(750L);
      }
      catch (InterruptedException e1)
      {
        e1.printStackTrace();
      }

      GameLogic.showResultPanel(1);
    }
  }
}
