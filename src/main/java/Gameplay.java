import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Controls one playing round, countdown, rhythm input, bonus cycles, scores, and menus.
public final class Gameplay
{
    // Particle systems.
    public ParticleSystem notes[], bars[];

    // Input queue and note state.
    public int cursor, lastCursor;
    public boolean noteActive[];
    public int noteSpeeds[], baseSpeed, tickLimit, tick;
    public byte song;
    public int step;
    public boolean pendingBar[], barActive[];

    // Palette, clear counts, and bonus animation state.
    public int paletteIndex;
    public boolean lit[];
    public int clearCounts[], poses[], pose, combo, hitCount;
    public boolean passed, clearPending, intro, resultShown;
    /**
     * Used as a per-frame counter for intro and result slides; 0 marks the first intro frame.
     */
    public char  wipe;
    public int remaining, meter, spawned, notesHit, escaped;
    public boolean meterFull;
    public int streak, laneLayout, meterMarks[], elapsed, fastThreshold, timeLimit, lastResult;

    // Round and scoring state.
    public int mode, currentPlayer, roundsPlayed, roundLimit, roundScores[], totalScores[], skillLevel, playerCount;
    public boolean scored;
    public int palettes[], stage;

    // Music and pause state.
    public boolean soundOn, musicPaused, showValues;
    private DeviceAudio tracks[];

    // Options and cheat entry.
    private byte menuIndex;
    private boolean cheatEntry;
    public byte pendingKey;
    public boolean pendingConfirm;

    // Defaults, notes, bars, and song tracks.
    public Gameplay()
    {
        noteActive = new boolean[16];
        // Starting speeds for the 16 note slots; spawnNext sets them from the startSpeeds table on
        // spawn.
        noteSpeeds= new int[]{-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4,-4};
        baseSpeed = -4;
        tickLimit = 3;
        tick = 0;
        song = 0;
        step = 0;
        pendingBar = new boolean[4];
        barActive = new boolean[4];
        lit = new boolean[4];
        clearCounts = new int[6];
        poses = new int[] {5,0,7,6,1,4};
        passed = false;
        intro = true;
        resultShown = false;
        meterMarks = new int[4];
        fastThreshold = 250;
        timeLimit = 5000;
        currentPlayer = 0;
        roundsPlayed = 0;
        roundScores = new int[4];
        totalScores = new int[4];
        playerCount = 1;
        palettes = new int[]{0,2,4,5};
        showValues = true;
        soundOn = false;
        musicPaused = false;
        menuIndex = -1;
        cheatEntry = false;
        pendingKey = -1;
        tracks = new DeviceAudio[6];
        tracks[0] = new DeviceAudio("/Song1.mid");
        tracks[1] = new DeviceAudio("/Song2.mid");
        tracks[2] = new DeviceAudio("/Song3.mid");
        tracks[3] = new DeviceAudio("/Song4.mid");
        tracks[4] = new DeviceAudio("/Song5.mid");
        tracks[5] = new DeviceAudio("/Song6.mid");
        notes = new ParticleSystem[16];
        for (int i = 0; i < notes.length; i++)
        {
            notes[i] = new ParticleSystem(3, 0, 4, 1, 3, 0, 0,
                                              16777215, 0, 150, 10);
            notes[i].visible = true;
        }
        bars = new ParticleSystem[4];
        for (int i = 0; i < bars.length; i++)
            bars[i] = new ParticleSystem(25, 2, 12, 1, 10, 0, 0,
                                         16711680, 255, 15, 20);
    }

    // Render the option menu, intro, result, or gameplay.
    public final void render(GameCanvas canvas, Graphics g)
    {
        if (menuIndex >= 0)
            renderPauseMenu(canvas, g);
        else if (intro)
            renderIntro(canvas, g);
        else if (resultShown)
            renderResult(canvas, g);
        else
            renderPlay(canvas, g);
        // Shows that a key is armed after '#'.
        if (cheatEntry)
        {
            canvas.scene.bigText.anchor = Graphics.TOP | Graphics.RIGHT;
            BoardPainter.showText(g, canvas.scene.bigText,
                              16777215, "#", canvas.layout.screenWidth,
                              canvas.layout.screenHeight - canvas.scene.bigText.lineHeight);
        }
    }

    // Cycle colors and slide the level intro.
    private void renderIntro(GameCanvas canvas, Graphics g)
    {
        // First intro frame: load the song for the current level, which also clears notes and
        // bars.
        if (wipe == 0)
            setSong(canvas, canvas.levelSelect.selectedIndex);
        g.drawImage(canvas.buffer, 0, 0, 0);
        canvas.menu.painter.drawPanels(canvas, g);
        canvas.menu.painter.drawGrid(canvas, g, paletteIndex);
        canvas.menu.painter.drawTaz(
            canvas, g, pose, canvas.layout.screenWidth / 2 - wipe * 2, 0);
        // The intro lasts a quarter of the screen width in frames. For example, 240 pixels gives
        // 60 frames, and Taz slides from the centre (120 - 2*wipe) to 0.
        if (wipe >= canvas.layout.screenWidth / 4)
        {
            wipe = 0;
            intro = false;
            pose = 2;
            meter = 0;
            spawned = 0;
            notesHit = 0;
            for (int i = 0; i < 4; i++)
                lit[i] = false;
            cursor = 0;
            lastCursor = 0;
            switch (stage)
            {
                case 0:
                // Stages 0 and 2 start with lane 0 lit. Stage 1 starts with every lane dark until
                // a confirm.
                case 2:
                    lit[cursor] = true;
                    break;
            }
        }
        else
        {
            pose = 4;
            wipe++;
            if (mode == 1)
            {
                g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
                canvas.scene.bigText.anchor = Graphics.TOP | Graphics.HCENTER;
                canvas.scene.bigText.color = canvas.menu.painter.palette[paletteIndex][1];
                canvas.scene.bigText.x = canvas.layout.screenWidth / 2;
                canvas.scene.bigText.y = canvas.layout.screenHeight / 3;
                canvas.scene.bigText.text = new StringBuffer(
                    String.valueOf(canvas.texts.playerLabel)).
                                      append(currentPlayer + 1).
                                      toString();
                canvas.scene.bigText.draw(g);
            }
            // remaining counts up by 2 toward the pattern length as an intro animation. spawnNext
            // counts it back down.
            if (remaining < canvas.tables.patterns[song].length)
                remaining += 2;
            // meterFull acts as the direction flag, so the meter bounces 0..100 in steps of 5
            // during the intro.
            if (meter < 100 && !meterFull)
            {
                meter += 5;
                if (meter >= 100)
                {
                    meterFull = true;
                    meter = 100;
                }
            }
            else
            if (meter > 0)
                meter -= 5;
            else
                meterFull = false;
        }
    }

    // Return to the main menu.
    private static void returnToMenu(GameCanvas canvas)
    {
        // Song 5 is the menu track.
        canvas.gameplay.setSong(canvas, (byte)5);
        canvas.levelSelect.paintPanel(canvas);
        canvas.menu.enterState(8, canvas);
        canvas.setFooter(canvas.texts.selectLabel, canvas.texts.backLabel);
    }

    // Advance to the next player's turn or show totals.
    private void advanceRound(GameCanvas canvas)
    {
        // Set first so the result frames stop calling advanceRound even when it returns early.
        scored = true;
        if (mode == 0)
        {
            recordScores(canvas);
            GamePanel.updateCounts(canvas);
            returnToMenu(canvas);
        }
        else
        {
            currentPlayer++;
            // currentPlayer wraps after playerCount turns, and each wrap completes one round.
            if (currentPlayer > playerCount - 1)
            {
                currentPlayer = 0;
                roundsPlayed++;
            }
            // Stops before the next round's slide effect starts once all rounds are played.
            if (roundsDone())
            {
                returnToMenu(canvas);
                return;
            }
            canvas.levelSelect.prepareRound(canvas, 0, 0);
            canvas.menu.painter.drawBoardFrame(
                canvas, canvas.bufferGraphics, canvas.levelSelect.selectedIndex);
            canvas.setFooter(canvas.texts.pauseLabel, "");
        }
    }

    // Draw credits, prompt, score totals, or level hint.
    private void renderResult(GameCanvas canvas, Graphics g)
    {
        g.drawImage(canvas.buffer, 0, 0, 0);
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        if (passed)
        {
            // nextInt() % 4 can be negative, so the sign is flipped to index bars 0..3.
            int bar = bars[0].random.nextInt() % 4;
            if (bar < 0)
                bar = -bar;
            // Start the result bar effect.
            if (wipe < canvas.layout.screenWidth / 3 && !barActive[bar])
                pendingBar[bar] = true;
            pose = poses[canvas.levelSelect.selectedIndex];
            updateBars(canvas, g);
        }
        else
            pose = 3;
        canvas.menu.painter.drawPanels(canvas, g);
        canvas.menu.painter.drawGrid(canvas, g, paletteIndex);

        if (wipe > canvas.layout.screenWidth / 3)
        {
            int third = canvas.layout.screenWidth / 3;
            // Negative once wipe passes a third of the width, so Taz slides left 5 pixels per
            // frame. For example, width 240 and wipe 90 gives -50.
            int slideX = (third - wipe) * 5;
            pose = 4;
            canvas.menu.painter.drawTaz(canvas, g, pose, slideX, 0);
            if (mode != 0)
                drawScores(canvas, g, isFinished());
        }
        else
        {
            canvas.menu.painter.drawTaz(canvas, g, pose, 0, 0);
            g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
            if (mode == 0)
            {
                canvas.scene.bigText.anchor = Graphics.TOP | Graphics.HCENTER;
                canvas.scene.bigText.x = canvas.layout.screenWidth / 2;
                canvas.scene.bigText.y = canvas.layout.screenHeight / 3;
                canvas.scene.bigText.color = canvas.menu.painter.palette[paletteIndex][0];
                if (passed)
                {
                    // The hint appears only when this level's count equals the shared minimum. It
                    // sets clearPending, which recordScores consumes to count the clear.
                    if (completedLevels() == clearCounts[canvas.levelSelect.selectedIndex])
                    {
                        canvas.scene.bigText.text = canvas.texts.clearedTexts[canvas.levelSelect.selectedIndex];
                        canvas.scene.bigText.draw(g);
                        canvas.scene.bigText.y += 12;
                        canvas.scene.bigText.text = new StringBuffer(
                            String.valueOf(canvas.texts.levelLabel)).
                                              append(clearCounts[canvas.levelSelect.selectedIndex] + 1).
                                              toString();
                        canvas.scene.bigText.draw(g);
                        clearPending = true;
                    }
                    else
                    {
                        canvas.scene.bigText.text = canvas.texts.wellDoneText;
                        canvas.scene.bigText.draw(g);
                    }
                }
                else
                {
                    canvas.scene.bigText.text = canvas.texts.tryAgainText;
                    canvas.scene.bigText.draw(g);
                }
            }
            else
                drawScores(canvas, g, isFinished());
        }
        // wipe counts to half the width, then the round advances. advanceRound sets scored, so
        // later frames do not repeat it.
        if (wipe < canvas.layout.screenWidth / 2)
            wipe++;
        else if (!scored)
            advanceRound(canvas);
    }

    // Draw the option box over the playfield.
    private void renderPauseMenu(GameCanvas canvas, Graphics g)
    {
        g.drawImage(canvas.buffer, 0, 0, 0);
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        canvas.menu.painter.drawPanels(canvas, g);
        canvas.menu.painter.drawGrid(canvas, g, paletteIndex);
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        int boxWidth = canvas.layout.screenWidth - canvas.layout.screenWidth / 4;
        // Option rows plus two lines for the title and gap, plus 8 pixels. For example, 3 options
        // at lineHeight 12 gives 68.
        int boxHeight = (canvas.texts.pauseMenuLabels.length + 2) * canvas.scene.bigText.lineHeight + 8;
        int boxX = canvas.layout.screenWidth / 2 - boxWidth / 2;
        int boxY = canvas.layout.screenHeight / 2 - boxHeight / 2;
        g.setColor(0);
        g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 16, 16);
        g.setColor(255);
        g.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 16, 16);
        boxY += 4;
        canvas.scene.bigText.anchor = Graphics.TOP | Graphics.HCENTER;
        BoardPainter.showText(g, canvas.scene.bigText, 16777215, canvas.texts.pauseLabel,
                              canvas.layout.screenWidth >> 1, boxY);
        int itemY = boxY + canvas.scene.bigText.lineHeight * 2;
        canvas.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
        // The selected option is drawn in yellow.
        for (byte item = 0; item < canvas.texts.pauseMenuLabels.length; item++)
            BoardPainter.showText(g, canvas.scene.smallText,
                                  item == menuIndex ? 16776960 : 16777215,
                                  canvas.texts.pauseMenuLabels[item],
                                  canvas.layout.screenWidth >> 1,
                                  itemY + item * canvas.scene.smallText.lineHeight);
        g.setColor(0);
        // Blanks the softkey strip at the bottom of the screen.
        g.fillRect(0, canvas.layout.screenHeight - canvas.getLineHeight(),
                   canvas.layout.screenWidth, canvas.getLineHeight());
    }

    // Draw playfield, notes, and bars.
    private void renderPlay(GameCanvas canvas, Graphics g)
    {
        if (elapsed < timeLimit)
        {
            elapsed += canvas.frameTime;
            // In stage 1, letting timeLimit pass without a confirm turns every lane dark, and no
            // lane accepts hits until the next confirm.
            if (elapsed >= timeLimit && stage == 1)
            {
                for (int i = 0; i < lit.length; i++)
                    if (lit[i])
                        lit[i] = false;
            }
        }
        g.drawImage(canvas.buffer, 0, 0, 0);
        drawLaneKeys(canvas, g);
        tick(canvas);
        for (int i = 0; i < notes.length; i++)
        {
            updateNote(canvas, g, i);
            checkHit(i, canvas);
        }
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        updateBars(canvas, g);
        canvas.menu.painter.drawPanels(canvas, g);
        canvas.menu.painter.drawGrid(canvas, g, paletteIndex);
        canvas.menu.painter.drawTaz(canvas, g, pose, 0, 0);
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);

    }

    // Place and draw the lane keys, framing the cursor lane.
    public final void drawLaneKeys(GameCanvas canvas, Graphics g)
    {
        // The sprites draw through g, which is reassigned every frame.
        canvas.scene.gameSprites[0].sprite.graphics = g;
        canvas.scene.gameSprites[1].sprite.graphics = g;
        canvas.scene.gameSprites[2].sprite.graphics = g;
        canvas.scene.gameSprites[3].sprite.graphics = g;
        int leftKey = 0;
        int rightKey = 0;
        // Sprites 1 and 3 frame the cursor lane. Sprites 0 and 2 are moved and refreshed once per
        // other lane, so each refresh must follow its own lane's positions.
        for (int lane = 0; lane < 4; lane++)
        {
            if (cursor == lane)
            {
                leftKey = 1;
                rightKey = 3;
            }
            else
            {
                leftKey = 0;
                rightKey = 2;
            }
            if (lit[lane])
            {
                // Lit lanes use the wider spread horizontalSteps[1]; dark lanes use
                // horizontalSteps[0].
                canvas.scene.gameSprites[leftKey].sprite.drawX = canvas.layout.laneXs[lane] - canvas.layout.horizontalSteps[1] -
                                     canvas.layout.horizontalSteps[2];
                canvas.scene.gameSprites[rightKey].sprite.drawX = canvas.layout.laneXs[lane] + canvas.layout.horizontalSteps[1] -
                                        canvas.layout.horizontalSteps[2];
            }
            else
            {
                canvas.scene.gameSprites[leftKey].sprite.drawX = canvas.layout.laneXs[lane] - canvas.layout.horizontalSteps[0] -
                                     canvas.layout.horizontalSteps[2];
                canvas.scene.gameSprites[rightKey].sprite.drawX = canvas.layout.laneXs[lane] + canvas.layout.horizontalSteps[0] -
                                        canvas.layout.horizontalSteps[2];
            }
            canvas.scene.gameSprites[leftKey].sprite.drawY = canvas.layout.laneYs[laneLayout][lane];
            canvas.scene.gameSprites[leftKey].sprite.update();
            canvas.scene.gameSprites[rightKey].sprite.drawY = canvas.layout.laneYs[laneLayout][lane];
            canvas.scene.gameSprites[rightKey].sprite.update();
        }
    }

    // Move, draw, and retire one note particle.
    public final void updateNote(GameCanvas canvas, Graphics g, int i)
    {
        if (noteActive[i])
        {
            // Increase fall speed toward the finish line.
            if (notes[i].startY < canvas.layout.verticalBounds[0] && noteSpeeds[i] < 8)
                noteSpeeds[i]++;
            notes[i].startY += noteSpeeds[i];
            notes[i].update(canvas);
            notes[i].render(g, canvas,
                                i);
            // A note that falls below the screen counts as escaped and resets the streak and hit
            // count. lastResult 7 marks the miss.
            if (notes[i].startY > canvas.layout.screenHeight)
            {
                noteActive[i] = false;
                escaped++;
                lastResult = 7;
                canvas.menu.painter.ticks = 0;
                streak = 0;
                hitCount = 0;
                pose = 3;
            }
        }
    }

    // Spawn notes on schedule and update the meter.
    public final void tick(GameCanvas canvas)
    {
        // tick runs 0..tickLimit+1, so one note spawns every tickLimit+2 calls. For example,
        // tickLimit 3 spawns on every fifth frame.
        if (tick > tickLimit)
        {
            tick = 0;
            spawnNext(canvas);
            if (spawned > 0)
            {
                if (mode == 0)
                    meter = roundScores[currentPlayer] * 100 / GameTables.getCost(canvas, 0);
                if (mode == 1)
                    meter = (roundScores[currentPlayer] + totalScores[currentPlayer]) * 100 / GameTables.getCost(canvas, 1);
                if (meter > 100)
                    meter = 100;
            }
        }
        else
            tick++;
    }

    // Clear saved left, right, and confirm input.
    public final void clearInput()
    {
        pendingKey = -1;
        pendingConfirm = false;
    }

    // Move the cursor, light the new slot, or reset hit timing.
    public final void applyInput()
    {
        if (pendingKey != -1)
        {
            switch (pendingKey)
            {
            case 1:
                // Stage 1 keeps lastCursor at the lit lane while the cursor moves, so the confirm
                // below can turn that lane off.
                if (stage != 1)
                    lastCursor = cursor;
                // The cursor wraps within lanes 0..3.
                cursor = cursor <= 0 ? 3 : cursor - 1;
                switch (stage)
                {
                case 0:
                case 2:
                    lit[lastCursor] = false;
                    lit[cursor] = true;
                    // Resetting elapsed starts the fast-hit window again for the newly lit lane.
                    elapsed = 0;
                    break;

                default:
                    break;
                }
                break;

            case 2:
                if (stage != 1)
                    lastCursor = cursor;
                cursor = cursor >= 3 ? 0 : cursor + 1;
                switch (stage)
                {
                case 0:
                case 2:
                    lit[lastCursor] = false;
                    lit[cursor] = true;
                    elapsed = 0;
                    break;

                default:
                    break;
                }
                break;

            default:
                break;
            }
            pendingKey = -1;
        }
        if (pendingConfirm)
        {
            if (stage == 1)
            {
                // Stage 1 lights a lane only on confirm; stages 0 and 2 light whichever lane the
                // cursor is on.
                lit[lastCursor] = false;
                lastCursor = cursor;
                lit[cursor] = true;
                elapsed = 0;
            }
            pendingConfirm = false;
        }
    }

    // Open the gameplay option menu.
    private void openMenu(GameCanvas canvas)
    {
        menuIndex = 0;
        canvas.setFooter(canvas.texts.selectLabel, "");
        if (GameCanvas.musicOn)
            canvas.texts.pauseMenuLabels[1] = MenuController.soundOptionLabel(canvas);
    }

    // Move through options or choose the current setting.
    private void handleMenuKey(GameCanvas canvas, int key)
    {
        switch (key)
        {
        case -6:
        case -5:
        case Canvas.KEY_NUM5:
            // pauseMenuActions maps each option row to an action: 0 closes the box, 1 toggles
            // sound, 2 leaves the round.
            switch (canvas.texts.pauseMenuActions[menuIndex])
            {
            case 0:
                menuIndex = -1;
                canvas.setFooter(canvas.texts.pauseLabel, "");
                break;

            case 1:
                MenuController.toggleSoundOption(canvas.texts.pauseMenuLabels, 1, canvas);
                break;

            case 2:
                menuIndex = -1;
                if (resultShown)
                    advanceRound(canvas);
                else
                    returnToMenu(canvas);
                return;
            }
            break;

        case -2:
        case Canvas.KEY_NUM8:
            menuIndex++;
            if (menuIndex == canvas.texts.pauseMenuLabels.length)
                menuIndex = 0;
            break;

        case -1:
        case Canvas.KEY_NUM2:
            menuIndex--;
            // menuIndex -1 means the box is closed, so stepping up from row 0 wraps to the last
            // row instead.
            if (menuIndex == -1)
                menuIndex = (byte)(canvas.texts.pauseMenuLabels.length - 1);
            break;
        }
    }

    // Route input to the open menu or active gameplay.
    public final void handleKey(GameCanvas canvas, int key)
    {
        // Keys arriving while the menu is busy are dropped, not queued.
        if (canvas.menu.busy)
            return;
        if (menuIndex >= 0)
        {
            handleMenuKey(canvas, key);
            return;
        }
        // '#' arms a single following key, which is always consumed. '1' ends the round, '2'
        // also sets the meter to its mark, '3' adds 100 points.
        if (GameCanvas.cheatOn)
        {
            if (cheatEntry)
            {
                switch (key)
                {
                case Canvas.KEY_NUM1:
                    for (int i = 0; i < notes.length; i++)
                        noteActive[i] = false;

                    // endRound finishes only with no active notes, so every note is cleared first.
                    endRound(canvas);
                    break;

                case Canvas.KEY_NUM2:
                    for (int j = 0; j < notes.length; j++)
                        noteActive[j] = false;

                    meter = meterMarks[canvas.gameplay.currentPlayer];
                    endRound(canvas);
                    break;

                case Canvas.KEY_NUM3:
                    roundScores[currentPlayer] += 100;
                    break;
                }
                cheatEntry = false;
                return;
            }
            if (key == Canvas.KEY_POUND)
            {
                cheatEntry = true;
                return;
            }
        }
        switch (key)
        {
        case -7:
            return;

        // MIDP number keys 1, 4, 7 move left and 3, 6, 9 move right. 2, 5, 8 confirm. They are
        // only stored here and applied by applyInput.
        case -3:
        case Canvas.KEY_NUM7:
        case Canvas.KEY_NUM4:
        case Canvas.KEY_NUM1:
            pendingKey = 1;
            return;

        case -4:
        case Canvas.KEY_NUM9:
        case Canvas.KEY_NUM6:
        case Canvas.KEY_NUM3:
            pendingKey = 2;
            return;

        case -5:
        case Canvas.KEY_NUM8:
        case Canvas.KEY_NUM5:
        case Canvas.KEY_NUM2:
            pendingConfirm = true;
            return;

        case -2:
            return;

        case -1:
            return;

        case -6:
            openMenu(canvas);
            break;
        }
    }

    // Change the song and reset particle and timing state.
    public final void setSong(GameCanvas canvas, byte newSong)
    {
        // The old track is stopped only when the song changes with music on. musicPaused lets
        // resumeMusic start the new one.
        if (song != newSong && soundOn)
        {
            tracks[song].mute();
            tracks[song].stopPlayer();
            musicPaused = true;
        }
        for (int i = 0; i < noteActive.length; i++)
            noteActive[i] = false;

        for (int i = 0; i < barActive.length; i++)
        {
            barActive[i] = false;
            pendingBar[i] = false;
        }

        // Each song sets its own spawn interval from the spawnIntervals table.
        tickLimit = canvas.tables.spawnIntervals[newSong];
        song = newSong;
        remaining = canvas.tables.patterns[song].length;
        step = 0;
        tick = 0;
    }

    // Resume the current track when music was paused or the track is ready.
    public final void resumeMusic()
    {
        // A track marked ready plays even when music is off.
        if ((soundOn && musicPaused) || tracks[song].deviceReady)
        {
            tracks[song].play();
            musicPaused = false;
        }
    }

    // Pause the current track.
    public final void stopMusic()
    {
        tracks[song].stopPlayer();
    }

    // Restore the current track's volume.
    public final void restoreMusicVolume()
    {
        tracks[song].restoreVolume();
    }

    // Complete the round when no notes remain active.
    private void endRound(GameCanvas canvas)
    {
        for (int i = 0; i < notes.length; i++)
        {
            if (!noteActive[i])
                continue;
            return;
        }

        step = 0;
        if (mode == 0)
            passed = meter >= meterMarks[canvas.gameplay.currentPlayer];
        else
        {
            // Banks the round score into the total and clears it, so the next round's meter in
            // mode 1 starts from the banked total.
            meterMarks[canvas.gameplay.currentPlayer] = meter;
            totalScores[currentPlayer] += roundScores[currentPlayer];
            roundScores[currentPlayer] = 0;
            passed = leadingPlayer() == currentPlayer;
        }
        resultShown = true;
    }

    // Spawn the next note from the song pattern.
    private void spawnNext(GameCanvas canvas)
    {
        // Once the pattern is used up, every spawn tick tries endRound. endRound returns early
        // while any note is active, so the round ends only after the last note is hit or escapes.
        if (step < canvas.tables.patterns[song].length)
        {
            // Takes the first free slot of 16. If all are busy, step does not advance and the same
            // pattern entry is retried on the next spawn tick.
            for (int i = 0; i < notes.length; i++)
            {
                if (noteActive[i])
                    continue;
                noteActive[i] = true;
                switch (canvas.tables.patterns[song][step])
                {
                case 0:
                    notes[i].startX = canvas.layout.laneXs[0];
                    break;

                case 1:
                    notes[i].startX = canvas.layout.laneXs[1];
                    break;

                case 2:
                    notes[i].startX = canvas.layout.laneXs[2];
                    break;

                case 3:
                    notes[i].startX = canvas.layout.laneXs[3];
                    break;
                }
                notes[i].startY = canvas.layout.screenHeight;
                notes[i].reset();
                noteSpeeds[i] = canvas.tables.startSpeeds[canvas.levelSelect.selectedIndex];
                step++;
                if (remaining > 0)
                    remaining--;
                spawned++;
                break;
            }

        }
        else
            endRound(canvas);
    }

    // Register a hit when the note is inside the hit window of an enabled lane.
    public final void checkHit(int i, GameCanvas canvas)
    {
        if (noteActive[i])
        {
            for (int lane = 0; lane < 4; lane++)
            {
                // A note's lane is found by exact equality of startX with laneXs, which
                // spawnNext copied in, so the bound values must stay unchanged while notes fly.
                if (notes[i].startX == canvas.layout.laneXs[lane])
                {
                    switch (stage)
                    {
                    case 0:
                    case 2:
                        // The hit window is inclusive: startY from the lane's cell position
                        // through that position plus hitRanges[0].
                        if (cursor == lane && notes[i].startY >= canvas.layout.laneYs[laneLayout][lane]
                            && notes[i].startY <= canvas.layout.laneYs[laneLayout][lane] + canvas.layout.hitRanges[0])
                            break;
                        continue;

                    case 1:
                        if (lit[lane] && notes[i].startY >= canvas.layout.laneYs[laneLayout][lane]
                            && notes[i].startY <= canvas.layout.laneYs[laneLayout][lane] + canvas.layout.hitRanges[0])
                            break;
                        continue;

                    default:
                        continue;
                    }
                    registerHit(canvas, lane, i);
                }
            }
        }
    }

    // Animate running bars and start pending ones with fresh colors.
    public final void updateBars(GameCanvas canvas, Graphics g)
    {
        for (int i = 0; i < 4; i++)
        {
            if (barActive[i])
            {
                bars[i].update(canvas);
                bars[i].render(g, canvas, i);
                if (bars[i].frame > bars[i].spawnFrames)
                    barActive[i] = false;
            }
            if (pendingBar[i])
            {
                bars[i].startColor = randomColor();
                bars[i].endColor = randomColor();
                bars[i].startY = canvas.layout.laneYs[laneLayout][i];
                bars[i].startX = canvas.layout.laneXs[i];
                bars[i].reset();
                barActive[i] = true;
                pendingBar[i] = false;
            }
        }
    }

    // Build a random RGB color.
    private int randomColor()
    {
        // nextInt() % 255 can be negative, so the signs are flipped. Each component ends up in
        // 0..254, with the first placed in the low byte.
        int red = notes[0].random.nextInt() % 255;
        int green = notes[0].random.nextInt() % 255;
        int blue = notes[0].random.nextInt() % 255;
        if (red < 0)
            red = -red;
        if (green < 0)
            green = -green;
        if (blue < 0)
            blue = -blue;
        return red | green * 256 | blue * 65536;
    }

    // Store level progress and the best score, then save them.
    private void recordScores(GameCanvas canvas)
    {
        if (passed && clearPending)
        {
            // stars grows only on a level's first clear. clearCounts stops at 10.
            if (canvas.clearCounts[canvas.menu.slot][canvas.levelSelect.selectedIndex] == 0)
                canvas.stars[canvas.menu.slot]++;
            if (canvas.clearCounts[canvas.menu.slot][canvas.levelSelect.selectedIndex] < 10)
                canvas.clearCounts[canvas.menu.slot][canvas.levelSelect.selectedIndex]++;
            clearPending = false;
        }
        if (roundScores[currentPlayer] > canvas.highScores[canvas.menu.slot][canvas.levelSelect.selectedIndex])
            canvas.highScores[canvas.menu.slot][canvas.levelSelect.selectedIndex] = roundScores[currentPlayer];
        canvas.scene.saveDanceSlot(canvas, canvas.menu.slot);
    }

    // Step to the next unlocked bonus pose and add its score.
    private void cycleBonus(GameCanvas canvas)
    {
        // Picks the combo-th level with clears above zero. found counts such levels in order, so
        // with clears only at levels 1 and 3, combo 2 selects level 3.
        combo = combo < 6 ? combo + 1 : 1;
        int found = 0;
        for (int level = 0; level < 6; level++)
        {
            if (level > -1 && level < 6)
            {
                if (clearCounts[level] > 0)
                    found++;
                if (combo == found)
                {
                    pose = poses[level];
                    roundScores[currentPlayer] += canvas.tables.getBonus(canvas, level);
                    return;
                }
            }
            // combo passed every counted level by the end of the table. If level 5 has clears,
            // restart at level 0 with combo 1. Otherwise set combo to 0 and fall through to the
            // level 5 bonus.
            if (found > 0 && found < combo && level == 5)
            {
                if (clearCounts[5] <= 0)
                {
                    combo = 0;
                    break;
                }
                combo = 1;
                level = -1;
                found = 0;
            }
        }
        // Reached when no level matched, including when every clear count is zero.
        pose = poses[5];
        roundScores[currentPlayer] += canvas.tables.getBonus(canvas, 5);
    }

    // Score a hit by timing and note speed, then retire the note.
    private void registerHit(GameCanvas canvas, int lane, int note)
    {
        // A bar already running on this lane restarts from age 0 with new colors instead of
        // queueing another.
        if (!barActive[lane])
            pendingBar[lane] = true;
        else
        {
            bars[lane].frame = 0;
            bars[lane].startColor = randomColor();
            bars[lane].endColor = randomColor();
        }
        streak++;
        hitCount++;
        // Scoring tiers: within fastThreshold of the last lane change and still rising gives 10;
        // only one of the two gives 5; neither gives 1. lastResult records which tier, 0 to 3.
        if (elapsed < fastThreshold && noteSpeeds[note] < 0)
        {
            roundScores[currentPlayer] += 10;
            lastResult = 0;
        }
        else if (elapsed < fastThreshold)
        {
            roundScores[currentPlayer] += 5;
            lastResult = 2;
        }
        else if (noteSpeeds[note] < 0)
        {
            roundScores[currentPlayer] += 5;
            lastResult = 1;
        }
        else
        {
            roundScores[currentPlayer]++;
            lastResult = 3;
        }
        canvas.menu.painter.ticks = 0;
        // Every eighth consecutive hit triggers a bonus and restarts the streak count.
        if (streak > 7)
        {
            cycleBonus(canvas);
            streak = 0;
        }
        // A miss sets pose 3. A run of more than three hits restores pose 2.
        if (pose == 3 && streak > 3)
            pose = 2;
        noteActive[note] = false;
        notesHit++;
    }

    // True when every level has at least the given clear count.
    private boolean allAtLeast(int min)
    {
        for (int level = 0; level < 6; level++)
        {
            if (clearCounts[level] < min)
                return false;
        }
        return true;
    }

    // Lowest clear count shared by all levels, up to 10.
    public final int completedLevels()
    {
        // Returns one less than the first count that not every level reaches. For example, clears
        // {2,3,2,5,4,2} fail at 3 and give 2. The result is 10 when every level has at least 10.
        for (int i = 0; i <= 10; i++)
        {
            if (!allAtLeast(i))
                return i - 1;
        }
        return 10;
    }

    // Player with the highest total score.
    private int leadingPlayer()
    {
        // Strict comparison keeps the lowest index on ties. With all totals at zero, player 0
        // leads.
        int best = 0;
        int bestScore = 0;
        for (int i = 0; i < 4; i++)
        {
            if (totalScores[i] > bestScore)
            {
                best = i;
                bestScore = totalScores[i];
            }
        }
        return best;
    }

    // Draw the total score of each player and the leading player.
    private void drawScores(GameCanvas canvas, Graphics g, boolean finished)
    {
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        // One 12-pixel row per player plus the leader line and margin. Text rows are 14 pixels
        // apart.
        BoardPainter.drawBevelBox(canvas.layout.screenWidth / 8, canvas.layout.screenHeight / 4 - 12,
                             canvas.layout.screenWidth * 3 / 4, (playerCount + 3) * 12, 0,
                             canvas.menu.painter.palette[palettes[currentPlayer]][1], g, false);
        canvas.scene.bigText.anchor = Graphics.TOP | Graphics.HCENTER;
        canvas.scene.bigText.x = canvas.layout.screenWidth / 2;
        for (int i = 0; i < playerCount + 1; i++)
        {
            canvas.scene.bigText.y = canvas.layout.screenHeight / 4 + i * 14;
            if (i == playerCount)
            {
                canvas.scene.bigText.text = new StringBuffer(
                    String.valueOf(finished ? canvas.texts.winnerLabel : canvas.texts.leaderLabel)).
                                      append(leadingPlayer() + 1).
                                      toString();
                canvas.scene.bigText.color = canvas.menu.painter.palette[palettes[leadingPlayer()]][1];
            }
            else
            {
                canvas.scene.bigText.text = new StringBuffer(
                    String.valueOf(canvas.texts.playerLabel)).
                                      append(i + 1).
                                      append(": ").
                                      append(totalScores[i]).
                                      toString();
                canvas.scene.bigText.color = canvas.menu.painter.palette[palettes[i]][1];
            }
            canvas.scene.bigText.draw(g);
        }
    }

    // True when all rounds have been played.
    private boolean roundsDone()
    {
        if (roundsPlayed > roundLimit - 1)
            return true;
        return false;
    }

    // True when the last player's turn of the last round is reached or passed.
    private boolean isFinished()
    {
        // Unlike roundsDone, this is already true on the last player's turn of the last round, so
        // the score box shows the winner text instead of the leader text.
        if (roundsPlayed == roundLimit - 1 && currentPlayer == playerCount - 1)
            return true;
        if (roundsPlayed > roundLimit - 1)
            return true;
        return false;
    }
}
