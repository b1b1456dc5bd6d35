/*
 * Draws a selection screen of six items on a GameCanvas and prepares gameplay state for the chosen
 * item. paint rebuilds the whole frame on each call. It uses drawLandmasses, drawInfo,
 * drawSelection, drawItems and drawIndicators, with later drawing covering earlier drawing.
 * handleKey moves selectedIndex with wraparound, leaves the screen, or starts a round through
 * prepareRound. prepareRound resets gameplay fields and derives note speeds, stage, lane layout
 * and meter marks from the mode, skill level and clear counts. blinkFrame, colorPhase and
 * colorStep advance once per paint, so they animate across frames.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GamePanel {

    /**
     * handleKey keeps it in 0 to 5. Items 3 to 5 are placed on the second landmass sprite,
     * flagSprites[10], and items 0 to 2 on the first, flagSprites[9].
     */
    public byte selectedIndex = 0; // selected item
    int markerColors[] = {0x890000, 0x8800};
    /**
     * Counts 0 to 15. The box is drawn for values 0 to 7 and hidden for 8 to 15, so it blinks with
     * a period of 16 paints.
     */
    public int blinkFrame = 0; // blink frame of the selection box
    /**
     * Offset at which paint draws canvas.buffer inside box 0. handleKey resets both offsets to 0
     * whenever the selection changes.
     */
    public int imageX = 0;
    public int imageY = 0;
    /**
     * handleKey sets this to -1 whenever the selection changes.
     */
    public int panStep = -1;
    /**
     * Caps meterMarks for the current player in mode 0.
     */
    private byte maxProgress = 90; // upper bound for the current player's progress value
    /**
     * Caps the percentage that other modes write into meterMarks.
     */
    private byte maxPercent = 99;
    /**
     * 52224 is 0xCC00, the same fixed green that the pulse keeps. Each paint overwrites this value
     * while the "*" is shown.
     */
    public int textColor = 52224; // color of the "*" marker
    /**
     * Kept in 0 to 255 and used as both the red and blue channels.
     */
    public short colorPhase = 0; // current phase of the pulsing marker color
    public short colorStep = 20; // step of the marker color animation; sign flips at either end



    /**
     * Draws into canvas.bufferGraphics rather than a screen Graphics. The tiles for selectedIndex
     * start at y 23 minus the line height, which is the same upward shift paint uses.
     */
    public final void paintPanel(GameCanvas canvas) {
        canvas.bufferGraphics.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        canvas.bufferGraphics.setColor(98);
        canvas.bufferGraphics.fillRect(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        canvas.menu.painter.drawTiles(canvas, canvas.bufferGraphics, selectedIndex, 0, 23 - canvas.getLineHeight());
    }

    /**
     * Paint order matters, as later steps cover earlier ones: background, buffer image, meter,
     * landmasses, info, marker, preview, and the bottom strip last. Every y is shifted up by
     * getLineHeight().
     */
    public final void paint(Graphics g, GameCanvas canvas) {
        g.setColor(98);
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        g.fillRect(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        // Clips to the inside of box 0, inset by borderWidth on every side. For example, with
        // borderWidth 3 and boxXs[1] 100, the clip is 94 wide.
        g.setClip(canvas.layout.boxXs[0] + canvas.layout.borderWidth, canvas.layout.boxYs[0] + canvas.layout.borderWidth - canvas.getLineHeight(), canvas.layout.boxXs[1] - (canvas.layout.borderWidth << 1),
                canvas.layout.boxYs[1] - (canvas.layout.borderWidth << 1));
        // Anchor 0 is the same as TOP | LEFT. Nonzero imageX and imageY move the buffer image
        // inside the box clip set above.
        g.drawImage(canvas.buffer, imageX, imageY, 0);
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        // Drawn with the full-screen clip, so the meter is not cut off by box 0.
        BoardPainter.drawMeter(canvas, g, -canvas.getLineHeight());

        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        // Selecting item 3 or higher moves the landmass pair to the right side.
        drawLandmasses(g, canvas, selectedIndex >= 3);

        // drawLandmasses leaves the clip limited to the rows above box 0, so the full screen is
        // restored before drawInfo.
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
		
		drawInfo(g, canvas);

		// empty slot marker or Taz
        if (canvas.clearCounts[canvas.menu.slot][selectedIndex] <= 0 && canvas.gameplay.mode != 1) {
            // The sprite is centered in the second box, whose position and size are boxXs[2..3]
            // and boxYs[2..3]. It shows when the item has no clears in this slot. Mode 1 never
            // takes this branch and always shows the pose.
            BoardPainter.drawSprite(g, canvas.scene.flagSprites[6],
                    canvas.layout.boxXs[2] + canvas.layout.boxXs[3] / 2 - canvas.scene.flagSprites[6].sprite.getFrameWidth() / 2,
                    canvas.layout.boxYs[2] + canvas.layout.boxYs[3] / 2 - canvas.scene.flagSprites[6].sprite.getFrameHeight() / 2 - canvas.getLineHeight());
        } else {
            // The pose comes from gameplay.poses for the selected item and is drawn at a fixed x
            // of 52.
            canvas.menu.painter.drawTaz(canvas, g, canvas.gameplay.poses[selectedIndex], 52, 6 - canvas.getLineHeight());
        }
		
		// preview box in the bottom right corner
        if (canvas.gameplay.mode == 0) {
            // The preview is a panelWidths[1] square in the bottom-right corner, sitting just
            // above the bottom strip.
            int xStart = canvas.layout.screenWidth - canvas.layout.panelWidths[1];
            int yStart = canvas.layout.screenHeight - canvas.getLineHeight() - canvas.layout.panelWidths[1];
            canvas.scene.gameSprites[4].sprite.graphics = g;
            g.setClip(xStart, yStart, canvas.layout.panelWidths[1], canvas.layout.panelWidths[1]);
            // Subtracting panelOffsetX and panelOffsetY places the sprite so that only the part
            // offset by those amounts falls inside the square clip.
            canvas.scene.gameSprites[4].sprite.drawX = xStart - canvas.layout.panelOffsetX[1];
            canvas.scene.gameSprites[4].sprite.drawY = yStart - canvas.layout.panelOffsetY[1];
            // graphics, drawX and drawY are all assigned before update is called, the same order
            // drawIndicators uses.
            canvas.scene.gameSprites[4].sprite.update();
            int centerX = xStart + canvas.layout.panelWidths[1] / 2;
            // The text sits 6 px above the square's center, and the TOP | HCENTER anchor centers
            // it horizontally on centerX.
            int centerY = yStart + canvas.layout.panelWidths[1] / 2 - 6;
            canvas.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
            // If counter < 9, just show the number
            if (canvas.clearCounts[canvas.menu.slot][canvas.levelSelect.selectedIndex] < 9) {
                // The count is read for levelSelect.selectedIndex, not for this panel's
                // selectedIndex. For example, a count of 4 is drawn as "4" in green.
                BoardPainter.showText(g, canvas.scene.smallText, 52224, (new StringBuffer()).append(canvas.clearCounts[canvas.menu.slot][canvas.levelSelect.selectedIndex]).toString(), centerX, centerY);
            // otherwise show a pulsing "*"
            } else {
                // The "*" is drawn with the color computed on the previous paint, and the next
                // color is then prepared. For example, phase 240 with step 20 becomes 260, which
                // is clamped to 255. The step then flips to -20, textColor becomes 0xFFCCFF, and
                // the next paint moves the phase to 235.
                BoardPainter.showText(g, canvas.scene.smallText, textColor, "*", centerX, centerY);
				// pulse the red and blue channels over a fixed green
				textColor = (0xcc00)|(colorPhase)|(colorPhase<<16);
                colorPhase += colorStep;
                if (colorPhase > 255)
                {
                    colorPhase = 255;
                } else if (colorPhase < 0)
                {
                    colorPhase = 0;
                }
                // reverse direction at either end
                if ((colorPhase == 255 && colorStep > 0) || (colorPhase == 0 && colorStep < 0))
                {
                    colorStep *= -1;
                }
            }
        }
        // Resets the full-screen clip, because the preview left the clip on its corner square.
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.screenHeight);
        g.setColor(0);
        // A black strip one line tall along the bottom edge, drawn last so nothing covers it.
        g.fillRect(0, canvas.layout.screenHeight - canvas.getLineHeight(), canvas.layout.screenWidth, canvas.getLineHeight());
    }
 
    /**
     * The first level slots of six are filled. A level of 6 or more fills all of them, and 0 or
     * less fills none. The slots need barBackX and barFillX with at least six entries each.
     */
    private static void drawIndicators(Graphics g, GameCanvas canvas, int level) {
		
		// background of each slot
        canvas.scene.flagSprites[11].sprite.graphics = g;
		// filled slot
        canvas.scene.flagSprites[12].sprite.graphics = g;
        // One y serves all six slots; only x changes inside the loop.
        canvas.scene.flagSprites[11].sprite.drawY = canvas.layout.barBackY - canvas.getLineHeight();
        canvas.scene.flagSprites[12].sprite.drawY = canvas.layout.barFillY - canvas.getLineHeight();

		// six slots, filled up to level
        for (int index = 0; index < 6; index++) {
            canvas.scene.flagSprites[11].sprite.drawX = canvas.layout.barBackX[index];
            canvas.scene.flagSprites[12].sprite.drawX = canvas.layout.barFillX[index];
            canvas.scene.flagSprites[11].sprite.update();
            if (index < level) {
                // The fill sprite is drawn over the background of the same slot, so it must be
                // updated after it.
                canvas.scene.flagSprites[12].sprite.update();
            }
        }

		// sprites 7 and 8 at both edges
        canvas.scene.flagSprites[7].sprite.graphics = g;
        canvas.scene.flagSprites[8].sprite.graphics = g;
        canvas.scene.flagSprites[7].sprite.drawX = canvas.layout.arrowMargin;
        canvas.scene.flagSprites[7].sprite.drawY = canvas.layout.bannerYs[3];
        // Mirrors the left sprite: the right edge of sprite 8 sits arrowMargin px from the
        // screen's right edge.
        canvas.scene.flagSprites[8].sprite.drawX = canvas.layout.screenWidth - canvas.scene.flagSprites[8].sprite.getFrameWidth() - canvas.layout.arrowMargin;
        canvas.scene.flagSprites[8].sprite.drawY = canvas.layout.bannerYs[4];
        canvas.scene.flagSprites[7].sprite.update();
        canvas.scene.flagSprites[8].sprite.update();
    }

    private void drawInfo(Graphics g, GameCanvas canvas) {
        // The box and the item sprites come first, so the outlines and the black header drawn
        // later lie over them.
        drawSelection(g, canvas); // draw selection cursor
        drawItems(g, canvas); // draw items
        canvas.scene.smallText.anchor = Graphics.TOP | Graphics.LEFT;
		
		// count line with shadow
        String countLine = canvas.gameplay.mode == 0 ? (new StringBuffer(String.valueOf(canvas.texts.bestLabel))).append(canvas.highScores[canvas.menu.slot][selectedIndex]).toString() : canvas.texts.roundCountLabels[canvas.gameplay.roundLimit - 1];
        // The black shadow is drawn first, 2 px right and 2 px down, and the colored text then
        // goes on top at the exact position. This line sits one text line above box 0.
        BoardPainter.showText(g, canvas.scene.smallText, 0, countLine, canvas.layout.boxXs[0] + 2, (canvas.layout.boxYs[0] - canvas.getLineHeight() - canvas.scene.smallText.lineHeight) + 2);
        BoardPainter.showText(g, canvas.scene.smallText, 52224, countLine, canvas.layout.boxXs[0], canvas.layout.boxYs[0] - canvas.getLineHeight() - canvas.scene.smallText.lineHeight);
		
		// item name with shadow
        String nameLine = canvas.texts.locationNames[selectedIndex];
        BoardPainter.showText(g, canvas.scene.smallText, 0, nameLine, canvas.layout.boxXs[0] + 2, ((canvas.layout.boxYs[0] - canvas.getLineHeight() - canvas.scene.smallText.lineHeight) - canvas.scene.smallText.lineHeight) + 2);
        BoardPainter.showText(g, canvas.scene.smallText, 0xffcc00, nameLine, canvas.layout.boxXs[0], (canvas.layout.boxYs[0] - canvas.getLineHeight() - canvas.scene.smallText.lineHeight) - canvas.scene.smallText.lineHeight);

        // boxXs and boxYs hold pairs: the even index is the position and the next index is the
        // size. Each box is outlined borderWidth times, 1 px further in per pass. Box 4 is filled
        // instead, and outlineColors needs at least borderWidth entries.
        for (int i = 0; i < canvas.layout.boxXs.length; i += 2) {
            for (int j = 0; j < canvas.layout.borderWidth; j++) {
                g.setColor(canvas.menu.painter.outlineColors[j]);
                if (i == 4) {
                    // Each later pass fills a rectangle 1 px smaller on every side and covers the
                    // center of the one before. The last outlineColors entry therefore fills the
                    // middle, and each earlier color shows only as a 1 px ring.
                    g.fillRoundRect(canvas.layout.boxXs[i] + j, canvas.layout.boxYs[i] + j - canvas.getLineHeight(), canvas.layout.boxXs[i + 1] - j * 2, canvas.layout.boxYs[i + 1] - j * 2, 15, 50);
                } else {
                    g.drawRoundRect(canvas.layout.boxXs[i] + j, canvas.layout.boxYs[i] + j - canvas.getLineHeight(), canvas.layout.boxXs[i + 1] - j * 2, canvas.layout.boxYs[i + 1] - j * 2, 15, 20);
                }
                if (i == 0) {
                    // Drawn only on the passes for box 0, giving a rule borderWidth px thick at
                    // headerHeight minus the line height. Its length, twice the screen width,
                    // reaches past the right edge.
                    g.drawLine(0, canvas.layout.headerHeight + j - canvas.getLineHeight(), canvas.layout.screenWidth * 2, canvas.layout.headerHeight + j - canvas.getLineHeight());
                }
            }
        }
        g.setColor(0);
        // Covers the header rows after the outlines, so nothing drawn above headerHeight shows
        // through.
        g.fillRect(0, 0, canvas.layout.screenWidth, canvas.layout.headerHeight);
        canvas.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
        // Mode 0 shows the total label plus sumValues for the slot. Other modes index
        // playerCountLabels with playerCount - 2, so playerCount must be at least 2 there.
        String totalLine = canvas.gameplay.mode == 0 ? (new StringBuffer(String.valueOf(canvas.texts.totalLabel))).append(sumValues(canvas, canvas.menu.slot)).toString() : canvas.texts.playerCountLabels[canvas.gameplay.playerCount - 2];
        BoardPainter.showText(g, canvas.scene.smallText, 52224, totalLine, canvas.layout.screenWidth / 2, canvas.layout.bannerYs[2]);
        if (canvas.gameplay.mode == 0) {
            // For example, an order value of 2 with 3 completed levels fills 5 of the six slots.
            drawIndicators(g, canvas, canvas.tables.order[selectedIndex] + canvas.gameplay.completedLevels());
            return;
        } else {
            // Outside mode 0 the filled slots show the skill level instead.
            drawIndicators(g, canvas, canvas.gameplay.skillLevel);
            return;
        }
    }

    /**
     * Sum of the six high scores in the given slot; each row needs at least 6 entries.
     */
    public static int sumValues(GameCanvas canvas, int slot) {
        int sum = 0;
        for (int index = 0; index < 6; index++) {
            sum += canvas.highScores[slot][index];
        }
        return sum;
    }

    private static void drawLandmasses(Graphics g, GameCanvas canvas, boolean right) {
        // Clips to the rows above box 0's top edge, so the landmass sprites cannot spill into the
        // box; paint restores the full clip afterwards.
        g.setClip(0, 0, canvas.layout.screenWidth, canvas.layout.boxYs[0]);
        int x = canvas.layout.mapMargin;
		
        if (right) {
			// shift to the right side for the last three items
            x = (canvas.layout.screenWidth - canvas.scene.flagSprites[10].sprite.getFrameWidth() - canvas.scene.flagSprites[9].sprite.getFrameWidth()) + canvas.layout.mapMargin;
        }

        BoardPainter.drawSprite(g, canvas.scene.flagSprites[9], x, canvas.layout.mapYs[9] - canvas.getLineHeight());
        // The second landmass starts right where the first one's frame ends.
        BoardPainter.drawSprite(g, canvas.scene.flagSprites[10], x + canvas.scene.flagSprites[9].sprite.getFrameWidth(), canvas.layout.mapYs[10] - canvas.getLineHeight());
    }

    /**
     * Items 0 to 2 are placed relative to the drawX and drawY of flagSprites[9], and items 3 to 5
     * relative to those of flagSprites[10], each offset by mapXs and mapYs. paint calls
     * drawLandmasses before drawInfo reaches this method.
     */
    private static void drawItems(Graphics g, GameCanvas canvas) {
        for (byte index = 0; index < 6; index++) {
            // An item is drawn once it has been cleared at least once in this slot, and always in
            // mode 1.
            if (canvas.clearCounts[canvas.menu.slot][index] > 0 || canvas.gameplay.mode == 1) {
                if (index >= 3) {
                    BoardPainter.drawSprite(g, canvas.scene.flagSprites[index], canvas.scene.flagSprites[10].sprite.drawX + canvas.layout.mapXs[index], canvas.scene.flagSprites[10].sprite.drawY + canvas.layout.mapYs[index]);
                } else {
                    BoardPainter.drawSprite(g, canvas.scene.flagSprites[index], canvas.scene.flagSprites[9].sprite.drawX + canvas.layout.mapXs[index], canvas.scene.flagSprites[9].sprite.drawY + canvas.layout.mapYs[index]);
                }
            }
        }
    }
	
	/**
	 * draws blinking shape around the selected item
	 */
    private void drawSelection(Graphics g, GameCanvas canvas) {
        // Values 0 to 7 draw and count up; values 8 to 15 only count, and a count past 15 wraps to
        // 0.
        if (blinkFrame < 8) {
            g.setColor(0xffffff);
            if (selectedIndex >= 3) {
                // The rectangle lies 1 px outside the item's frame on every side, so it is 2 px
                // wider and 2 px taller than the sprite.
                g.drawRect((canvas.scene.flagSprites[10].sprite.drawX + canvas.layout.mapXs[selectedIndex]) - 1,
                        (canvas.scene.flagSprites[10].sprite.drawY + canvas.layout.mapYs[selectedIndex]) - 1,
                        canvas.scene.flagSprites[selectedIndex].sprite.getFrameWidth() + 2,
                        canvas.scene.flagSprites[selectedIndex].sprite.getFrameHeight() + 2);
            } else {
                g.drawRect((canvas.scene.flagSprites[9].sprite.drawX + canvas.layout.mapXs[selectedIndex]) - 1,
                        (canvas.scene.flagSprites[9].sprite.drawY + canvas.layout.mapYs[selectedIndex]) - 1,
                        canvas.scene.flagSprites[selectedIndex].sprite.getFrameWidth() + 2,
                        canvas.scene.flagSprites[selectedIndex].sprite.getFrameHeight() + 2);
            }
            blinkFrame++;
            return;
        }
        blinkFrame++;
        if (blinkFrame > 15) {
            blinkFrame = 0;
        }
    }

    public final void handleKey(int key, GameCanvas canvas) {
        // All keys are ignored while the menu is busy.
        if (canvas.menu.busy) {
            return;
        }
        switch (key) {
            case -7:
                // Leaves to menu state 1 in mode 0 or state 12 otherwise, and switches the song to
                // 0.
                canvas.menu.enterState(canvas.gameplay.mode == 0 ? 1 : 12, canvas);
                canvas.gameplay.setSong(canvas, (byte) 0);
                return;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Starts a round. Outside mode 0 it clears the scores of four players and starts
                // at stage 0 with 0 clears. Mode 0 forces one player and one round, and takes the
                // slot's difficulty as the start stage and the item's clear count as the clears.
                // The board frame is then drawn, state 9 is entered and the footer is set.
                canvas.gameplay.currentPlayer = 0;
                canvas.gameplay.roundsPlayed = 0;
				if (canvas.gameplay.mode != 0) {
					// roundScores and totalScores need at least four entries each.
					for (int i = 0; i < 4; i++) {
						canvas.gameplay.roundScores[i] = 0;
						canvas.gameplay.totalScores[i] = 0;
					}
                    prepareRound(canvas, 0, 0);
                } else {
                    canvas.gameplay.playerCount = 1;
					canvas.gameplay.roundLimit = 1;
                    prepareRound(canvas, canvas.difficulties[canvas.menu.slot], canvas.clearCounts[canvas.menu.slot][selectedIndex]);
                }
                canvas.menu.painter.drawBoardFrame(canvas, canvas.bufferGraphics, selectedIndex);
                canvas.menu.enterState(9, canvas);
                canvas.setFooter(canvas.texts.pauseLabel, "");
                return;
            case -4: // right
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM9:
                // Wraps from 5 to 0, and clears the image offset and pan step for the new item.
                selectedIndex = (byte) (selectedIndex < 5 ? selectedIndex + 1 : 0);
                imageX = 0;
                imageY = 0;
                panStep = -1;
                canvas.levelSelect.paintPanel(canvas);
                return;
            case -3: // left
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM7:
                // Wraps from 0 to 5 and resets the image offset and pan step, like the keys above.
                selectedIndex = (byte) (selectedIndex > 0 ? selectedIndex - 1 : 5);
                imageX = 0;
                imageY = 0;
                panStep = -1;
                canvas.levelSelect.paintPanel(canvas);
                return;
            case -2:
			case Canvas.KEY_NUM8:
			{
				// These keys are accepted and have no effect.
				return;
			}
            case -1:
            case Canvas.KEY_NUM2:
            {
                return;
            }
            default: {
            }
        }
    }
	
	/**
	 * In mode 0, item counts come from the slot's clear counts; otherwise every item gets skill
	 * level + 1.
	 */
	public static void updateCounts(GameCanvas canvas)
	{
		for (int i = 0; i < 6; i++)
		{
			// gameplay.clearCounts needs at least six entries. For example, skill level 2 outside
			// mode 0 gives every item a count of 3.
			canvas.gameplay.clearCounts[i] = canvas.gameplay.mode == 0?
			canvas.clearCounts[canvas.menu.slot][i]:
			canvas.gameplay.skillLevel + 1;
		}
	}

    /**
     * Resets the round state. In mode 0, startStage becomes the stage and clears shifts the
     * offsets, progress and pattern.
     */
    public final void prepareRound(GameCanvas canvas, int startStage, int clears) {
        canvas.gameplay.intro = true;
        canvas.gameplay.scored = false;
        // Outside mode 0 this is replaced at the end with the current player's palette.
        canvas.gameplay.paletteIndex = selectedIndex;
        canvas.gameplay.resultShown = false;
        canvas.gameplay.combo = 0;
        canvas.gameplay.hitCount = 0;
        canvas.gameplay.pose = 4;
        canvas.gameplay.streak = 0;
        canvas.gameplay.escaped = 0;
        canvas.gameplay.elapsed = 0;
        canvas.gameplay.tick = 0;
        canvas.gameplay.wipe = 0;
        canvas.gameplay.lastResult = 8;
        canvas.gameplay.scored = false;
        canvas.gameplay.clearPending = false;
        canvas.gameplay.clearInput();
		
        if (canvas.gameplay.mode == 0) {
            // Floored at -10. For example, baseSpeed -4 with 9 clears gives -13, which becomes -10.
            int speed = canvas.gameplay.baseSpeed - clears;

            if (speed < -10) {
                speed = -10;
            }
            // Every note speed gets the same value.
            for (int index = 0; index < canvas.gameplay.noteSpeeds.length; index++) {
                canvas.gameplay.noteSpeeds[index] = speed;
            }

            canvas.gameplay.stage = startStage;

        } else {
            for (int index = 0; index < canvas.gameplay.noteSpeeds.length; index++) {
                // For example, skill level 3 gives a speed of 1 for every note.
                canvas.gameplay.noteSpeeds[index] = 4 - canvas.gameplay.skillLevel;
            }
            // Skill level 0 or 1 gives stage 2, skill level 2 gives stage 0, and higher gives stage
            // 1.
            if (canvas.gameplay.skillLevel <= 1) {
                canvas.gameplay.stage = 2;
            } else {
                if (canvas.gameplay.skillLevel > 2) {
                    canvas.gameplay.stage = 1;
                } else {
                    canvas.gameplay.stage = 0;
                }
            }
        }
		
		// Must run before the target computed below, which reads clearCounts.
		updateCounts(canvas);
		
        if (canvas.gameplay.mode == 0) {
            // For example, a limit of 50 with 9 clears gives 95, which is capped to 90.
            canvas.gameplay.meterMarks[canvas.gameplay.currentPlayer] = canvas.tables.passMarks[selectedIndex] + 5 * clears;
			// cap at the maximum
            if (canvas.gameplay.meterMarks[canvas.gameplay.currentPlayer] > maxProgress) {
                // Only the current player's mark is set in mode 0.
                canvas.gameplay.meterMarks[canvas.gameplay.currentPlayer] = maxProgress;
            }
        }
        if (canvas.gameplay.stage == 2) {
            // Stage 2 always uses layout row 10, and its four lane heights are set below.
            canvas.gameplay.laneLayout = 10;
            if (canvas.gameplay.mode == 0) {
                // With fewer than 10 clears, the lanes move down 5 px per clear. Otherwise
                // nextInt() % 9 lies in -8 to 8, the sign is dropped, and the random lift of 0 to
                // 8 moves them 0 to 40 px.
                if (canvas.clearCounts[canvas.menu.slot][canvas.levelSelect.selectedIndex] < 10) {
                    for (int index = 0; index < 4; index++) {
                        canvas.layout.laneYs[10][index] = canvas.layout.baseLaneY + 5 * clears;
                    }
                } else {
                    int lift = canvas.scene.random.nextInt() % 9;
                    if (lift < 0) {
                        lift *= -1;
                    }
                    for (int index = 0; index < 4; index++) {
                        canvas.layout.laneYs[10][index] = canvas.layout.baseLaneY + 5 * lift;
                    }

                }
            } else {
                for (int index = 0; index < 4; index++) {
                    // Outside mode 0 the lanes always move down by a single 5 px step.
                    canvas.layout.laneYs[10][index] = canvas.layout.baseLaneY + 5;
                }
            }

        } else {
            int layoutRow = 0;
            if (canvas.gameplay.mode == 0) {
                // For example, 3 clears on item 4 gives row 7. 8 clears on item 5 gives 13, which
                // becomes row 3 through the subtraction below, unless the item's own count is
                // already 10 or more, which gives a random row from 0 to 8.
                if (clears + canvas.levelSelect.selectedIndex < 10) {

                    layoutRow = clears + canvas.levelSelect.selectedIndex;
                } else {
                    if (canvas.clearCounts[canvas.menu.slot][canvas.levelSelect.selectedIndex] < 10) {
                        layoutRow = clears + canvas.levelSelect.selectedIndex - 10;
                    } else {
                        layoutRow = canvas.scene.random.nextInt() % 9;
                        if (layoutRow < 0) {
                            layoutRow *= -1;
                        }

                    }
                }
                canvas.gameplay.laneLayout = layoutRow;
            } else if (canvas.gameplay.roundsPlayed < 10) {
                // Rounds 0 to 9 use the round number as the layout; from round 10 on, laneLayout
                // keeps whatever value it already had.
                canvas.gameplay.laneLayout = canvas.gameplay.roundsPlayed;
            }
        }
        if (canvas.gameplay.mode != 0) {
            // For example, a cost of 2000, 2 clears and 1 completed level give 2000 + 600 + 1000 =
            // 3600. A round score of 1800 then gives 50 percent, capped at 99. A target of 0 or
            // less leaves every mark unchanged and avoids dividing by zero.
            int target = canvas.tables.costs[canvas.levelSelect.selectedIndex] + ((canvas.gameplay.clearCounts[canvas.levelSelect.selectedIndex]) * 300) + (canvas.gameplay.completedLevels() * 1000);
            if (target > 0) {
                for (int index = 0; index < canvas.gameplay.playerCount; index++) {
                    int percent = (canvas.gameplay.roundScores[index] * 100) / target;
                    if (percent > maxPercent) {
                        percent = maxPercent;
                    }
                    canvas.gameplay.meterMarks[index] = percent;
                }
            }
            // Outside mode 0 this replaces the selectedIndex value set at the start of the method.
            canvas.gameplay.paletteIndex = canvas.gameplay.palettes[canvas.gameplay.currentPlayer];
        }
        // Runs last, so the percentages above are computed from the score before it is reset.
        canvas.gameplay.roundScores[canvas.gameplay.currentPlayer] = 0;
    }

}
