/**
 * Holds screen-layout coordinates drawn for a 176x208 design canvas and adapts part of them to the
 * real canvas once, when the object is built. The constructor reads the canvas size and turns each
 * axis into a per-mille factor. It scales most x groups by the width factor and y groups by the
 * height factor, and it shifts the cellX and cellY grids by the raw size difference instead. It
 * then subtracts scaled margins from some top and bottom offsets. All fields are public and are
 * rewritten in place, so adjusted arrays hold screen coordinates only after construction, while
 * groups the two methods never touch keep their design values.
 */
public final class ScaledLayout {
    /**
     * Scaled by height, then clampOffsets lowers every entry except index 1 by a scaled 15; at the
     * design size the first entry ends at 32 - 15 = 17.
     */
    public int[] topRowOffsets = {32, 6, 38, 117, 173};
    public int[] leftColumnOffsets = {7, 8, 5, 3, 10, 159, 13, 159, 15, 159, 32, 12, 3, 3};
    /**
     * Scaled by height, then entries 4 to 9 lose a scaled 22 and entries 10 and 11 lose a scaled
     * 28, so this array needs at least 12 entries; at the design size 39 becomes 17 and 158
     * becomes 130.
     */
    public int[] bottomRowOffsets = {7, 3, 3, 3, 39, 39, 39, 39, 39, 39, 158, 158, 3, 6};
    public int barGap = 5;
    public int markRows = 17;
    public int logoY = 15;
    public int[][] laneYs = {
        {80, 60, 60, 80}, {40, 60, 40, 60}, {60, 60, 80, 80}, {60, 80, 80, 60},
        {100, 80, 60, 40}, {40, 60, 60, 80}, {80, 60, 60, 40}, {100, 40, 60, 80},
        {100, 100, 40, 40}, {100, 40, 100, 40}, {40, 40, 40, 40}
    };
    /**
     * Scaled by the same height factor as the laneYs rows.
     */
    public int baseLaneY = 40;
    public int[] frameX = {15, 145, 18, 7, 68, 11, 85, 80, 10};
    public int[] frameY = {17, 171, 18, 5, 16, 10, 5};
    public int[] horizontalSteps = {6, 3, 3};
    public int[] hitRanges = {21};
    public int[] laneXs = {48, 75, 101, 128};
    public int[] verticalBounds = {25, 215, 60, 90, 60, 30};
    /**
     * Shifted by widthDelta rather than scaled, so each x keeps its distance from the right edge;
     * rows differ in length and each row is walked to its own length.
     */
    public int[][] cellX = {
        {47, 47, 47}, {61, 63, 60}, {50, 50}, {54, 54, 54}, {51, 51, 51, 51},
        {39, 39}, {35, 35, 35, 35}, {38, 38}, {55}, {54}, {46}
    };
    /**
     * Shifted by heightDelta, so each y keeps its distance from the bottom edge; its row count is
     * walked independently of cellX.
     */
    public int[][] cellY = {
        {113, 133, 132}, {127, 134, 134}, {131, 130}, {129, 141, 151}, {145, 148, 147, 136},
        {133, 145}, {134, 129, 129, 134}, {134, 134}
    };
    /**
     * cellWidth, cellHeight and cellOffsetY are not adjusted here, so cell sizes stay in design
     * pixels while cellX and cellY move.
     */
    public int[][] cellWidth = {
        {88, 74, 65}, {51, 51, 51}, {81, 83}, {52, 60, 65}, {71, 61, 47, 74},
        {93, 98}, {98, 96, 95, 102}, {84, 65}
    };
    public int[][] cellHeight = {
        {82, 62, 63}, {69, 62, 62}, {63, 63}, {59, 47, 37}, {50, 47, 48, 59},
        {61, 49}, {63, 68, 68, 63}, {61, 61}
    };
    public int[][] cellOffsetY = {
        {0, 84, 147}, {0, 69, 132}, {0, 64}, {0, 60, 108},
        {0, 61, 121, 175}, {0, 63}, {0, 63, 131, 199}, {0, 62}
    };
    public int slideTileHeight = 61;
    public int slideMargin = 13;
    public int[] bandY = {0, 40, 60, 80, 100, 120, 140, 161, 175, 176, 195, 210};
    public int[] hudTextX = {38, 103, 141, 3, 17};
    public int[] hudTextY = {8, 8, 8, 36, 48};
    public int[][] maskX = {
        {0, 176, 6, 5, 22, 3, 28, 8, 33, 3, 133, 5, 141, 3, 163, 3, 169, 5},
        {0, 16, 0, 97, 0, 19, 30, 35, 30, 12, 33, 7, 53, 12, 82, 15, 86, 7,
         134, 42, 137, 15, 164, 12},
        {}, {}, {0, 176}, {0, 31, 28, 3, 145, 23, 167, 9}
    };
    public int[][] maskY = {
        {157, 6, 151, 6, 146, 11, 151, 6, 146, 5, 151, 6, 146, 11, 146, 11, 151, 6},
        {129, 18, 147, 15, 29, 18, 118, 29, 105, 13, 98, 7, 105, 13, 129, 19, 122, 7, 147, 15, 129, 18, 105, 42},
        {}, {}, {163, 1}, {154, 7, 152, 11, 153, 9, 157, 5}
    };
    public int[] gridX = {89, 29, 120, 28, 28, 28, 58, 29, 89, 33, 124, 32, 20, 32, 54, 33, 89, 37, 128, 36, 12, 36, 50, 37};
    public int[] gridY = {183, 10, 191, 10, 199, 10};
    public int[] lineX = {29, 147, 21, 155, 13, 163, 7, 169, 58, 46, 87, 87, 88, 88, 117, 129, 59, 47, 116, 128, 31, 145, 23, 153, 15, 161, 9, 167};
    public int[] lineY = {182, 190, 198, 206, 181, 205, 181, 206, 181, 189, 197, 205};
    public int[] panelX = {10, 5, 5, 146, 161};
    public int[] panelY = {98, 149, 40, 40, 144};
    public int[] meterX = {0, 2, 3, 6, 20, 20, 16, 12};
    public int[] meterY = {0, 25, 50, 75, 100, 5};
    public int[] panelOffsetX = {0, 0, 0, 0, 0, 16, 16};
    public int[] panelOffsetY = {0, 77, 77, 102, 210, 65, 57};
    public int[] panelWidths = {15, 25, 25, 24, 14, 9, 9};
    public int[] panelHeights = {77, 25, 25, 108, 6, 7, 7};
    public int[] tileXs = {113, 109, 39, 92, 52, 76, 2, 79, 43, 67, 0, 109, 31, -4};
    public int[] tileYs = {15, 61, 136, 60, 92, 123, 130, 102, 114, 63, 95, 95, 103, 119};
    public int[] tileOffsetXs = {100, 97, 42, 0, 43, 0, 0, 0, 43, 0, 42, 42, 0, 0};
    public int[] tileOffsetYs = {150, 0, 274, 199, 102, 0, 0, 39, 150, 99, 206, 206, 301, 39};
    public int[] tileWidths = {14, 17, 72, 42, 70, 97, 97, 97, 57, 43, 67, 67, 114, 97};
    public int[] tileHeights = {56, 102, 27, 102, 48, 38, 38, 60, 56, 100, 68, 68, 60, 60};
    public int[] stripX = {0, 176, 47};
    public int[] stripY = {161, 15, 161};
    public int[] mapXs = {26, 45, 70, 22, 65, 63, 130, 0, 0, 39, 159, 0, 0, 0, 0, 0, 0, 68, 152, 164, 58};
    public int[] mapYs = {8, 29, 76, 53, 18, 87, 153, 0, 0, 36, 28, 0, 0, 0, 0, 0, 0, 183, 191};
    public int[] footerXs = {98, 5, 9};
    public int[] footerYs = {129, 136, 79};
    public int[] bannerXs = {2, 2, 88, 2, 15, 104, 104, 104, 104, 104, 71};
    public int[] bannerYs = {120, 105, 4, 4, 4, 143, 155, 167, 179, 191, 7};
    public int[] boxXs = {1, 102, 102, 73, 0, 104};
    public int[] boxYs = {132, 61, 132, 75, 183, 25};
    public int borderWidth = 5;
    public int headerHeight = 18;
    public int[] barBackX = {12, 26, 40, 54, 68, 82};
    public int barBackY = 189;
    public int[] barFillX = {14, 28, 42, 56, 70, 84};
    public int barFillY = 191;
    public int designWidth = 176;
    public int designHeight = 208;
    /**
     * Fixed-point base for the per-mille factors: a factor of exactly 1000 means the canvas
     * matches the design size on that axis and scaling leaves values unchanged.
     */
    public int designScale = 1000;
    /**
     * Filled from the canvas in applyScreenSize; zero until then.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Signed: negative on a canvas smaller than the design, which moves the cellX and cellY
     * entries left or up.
     */
    public int widthDelta;
    public int heightDelta;
    /**
     * Per-mille factor: a 240x320 canvas gives scaledWidth 240000 / 176 = 1363 and scaledHeight
     * 320000 / 208 = 1538, both truncated.
     */
    public int scaledWidth;
    public int scaledHeight;
    /**
     * This field and the byte and short fields below are left untouched by both adjusting methods.
     */
    public short listWidth = 0x94;
    public short listHeight = 48;
    public byte highlightInsetX = 0x07;
    public byte textShiftY = 2;
    /**
     * The cast stores 0xfc as -4, and 0xfe below as -2, since both literals lie outside the byte
     * range.
     */
    public byte highlightInsetY = (byte) 0xfc;
    public byte highlightShiftY = (byte) 0xfe;
    public byte rowGap = 10;
    public short mapMargin = 0;
    public byte arrowMargin = 10;
    public short overlayTitleY = 10;
    public byte keyboardColumns = 8;
    public byte keyboardPadding = 10;
    public byte slotGap = 10;
    public byte slotTextInset = 5;
    public byte slotTextTop = 10;
    
    // Scales design-space values to the canvas size; edge-anchored groups are shifted by the size difference instead.
    private void applyScreenSize(GameCanvas canvas) {
        // The size is read once; since applyScreenSize runs only from the constructor, later size
        // changes are not picked up.
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        widthDelta = screenWidth - designWidth;
        heightDelta = screenHeight - designHeight;
        // Multiplying before dividing keeps three decimal digits of the ratio; dividing first
        // would give a factor of 1 for any width from 176 to 351.
        scaledWidth = (screenWidth * designScale) / designWidth;
        scaledHeight = (screenHeight * designScale) / designHeight;
        
        // Each scaled entry becomes value * factor / 1000, truncated; with scaledHeight 1538, 32
        // becomes 49216 / 1000 = 49. Values are rewritten in place, so a second run would scale
        // them twice.
        for (int i = 0; i < topRowOffsets.length; i++) {
            topRowOffsets[i] = (topRowOffsets[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < leftColumnOffsets.length; i++) {
            leftColumnOffsets[i] = (leftColumnOffsets[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < bottomRowOffsets.length; i++) {
            bottomRowOffsets[i] = (bottomRowOffsets[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < horizontalSteps.length; i++) {
            horizontalSteps[i] = (horizontalSteps[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < hitRanges.length; i++) {
            hitRanges[i] = (hitRanges[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < laneXs.length; i++) {
            laneXs[i] = (laneXs[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < verticalBounds.length; i++) {
            verticalBounds[i] = (verticalBounds[i] * scaledHeight) / designScale;
        }
        // Adds widthDelta instead of scaling: on a 240-wide canvas the delta is 64, so 47 becomes
        // 111 and the cell stays 129 pixels from the right edge, as at the design size.
        for (int i = 0; i < cellX.length; i++) {
            for (int v = 0; v < cellX[i].length; v++) {
                cellX[i][v] += widthDelta;
            }
        }
        for (int i = 0; i < cellY.length; i++) {
            for (int v = 0; v < cellY[i].length; v++) {
                cellY[i][v] += heightDelta;
            }
        }
        for (int i = 0; i < bandY.length; i++) {
            bandY[i] = (bandY[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < panelX.length; i++) {
            panelX[i] = (panelX[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < panelY.length; i++) {
            panelY[i] = (panelY[i] * scaledHeight) / designScale;
        }
        // Every entry in each laneYs row uses the height factor.
        for (int i = 0; i < laneYs.length; i++) {
            for (int v = 0; v < laneYs[i].length; v++) {
                laneYs[i][v] = (laneYs[i][v] * scaledHeight) / designScale;
            }
        }
        // Scaled once, like every entry in the laneYs rows.
        baseLaneY = (baseLaneY * scaledHeight) / designScale;
        for (int i = 0; i < frameX.length; i++) {
            frameX[i] = (frameX[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < frameY.length; i++) {
            frameY[i] = (frameY[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < hudTextX.length; i++) {
            hudTextX[i] = (hudTextX[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < hudTextY.length; i++) {
            hudTextY[i] = (hudTextY[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < gridX.length; i++) {
            gridX[i] = (gridX[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < gridY.length; i++) {
            gridY[i] = (gridY[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < lineX.length; i++) {
            lineX[i] = (lineX[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < lineY.length; i++) {
            lineY[i] = (lineY[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < footerXs.length; i++) {
            footerXs[i] = (footerXs[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < footerYs.length; i++) {
            footerYs[i] = (footerYs[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < bannerXs.length; i++) {
            bannerXs[i] = (bannerXs[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < bannerYs.length; i++) {
            bannerYs[i] = (bannerYs[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < boxXs.length; i++) {
            boxXs[i] = (boxXs[i] * scaledWidth) / designScale;
        }
        for (int i = 0; i < boxYs.length; i++) {
            boxYs[i] = (boxYs[i] * scaledHeight) / designScale;
        }
        for (int i = 0; i < barBackX.length; i++) {
            barBackX[i] = (barBackX[i] * scaledWidth) / designScale;
        }
        // barBackY and barFillY are single values scaled inline by the height factor, matching
        // their x arrays.
        barBackY = (barBackY * scaledHeight) / designScale;
        for (int i = 0; i < barFillX.length; i++) {
            barFillX[i] = (barFillX[i] * scaledWidth) / designScale;
        }
        barFillY = (barFillY * scaledHeight) / designScale;
    }
    
    /**
     * Order matters: clampOffsets reads scaledHeight and subtracts from offsets already in screen
     * units, so it must follow applyScreenSize.
     */
    public ScaledLayout(GameCanvas canvas) {
        applyScreenSize(canvas);
        clampOffsets();
    }
    
    private void clampOffsets() {
        for (int i = 0; i < topRowOffsets.length; i++) {
            // Index 1 keeps its scaled value unchanged.
            if (i != 1) {
                // The margin is scaled and truncated separately from the offset, so on a 240x320
                // canvas the first entry is 49 - 23 = 26; this can differ by one from scaling the
                // design difference directly.
                topRowOffsets[i] -= (15 * scaledHeight) / designScale;
            }
        }
        // Fixed index bounds rather than the array length pick out the six entries that are 39 at
        // the design size.
        for (int i = 4; i < 10; i++) {
            bottomRowOffsets[i] -= (22 * scaledHeight) / designScale;
        }
        // Entries 10 and 11, which are 158 at the design size, lose a larger scaled margin, 28 *
        // 1538 / 1000 = 43 on a 320-high canvas.
        for (int i = 10; i < 12; i++) {
            bottomRowOffsets[i] -= (28 * scaledHeight) / designScale;
        }
    }
}
