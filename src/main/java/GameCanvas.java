/*
 * Drives the game from a single canvas: run() calls update() about every 66 ms, and update()
 * usually ends by asking for a repaint, which paint() hands to paintFrame(). Both methods branch
 * on the same state in the same order (started, then initStep, then the language chooser and idle
 * ticks), so a change made in update() decides what the next paint shows. Startup allocates the
 * shared helper objects and loads sprites step by step before started turns true; after that,
 * gameplay input and menu rendering run each tick. hideNotify and showNotify pause and resume
 * through a static suspended flag, and a key press after a pause runs a short interlude before
 * play returns.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends BaseCanvas implements Runnable {

    private static MIDlet midlet;
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public TazDanceScreen scene;
    public boolean started;
    public String[] playerNames = new String[]{"", "", "", ""};
    public int[][] highScores = new int[][]{{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}};
    public int[][] clearCounts = new int[][]{{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}};
    public int[] stars = new int[4];
    public int[] difficulties = new int[4];
    public ScaledLayout layout;
    public TextResources texts;
    public MenuController menu;
    public GameTables tables;
    public Gameplay gameplay;
    public GamePanel levelSelect;
    public Image buffer;
    public Graphics bufferGraphics;
    public boolean choosingLanguage = false;
    /**
     * Highest loadProgress already drawn as fading text.
     */
    public int peak = 0;
    public boolean hidden = false;
    public boolean interlude = false;
    public int interludeTicks = 0;
    public boolean soundPromptPending = false;
    public static boolean musicOn = true;
    public static boolean volumeOn = true;
    public static boolean cheatOn = false;
    public static byte language = -1;
    private Image hourglass;
    /**
     * Startup stage counter that starts at 5 and drops to 0 once the light bars are loaded;
     * update, paint and key handling all check it.
     */
    private byte initStep;
    private long lastFrameTime = 0;
    public long frameTime = 0;
    private String leftText;
    private String rightText;
    /**
     * Counts ticks after startup, up to idleLimit, during which only the background is drawn
     * before sprite loading begins.
     */
    private byte idleTicks = 0;
    private byte idleLimit = 20;



    public static final MIDlet getMidlet() {
        return midlet;
    }

    public GameCanvas(MIDlet midlet) {
        // Stored statically so getMidlet() and the exit in handleKey can reach it.
        GameCanvas.midlet = midlet;
        this.initStep = 5;
        this.started = false;
        // Each of the music, volume and cheat properties, when present, turns its flag on only if
        // its first character is '1'; a missing property keeps the static default.
        String music = midlet.getAppProperty("music");
        if (music != null) {
            musicOn = music.charAt(0) == '1';
        }
        String volume = midlet.getAppProperty("volume");
        if (volume != null) {
            volumeOn = volume.charAt(0) == '1';
        }
        String cheat = midlet.getAppProperty("cheat");
        if (cheat != null) {
            cheatOn = cheat.charAt(0) == '1';
        }
        String language = midlet.getAppProperty("language");
        if (language != null) {
            // The language property is either "-1" or a digit taken as its value, so "3" gives 3.
            if (language.compareTo("-1") == 0) {
                GameCanvas.language = -1;
            } else {
                GameCanvas.language = (byte) (language.charAt(0) - '0');
            }
        }
        // A missing hourglass image leaves the field null, and paintFrame then draws only the
        // black screen.
        try {
            this.hourglass = Image.createImage("/hourglass.png");
        } catch (IOException ioex) {
            this.hourglass = null;
        }

    }

    /**
     * Loops forever unless the sleep throws, which prints the exception and ends the thread; the
     * 66 ms pause gives roughly 15 updates per second.
     */
    public final void run() {
        while (true) {
            this.update();
            try {
                Thread.sleep(66L);
            } catch (Exception e) {
                System.out.println(new StringBuffer("run exception").append(e.toString()).toString());
                return;
            }
        }
    }

    /**
     * Skips everything while suspended, apart from the repaint at the end. Once started, each tick
     * feeds input and music to gameplay unless the game is hidden or in its interlude. Before
     * that, it either runs one startup stage or, after startup, waits out the idle ticks and then
     * loads sprites. Several branches return early and so skip the repaint for that tick.
     */
    private void update() {
        if (!Taz_Dance_World_Tour.suspended) {
            if (this.started) {
                if (!this.hidden && !this.interlude) {
                    this.gameplay.applyInput();
                    this.gameplay.resumeMusic();
                    this.gameplay.restoreMusicVolume();
                } else if (this.interlude) {
                    // The interlude shows the pause screen for two ticks (interludeTicks 0 and 1,
                    // each followed by a repaint). On the third tick it blocks this thread for
                    // five seconds, clears the flag and returns, so play resumes on the next tick.
                    if (this.interludeTicks == 2) {
                        try {
                            Thread.sleep(5000L);
                        } catch (Exception e) {
                        }

                        this.interlude = false;
                        return;
                    }
                    this.interludeTicks++;
                }
            } else if (this.initStep > 0) {
                // Stages 5 and 4 only count down. Stage 3 builds the helpers that every later
                // stage uses. Stage 2 repeats loadLightBars each tick until barsLoaded, then jumps
                // straight to 0, so the hourglass shows until then.
                if (this.initStep == 3) {
                    this.layout = new ScaledLayout(this);
                    this.texts = new TextResources();
                    this.menu = new MenuController();
                    this.tables = new GameTables();
                    this.gameplay = new Gameplay();
                    this.levelSelect = new GamePanel();
                    this.scene = new TazDanceScreen(this);
                    System.out.println("class allocations done");
                    this.initStep--;
                } else if (this.initStep == 2) {
                    this.scene.loadLightBars();
                    if (this.scene.barsLoaded) {
                        this.hourglass = null;
                        ResourceLoader.collectGarbage();
                        this.initStep = 0;
                        System.out.println("preload done");
                    }
                } else {
                    this.initStep--;
                }
            } else {
                if (this.choosingLanguage) {
                    return;
                }
                // After idleLimit (20) ticks, each tick calls the loaders from the title sprites
                // onward and goes deeper only when a loader returns true. This continues until
                // loadTazSprites reports success and sets started.
                if (this.idleTicks < this.idleLimit) {
                    this.idleTicks++;
                } else if (this.scene.loadTitleSprites()) {
                    if (this.scene.loadFlagSprites(this)) {
                        if (this.scene.loadGameSprites()) {
                            this.started = this.scene.loadTazSprites();
                            if (this.started) {
                                this.scene.releaseLoadingSprite();
                                // The off-screen buffer is sized to the layout's screen and is
                                // created only once started is true.
                                this.buffer = Image.createImage(this.layout.screenWidth, this.layout.screenHeight);
                                this.bufferGraphics = this.buffer.getGraphics();
                                if (musicOn) {
                                    // With music on and a sound prompt pending, menu state 18 and
                                    // a yes/no footer are set and this tick ends without a
                                    // repaint; otherwise musicPaused is set when gameplay.soundOn
                                    // is true.
                                    if (this.soundPromptPending) {
                                        this.menu.state = 18;
                                        this.setFooter(this.texts.yesLabel, this.texts.noLabel);
                                        return;
                                    }
                                    if (this.gameplay.soundOn) {
                                        this.gameplay.musicPaused = true;
                                    }
                                }
                                this.setFooter(this.texts.selectLabel, "");
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached by the running game, the startup stages, the idle ticks and ticks still loading
        // sprites, and also while suspended.
        this.repaint();
    }

    public final int getLineHeight() {
        return this.font.getHeight() + 3;
    }

    public final void setFooter(String left, String right) {
        this.leftText = left;
        this.rightText = right;
    }

    private void drawFooter(Graphics g) {
        if (!this.menu.busy) {
            g.setClip(0, 0, this.layout.screenWidth, this.layout.screenHeight);
            // Places the footer one pixel above the bottom edge by subtracting the font height;
            // for example, screen height 208 and font height 14 give y 193.
            int height = this.layout.screenHeight - this.font.getHeight() - 1;
            // White (0xFFFFFF) text, drawn only while menu.busy is false.
            g.setColor(16777215);
            g.setFont(this.font);
            if (this.leftText != "") {
                // Keeps 2 pixels from each side.
                g.drawString(this.leftText, 2, height, Graphics.TOP | Graphics.LEFT);
            }
            if (this.rightText != "") {
                g.drawString(this.rightText, this.layout.screenWidth - 2, height, Graphics.TOP | Graphics.RIGHT);
            }
        }

    }

    private void drawPauseScreen(Graphics g) {
        this.menu.drawScrollingBackground(g, this, 4013373);
        // The x given is the centre of the text.
        this.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
        BoardPainter.showText(g, this.scene.smallText, 16777215, this.texts.pauseLabel, this.layout.screenWidth >> 1, this.layout.screenHeight >> 1);
        BoardPainter.showWrappedText(g, this.scene.smallText, 16777215, this.interlude ? this.texts.introLines[1] : this.texts.pressAnyKeyText, 0, this.layout.screenHeight - (this.scene.smallText.lineHeight << 1), this.layout.screenWidth, this.scene.smallText.lineHeight << 1, 0);
    }

    private void paintFrame(Graphics g) {
        // frameTime is the gap in milliseconds between this paint and the previous one; it stays 0
        // on the first paint after start or resume because lastFrameTime is 0 then.
        if (this.lastFrameTime != 0) {
            this.frameTime = System.currentTimeMillis() - this.lastFrameTime;
        }
        this.lastFrameTime = System.currentTimeMillis();
        if (this.started) {
            if (!this.hidden && !this.interlude) {
                this.menu.render(g, this);
                this.drawFooter(g);
            } else {
                this.drawPauseScreen(g);
            }
        } else if (this.initStep > 0) {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (this.hourglass != null) {
                g.drawImage(this.hourglass, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            if (this.choosingLanguage) {
                g.setClip(0, 0, this.layout.screenWidth, this.layout.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, this.layout.screenWidth, this.layout.screenHeight);
                this.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;

                for (int i = 0; i < this.texts.languageNames.length; i++) {
                    // Centres the list vertically: with screen height 208, four names and line
                    // height 12, the first line sits at 104 - 24 = 80 and the rest follow at 92,
                    // 104 and 116.
                    BoardPainter.showText(g, this.scene.smallText, 16777215, new StringBuffer(String.valueOf(i + 1)).append(" - ").append(this.texts.languageNames[i]).toString(), this.layout.screenWidth >> 1, (this.layout.screenHeight >> 1) - (this.texts.languageNames.length * this.scene.smallText.lineHeight >> 1) + (this.scene.smallText.lineHeight * i));
                }
                return;
            }
            if (this.idleTicks < this.idleLimit) {
                this.scene.drawBackgroundOnce(this, g);
                return;
            }
            // Draws the fading text only when loadProgress is above 15 and above the highest value
            // drawn so far, so unchanged progress paints nothing new.
            if (this.peak < this.scene.loadProgress && this.scene.loadProgress > 15) {
                this.scene.drawFadingText(g, this, this.scene.loadProgress);
                this.peak = this.scene.loadProgress;
            }
        }

    }

    private void startInterlude() {
        this.interlude = true;
        this.interludeTicks = 0;
        this.hidden = false;
    }

    private void handleKey(int keyCode) {
        // Key code -10 is handled as -5. Keys are ignored during startup, suspension and the
        // interlude, and so is code -8; while hidden, any other key starts the interlude instead
        // of reaching the menu.
        if (keyCode == -10) {
            keyCode = -5;
        }
        if (this.initStep > 0 || Taz_Dance_World_Tour.suspended || this.interlude || keyCode == -8) {
            return;
        }
        if (this.hidden) {
            this.startInterlude();
            return;
        }
        if (this.started && !this.choosingLanguage) {
            // Menu state 9 sends keys to gameplay and every other state sends them to the menu;
            // after either, state -1 with key -7 ends the MIDlet.
            if (this.menu.state != 9) {
                this.menu.handleKey(keyCode, this);
            } else {
                this.gameplay.handleKey(this, keyCode);
            }
            if (this.menu.state == -1 && keyCode == -7) {
                midlet.notifyDestroyed();
            }
        } else if (this.choosingLanguage && keyCode >= KEY_NUM1 && keyCode <= KEY_NUM6) {
            // Keys '1' to '6' select language setting 0 to 5; for example '3' gives 2.
            this.choosingLanguage = false;
            this.texts.languageIndex = (byte) (keyCode - KEY_NUM1);
            this.texts.loadText(this.texts.languageIndex);
        }

    }

    private void suspend() {
        Taz_Dance_World_Tour.suspended = true;
        // Music is stopped and hidden is set only after startup, so the first key after the canvas
        // is shown again runs the interlude.
        if (this.started) {
            this.gameplay.stopMusic();
            this.gameplay.musicPaused = true;
            this.hidden = true;
        }

    }

    private void resume() {
        Taz_Dance_World_Tour.suspended = false;
        // Clearing the timing makes the first paint after resume report frameTime 0 rather than
        // the time spent hidden.
        this.lastFrameTime = 0;
        this.frameTime = 0;
        // gameplay is still null if the canvas is shown before startup stage 3 has built it.
        if (this.gameplay != null) {
            this.gameplay.clearInput();
        }

    }

    public final void showNotify() {
        this.resume();
    }

    public final void hideNotify() {
        this.suspend();
    }

    public final void paint(Graphics g) {
        // The clip is fixed at 176 by 208 pixels, whatever the layout's screen size.
        g.setClip(0, 0, 176, 208);
        this.paintFrame(g);
    }

    public final void keyPressed(int keyCode) {
        this.handleKey(keyCode);
    }

    public final void keyReleased(int keyCode) {
    }

    public final void keyRepeated(int keyCode) {
    }
}
