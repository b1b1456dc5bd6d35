/*
 * Paints the game's board screen onto an LCDUI Graphics: background bands, tile patterns, a
 * rounded border, the score and meter panels with their HUD text, a color-cycling grid, a
 * character pose animation and a two-strip slide transition. Each instance method reads positions
 * and sprites through the GameCanvas it is given, and draws a sprite by setting its graphics,
 * drawX and drawY, clipping to a cell and calling update. Animation state lives on the instance
 * (slide positions, poseStep, phase with frameCount, ticks) and moves forward as a side effect of
 * drawing, so each call both paints and steps. animateSlide draws nothing until startSlide has set
 * sliding.
 */
import javax.microedition.lcdui.Graphics;

public final class BoardPainter {

    /**
     * X of the left strip in the slide. startSlide sets it to screenWidth, and each drawing call
     * to animateSlide lowers it by (slideMargin*4)/6. For example, a slideMargin of 30 gives a
     * step of 20.
     */
    public int slideLeft = 0;

    /**
     * X of the right strip. It moves by the same step as slideLeft, so the gap between the strips
     * stays fixed. The slide ends on the first call that finds it below -slideMargin.
     */
    public int slideRight = 0;

    /**
     * Set by startSlide and cleared by animateSlide once the right strip has left. While false,
     * animateSlide only sets the clip and returns false.
     */
    public boolean sliding = false;

    /**
     * Index into the current poseFrames row. drawTaz advances it before reading, so the first call
     * after a reset shows step 1, not step 0.
     */
    public int poseStep = 0;

    /**
     * One row per pose. Each step is a pair: the tazSprites and cellX/cellY row, then the
     * column. Most steps appear twice in a row, so drawTaz, which advances one step per
     * call, holds each cell for two calls.
     */
    public int[][][] poseFrames = { {

    { 0, 2 }, { 0, 2 }, { 0, 1 }, { 0, 1 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0,
            0 }, { 0, 1 }, { 0, 1 } }, {

    { 1, 0 }, { 1, 0 }, { 1, 1 }, { 1, 1 }, { 1, 1 }, { 1, 1 }, { 1, 0 }, { 1,
            0 }, { 1, 2 }, { 1, 2 }, { 1, 2 }, { 1, 2 } }, {

    { 2, 0 }, { 2, 0 }, { 2, 0 }, { 2, 0 }, { 2, 0 }, { 2, 0 }, { 2, 0 },
            { 2, 0 }, { 2, 1 }, { 2, 1 } },
            {

            { 3, 2 }, { 3, 2 }, { 3, 1 }, { 3, 1 }, { 3, 0 }, { 3, 0 }, { 3, 1 },
                    { 3, 1 }, { 3, 0 }, { 3, 0 }, { 3, 1 }, { 3, 1 }, { 3, 2 },
                    { 3, 2 } },
                    {

                    { 4, 0 }, { 4, 0 }, { 4, 1 }, { 4, 1 }, { 4, 2 }, { 4, 2 }, { 4, 3 },
                            { 4, 3 } }, {

                            { 2, 0 }, { 2, 0 }, { 5, 0 }, { 5, 1 }, { 5, 1 }, { 5, 1 }, { 5, 0 } },
                            {

                            { 2, 0 }, { 2, 0 }, { 6, 1 }, { 6, 1 }, { 6, 0 }, { 6, 0 }, { 6, 1 },
                                    { 6, 1 }, { 2, 0 }, { 2, 0 }, { 6, 2 }, { 6, 2 }, { 6, 3 },
                                    { 6, 3 }, { 6, 2 }, { 6, 2 } }, {

                                    { 1, 0 }, { 1, 0 }, { 7, 0 }, { 7, 0 }, { 7, 0 }, { 7, 0 }, { 1, 0 },
                                            { 1, 0 }, { 7, 1 }, { 7, 1 }, { 7, 1 }, { 7, 1 },

                } };

    /**
     * Seven rows of four 0xRRGGBB colors. drawPanels picks a row by paletteIndex or palettes[j],
     * and drawGrid picks one by its pattern argument. Row 6 colors the meter border, and meter
     * segments use columns 3 down to 0 as they rise.
     */
    public int[][] palette = { { 16764622, 14906743, 15285571, 7077888 },
            { 10747903, 41215, 17407, 136 },
            { 65280, 49415, 27665, 14103 },
            { 16776960, 16752128, 16743168, 5440000 },
            { 16766719, 15167482, 12002810, 5046393 },
            { 16777158, 16776960, 13160488, 5987072 },
            { 14671839, 9868950, 6579300, 1579032 }, };

    /**
     * One row per grid phase, with twelve entries, one per tile drawn by drawGrid, in the same
     * order. Each entry is a palette column.
     */
    public int[][] colorIndex = { { 0, 1, 2, 3, 3, 2, 1, 0, 1, 2, 3, 2 },
            { 1, 2, 3, 0, 2, 1, 0, 3, 2, 3, 2, 1 }, { 2, 3, 0, 1, 1, 0, 3, 2, 3, 2, 1, 2 } };

    /**
     * Entries 0 to 7 color the upper background bands in drawBoardFrame. Entries 8 to 10 color the
     * lower bands, except for patterns 2, 3 and 4, which use fixed colors instead.
     */
    public int[] bandColors = { 196630, 393254, 655423, 852044, 1048665, 1310832, 1966229, 8482,
            0, 1775633, 1117963 };

    /**
     * Row of colorIndex used by drawGrid. It cycles 0, 1, 2 and advances once every 16 drawGrid
     * calls.
     */
    public int phase = 0;

    /**
     * Counts drawGrid calls from 0 up to 15. The call that finds it at 15 advances phase and
     * resets it.
     */
    public int frameCount = 0;

    /**
     * Colors of five nested round rectangles, outermost first. The list is symmetric, so the outer
     * and inner rings match.
     */
    public int[] outlineColors = { 0, 3815994, 6447714, 3815994, 0 };

    /**
     * For each pattern 0 to 5, the tile indexes that drawTiles draws, in drawing order. Pattern 3
     * starts with tile 13, after which drawTiles adds a filled strip.
     */
    public int[][] groups = { { 0, 1, 2 }, { 3 }, { 4, 5, 6 }, { 13, 7, 8 }, { 9, 10, 11 },
            { 12 } };

    /**
     * Counts drawPanelText calls for text slot 0. It is never reset in this class.
     */
    public int ticks = 0;

    public BoardPainter() {
    }

    /**
     * Tall boxes (height over 2*size) get a body whose top-left and bottom-right corners are cut
     * at 45 degrees, filled with diagonal lines and outlined in border. Shorter boxes get a plain
     * filled rectangle with a border. Because drawRect covers one extra pixel, the short box
     * outline spans width+1 by height+1.
     */
    public static void drawBevelBox(int x, int y, int width, int height, int bg, int border,
            Graphics g, boolean shadow) {
        g.setColor(bg);
        // Corner cut size. The tall branch needs height above 20 so that the middle fill band,
        // height-2*size-2 tall, is not negative.
        int size = 10;
        if (height > 2 * size) {
            g.fillRect(x + 1, y + size + 1, width - 1, height - 2 * size - 2);
            g.fillRect(x + size + 1, y + 1, width - size - 1, size);
            g.fillRect(x + size - 4, y + size - 4, 5, 5);
            g.drawLine(x + size, y + 2, x + 2, y + size);
            g.drawLine(x + size, y + 3, x + 3, y + size);
            g.drawLine(x + size, y + 4, x + 4, y + size);
            g.drawLine(x + size, y + 5, x + 5, y + size);
            g.fillRect(x + 1, y + height - size - 1, width - size - 1, size);
            g.fillRect(x + width - size - 1, y + height - size - 1, 5, 5);
            g.drawLine(x + width - size - 1, y + height - 2, x + width - 2, y + height - size - 1);
            g.drawLine(x + width - size - 1, y + height - 3, x + width - 3, y + height - size - 1);
            g.drawLine(x + width - size - 1, y + height - 4, x + width - 4, y + height - size - 1);
            g.drawLine(x + width - size - 1, y + height - 5, x + width - 5, y + height - size - 1);
            g.drawLine(x + width - size - 1, y + height - 6, x + width - 6, y + height - size - 1);
            g.setColor(border);
            g.drawLine(x, y + size + 1, x, y + height - 1);
            g.drawLine(x, y + height - 1, x + width - size - 1, y + height - 1);
            g.drawLine(x + width - size - 1, y + height - 1, x + width, y + height - size - 2);
            g.drawLine(x + width, y + height - size - 2, x + width, y);
            g.drawLine(x + width, y, x + size + 1, y);
            g.drawLine(x + size + 1, y, x, y + size + 1);
        } else {
            g.setColor(bg);
            g.fillRect(x, y, width, height);
            g.setColor(border);
            g.drawRect(x, y, width, height);
        }
        // The shadow strokes use the border color, since both branches set it last. They add short
        // diagonals at the bottom-left and top-right corners, just outside the box.
        if (shadow) {
            g.drawLine(x, y + height - 1, x - 2, y + height - 3);
            g.drawLine(x, y + height - 2, x - 1, y + height - 3);
            g.drawLine(x + width - 1, y, x + width - 2, y - 1);
            g.drawLine(x + width, y, x + width - 2, y - 2);
        }
    }

    public final boolean animateSlide(Graphics g, GameCanvas c, int dx) {
        // The clip spans twice the screen width, so strips placed past x = screenWidth are not cut
        // off in this call.
        g.setClip(0, 0, c.layout.screenWidth * 2, c.layout.screenHeight);
        boolean handover = false;
        if (sliding) {
            // handover is decided from slideLeft before this call's move. The method returns true
            // from the first call after the left strip has passed -slideMargin, and from then on
            // that strip is no longer drawn.
            if (slideLeft < -c.layout.slideMargin) {
                handover = true;
            }
            // For example, with screenWidth 176 and slideMargin 30, slideRight starts at 412 and
            // falls by 20 per call. The 23rd move leaves it at -48, so the 24th call clears
            // sliding. Along the way, slideLeft passes -30 after 11 moves, so the 12th call
            // returns true.
            if (slideRight >= -c.layout.slideMargin) {
                slideLeft -= (c.layout.slideMargin * 4) / 6;
                slideRight -= (c.layout.slideMargin * 4) / 6;
                // Both title sprites draw into this call's Graphics. Index 2 tiles the left strip
                // and index 3 the right.
                c.scene.titleSprites[2].sprite.graphics = g;
                c.scene.titleSprites[3].sprite.graphics = g;
                // One extra row covers the screen bottom when its height is not a multiple of the
                // tile height. For example, 208/16 + 1 = 14 rows cover 224 pixels.
                int rows = ((c.layout.screenHeight / c.layout.slideTileHeight) + 1);
                for (int i = 0; i < rows; i++) {
                    if (!handover) {
                        c.scene.titleSprites[2].sprite.drawX = slideLeft + dx;
                        c.scene.titleSprites[2].sprite.drawY = c.layout.slideTileHeight * i;
                        c.scene.titleSprites[2].sprite.update();
                    }
                    // The right strip is drawn only once its left edge has reached the screen.
                    // Until then it sits off to the right.
                    if (slideRight <= c.layout.screenWidth) {
                        c.scene.titleSprites[3].sprite.drawX = slideRight + dx;
                        c.scene.titleSprites[3].sprite.drawY = c.layout.slideTileHeight * i;
                        c.scene.titleSprites[3].sprite.update();
                    }
                }
                // This black block is painted after the strips. It starts slideMargin right of the
                // left strip, covers screenWidth+slideMargin at full height, and hides anything
                // drawn in that span.
                g.setColor(0);
                g.fillRect(slideLeft + c.layout.slideMargin + dx, 0, c.layout.screenWidth + c.layout.slideMargin,
                        c.layout.screenHeight);
            } else
                sliding = false;
        }
        return handover;
    }

    /**
     * The right strip starts screenWidth+2*slideMargin to the right of the left one. Both then
     * move by the same step in animateSlide, so this gap holds for the whole slide.
     */
    public final void startSlide(GameCanvas c) {
        slideLeft = c.layout.screenWidth;
        slideRight = 2 * c.layout.screenWidth + c.layout.slideMargin * 2;
        sliding = true;
    }

    public final void drawTaz(GameCanvas c, Graphics g, int pose, int dx, int dy) {
        // poseStep advances before drawing and wraps to 0 after a row's last entry. All rows
        // share it, so after pose changes to a shorter row, a too-large index resets to 0
        // instead of running past the end.
        poseStep = (poseStep < poseFrames[pose].length - 1 ? poseStep + 1 : 0);
        // Entry [0] of a step picks both the tazSprites element and the row of the cell tables.
        // Entry [1] picks the column, so one (sprite, cell) pair defines the frame.
        c.scene.tazSprites[poseFrames[pose][poseStep][0]].sprite.graphics = g;
        // The clip is the cell rectangle shifted by dx and dy, so only that part of the sprite
        // appears.
        g.setClip(c.layout.cellX[poseFrames[pose][poseStep][0]][poseFrames[pose][poseStep][1]]
                + dx, c.layout.cellY[poseFrames[pose][poseStep][0]][poseFrames[pose][poseStep][1]]
                + dy, c.layout.cellWidth[poseFrames[pose][poseStep][0]][poseFrames[pose][poseStep][1]],
                c.layout.cellHeight[poseFrames[pose][poseStep][0]][poseFrames[pose][poseStep][1]]);

        c.scene.tazSprites[poseFrames[pose][poseStep][0]].sprite.drawX = c.layout.cellX[poseFrames[pose][poseStep][0]][poseFrames[pose][poseStep][1]]
                + dx;

        // drawY subtracts cellOffsetY but the clip top does not. The sprite is therefore drawn
        // higher than the visible cell by that offset, and only the part inside the clip shows.
        // For example, cellY 40 and cellOffsetY 40 put the sprite top at dy while the clip starts
        // at 40+dy.
        c.scene.tazSprites[poseFrames[pose][poseStep][0]].sprite.drawY = c.layout.cellY[poseFrames[pose][poseStep][0]][poseFrames[pose][poseStep][1]]
                - c.layout.cellOffsetY[poseFrames[pose][poseStep][0]][poseFrames[pose][poseStep][1]]
                + dy;

        c.scene.tazSprites[poseFrames[pose][poseStep][0]].sprite.update();
    }

    public final void drawPanels(GameCanvas c, Graphics g) {
        c.scene.gameSprites[4].sprite.graphics = g;
        // While mode is 0, panel 4 is raised by meterY[5] for each 5 units of player 0's
        // meter, plus one. For example, a value of 37 lifts it 8 segment heights.
        if (c.gameplay.mode == 0) {
            g.setClip(c.layout.panelX[4],
                    c.layout.panelY[4]
                            - ((c.gameplay.meterMarks[0] / 5 + 1) * c.layout.meterY[5]),
                    c.layout.panelWidths[4], c.layout.panelHeights[4]);
            c.scene.gameSprites[4].sprite.drawX = c.layout.panelX[4] - c.layout.panelOffsetX[4];
            c.scene.gameSprites[4].sprite.drawY = (c.layout.panelY[4] - c.layout.panelOffsetY[4])
                    - ((c.gameplay.meterMarks[0] / 5 + 1) * c.layout.meterY[5]);
            c.scene.gameSprites[4].sprite.update();
        }

        // The four panels are drawn in the order 0 to 3. The panel-4 draw above runs first, so
        // panel 4 sits beneath them.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 1:
                    // In menu states other than 13 and 9, no clip is set for panels 1 and 0. The
                    // clip left by the previous drawing stays in force.
                    if (c.menu.state == 13 || c.menu.state == 9)
                        g.setClip(c.layout.panelX[i], c.layout.panelY[i] - c.gameplay.remaining,
                                c.layout.panelWidths[i], c.layout.panelHeights[i]);
                    break;
                case 2:
                case 3:
                    g.setClip(c.layout.panelX[i], c.layout.panelY[i], c.layout.panelWidths[i],
                            c.layout.panelHeights[i]);
                    break;
                case 0:
                    // The clip bottom stays at panelY + pattern length + 12 while its top rises
                    // with remaining. For example, a pattern length of 40 and remaining 10 give a
                    // top of panelY+30 and a height of 22.
                    if (c.menu.state == 13 || c.menu.state == 9)
                        g.setClip(c.layout.panelX[i], c.layout.panelY[i]
                                + c.tables.patterns[c.gameplay.song].length
                                - c.gameplay.remaining, c.layout.panelWidths[i], 12 + c.gameplay.remaining);
            }
            // Set panel position.
            if (i == 1) {
                // All four panels are drawn with the gameSprites[4] sprite, repositioned for each
                // panel. Panel 1 moves up with remaining, like its clip.
                c.scene.gameSprites[4].sprite.drawX = c.layout.panelX[i] - c.layout.panelOffsetX[i];
                c.scene.gameSprites[4].sprite.drawY = c.layout.panelY[i] - c.layout.panelOffsetY[i]
                        - c.gameplay.remaining;
            } else {
                c.scene.gameSprites[4].sprite.drawX = c.layout.panelX[i] - c.layout.panelOffsetX[i];
                c.scene.gameSprites[4].sprite.drawY = c.layout.panelY[i] - c.layout.panelOffsetY[i];
            }

            // PANEL BACKGROUND
            if (i == 0) {
                // Panel 0 gets a background in column 1 of the active palette, 5 pixels shorter
                // than the panel, before the sprite is drawn over it.
                g.setColor(palette[c.gameplay.paletteIndex][1]);
                g.fillRect(c.layout.panelX[i], c.layout.panelY[i], c.layout.panelWidths[i],
                        c.layout.panelHeights[i] - 5)
                ;
            } else if (i == 3) { // Meter
                // Meter layout uses meterX[0..3] as column offsets and meterX[4..7] as column
                // widths. meterY[4] is the base and meterY[5] the segment height.
                int y = c.layout.panelY[i] + 5;
                g.setColor(palette[6][1]);
                // The four border rectangles all use the height meterY[1]. Each one uses its own
                // offset meterY[j].
                for (int j = 0; j < 4; j++) { // Border
                    g.fillRect(c.layout.panelX[i] + c.layout.meterX[j], y + c.layout.meterY[j],
                            c.layout.meterX[j + 4], c.layout.meterY[1]);
                }

                // One segment per 5 meter units, drawn bottom up. The column is 3 - j/5, so
                // segments 0-4 go in column 3 and 15-19 in column 0. A meter above 100 gives
                // j/5 of 4 and a negative column index.
                for (int j = 0; j < (c.gameplay.meter / 5); j++) {
                    // Palette columns run from 3 at the bottom band to 0 at the top, in the same
                    // order as the meter columns 3 to 0. A segment at 20 or above sets no new
                    // color and keeps the last one.
                    if (j < 5)
                        g.setColor(palette[c.gameplay.paletteIndex][3]);
                    else if (j < 10)
                        g.setColor(palette[c.gameplay.paletteIndex][2]);
                    else if (j < 15)
                        g.setColor(palette[c.gameplay.paletteIndex][1]);
                    else if (j < 20)
                        g.setColor(palette[c.gameplay.paletteIndex][0]);
                    // The current player's segment is whitened here, and again after the loop,
                    // while mode is 0. For example, a meter value of 37 is segment 7, in
                    // column 3 - 7/5 = 2.
                    if (j == c.gameplay.meterMarks[c.gameplay.currentPlayer] / 5)
                        if (c.gameplay.mode == 0)
                            g.setColor(16777215);
                    // Segments stack upward from the base. For example, with meterY[4] 100 and
                    // meterY[5] 4, segment 0 sits at y+96 and segment 7 at y+68.
                    g.fillRect(c.layout.panelX[i] + c.layout.meterX[(3 - j / 5)], y
                            + c.layout.meterY[4] - (c.layout.meterY[5] * (j + 1)),
                            c.layout.meterX[((3 - j / 5) + 4)], c.layout.meterY[5]);
                }

                // In mode 0 only the current player's mark is drawn. In other modes every other
                // player with a nonzero percent gets a marker instead.
                if (c.gameplay.mode == 0) {
                    int j = c.gameplay.meterMarks[c.gameplay.currentPlayer] / 5;
                    // A full 100 is held at the top segment, as in the branch below.
                    if (j == 20)
                        j = 19;
                    g.setColor(16777215);
                    g.fillRect(c.layout.panelX[i] + c.layout.meterX[(3 - j / 5)], y
                            + c.layout.meterY[4] - (c.layout.meterY[5] * (j + 1)),
                            c.layout.meterX[((3 - j / 5) + 4)], c.layout.meterY[5]);
                } else {
                    for (int j = 0; j < c.gameplay.playerCount; j++) {
                        // For example, a percent of 57 gives t = 11, which lands in column 3 -
                        // 11/5 = 1. A percent of 0 is skipped, so that player shows no marker at
                        // all.
                        int percent = c.tables.getPercent(c, j, 2);
                        if (j != c.gameplay.currentPlayer && percent != 0) {
                            int t = percent / 5;
                            int color = (palette[c.gameplay.palettes[j]][2]);
                            if (t == 20)
                                t = 19;
                            g.setColor(color);
                            g.fillRect(c.layout.panelX[i] + c.layout.meterX[(3 - t / 5)], y
                                    + c.layout.meterY[4] - (c.layout.meterY[5] * (t + 1)),
                                    c.layout.meterX[((3 - t / 5) + 4)], c.layout.meterY[5]);
                        }
                    }
                }

            }

            // The sprite is drawn after the background and meter fills, so it covers them within
            // the current clip.
            c.scene.gameSprites[4].sprite.update();
        }

        // The clip is reset before text, because the loop leaves it at the last panel and would
        // cut the captions.
        g.setClip(0, 0, c.layout.screenWidth, c.layout.screenHeight);

        // Slot 1 has no case in drawPanelText, so only four texts are drawn.
        for (int i = 0; i < 5; i++)
            drawPanelText(c, g, i);
    }

    private void drawPanelText(GameCanvas c, Graphics g, int i) {
        switch (i) {
            case 0:
                // Since ticks is never reset here, from the 16th call onward every call overwrites
                // lastResult with 8 before the message is looked up.
                ticks++;
                if (ticks > 15)
                    c.gameplay.lastResult = 8;
                // x is the middle of frame 3, e.g. frameX[3] = 10 and
                // frameX[4] = 100 give 10 + 1 + 49 = 60.
                c.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
                // The hit message is chosen by lastResult, centered horizontally inside frame 3
                // and 3 pixels below its top.
                showText(g, c.scene.smallText, 16777215, c.texts.hitMessages[c.gameplay.lastResult],
                        c.layout.frameX[3] + 1 + ((c.layout.frameX[4] - 2) / 2), c.layout.frameY[3] + 3);
                break;
            case 3:
                // The caption is drawn black, then white one pixel up and left,
                // which leaves a dark shadow at the bottom right.
                c.scene.plainText.anchor = Graphics.TOP | Graphics.LEFT;
                showText(g, c.scene.plainText, 0, c.texts.scoreTexts[1], c.layout.hudTextX[i], c.layout.hudTextY[i]);
                showText(g, c.scene.plainText, 16777215, c.texts.scoreTexts[1], c.layout.hudTextX[i] - 1,
                        c.layout.hudTextY[i] - 1);
                break;
            case 4:
                c.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
                // While showValues is false, the literal "0" is shown in place of the live count.
                showText(g, c.scene.smallText, 16777215, c.gameplay.showValues
                        ? String.valueOf(c.gameplay.remaining)
                        : "0", c.layout.hudTextX[i], c.layout.hudTextY[i]);
                break;
            case 2:
                c.scene.smallText.anchor = Graphics.TOP | Graphics.RIGHT;
                showText(g, c.scene.smallText, 16777215, c.gameplay.showValues
                        ? String.valueOf(c.gameplay.roundScores[c.gameplay.currentPlayer])
                        : "0", c.layout.frameX[6] + 1 + (c.layout.frameX[7] - 2) - 4, c.layout.frameY[6] + 3);
                break;
            default:
                break;
        }
    }

    /**
     * bandY needs twelve entries. Bands 0 to 6 run between consecutive entries, band 7 runs to the
     * screen bottom, and bands 8 to 10 are painted after the tiles, so they cover any tile pixels
     * in their range.
     */
    public final void drawBoardFrame(GameCanvas c, Graphics g, int pattern) {
        g.setClip(0, 0, c.layout.screenWidth, c.layout.screenHeight);
        // i is declared outside the loop because its value after the loop, 7, selects the last
        // upper band below.
        int i = 0;
        // Background bands
        for (i = 0; i < 7; i++) {
            g.setColor(bandColors[i]);
            g.fillRect(0, c.layout.bandY[i], c.layout.screenWidth,
                    c.layout.bandY[i + 1] - c.layout.bandY[i]);
        }
        g.setColor(bandColors[i]);
        g.fillRect(0, c.layout.bandY[i], c.layout.screenWidth,
                c.layout.screenHeight - c.layout.bandY[i]);

        drawTiles(c, g, pattern, 0, 0);
        // drawTiles leaves the clip at its last tile, so the full screen is restored before the
        // lower bands.
        g.setClip(0, 0, c.layout.screenWidth, c.layout.screenHeight);

        for (i = 8; i < 11; i++) {

            if (pattern == 4 || pattern == 3 || pattern == 2) {
                switch (i) {
                    case 8:
                    case 9:
                        g.setColor(3680023);
                        break;
                    case 10:
                        g.setColor(2496264);
                        break;
                    default:
                        break;
                }
            } else
                g.setColor(bandColors[i]);
            g.fillRect(0, c.layout.bandY[i], c.layout.screenWidth, c.layout.bandY[i + 1] - c.layout.bandY[i]);
        }

        // Border
        for (i = 0; i < 5; i++) {
            g.setColor(outlineColors[i]);
            g.drawRoundRect(c.layout.frameX[0] + i, c.layout.frameY[0] + i, c.layout.frameX[1]
                    - (i * 2), c.layout.frameY[1] - (i * 2), c.layout.frameX[2], c.layout.frameY[2]);
        }

        g.setColor(0);
        // Both black boxes use the height frameY[4] and the arc height frameY[5]. They hold the
        // hit message (frame 3) and the round score (frame 6) drawn by drawPanelText.
        g.fillRoundRect(c.layout.frameX[3], c.layout.frameY[3], c.layout.frameX[4],
                c.layout.frameY[4], c.layout.frameX[5], c.layout.frameY[5]);
        g.fillRoundRect(c.layout.frameX[6], c.layout.frameY[6], c.layout.frameX[7],
                c.layout.frameY[4], c.layout.frameX[8], c.layout.frameY[5]);

        // The inner outlines sit one pixel inside each box, in column 1 of the active palette.
        g.setColor(palette[c.gameplay.paletteIndex][1]);
        g.drawRoundRect(c.layout.frameX[3] + 1, c.layout.frameY[3] + 1, c.layout.frameX[4] - 2,
                c.layout.frameY[4] - 2, c.layout.frameX[5], c.layout.frameY[5]);
        g.drawRoundRect(c.layout.frameX[6] + 1, c.layout.frameY[6] + 1, c.layout.frameX[7] - 2,
                c.layout.frameY[4] - 2, c.layout.frameX[8], c.layout.frameY[5]);
    }

    /**
     * The WrappedText object is shared, and these fields stay set after the call. Callers set
     * anchor themselves before calling.
     */
    public static void showText(Graphics g, WrappedText t, int color, String text,
            int x, int y) {
        t.color = color;
        t.text = text;
        t.x = x;
        t.y = y;
        t.draw(g);
    }

    /**
     * Same setup as showText, but layout goes through layoutText with the size bounds and start
     * line, and its result is returned unchanged.
     */
    public static boolean showWrappedText(Graphics g, WrappedText t, int color,
            String text, int x, int y, int maxWidth, int maxHeight, int firstLine) {
        t.color = color;
        t.text = text;
        t.x = x;
        t.y = y;
        return t.layoutText(g, maxWidth, maxHeight, firstLine);
    }

    public static void drawSprite(Graphics g, ImageLoader s, int x, int y) {
        s.sprite.graphics = g;
        s.sprite.drawX = x;
        s.sprite.drawY = y;
        s.sprite.update();
    }

    /**
     * The black mask rectangles are filled first, then each tile of the pattern's group is clipped
     * to its rectangle. widthDelta and heightDelta shift everything on top of dx and dy.
     */
    public final void drawTiles(GameCanvas c, Graphics g, int pattern, int dx, int dy) {
        c.scene.gameSprites[5].sprite.graphics = g;
        fillRects(c, g, pattern, dx + c.layout.widthDelta, dy + c.layout.heightDelta);
        for (int i = 0; i < groups[pattern].length; i++) {
            g.setClip(c.layout.tileXs[groups[pattern][i]] + dx + c.layout.widthDelta,
                    c.layout.tileYs[groups[pattern][i]] + dy + c.layout.heightDelta,
                    c.layout.tileWidths[groups[pattern][i]], c.layout.tileHeights[groups[pattern][i]]);

            // The tile offsets move the sprite relative to its clip, so the clipped window shows
            // the part of the shared sprite that belongs to this tile.
            c.scene.gameSprites[5].sprite.drawX = c.layout.tileXs[groups[pattern][i]]
                    - c.layout.tileOffsetXs[groups[pattern][i]] + dx
                    + c.layout.widthDelta;

            c.scene.gameSprites[5].sprite.drawY = c.layout.tileYs[groups[pattern][i]]
                    - c.layout.tileOffsetYs[groups[pattern][i]] + dy
                    + c.layout.heightDelta;

            c.scene.gameSprites[5].sprite.update();

            // The strip is drawn right after pattern 3's first tile, with the full-screen clip.
            // The next tile sets its own clip, so this reset does not leak into it.
            if (pattern == 3 && i == 0) {
                g.setClip(0, 0, c.layout.screenWidth, c.layout.screenHeight);
                g.setColor(5125920);
                g.fillRect(dx + c.layout.stripX[0] + c.layout.widthDelta, dy + c.layout.stripY[0] + c.layout.heightDelta,
                        c.layout.stripX[1], c.layout.stripY[1]);
                g.setColor(0);
                g.drawLine(dx + c.layout.stripX[0] + c.layout.widthDelta, dy + c.layout.stripY[0] + c.layout.heightDelta,
                        c.layout.stripX[2], c.layout.stripY[2]);
            }

        }

    }

    /**
     * Fills the selection box in markerColors[1], blacks out five bars when the selected level has
     * no clears in the current slot, then steps the background pan.
     */
    public static void drawMeter(GameCanvas c, Graphics g, int dy) {
        g.setClip(0, 0, c.layout.screenWidth, c.layout.screenHeight);
        g.setColor(c.levelSelect.markerColors[1]);
        g.fillRoundRect(c.layout.boxXs[2] + 1, c.layout.boxYs[2] + 1 + dy,
                c.layout.boxXs[3] - 2, c.layout.boxYs[3] - 2, 15, 20);

        if (c.clearCounts[c.menu.slot][c.levelSelect.selectedIndex] == 0) {
            g.setColor(0);
            for (int i = 0; i < 5; i++) {
                g.fillRect(c.layout.bannerXs[5 + i], c.layout.bannerYs[5 + i] + dy,
                        c.layout.bannerXs[10], c.layout.bannerYs[10]);
            }
        }

        if (c.levelSelect.selectedIndex == 1) {
            // For location 1, imageX is pinned to -width/5 and only imageY moves; otherwise imageX
            // bounces between -width/3 and 0.
            c.levelSelect.imageX = -c.layout.screenWidth / 5;
            // The bound is checked before the step is added, so imageY can pass 0 or height/4 by
            // up to one step before it turns back.
            if (c.levelSelect.imageY > c.layout.screenHeight / 4 || c.levelSelect.imageY < 0) {
                c.levelSelect.panStep *= -1;
            }
            c.levelSelect.imageY += c.levelSelect.panStep;
        } else {
            // For example, with screenWidth 176 the lower bound is -58. If panStep is -4 at imageX
            // -56, the position goes to -60, and on the next call the step turns to +4.
            if (c.levelSelect.imageX < -c.layout.screenWidth / 3 || c.levelSelect.imageX > 0) {
                c.levelSelect.panStep *= -1;
            }
            c.levelSelect.imageX += c.levelSelect.panStep;
        }
    }

    // Each rectangle takes two consecutive entries: position, then size.
    private static void fillRects(GameCanvas c, Graphics g, int pattern, int dx, int dy) {
        g.setColor(0);
        // i advances twice per rectangle, once inside the y index and once in the loop header, so
        // each maskX and maskY row needs an even length.
        for (int i = 0; i < c.layout.maskX[pattern].length; i++)
            g.fillRect(c.layout.maskX[pattern][i] + dx, c.layout.maskY[pattern][i++] + dy,
                    c.layout.maskX[pattern][i], c.layout.maskY[pattern][i]);
    }

    private static void drawTile(Graphics g, int tileX, int tileY,
            int tileWidth, int tileHeight, int sideStyle, int color) {
        // The edge lines keep the fill color, so they widen the tile a pixel or two past its
        // rectangle. A sideStyle outside 0 to 3 returns after the plain fill.
        g.setColor(color);
        g.fillRect(tileX, tileY, tileWidth, tileHeight);

        // Styles 0 and 1 also get the right-hand edge below; style 2 falls through to 3.
        switch (sideStyle) {
            case 0:
                g.drawLine(tileX, tileY + (tileHeight - 1), tileX - 1,
                        tileY);
                break;
            case 1:
                break;
            case 2:
                g.drawLine(tileX + (tileWidth - 1)
                        , tileY + (tileHeight - 1),
                        tileX + tileWidth, tileY);
            case 3:
                g.drawLine(tileX, tileY, tileX - 2, tileY+(tileHeight - 1));
                g.drawLine(tileX, tileY, tileX - 1, tileY+(tileHeight - 1));
            default:
                return;
        }
        // The two right-hand slants start at the top-right pixel and reach one and two pixels past
        // the bottom-right corner.
        g.drawLine(tileX + (tileWidth - 1), tileY
                , tileX + tileWidth, tileY + (tileHeight - 1));
        g.drawLine(tileX + (tileWidth - 1)
                , tileY
                , tileX + tileWidth + 1, tileY + (tileHeight - 1));
    }

    /**
     * Draws twelve tiles in three rows of four, each row using the edge styles 1, 0, 2, 3 from
     * left to right. gridX holds x and width pairs, and gridY holds a top and height per row.
     * Colors come from palette[pattern] through the current colorIndex row.
     */
    public final void drawGrid(GameCanvas c, Graphics g, int pattern) {

        // Every tile reads this local copy, so all twelve use one phase. The advance at the end
        // only takes effect on the next call.
        int phase = this.phase;

        drawTile(g, c.layout.gridX[0], c.layout.gridY[0], c.layout.gridX[1],
                c.layout.gridY[1], 1, palette[pattern][colorIndex[phase][0]]);
        drawTile(g, c.layout.gridX[2], c.layout.gridY[0], c.layout.gridX[3],
                c.layout.gridY[1], 0, palette[pattern][colorIndex[phase][1]]);
        drawTile(g, c.layout.gridX[4], c.layout.gridY[0], c.layout.gridX[5],
                c.layout.gridY[1], 2, palette[pattern][colorIndex[phase][2]]);
        drawTile(g, c.layout.gridX[6], c.layout.gridY[0], c.layout.gridX[7],
                c.layout.gridY[1], 3, palette[pattern][colorIndex[phase][3]]);

        drawTile(g, c.layout.gridX[8], c.layout.gridY[2], c.layout.gridX[9],
                c.layout.gridY[3], 1, palette[pattern][colorIndex[phase][4]]);
        drawTile(g, c.layout.gridX[10], c.layout.gridY[2], c.layout.gridX[11],
                c.layout.gridY[3], 0, palette[pattern][colorIndex[phase][5]]);
        drawTile(g, c.layout.gridX[12], c.layout.gridY[2], c.layout.gridX[13],
                c.layout.gridY[3], 2, palette[pattern][colorIndex[phase][6]]);
        drawTile(g, c.layout.gridX[14], c.layout.gridY[2], c.layout.gridX[15],
                c.layout.gridY[3], 3, palette[pattern][colorIndex[phase][7]]);

        drawTile(g, c.layout.gridX[16], c.layout.gridY[4], c.layout.gridX[17],
                c.layout.gridY[5], 1, palette[pattern][colorIndex[phase][8]]);
        drawTile(g, c.layout.gridX[18], c.layout.gridY[4], c.layout.gridX[19],
                c.layout.gridY[5], 0, palette[pattern][colorIndex[phase][9]]);
        drawTile(g, c.layout.gridX[20], c.layout.gridY[4], c.layout.gridX[21],
                c.layout.gridY[5], 2, palette[pattern][colorIndex[phase][10]]);
        drawTile(g, c.layout.gridX[22], c.layout.gridY[4], c.layout.gridX[23],
                c.layout.gridY[5], 3, palette[pattern][colorIndex[phase][11]]);

        // The separator lines alternate between two grays. lineY pairs give the start and end rows
        // of the slanted ones.
        g.setColor(6447714);
        g.drawLine(c.layout.lineX[0], c.layout.lineY[0], c.layout.lineX[1],
                c.layout.lineY[0]);
        g.drawLine(c.layout.lineX[2], c.layout.lineY[1], c.layout.lineX[3],
                c.layout.lineY[1]);
        g.drawLine(c.layout.lineX[4], c.layout.lineY[2], c.layout.lineX[5],
                c.layout.lineY[2]);
        g.drawLine(c.layout.lineX[6], c.layout.lineY[3], c.layout.lineX[7],
                c.layout.lineY[3]);

        g.setColor(3815994);
        g.drawLine(c.layout.lineX[8], c.layout.lineY[4], c.layout.lineX[9],
                c.layout.lineY[5]);
        g.drawLine(c.layout.lineX[10], c.layout.lineY[4], c.layout.lineX[11],
                c.layout.lineY[5]);
        g.drawLine(c.layout.lineX[12], c.layout.lineY[4], c.layout.lineX[13],
                c.layout.lineY[5]);
        g.drawLine(c.layout.lineX[14], c.layout.lineY[4], c.layout.lineX[15],
                c.layout.lineY[5]);

        g.setColor(6447714);
        g.drawLine(c.layout.lineX[16], c.layout.lineY[6], c.layout.lineX[17],
                c.layout.lineY[7]);
        g.drawLine(c.layout.lineX[18], c.layout.lineY[6], c.layout.lineX[19],
                c.layout.lineY[7]);

        g.setColor(3815994);
        g.drawLine(c.layout.lineX[20], c.layout.lineY[8], c.layout.lineX[21],
                c.layout.lineY[8]);
        g.drawLine(c.layout.lineX[22], c.layout.lineY[9], c.layout.lineX[23],
                c.layout.lineY[9]);
        g.drawLine(c.layout.lineX[24], c.layout.lineY[10], c.layout.lineX[25],
                c.layout.lineY[10]);
        g.drawLine(c.layout.lineX[26], c.layout.lineY[11], c.layout.lineX[27],
                c.layout.lineY[11]);

        // Sixteen calls per phase: counts 0 to 14 are incremented, and the call that sees 15
        // advances phase and resets the count.
        if (frameCount < 15)
            frameCount++;
        else {
            this.phase = this.phase < 2 ? this.phase + 1 : 0;
            frameCount = 0;
        }
    }

    /**
     * Pointing up, lines grow by 2 pixels per row while stepping left, starting extent/2 right of x.
     * Pointing down, lines shrink by 2 per row while stepping right; e.g. extent 5 gives widths 5, 3,
     * 1.
     */
    static public void drawArrow(Graphics g, int x, int y, byte extent, boolean up) {
        byte i;
        if (up) {
            // Shifting x by extent/2 centers the arrow. For example, extent 4 draws rows spanning
            // x+2, x+1..x+3 and x..x+4, because drawLine covers i+1 pixels.
            x = x + (extent >> 1);
            for (i = 0; i <= extent; i += 2) {
                g.drawLine(x, y, x + i, y);
                --x;
                ++y;
            }
        } else {
            // An extent of 0 or less draws nothing when pointing down, while pointing up it still
            // draws a single pixel.
            for (i = extent; i > 0; i -= 2) {
                g.drawLine(x, y, x + i, y);
                ++x;
                ++y;
            }
        }
    }

}
