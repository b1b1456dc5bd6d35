/*
 * Holds the game's loaded sprites, text fonts and saved data, and draws the loading screen and the
 * animated volume bars. The constructor sets the bar tables and fonts, then reads the four save
 * slots, the player names and the settings record into GameCanvas fields; saveDanceSlot and
 * saveSettings write them back in the same layouts. Sprites come in four groups, each loaded one
 * image per call through the shared loadIndex, and each call adds 3 to loadProgress. loadLightBars
 * must run before the drawing methods, since they all use lightBars or loadingSprite.
 * animateLightBars moves each bar between minBounce and a random peak, then draws the scale beside
 * it.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TazDanceScreen {
    /**
     * loadTitleSprites loads these in order into titleSprites at the same index, then sets this
     * array to null; titleLoaded then stops that method from reading it again.
     */
    public String[] titleSpritePaths = {
        "/taz_text.png", "/logo.png", "/wipe.png", "/wipeR.png",
        "/bluetext.png"
    };
    /**
     * Thirteen entries; loadFlagSprites places each one at layout.mapXs and layout.mapYs at the
     * same index.
     */
    public String[] flagSpritePaths = {
        "/MapImages/canadaflag.png", "/MapImages/usflag.png",
        "/MapImages/brazilflag.png", "/MapImages/egyptflag.png",
        "/MapImages/erkraneflag.png", "/MapImages/australiaflag.png",
        "/MapImages/questionMark.png", "/MapImages/leftarrow.png",
        "/MapImages/rightarrow.png", "/MapImages/leftlandmass.png",
        "/MapImages/rightlandmass.png", "/MapImages/redstar.png",
        "/MapImages/whitestar.png"
    };
    /**
     * loadGameSprites draws every one of these at the screen origin.
     */
    public String[] gameSpritePaths = {
        "/GameImages/CLNB.png", "/GameImages/CLOB.png",
        "/GameImages/CRNB.png", "/GameImages/CROB.png",
        "/GameImages/hud.png", "/GameImages/bgs.png"
    };
    public String[] tazSpritePaths = {
        "/TazImages/disco.png", "/TazImages/hip.png",
        "/TazImages/idleSheet.png", "/TazImages/miss.png",
        "/TazImages/spin.png", "/TazImages/splits.png",
        "/TazImages/tut.png", "/TazImages/twist.png"
    };
    /**
     * animateLightBars draws frame 0 as each bar's base and frame 1 as its moving top.
     */
    public ImageLoader lightBars;
    public ImageLoader[] titleSprites;
    public ImageLoader[] flagSprites;
    public ImageLoader[] gameSprites;
    public ImageLoader[] tazSprites;
    /**
     * Created by loadLightBars and set to null by releaseLoadingSprite; drawCenteredSprite,
     * drawBackgroundOnce and drawFadingText need it to be non-null.
     */
    public ImageLoader loadingSprite;
    public boolean barsLoaded = false;
    public boolean titleLoaded = false;
    public boolean flagsLoaded = false;
    public boolean gameLoaded = false;
    public boolean tazLoaded = false;
    /**
     * Rises by 3 for each sprite loaded in any group, so the four groups (5 + 13 + 6 + 8 = 32
     * images) bring it to 96.
     */
    public int loadProgress = 0;
    /**
     * One cursor shared by all four group loaders and reset to 0 only when a group completes, so a
     * group must finish loading before the next one starts.
     */
    private int loadIndex = 0;
    /**
     * Current height of each bar in steps; its length sets the number of bars drawn, and
     * bounceLimits and bounceSpeeds need at least as many entries.
     */
    public int[] bounceOffsets;
    /**
     * The peak each bar climbs to before it turns around.
     */
    public int[] bounceLimits;
    /**
     * Per-frame change of each bar's height, always -1 or +1.
     */
    public int[] bounceSpeeds;
    /**
     * Together with minBounce, sets the range that new random peaks are drawn from.
     */
    public int maxBounce;
    public int minBounce;
    /**
     * One record store per save slot, each holding the 14-int layout of packDanceData.
     */
    public RecordStorage[] saveSlots;
    public RecordStorage nameSlot;
    public Random random;
    public WrappedText plainText;
    public WrappedText smallText;
    public WrappedText bigText;
    public RecordStorage settingsSlot;
    /**
     * Gate for drawBackgroundOnce; only the constructor clears it.
     */
    public boolean backgroundDrawn;

    /**
     * Save data is read last, so gameCanvas must already hold menu, gameplay, texts and the score,
     * name and stars arrays it fills.
     */
    public TazDanceScreen(GameCanvas gameCanvas) {
        this.backgroundDrawn = false;
        // Every start height is 2 below its limit, and all speeds are -1, so every bar begins by
        // falling.
        this.bounceOffsets = new int[] {
            12, 7, 15, 12, 5, 8, 9, 6, 12, 8,
            7, 8
        };
        this.bounceLimits = new int[] {
            14, 9, 17, 15, 7, 10, 11, 8, 14,
            10, 9, 10
        };
        this.bounceSpeeds = new int[] {
            -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1
        };
        this.maxBounce = 17;
        this.minBounce = 0;
        this.random = new Random();
        this.plainText = new WrappedText("", 0, 0, 0, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        this.smallText = new WrappedText("", 0, 0, 0, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        this.bigText = new WrappedText("", 0, 0, 0, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        this.loadSaveData(gameCanvas);
    }

    /**
     * Each of the four slot records TazDanceS1 to TazDanceS4 holds 14 ints: 6 high scores, 6 clear
     * counts, then difficulty and stars, in the same order packDanceData writes them.
     */
    private void loadSaveData(final GameCanvas gameCanvas) {
        // One buffer serves all four slots; unpackDanceData copies its values into the gameCanvas
        // arrays before the next slot's loadInts refills it.
        final int[] danceData = new int[14];
        (this.saveSlots = new RecordStorage[4])[0] = new RecordStorage("TazDanceS1");
        this.saveSlots[0].loadInts(danceData);
        unpackDanceData(danceData, 0, gameCanvas);
        (this.saveSlots[1] = new RecordStorage("TazDanceS2")).loadInts(danceData);
        unpackDanceData(danceData, 1, gameCanvas);
        (this.saveSlots[2] = new RecordStorage("TazDanceS3")).loadInts(danceData);
        unpackDanceData(danceData, 2, gameCanvas);
        (this.saveSlots[3] = new RecordStorage("TazDanceS4")).loadInts(danceData);
        unpackDanceData(danceData, 3, gameCanvas);
        // One record holds all four slot names, in slot order.
        final String[] names = new String[4];
        (this.nameSlot = new RecordStorage("TazDanceNames")).loadStrings(names);
        // Missing names become empty strings, so gameCanvas.playerNames holds no null after
        // loading.
        for (int i = 0; i < names.length; ++i) {
            if (names[i] == null) {
                gameCanvas.playerNames[i] = "";
            }
            else {
                gameCanvas.playerNames[i] = names[i];
            }
        }
        // Record 1 holds three bytes: volume, sound state, and language index plus one, as
        // saveSettings writes them.
        this.settingsSlot = new RecordStorage("TazDanceSetting");
        final byte[] settings;
        // With no settings record, volume level 5 is used, soundOn is off and soundPromptPending is
        // set, the same state value 0 restores.
        if ((settings = this.settingsSlot.loadRecord(1)) == null) {
            gameCanvas.menu.volumeLevel = 5;
            gameCanvas.gameplay.soundOn = false;
            gameCanvas.soundPromptPending = true;
            // A negative GameCanvas.language means no preset language, so the player picks one
            // from the list.
            if (GameCanvas.language < 0) {
                gameCanvas.choosingLanguage = true;
            }
            else {
                gameCanvas.texts.languageIndex = GameCanvas.language;
                gameCanvas.texts.loadText(gameCanvas.texts.languageIndex);
            }
        }
        else {
            // Byte 1 mirrors saveSettings. 0 sets soundPromptPending, 1 keeps soundOn off and
            // leaves soundPromptPending as it was, and 2 turns soundOn on. Any other value changes
            // neither.
            gameCanvas.menu.volumeLevel = settings[0];
            if (settings[1] == 0) {
                gameCanvas.gameplay.soundOn = false;
                gameCanvas.soundPromptPending = true;
            }
            else if (settings[1] == 1) {
                gameCanvas.gameplay.soundOn = false;
            }
            else if (settings[1] == 2) {
                gameCanvas.gameplay.soundOn = true;
            }
            // A preset GameCanvas.language overrides the stored language byte.
            if (GameCanvas.language >= 0) {
                gameCanvas.texts.languageIndex = GameCanvas.language;
                gameCanvas.texts.loadText(gameCanvas.texts.languageIndex);
            }
            else if (settings[2] == 0) {
                gameCanvas.choosingLanguage = true;
            }
            else {
                // Stored one above the language index, so 0 stays free for the language list.
                gameCanvas.texts.languageIndex = (byte)(settings[2] - 1);
                gameCanvas.texts.loadText(gameCanvas.texts.languageIndex);
            }
        }
        // The volume level is scaled by 3, so the default level 5 gives 15.
        DeviceAudio.setDefaultVolume(gameCanvas.menu.volumeLevel * 3);
    }
    
    public final void saveSettings(final GameCanvas gameCanvas) {
        // Returns without writing when any object it reads from is missing, which leaves the
        // stored settings as they were.
        if (gameCanvas.menu == null || gameCanvas.gameplay == null || gameCanvas.texts == null || this.settingsSlot == null) {
            return;
        }
        final byte[] settings;
        (settings = new byte[3])[0] = gameCanvas.menu.volumeLevel;
        // soundPromptPending is tested before soundOn, so value 0 takes priority, matching how
        // loadSaveData reads it.
        if (gameCanvas.soundPromptPending) {
            settings[1] = 0;
        }
        else if (gameCanvas.gameplay.soundOn) {
            settings[1] = 2;
        }
        else {
            settings[1] = 1;
        }
        if (gameCanvas.choosingLanguage) {
            settings[2] = 0;
        }
        else {
            settings[2] = (byte)(gameCanvas.texts.languageIndex + 1);
        }
        // Prints the three bytes to the console.
        System.out.println(new StringBuffer("vol is: ").append(settings[0]).toString());
        System.out.println(new StringBuffer("music is: ").append(settings[1]).toString());
        System.out.println(new StringBuffer("lang is: ").append(settings[2]).toString());
        this.settingsSlot.saveBytes(settings);
        System.out.println("savin' data");
    }
    
    /**
     * The slot must be 0 to 3. All four names share one record, so every save rewrites all of
     * them, not only this slot's name.
     */
    public final void saveDanceSlot(final GameCanvas gameCanvas, final int slot) {
        final int[] danceData = new int[14];
        packDanceData(danceData, slot, gameCanvas);
        this.saveSlots[slot].saveInts(danceData);
        this.nameSlot.saveStrings(new String[] { gameCanvas.playerNames[0], gameCanvas.playerNames[1],
            gameCanvas.playerNames[2], gameCanvas.playerNames[3]
        });
    }
    
    /**
     * The reverse of packDanceData. Indices 0 to 5 go to highScores and 6 to 11 go to clearCounts
     * at i - 6, so index 8 fills clearCounts[slot][2].
     */
    private static void unpackDanceData(final int[] danceData, final int slot, final GameCanvas gameCanvas) {
        int i;
        for (i = 0; i < 12; ++i) {
            if (i < 6) {
                gameCanvas.highScores[slot][i] = danceData[i];
            }
            else {
                gameCanvas.clearCounts[slot][i - 6] = danceData[i];
            }
        }
        // i is 12 here, so the difficulty comes from index 12 and the stars from 13.
        gameCanvas.difficulties[slot] = danceData[i++];
        gameCanvas.stars[slot] = danceData[i];
    }
    
    /**
     * Fills the same 14-int layout that unpackDanceData reads, one slot at a time.
     */
    private static void packDanceData(final int[] danceData, final int slot, final GameCanvas gameCanvas) {
        int i;
        for (i = 0; i < 12; ++i) {
            if (i < 6) {
                danceData[i] = gameCanvas.highScores[slot][i];
            }
            else {
                danceData[i] = gameCanvas.clearCounts[slot][i - 6];
            }
        }
        danceData[i++] = gameCanvas.difficulties[slot];
        danceData[i] = gameCanvas.stars[slot];
    }
    
    /**
     * Loads once; each later call returns true with nothing reloaded. The drawX and drawY set here
     * are replaced for each bar in animateLightBars.
     */
    public final boolean loadLightBars() {
        if (!this.barsLoaded) {
            (this.lightBars = new ImageLoader()).loadImages(new int[] { 0, 1, 2, 3 }, new String[] { "/colorbar.png",
                "/blackbar.png", "/lighton.png", "/lightoff.png"
            });
            this.lightBars.sprite.playing = true;
            this.lightBars.sprite.drawX = 23;
            this.lightBars.sprite.drawY = 38;
            this.lightBars.sprite.gotoFrameAndHold(0);
            this.loadingSprite = new ImageLoader();
            this.loadingSprite.loadImage(new int[1], "/wb.png");
            this.loadingSprite.sprite.drawX = 0;
            this.loadingSprite.sprite.drawY = 0;
            this.loadingSprite.sprite.gotoFrameAndPlay(0);
            this.loadingSprite.sprite.playing = true;
            this.barsLoaded = true;
            return true;
        }
        return true;
    }
    
    /**
     * Leaves loadingSprite null; the drawing methods that use it must not run after this.
     */
    public final void releaseLoadingSprite() {
        this.loadingSprite = null;
        ResourceLoader.collectGarbage();
    }
    
    /**
     * Clears the screen behind the loading sprite, then draws introLines[1] one character at a
     * time, each character one fadeStep darker. With fade 30 the step is 20: the first level is
     * 255 * 30 / 100 = 76, the second 25, and from the third on it clamps to 0. With fade 60 the
     * step is -10, so the text brightens and levels clamp at 255 from brightness 100.
     */
    public final void drawFadingText(final Graphics graphics, final GameCanvas gameCanvas, final int fade) {
        this.drawCenteredSprite(gameCanvas, graphics);
        graphics.setClip(0, 0, gameCanvas.layout.screenWidth, gameCanvas.layout.screenHeight);
        int x = gameCanvas.layout.screenWidth / 2 - gameCanvas.scene.bigText.measureWidth(gameCanvas.texts.introLines[1]) / 2;
        final int y = gameCanvas.layout.screenHeight - gameCanvas.scene.bigText.lineHeight - 5;
        int brightness = fade;
        // each following character is darker by this step
        final int fadeStep = 50 - fade;
        graphics.setFont(gameCanvas.scene.bigText.font);
        for (int i = 0; i < gameCanvas.texts.introLines[1].length(); ++i) {
            int level;
            if ((level = 255 * brightness / 100) < 0) {
                level = 0;
            }
            else if (level > 255) {
                level = 255;
            }
            graphics.setColor(level, level, level);
            // x advances by each character's own width.
            graphics.drawChar(gameCanvas.texts.introLines[1].charAt(i), x, y, Graphics.TOP | Graphics.LEFT);
            x += gameCanvas.scene.bigText.charWidth(gameCanvas.texts.introLines[1].charAt(i));
            brightness -= fadeStep;
        }
    }
    
    /**
     * Draws each bar's base and its raised top, moves its height by its speed, then draws the
     * scale. Every bar shares the one lightBars sprite, so drawX, drawY and the frame are reset
     * for each bar.
     */
    public final void animateLightBars(final Graphics graphics, final GameCanvas gameCanvas) {
        this.lightBars.sprite.gotoFrameAndHold(0);
        // Bars and gaps side by side with no gap after the last: 12 bars 6 wide with barGap 2
        // give 12*8-2 = 94 pixels.
        final int barsWidth = (this.lightBars.sprite.getFrameWidth() + gameCanvas.layout.barGap) * this.bounceOffsets.length - gameCanvas.layout.barGap;
        final int frameHeight = this.lightBars.sprite.getFrameHeight();
        // Centres the strip: a 176-pixel screen and a 94-pixel strip give left 88 - 47 = 41.
        final int left = (gameCanvas.layout.screenWidth >> 1) - (barsWidth >> 1);
        // Drawing is clipped to the strip, starting at row topRowOffsets[2], so any part of a bar
        // top outside it is cut off.
        graphics.setClip(left, gameCanvas.layout.topRowOffsets[2], barsWidth, frameHeight);
        this.lightBars.sprite.graphics = graphics;
        for (int i = 0; i < this.bounceOffsets.length; ++i) {
            this.lightBars.sprite.gotoFrameAndHold(0);
            this.lightBars.sprite.drawX = left + i * (this.lightBars.sprite.getFrameWidth() + gameCanvas.layout.barGap);
            this.lightBars.sprite.drawY = gameCanvas.layout.topRowOffsets[0];
            this.lightBars.sprite.update();
            this.lightBars.sprite.gotoFrameAndHold(1);
            // The top rises topRowOffsets[1] pixels per step: height 12 with a 3-pixel step puts
            // it 36 pixels above the base row.
            this.lightBars.sprite.drawY = gameCanvas.layout.topRowOffsets[0] - gameCanvas.layout.topRowOffsets[1] * this.bounceOffsets[i];
            this.lightBars.sprite.update();
            this.bounceOffsets[i] += this.bounceSpeeds[i];
            if (this.bounceOffsets[i] <= this.minBounce) {
                // bounce off the bottom and pick a new random peak
                this.bounceOffsets[i] = this.minBounce;
                // With an empty range the bar stays pinned at minBounce and keeps its speed, and
                // the modulo below, which would divide by zero, is skipped.
                if (this.maxBounce - this.minBounce == 0) {
                    continue;
                }
                this.bounceSpeeds[i] = -this.bounceSpeeds[i];
                // The remainder keeps the sign of nextInt(), so it is made positive next. With
                // range 17, a draw of -40 gives -40 % 17 = -6, then a peak of 6.
                this.bounceLimits[i] = this.random.nextInt() % (this.maxBounce - this.minBounce);
                if (this.bounceLimits[i] < 0) {
                    this.bounceLimits[i] = -this.bounceLimits[i];
                }
                this.bounceLimits[i] += this.minBounce;
            }
            else {
                // Below its peak a bar keeps rising; at or past it the height is clamped to the
                // peak and the bar turns back down.
                if (this.bounceOffsets[i] < this.bounceLimits[i]) {
                    continue;
                }
                this.bounceOffsets[i] = this.bounceLimits[i];
                this.bounceSpeeds[i] = -this.bounceSpeeds[i];
            }
        }
        // Clip reset so the scale marks outside the strip are drawn.
        graphics.setClip(0, 0, gameCanvas.layout.screenWidth, gameCanvas.layout.screenHeight);
        this.drawLightBarGrid(graphics, gameCanvas);
    }
    
    /**
     * Draws a mark on each side of the strip for each of markRows rows, then short pieces under
     * the bars. The first row, the last row and the active row use size set 1, red when active and
     * white otherwise. The rows next to the active one use set 2 in red, and the others use set 3
     * in white. With markRows 10 and volume 5, the active row is 6 and rows 5 and 7 are red.
     */
    private void drawLightBarGrid(final Graphics graphics, final GameCanvas gameCanvas) {
        this.lightBars.sprite.gotoFrameAndHold(0);
        final int barsWidth = (this.lightBars.sprite.getFrameWidth() + gameCanvas.layout.barGap) * this.bounceOffsets.length - gameCanvas.layout.barGap;
        final int frameHeight = this.lightBars.sprite.getFrameHeight();
        final int left = (gameCanvas.layout.screenWidth >> 1) - (barsWidth >> 1);
        // row marking the current volume level
        final int activeRow = gameCanvas.layout.markRows - gameCanvas.menu.volumeLevel + 1;
        for (int i = 0; i < gameCanvas.layout.markRows; ++i) {
            if (i != 0 && i != activeRow && i != gameCanvas.layout.markRows - 1) {
                if (i != activeRow - 1 && i != activeRow + 1) {
                    graphics.setColor(16777215);
                    graphics.fillRect(left - gameCanvas.layout.leftColumnOffsets[3] - 1, gameCanvas.layout.bottomRowOffsets[8] + i * gameCanvas.layout.bottomRowOffsets[0], gameCanvas.layout.leftColumnOffsets[3], gameCanvas.layout.bottomRowOffsets[3]);
                    graphics.fillRect(left + barsWidth + 1, gameCanvas.layout.bottomRowOffsets[9] + i * gameCanvas.layout.bottomRowOffsets[0], gameCanvas.layout.leftColumnOffsets[3], gameCanvas.layout.bottomRowOffsets[3]);
                }
                else {
                    graphics.setColor(16711680);
                    graphics.fillRect(left - gameCanvas.layout.leftColumnOffsets[2] - 1, gameCanvas.layout.bottomRowOffsets[6] + i * gameCanvas.layout.bottomRowOffsets[0], gameCanvas.layout.leftColumnOffsets[2], gameCanvas.layout.bottomRowOffsets[2]);
                    graphics.fillRect(left + barsWidth + 1, gameCanvas.layout.bottomRowOffsets[7] + i * gameCanvas.layout.bottomRowOffsets[0], gameCanvas.layout.leftColumnOffsets[2], gameCanvas.layout.bottomRowOffsets[2]);
                }
            }
            else {
                if (i == activeRow) {
                    graphics.setColor(16711680);
                }
                else {
                    graphics.setColor(16777215);
                }
                graphics.fillRect(left - gameCanvas.layout.leftColumnOffsets[1] - 1, gameCanvas.layout.bottomRowOffsets[4] + i * gameCanvas.layout.bottomRowOffsets[0], gameCanvas.layout.leftColumnOffsets[1], gameCanvas.layout.bottomRowOffsets[1]);
                graphics.fillRect(left + barsWidth + 1, gameCanvas.layout.bottomRowOffsets[5] + i * gameCanvas.layout.bottomRowOffsets[0], gameCanvas.layout.leftColumnOffsets[1], gameCanvas.layout.bottomRowOffsets[1]);
            }
        }
        // Draws one piece fewer than there are bars, alternating size sets 12 and 13, in the
        // colour set for the last mark row.
        for (int j = 0; j < this.bounceOffsets.length - 1; ++j) {
            if (j % 2 == 0) {
                graphics.fillRect(left + gameCanvas.layout.barGap + j * gameCanvas.layout.leftColumnOffsets[11], gameCanvas.layout.topRowOffsets[0] + frameHeight + 3, gameCanvas.layout.leftColumnOffsets[12], gameCanvas.layout.bottomRowOffsets[12]);
            }
            else {
                graphics.fillRect(left + gameCanvas.layout.barGap + j * gameCanvas.layout.leftColumnOffsets[11], gameCanvas.layout.topRowOffsets[0] + frameHeight + 3, gameCanvas.layout.leftColumnOffsets[13], gameCanvas.layout.bottomRowOffsets[13]);
            }
        }
    }
    
    /**
     * Loads one image per call and returns false while more remain, so the caller keeps calling it
     * across frames until it returns true. The array is allocated when loadIndex is 0, at the
     * start of the group.
     */
    public final boolean loadTitleSprites() {
        if (!this.titleLoaded) {
            if (this.loadIndex == 0) {
                this.titleSprites = new ImageLoader[this.titleSpritePaths.length];
            }
            this.titleSprites[this.loadIndex] = new ImageLoader();
            this.titleSprites[this.loadIndex].loadImage(new int[1], this.titleSpritePaths[this.loadIndex]);
            this.titleSprites[this.loadIndex].sprite.gotoFrameAndHold(0);
            this.titleSprites[this.loadIndex].sprite.playing = true;
            this.loadProgress += 3;
            if (++this.loadIndex >= this.titleSpritePaths.length) {
                this.titleSpritePaths = null;
                this.titleLoaded = true;
                this.loadIndex = 0;
                return true;
            }
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * Loads one flag image per call, the same way as loadTitleSprites, and places each at its map
     * position.
     */
    public final boolean loadFlagSprites(final GameCanvas gameCanvas) {
        if (!this.flagsLoaded) {
            if (this.loadIndex == 0) {
                this.flagSprites = new ImageLoader[this.flagSpritePaths.length];
            }
            this.flagSprites[this.loadIndex] = new ImageLoader();
            this.flagSprites[this.loadIndex].loadImage(new int[1], this.flagSpritePaths[this.loadIndex]);
            // mapXs and mapYs are indexed like flagSpritePaths and need at least 13 entries.
            this.flagSprites[this.loadIndex].sprite.drawX = gameCanvas.layout.mapXs[this.loadIndex];
            this.flagSprites[this.loadIndex].sprite.drawY = gameCanvas.layout.mapYs[this.loadIndex];
            this.flagSprites[this.loadIndex].sprite.gotoFrameAndHold(0);
            this.flagSprites[this.loadIndex].sprite.playing = true;
            this.loadProgress += 3;
            if (++this.loadIndex >= this.flagSpritePaths.length) {
                this.flagsLoaded = true;
                this.flagSpritePaths = null;
                this.loadIndex = 0;
                return true;
            }
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * Loads one image per call, the same way as loadTitleSprites, and pins each at the screen
     * origin.
     */
    public final boolean loadGameSprites() {
        if (!this.gameLoaded) {
            if (this.loadIndex == 0) {
                this.gameSprites = new ImageLoader[this.gameSpritePaths.length];
            }
            this.gameSprites[this.loadIndex] = new ImageLoader();
            this.gameSprites[this.loadIndex].loadImage(new int[1], this.gameSpritePaths[this.loadIndex]);
            this.gameSprites[this.loadIndex].sprite.drawX = 0;
            this.gameSprites[this.loadIndex].sprite.drawY = 0;
            this.gameSprites[this.loadIndex].sprite.gotoFrameAndHold(0);
            this.gameSprites[this.loadIndex].sprite.playing = true;
            this.loadProgress += 3;
            if (++this.loadIndex >= this.gameSpritePaths.length) {
                this.gameLoaded = true;
                this.gameSpritePaths = null;
                this.loadIndex = 0;
                return true;
            }
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * Loads one sprite sheet per call, the same way as loadTitleSprites.
     */
    public final boolean loadTazSprites() {
        if (!this.tazLoaded) {
            if (this.loadIndex == 0) {
                this.tazSprites = new ImageLoader[this.tazSpritePaths.length];
            }
            this.tazSprites[this.loadIndex] = new ImageLoader();
            this.tazSprites[this.loadIndex].loadImage(new int[1], this.tazSpritePaths[this.loadIndex]);
            this.tazSprites[this.loadIndex].sprite.gotoFrameAndHold(0);
            this.tazSprites[this.loadIndex].sprite.playing = true;
            this.loadProgress += 3;
            if (++this.loadIndex >= this.tazSpritePaths.length) {
                this.tazLoaded = true;
                this.tazSpritePaths = null;
                this.loadIndex = 0;
                return true;
            }
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * Draws on the first call only; later calls do nothing, since the constructor is the only
     * place that clears backgroundDrawn.
     */
    public final void drawBackgroundOnce(final GameCanvas gameCanvas, final Graphics graphics) {
        if (!this.backgroundDrawn) {
            this.drawCenteredSprite(gameCanvas, graphics);
            // The text is centred just below the loading sprite, whose drawY
            // drawCenteredSprite has set.
            this.plainText.anchor = Graphics.TOP | Graphics.HCENTER;
            BoardPainter.showWrappedText(graphics, this.plainText, 16772625, gameCanvas.texts.pleaseWaitText, 0, this.loadingSprite.sprite.drawY + this.loadingSprite.sprite.getFrameHeight(), gameCanvas.layout.screenWidth, gameCanvas.layout.screenHeight, 0);
            this.backgroundDrawn = true;
        }
    }
    
    /**
     * Clears the whole screen to black and centres the loading sprite: a 176-pixel screen and a
     * 100-pixel frame give drawX 88 - 50 = 38.
     */
    private void drawCenteredSprite(final GameCanvas gameCanvas, final Graphics graphics) {
        graphics.setClip(0, 0, gameCanvas.layout.screenWidth, gameCanvas.layout.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, gameCanvas.layout.screenWidth, gameCanvas.layout.screenHeight);
        this.loadingSprite.sprite.graphics = graphics;
        this.loadingSprite.sprite.drawX = gameCanvas.layout.screenWidth / 2 - this.loadingSprite.sprite.getFrameWidth() / 2;
        this.loadingSprite.sprite.drawY = gameCanvas.layout.screenHeight / 2 - this.loadingSprite.sprite.getFrameHeight() / 2;
        this.loadingSprite.sprite.update();
    }
}
