/*
 * Drives the game's front-end menus as an integer-coded state machine. Each frame, render paints
 * the current screen, and handleKey sends each key press to a handler for that screen. The
 * handlers move a shared cursor, write choices into the GameCanvas and its gameplay, text and
 * level-select objects, and ask for a new screen through enterState. enterState only records
 * nextState and starts the painter's slide. The state itself changes later inside render, at the
 * handover point the painter reports, and until the slide ends all key presses are dropped. The
 * list screens share one scroll animation built from cursor, lastCursor, scrollDelta and
 * scrolling: a handler starts it, and drawOptionList advances and ends it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuController
{
    /**
     * Screen code. Values in use: -1 start, -2 difficulty list, 0 title list, 1 save slots, 2 name
     * entry, 3 options, 4 volume, 6 about text, 8 level select, 9 gameplay, 10 player count, 11
     * round count, 12 skill, 13 how-to-play demo, 14 language, 15 and 17 yes/no overlays, 16
     * profile options, 18 sound prompt. States 5 and 7 accept no keys, and 9 has no key case here.
     */
    public int state = -1;
    /**
     * Highlighted entry on the current screen. finishTransition resets it to 0 on every state
     * switch, and each handler wraps it within its own list size.
     */
    public int cursor = 0;
    /**
     * Save slot (0 to 3) picked on the slot screen. Name entry, difficulty, profile and delete
     * screens all read and write this slot. drawSaveSlots has a local of the same name that does
     * not touch it.
     */
    public int slot = 0;
    /**
     * Target written by enterState and copied into state by finishTransition at the slide's
     * handover point.
     */
    public int nextState = 0;
    /**
     * Starts at 9 and stays between 3 and 17, because handleVolumeKey only steps it while it is
     * below 17 or above 3. The device default volume is set to three times this value, so 27 at
     * start.
     */
    public byte volumeLevel = 9;
    public BoardPainter painter;
    /**
     * True from enterState until the painter stops sliding. While it is set, handleKey ignores all
     * keys and enterState ignores new requests.
     */
    public boolean busy = false;
    /**
     * Pixel offset of the tiled background. drawScrollingBackground lowers it by 3 each frame and
     * wraps it.
     */
    public int scrollOffset = 0;
    /**
     * Longest name accepted by name entry. It also decides whether a trailing underscore cursor is
     * drawn after the name.
     */
    public int maxNameLength = 3;
    /**
     * True while a list scroll animation runs. Set by the up and down handlers and cleared by
     * drawOptionList when the animation finishes.
     */
    public boolean scrolling = false;
    /**
     * Vertical shift of the three visible list labels. The handlers set it to -1 or 1, and
     * drawOptionList grows it by 5 per frame until it reaches one line height.
     */
    public int scrollDelta = 0;
    /**
     * Entry drawn in the middle of a list. It trails cursor during a scroll and catches up when
     * the animation finishes, so labels slide from the old entry to the new one.
     */
    public int lastCursor = 0;
    /**
     * Starts true so the very first frame paints a state. enterState clears it, and
     * finishTransition sets it again at the handover.
     */
    public boolean stateSwitched = true;
    /**
     * Rounds chosen on the round screen (1 to 10), copied into gameplay when the skill is chosen.
     */
    public int roundLimit = 1;
    /**
     * Players chosen on the player screen (2 to 4), copied into gameplay when the skill is chosen.
     */
    public int playerCount = 2;
    /**
     * Frame counter for the how-to-play demo, cycling 0 to 15.
     */
    public int frameTick = 0;
    /**
     * Page index of the how-to-play text passed to showWrappedText. Changed by the up and down
     * keys.
     */
    public short helpPage = 0;
    /**
     * How far the about text has risen from the bottom edge, in pixels.
     */
    public int scrollY = 0;
    /**
     * Start index passed to showWrappedText for the about text. It moves on by one each time the
     * text has risen one line past the screen height.
     */
    public int scrollPage = 0;
    /**
     * Result of the last how-to-play text draw. The down key only pages forward while this is
     * false.
     */
    public boolean helpEnded = false;

    public MenuController()
    {
        ResourceLoader.collectGarbage();
        painter = new BoardPainter();
    }

    /**
     * dx is forwarded to the painter's slide animation, and render passes 0. The painter's return
     * value marks the frame at which the new screen takes over.
     */
    private void finishTransition(Graphics g, GameCanvas game, int dx)
    {
        // The state switches at most once per transition, when the painter reports the handover
        // point while stateSwitched is still false. The cursor and lastCursor are reset so that the
        // new list starts at its first entry.
        if(busy && painter.animateSlide(g, game, dx) && !stateSwitched)
        {
            state = nextState;
            cursor = 0;
            lastCursor = 0;
            stateSwitched = true;
        }
        // busy may stay set for several frames after the switch, as long as the painter still
        // reports sliding, so input stays blocked until the whole slide ends.
        if(!painter.sliding)
            busy = false;
    }

    /**
     * Shared by the two yes/no screens (states 15 and 17): background, then the wrapped title at
     * overlayTitleY, then gameLabels[5] at the screen centre.
     */
    private void drawTitledOverlay(Graphics g, GameCanvas game, int bgColor, String title)
    {
        drawScrollingBackground(g, game, bgColor);
        game.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
        BoardPainter.showWrappedText(g, game.scene.smallText, 0xffffff, title, 0, game.layout.overlayTitleY, game.layout.screenWidth, game.layout.screenHeight, 0);
        BoardPainter.showText(g, game.scene.smallText, 0xffffff, game.texts.gameLabels[5], game.layout.screenWidth >> 1, game.layout.screenHeight >> 1);
    }

    public final void render(Graphics g, GameCanvas game)
    {
        // During the first part of a slide (busy and not stateSwitched) no state is painted. Only
        // the transition painter draws until the handover.
        if(!busy || stateSwitched)
        {
            switch(state)
            {
            // State -1 paints nothing and only moves to the title, so the title list is painted
            // from the next frame on.
            case -1:
                state = 0;
                break;

            case 15:
                drawTitledOverlay(g, game, 0x666666, game.texts.menuLines[4]);
                break;

            case -2:
                drawOptionList(g, game, game.texts.difficultyLabels, game.texts.difficultyLabels.length, 0x008800, true);
                break;

            case 0:
                drawOptionList(g, game, game.texts.menuLines, game.texts.menuLines.length, 0x666666, true);
                break;

            case 12:
                drawOptionList(g, game, game.texts.skillLabels, game.texts.skillLabels.length, 0x00cc00, true);
                break;

            case 10:
                drawOptionList(g, game, game.texts.playerCountLabels, game.texts.playerCountLabels.length, 0x004400, true);
                break;

            case 11:
                drawOptionList(g, game, game.texts.roundCountLabels, game.texts.roundCountLabels.length, 0x008800, true);
                break;

            case 14:
                drawOptionList(g, game, game.texts.languageNames, game.texts.languageNames.length, 0x00cccc, true);
                break;

            case 3:
                drawOptionList(g, game, game.texts.optionLabels, game.texts.optionLabels.length, 0x888800, true);
                break;

            // On the volume screen, entries 0 and 1 hide the logo and show the animated bars in
            // its place. Any other entry draws the list with the logo.
            case 4:
                switch(cursor)
                {
                case 0:
                case 1:
                    drawOptionList(g, game, game.texts.volumeLabels, game.texts.volumeLabels.length, 0x000088, false);
                    drawVolumeBars(g, game);
                    break;
                default:
                    drawOptionList(g, game, game.texts.volumeLabels, game.texts.volumeLabels.length, 0x000088, true);
                    break;
                }
                break;

            case 16:
                drawOptionList(g, game, game.texts.profileOptions, game.texts.profileOptions.length, 0x666666, true);
                break;

            case 1:
                drawSaveSlots(g, game);
                break;

            case 17:
                drawTitledOverlay(g, game, 0x000088, game.texts.profileOptions[1]);
                break;

            case 2:
                drawNameEntry(g, game);
                break;

            case 6:
                drawAbout(g, game);
                break;

            case 9:
                // State 9 hands the whole frame to the gameplay object. The slide painted after
                // the switch below still runs on top.
                game.gameplay.render(game, g);
                break;

            case 13:
                renderHowToPlay(game, g);
                break;

            case 8:
                game.levelSelect.paint(g, game);
                break;

            // Sound prompt: the background with introLines[0] wrapped from the vertical middle of
            // the screen. Its keys are handled in handleKey.
            case 18:
                drawScrollingBackground(g, game, 0x666666);
                game.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
                BoardPainter.showWrappedText(g, game.scene.smallText, 0xffffff, game.texts.introLines[0], 0, game.layout.screenHeight >> 1, game.layout.screenWidth, game.layout.screenHeight, 0);
                break;
            }
        }
        // The transition is always painted unshifted, over whatever the state painted.
        finishTransition(g, game, 0);
    }

    public final void handleKey(int keyCode, GameCanvas game)
    {
        // A key pressed during a slide or a list scroll is dropped rather than queued. This also
        // stops a second enterState or a cursor change from landing mid-animation.
        if(busy || scrolling)
            return;
        switch(state)
        {
        case 0:
            handleTitleKey(keyCode, game);
            return;

        case -2:
            handleDifficultyKey(keyCode, game);
            return;

        // Any key on the start state skips straight to the title without a slide.
        case -1:
            state = 0;
            return;

        case 1:
            handleSlotSelectKey(keyCode, game);
            return;

        case 16:
            handleProfileOptionKey(keyCode, game);
            return;

        case 17:
            handleDeleteKey(keyCode, game);
            return;

        // The footer for this screen is set to no and yes. -6 returns to the title. -7 stops the
        // music, saves settings and then ends the MIDlet, so the save runs before notifyDestroyed.
        case 15:
            if(keyCode == -6)
            {
                enterState(0, game);
                game.setFooter(game.texts.selectLabel, "");
                return;
            }
            if(keyCode == -7)
            {
                game.gameplay.stopMusic();
                game.scene.saveSettings(game);
                GameCanvas.getMidlet().notifyDestroyed();
                return;
            }
            break;

        case 4:
            handleVolumeKey(keyCode, game);
            return;

        case 3:
            handleOptionsKey(keyCode, game);
            return;

        case 2:
            handleNameEntryKey(keyCode, game);
            return;

        // States 5 and 7 swallow every key.
        case 5:
            return;

        case 6:
            handleAboutKey(keyCode, game);
            return;

        case 7:
            return;

        case 14:
            handleLanguageKey(keyCode, game);
            return;

        case 12:
            handleSkillKey(keyCode, game);
            return;

        case 10:
            handlePlayerCountKey(keyCode, game);
            return;

        case 13:
            handleHowToPlayKey(keyCode, game);
            return;

        case 11:
            handleRoundCountKey(keyCode, game);
            return;

        case 18:
            switch(keyCode)
            {
            // The left key re-enables sound on the way back to the title, and the right key
            // returns with sound unchanged. Both clear game.soundPromptPending.
            case -6:
                game.gameplay.soundOn = true;
                game.gameplay.musicPaused = true;
                enterState(0, game);
                game.setFooter(game.texts.selectLabel, "");
                game.soundPromptPending = false;
                return;

            case -7:
                enterState(0, game);
                game.setFooter(game.texts.selectLabel, "");
                game.soundPromptPending = false;
                return;
            }
            break;

        case 8:
            game.levelSelect.handleKey(keyCode, game);
            return;
        }
    }

    /**
     * The bars show the stored volume, or 0 when sound is off. For example, volumeLevel 9 with
     * sound on gives maxBounce 9 and minBounce 4. minBounce is only written when sound is off or
     * the level is above 5, and otherwise keeps its earlier value.
     */
    private void drawVolumeBars(Graphics g, GameCanvas game)
    {
        byte barLevel = volumeLevel;
        if(!game.gameplay.soundOn)
        {
            barLevel = 0;
            game.scene.minBounce = 0;
        }
        game.scene.maxBounce = barLevel;
        if(barLevel > 5)
            game.scene.minBounce = barLevel - 5;
        game.scene.animateLightBars(g, game);
    }

    /**
     * Fills the screen with bgColor, then tiles title sprite 0 over it at scrollOffset. Every
     * screen that calls this gets the same drifting pattern.
     */
    public final void drawScrollingBackground(Graphics g, GameCanvas game, int bgColor)
    {
        g.setColor(bgColor);
        g.setClip(0, 0, game.layout.screenWidth, game.layout.screenHeight);
        g.fillRect(0, 0, game.layout.screenWidth, game.layout.screenHeight);
        game.scene.titleSprites[0].sprite.graphics = g;
        // These bound how many tiles the loops try. The breaks below stop a loop early once a tile
        // would start past the screen edge.
        int cols = game.layout.screenWidth / game.scene.titleSprites[0].sprite.getFrameWidth();
        int rows = game.layout.screenHeight / game.scene.titleSprites[0].sprite.getFrameHeight();
        for(int row = 0; row < rows; row++)
        {
            // Each outer step sets the tile's x from the frame width. Each inner step sets y in
            // steps of two frame widths.
            game.scene.titleSprites[0].sprite.drawX = row * game.scene.titleSprites[0].sprite.getFrameWidth() - scrollOffset;
            if(game.scene.titleSprites[0].sprite.drawX > game.layout.screenWidth)
                break;
            for(int col = 0; col < cols; col++)
            {
                game.scene.titleSprites[0].sprite.drawY = col * game.scene.titleSprites[0].sprite.getFrameWidth() * 2 - scrollOffset;
                // Even outer rows are pushed down by one frame width, so neighbouring rows are
                // staggered.
                if(row % 2 == 0)
                    game.scene.titleSprites[0].sprite.drawY += game.scene.titleSprites[0].sprite.getFrameWidth();
                if(game.scene.titleSprites[0].sprite.drawY > game.layout.screenHeight)
                    break;
                game.scene.titleSprites[0].sprite.update();
            }
        }
        // The offset falls by 3 per frame and, once it is 0 or below, is set back to frameWidth -
        // 3. With frame width 16, starting at 0 it goes 13, 10, 7, 4, 1, -2, then 13 again.
        if(scrollOffset > 0)
            scrollOffset -= 3;
        else
            scrollOffset = game.scene.titleSprites[0].sprite.getFrameWidth() - 3;
    }

    /**
     * Draws a three-line wheel of list entries inside a framed box near the bottom, with the
     * highlight bar behind the middle line. It also advances the scroll animation that the key
     * handlers start. list must hold at least listSize entries, and listSize at least 1.
     */
    private void drawOptionList(Graphics g, GameCanvas game, String list[], int listSize, int bgColor, boolean showLogo)
    {
        drawScrollingBackground(g, game, bgColor);
        if(showLogo)
        {
            // The full-screen clip is set again before the logo, because the background call may
            // have left a different clip in place.
            g.setClip(0, 0, game.layout.screenWidth, game.layout.screenHeight);
            game.scene.titleSprites[1].sprite.graphics = g;
            game.scene.titleSprites[1].sprite.drawX = game.layout.screenWidth / 2 - game.scene.titleSprites[1].sprite.getFrameWidth() / 2;
            game.scene.titleSprites[1].sprite.drawY = game.layout.logoY;
            game.scene.titleSprites[1].sprite.update();
        }
        int boxX = game.layout.screenWidth / 2 - game.layout.listWidth / 2;
        // The box sits one footer line height above the bottom of the screen.
        int boxY = game.layout.screenHeight - game.layout.listHeight - game.getLineHeight();
        g.setColor(0);
        g.drawRect(boxX, boxY, game.layout.listWidth, game.layout.listHeight);
        // Labels are clipped to the box, so the previous and next entries are cut off at its edges
        // while they slide.
        g.setClip(boxX, boxY, game.layout.listWidth, game.layout.listHeight);
        g.setColor(0x000066);
        // The highlight bar is drawn twice: first a dark shadow offset by 3 pixels, then the light
        // face with no offset.
        BoardPainter.drawBevelBox(boxX + game.layout.highlightInsetX + 3, boxY + (game.layout.listHeight / 2 - game.scene.smallText.lineHeight / 2) + game.layout.highlightInsetY + game.layout.highlightShiftY + game.layout.textShiftY + 3, game.layout.listWidth - (game.layout.highlightInsetX << 1), game.scene.smallText.lineHeight - (game.layout.highlightInsetY << 1), 0, 0, g, true);
        BoardPainter.drawBevelBox(boxX + game.layout.highlightInsetX, boxY + (game.layout.listHeight / 2 - game.scene.smallText.lineHeight / 2) + game.layout.highlightInsetY + game.layout.highlightShiftY + game.layout.textShiftY, game.layout.listWidth - (game.layout.highlightInsetX << 1), game.scene.smallText.lineHeight - (game.layout.highlightInsetY << 1), 0xaaaaaa, 255, g, false);
        game.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
        int x = game.layout.screenWidth / 2;
        // Text y is moved by -scrollDelta. A positive delta (down key) lifts all three labels, so
        // the next entry rises into the middle slot.
        int y = boxY + (game.layout.listHeight / 2 - game.scene.smallText.lineHeight / 2) + game.layout.textShiftY - scrollDelta;
        BoardPainter.showText(g, game.scene.smallText, 0xffffff, list[lastCursor], x, y);
        // Neighbours wrap around the list ends. With listSize 5 and lastCursor 0, the previous
        // entry is 4. With listSize 1, both neighbours are entry 0.
        int iPrev = lastCursor - 1;
        if(iPrev < 0)
            iPrev = listSize - 1;
        BoardPainter.showText(g, game.scene.smallText, 0xffffff, list[iPrev], x, y - game.scene.smallText.lineHeight - game.layout.rowGap);
        int iNext = lastCursor + 1;
        if(iNext == listSize)
            iNext = 0;
        BoardPainter.showText(g, game.scene.smallText, 0xffffff, list[iNext], x, y + game.scene.smallText.lineHeight + game.layout.rowGap);
        // The delta grows by 5 per frame away from zero until its size reaches one line height,
        // and then the animation ends. With line height 12 and a down press, frames use 1, 6, 11
        // and 16. On the frame drawn at 16, lastCursor takes cursor and the delta returns to 0.
        if(scrollDelta > -(game.scene.smallText.lineHeight) && scrollDelta < 0)
            scrollDelta -= 5;
        else
        if(scrollDelta < game.scene.smallText.lineHeight && scrollDelta > 0)
            scrollDelta += 5;
        else
        if(scrolling)
        {
            lastCursor = cursor;
            scrolling = false;
            scrollDelta = 0;
        }
    }

    /**
     * Shows three of the four save slots as stacked cards, with the cursor's slot in the middle.
     * Each named card shows marks, the name, the difficulty label and a total from GamePanel. An
     * empty card shows gameLabels[1].
     */
    private void drawSaveSlots(Graphics g, GameCanvas game)
    {
        int borderColors[] = {
            0xaaaaaa, 0xaaaaaa, 0xaaaaaa, 0xaaaaaa
        };
        drawScrollingBackground(g, game, 0x000088);
        g.setClip(0, 0, game.layout.screenWidth, game.layout.screenHeight - game.getLineHeight());
        // Selected slot: bright yellow border if named, grey if empty. Others: dark yellow if
        // named, black if empty.
        for(int i = 0; i < 4; i++)
            if(cursor == i)
            {
                if(game.playerNames[i].length() > 0)
                    borderColors[i] = 0xaaaa00;
                else
                    borderColors[i] = 0xaaaaaa;
            } else
            if(game.playerNames[i].length() > 0)
                borderColors[i] = 0x555500;
            else
                borderColors[i] = 0;

        // Cards are three quarters of the screen wide and four small-text lines plus two gaps
        // tall.
        int slotWidth = game.layout.screenWidth - (game.layout.screenWidth >> 2);
        int slotHeight = (game.scene.smallText.lineHeight << 2) + (game.layout.slotGap << 1);
        // Drawing starts one slot before the cursor, wrapping 0 to 3. With cursor 0 the rows show
        // slots 3, 0 and 1.
        int slot = cursor - 1;
        if(slot < 0)
            slot = 3;
        String msg = "";
        // The first card sits one card height and one gap above a centred card, so the middle row
        // (the cursor slot) is centred vertically.
        int y = (game.layout.screenHeight >> 1) - (slotHeight >> 1) - game.layout.slotGap - slotHeight;
        game.scene.plainText.anchor = Graphics.TOP | Graphics.LEFT;
        for(int row = 0; row < 3; row++)
        {
            int x = (game.layout.screenWidth >> 1) - (slotWidth >> 1);
            // The selected slot is shifted right by slotGap so that it stands out from its
            // neighbours.
            if(slot == cursor)
                x += game.layout.slotGap;
            BoardPainter.drawBevelBox(x, y, slotWidth, slotHeight, 0, 0, g, true);
            BoardPainter.drawBevelBox(x - 3, y - 3, slotWidth, slotHeight, borderColors[slot], 255, g, true);
            int textY = y + game.layout.slotTextTop;
            game.scene.smallText.anchor = Graphics.TOP | Graphics.RIGHT;
            // Slot number shown 1-based, right-aligned 6 pixels inside the card, about halfway
            // down its text block.
            BoardPainter.showText(g, game.scene.smallText, 0xffffff, "(" + (slot + 1) + ")", x + slotWidth - 6, textY + game.scene.smallText.lineHeight + game.scene.smallText.lineHeight / 2);
            if(game.playerNames[slot].length() > 0)
            {
                game.scene.smallText.anchor = Graphics.TOP | Graphics.LEFT;
                // One mark is drawn per character of gameLabels[7]. Marks at positions below
                // stars[slot] are yellow, and the rest are black.
                for(int k = 0; k < game.texts.gameLabels[7].length(); k++)
                {
                    // Marks are spaced by the width of the first character of gameLabels[8].
                    char mark = game.texts.gameLabels[8].charAt(0);
                    BoardPainter.showText(g, game.scene.smallText, k >= game.stars[slot] ? 0 : 0xffff00, game.texts.gameLabels[8], x + game.layout.slotTextInset + k * game.scene.smallText.charWidth(mark), textY);
                }

                textY += game.scene.smallText.lineHeight;
                BoardPainter.showText(g, game.scene.smallText, 0xffffff, game.playerNames[slot], x + game.layout.slotTextInset, textY);
                textY += game.scene.smallText.lineHeight;
                // Only difficulties 0 to 2 have a label, matching the three choices in
                // handleDifficultyKey. Any other value leaves msg as it was.
                switch(game.difficulties[slot])
                {
                case 0:
                    msg = game.texts.gameLabels[2];
                    break;

                case 1:
                    msg = game.texts.gameLabels[3];
                    break;

                case 2:
                    msg = game.texts.gameLabels[4];
                    break;

                default:
                    break;
                }
                // msg is declared outside the loop, so the label stays set from an earlier card
                // when this card's difficulty matches no case.
                BoardPainter.showText(g, game.scene.plainText, 0xffffff, msg, x + game.layout.slotTextInset, textY);
                textY += game.scene.plainText.lineHeight;
                BoardPainter.showText(g, game.scene.smallText, 0x00ff00, GamePanel.sumValues(game, slot) + "", x + game.layout.slotTextInset, textY);
            } else
            {
                game.scene.smallText.anchor = Graphics.TOP | Graphics.LEFT;
                // Empty cards place their label one and a half lines down, near the middle of the
                // card.
                textY += game.scene.smallText.lineHeight + game.scene.smallText.lineHeight / 2;
                BoardPainter.showText(g, game.scene.smallText, 0xffffff, game.texts.gameLabels[1], x + game.layout.slotTextInset, textY);
            }
            // Move to the next card and wrap the slot index from 3 back to 0.
            y += slotHeight + game.layout.slotGap;
            slot++;
            if(slot == 4)
                slot = 0;
        }

    }

    /**
     * Draws the on-screen keyboard for naming the chosen slot. A shadowed panel holds a grid of 41
     * cells in keyboardColumns columns, and the name being typed sits above the grid. Cell i is
     * highlighted when it equals cursor, the same index handleNameEntryKey moves.
     */
    private void drawNameEntry(Graphics g, GameCanvas game)
    {
        g.setColor(0);
        g.setClip(0, 0, game.layout.screenWidth, game.layout.screenHeight);
        g.fillRect(0, 0, game.layout.screenWidth, game.layout.screenHeight);
        // Every cell is as wide as the letter W in bigText, so the grid keeps fixed columns
        // whatever the glyphs.
        int charWidth = game.scene.bigText.charWidth('W');
        int charHeight = game.scene.bigText.lineHeight;
        int panelWidth = charWidth * game.layout.keyboardColumns + (game.layout.keyboardPadding << 1);
        // The panel is tall enough for the charset rows plus two more lines, and it is raised by
        // one line height so the name above the grid falls inside it.
        int panelHeight = charHeight * (2 + game.texts.charset.length / game.layout.keyboardColumns) + (game.layout.keyboardPadding << 1);
        BoardPainter.drawBevelBox((game.layout.screenWidth >> 1) - (panelWidth >> 1) + 3, ((game.layout.screenHeight >> 1) - (panelHeight >> 1) - charHeight) + 3, panelWidth, panelHeight, 0x111111, 0x111111, g, true);
        BoardPainter.drawBevelBox((game.layout.screenWidth >> 1) - (panelWidth >> 1), (game.layout.screenHeight >> 1) - (panelHeight >> 1) - charHeight, panelWidth, panelHeight, 0, 255, g, false);
        int col = 0;
        int row = 0;
        game.scene.bigText.anchor = Graphics.TOP | Graphics.LEFT;
        int x = (game.layout.screenWidth >> 1) - (game.layout.keyboardColumns * charWidth >> 1);
        int y = (game.layout.screenHeight >> 1) - ((1 + game.texts.charset.length / game.layout.keyboardColumns) * charHeight >> 1);
        // Cells are laid row by row. With 8 columns, cell 8 starts row 1 and cell 40, the delete
        // label, sits alone at row 5, column 0. Cells 0 to 39 read charset, so charset needs at
        // least 40 entries.
        for(int i = 0; i < 41; i++)
        {
            int color = 0x888888;
            if(cursor == i)
                color = 0xffff;
            if(i == 40)
                BoardPainter.showText(g, game.scene.bigText, color, game.texts.gameLabels[0], x + col * charWidth, y + row * charHeight);
            else
                BoardPainter.showText(g, game.scene.bigText, color, game.texts.charset[i], x + col * charWidth, y + row * charHeight);
            if(++col > game.layout.keyboardColumns - 1)
            {
                row++;
                col = 0;
            }
        }

        game.scene.bigText.anchor = Graphics.TOP | Graphics.HCENTER;
        // While the name is shorter than maxNameLength, an underscore is drawn after it to show
        // that more letters fit.
        if(game.playerNames[slot].length() < maxNameLength)
            BoardPainter.showText(g, game.scene.bigText, 16777215, (new StringBuffer(String.valueOf(game.playerNames[slot]))).append("_").toString(), game.layout.screenWidth >> 1, y - charHeight);
        else
            BoardPainter.showText(g, game.scene.bigText, 16777215, game.playerNames[slot], game.layout.screenWidth >> 1, y - charHeight);
    }

    /**
     * The about screen draws the text over a black background, then paints black bands over the
     * top and bottom eighths so the text appears and disappears behind them. With height 320, the
     * bands cover 0 to 40 and 280 to 321.
     */
    private void drawAbout(Graphics g, GameCanvas game)
    {
        g.setClip(0, 0, game.layout.screenWidth, game.layout.screenHeight);
        drawScrollingBackground(g, game, 0);
        drawAboutText(g, game);
        g.setColor(0);
        g.fillRect(0, 0, game.layout.screenWidth, game.layout.screenHeight / 8);
        g.fillRect(0, (game.layout.screenHeight * 7) / 8, game.layout.screenWidth, game.layout.screenHeight / 8 + 1);
    }

    /**
     * Draws the about text from y = screenHeight - scrollY, starting at index scrollPage. The text
     * rises 2 pixels per frame.
     */
    private void drawAboutText(Graphics g, GameCanvas game)
    {
        game.scene.smallText.anchor = Graphics.TOP | Graphics.HCENTER;
        BoardPainter.showWrappedText(g, game.scene.smallText, 0xffffff, game.texts.aboutText, 0, game.layout.screenHeight - scrollY, game.layout.screenWidth, game.layout.screenHeight, scrollPage);
        // lineCount is read after this draw. When the text object reports one line or none, both
        // counters reset and the text starts again from the bottom.
        if(game.scene.smallText.lineCount <= 1)
        {
            scrollY = 0;
            scrollPage = 0;
        } else
        {
            scrollY += 2;
            // Once the text has risen at least one line past the screen height, scrollY goes back
            // to the screen height and the start index moves on by one. With height 320 and line
            // height 12, that happens when scrollY reaches 332.
            if(scrollY > game.layout.screenHeight && scrollY - game.layout.screenHeight >= game.scene.smallText.lineHeight)
            {
                scrollY = (short)game.layout.screenHeight;
                scrollPage++;
            }
        }
    }

    /**
     * Zeroes the first six high scores of a slot, so each slot's score row must have at least six
     * entries.
     */
    private static void clearSlotScores(GameCanvas game, int slot)
    {
        for(int i = 0; i < 6; i++)
            game.highScores[slot][i] = 0;

    }

    /**
     * Requests are ignored while a slide is running, so only the first enterState after the
     * previous slide ended takes effect. The switch itself happens later, in finishTransition.
     */
    public final void enterState(int next, GameCanvas game)
    {
        if(!busy)
        {
            stateSwitched = false;
            nextState = next;
            painter.startSlide(game);
            busy = true;
        }
    }

    /**
     * Label for the sound entry: gameLabels[11] when sound is on, gameLabels[12] when it is off.
     */
    public static String soundOptionLabel(GameCanvas game)
    {
        if(game.gameplay.soundOn)
            return game.texts.gameLabels[11];
        return game.texts.gameLabels[12];
    }

    public static void toggleSoundOption(String options[], int index, GameCanvas game)
    {
        // The label stored at options[index] always matches the new sound flag. Turning sound on
        // sets musicPaused, and turning it off stops the music at once.
        game.gameplay.soundOn = !game.gameplay.soundOn;
        if(game.gameplay.soundOn)
        {
            options[index] = game.texts.gameLabels[11];
            game.gameplay.musicPaused = true;
            return;
        }
        options[index] = game.texts.gameLabels[12];
        game.gameplay.stopMusic();
    }

    private void handleTitleKey(int k, GameCanvas game)
    {
        // Digit keys 2 and 8 mirror up and down, and 5 mirrors select.
        // The left and right groups (1, 4, 7 and 3, 6, 9) do nothing on this screen.
        switch (k)
        {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // The title list has five entries (0 to 4), matching the wrap limits in the up and
                // down cases below.
                switch(cursor)
                {
                case 0:
                    // Mode 0 leads through the save slots. Mode 1 below leads through players,
                    // rounds and skill.
                    game.gameplay.mode = 0;
                    enterState(1, game);
                    game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                    break;

                case 1:
                    game.gameplay.mode = 1;
                    enterState(10, game);
                    game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                    break;

                case 2:
                    game.gameplay.mode = 0;
                    // The demo starts with the player and location at zero. The grid is
                    // prerendered into the back buffer, and renderHowToPlay later copies that
                    // buffer to the screen each frame.
                    game.levelSelect.selectedIndex = 0;
                    game.gameplay.currentPlayer = 0;
                    game.gameplay.playerCount = 0;
                    game.levelSelect.prepareRound(game, 2, 0);
                    helpPage = 0;
                    helpEnded = false;
                    game.gameplay.showValues = false;
                    game.menu.painter.drawBoardFrame(game, game.bufferGraphics, game.gameplay.paletteIndex);
                    enterState(13, game);
                    game.setFooter("", game.texts.backLabel);
                    break;

                case 3:
                    // When music is off and a language is set, this entry goes straight to the
                    // text screen. Otherwise it opens the settings list. handleAboutKey repeats
                    // the same test so that Back returns to whichever screen led here.
                    if(!GameCanvas.musicOn && GameCanvas.language >= 0)
                    {
                        scrollY = 0;
                        scrollPage = 0;
                        enterState(6, game);
                        game.setFooter("", game.texts.backLabel);
                    } else
                    {
                        // The options label is refreshed only when music is on and there is no
                        // separate volume screen, because only then does the options list toggle
                        // sound itself.
                        if(GameCanvas.musicOn && !GameCanvas.volumeOn)
                            game.texts.optionLabels[0] = soundOptionLabel(game);
                        enterState(3, game);
                        game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                    }
                    break;

                case 4:
                    // Quit confirmation. Its footer order matches the -6 and -7 handling for state
                    // 15.
                    enterState(15, game);
                    game.setFooter(game.texts.noLabel, game.texts.yesLabel);
                    break;
                }
                // Select leaves any scroll state cleared, so the next list starts at rest.
                scrolling = false;
                scrollDelta = 0;
                break;

            case -4:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM9:
                break;

            case -3:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM7:
                break;

            case -1:
            case Canvas.KEY_NUM2:
                // lastCursor keeps the old entry so the wheel can animate from it. A delta of -1
                // starts an upward scroll that drawOptionList grows. Up from 0 wraps to 4.
                lastCursor = cursor;
                if(cursor > 0)
                    cursor--;
                else
                    cursor = 4;
                scrollDelta = -1;
                scrolling = true;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                // Down from 4 wraps to 0, and the positive delta slides the next entry up into the
                // middle.
                lastCursor = cursor;
                if(cursor < 4)
                    cursor++;
                else
                    cursor = 0;
                scrollDelta = 1;
                scrolling = true;
                break;
        }
    }

    private void handleOptionsKey(int k, GameCanvas game)
    {
        switch (k)
        {
            case -1:
            case Canvas.KEY_NUM2:
                // The options list wraps over optionLabels, the same array drawOptionList shows
                // for state 3.
                lastCursor = cursor;
                if(cursor > 0)
                    cursor--;
                else
                    cursor = game.texts.optionLabels.length - 1;
                scrollDelta = -1;
                scrolling = true;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                lastCursor = cursor;
                if(cursor < game.texts.optionLabels.length - 1)
                    cursor++;
                else
                    cursor = 0;
                scrollDelta = 1;
                scrolling = true;
                break;

            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // optionActions maps each row to an action code rather than a fixed position: 2
                // opens the about text, 0 handles sound and 1 opens the language list.
                switch(game.texts.optionActions[cursor])
                {
                case 2:
                    scrollY = 0;
                    scrollPage = 0;
                    game.setFooter("", game.texts.backLabel);
                    enterState(6, game);
                    break;

                case 0:
                    // With a volume screen, its sound label is refreshed and the screen opened.
                    // Without one, sound is toggled in place and the method returns at once,
                    // staying on the options list.
                    if(GameCanvas.volumeOn)
                    {
                        game.texts.volumeLabels[1] = soundOptionLabel(game);
                        enterState(4, game);
                        break;
                    }
                    toggleSoundOption(game.texts.optionLabels, 0, game);
                    return;

                case 1:
                    enterState(14, game);
                    break;
                }
                scrolling = false;
                scrollDelta = 0;
                break;

            // Back from options goes to the title with only the select label in the footer.
            case -7:
                enterState(0, game);
                game.setFooter(game.texts.selectLabel, "");
                break;
        }
    }

    private void handleAboutKey(int k, GameCanvas game)
    {
        // Only -7 does anything here. Other keys leave the text scrolling.
        switch (k)
        {
            case -7:
                if(!GameCanvas.musicOn && GameCanvas.language >= 0)
                {
                    enterState(0, game);
                    game.setFooter(game.texts.selectLabel, "");
                    return;
                }
                enterState(3, game);
                game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                break;
        }
    }

    /**
     * The volume screen has a level entry (0) and a sound entry (1). Left and right change the
     * level only on entry 0, and select toggles sound only on entry 1.
     */
    private void handleVolumeKey(int k, GameCanvas game)
    {
        switch (k)
        {
            // Same wrap and scroll start as the other lists, over volumeLabels.
            case -1:
            case Canvas.KEY_NUM2:
                lastCursor = cursor;
                if(cursor > 0)
                    cursor--;
                else
                    cursor = game.texts.volumeLabels.length - 1;
                scrollDelta = -1;
                scrolling = true;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                lastCursor = cursor;
                if(cursor < game.texts.volumeLabels.length - 1)
                    cursor++;
                else
                    cursor = 0;
                scrollDelta = 1;
                scrolling = true;
                break;

            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch(cursor)
                {
                // Select on the level entry does nothing. The level changes only with left and
                // right.
                case 0:
                    break;

                case 1:
                    toggleSoundOption(game.texts.volumeLabels, 1, game);
                    break;
                }
                break;

            case -4:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM9:
                switch(cursor)
                {
                case 0:
                    // Each step changes the device default volume by 3 and then re-applies the
                    // music volume. For example, 9 to 10 sets 30. The level stops at 17, which is
                    // 51.
                    if(volumeLevel < 17)
                    {
                        volumeLevel++;
                        DeviceAudio.setDefaultVolume(volumeLevel * 3);
                        game.gameplay.restoreMusicVolume();
                    }
                    break;
                }
                break;

            case -3:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM7:
                switch(cursor)
                {
                case 0:
                    // The level stops at 3, so the device default never falls below 9.
                    if(volumeLevel > 3)
                    {
                        volumeLevel--;
                        DeviceAudio.setDefaultVolume(volumeLevel * 3);
                        game.gameplay.restoreMusicVolume();
                    }
                    break;
                }
                break;

            // Back returns to options, with that list's footer set first.
            case -7:
                game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                enterState(3, game);
                break;
        }
    }

    /**
     * Keys for the how-to-play demo. Left and right pass a lane code (1 or 2) to gameplay through
     * pendingKey. Up and down page the text, and Back leaves. Select does nothing.
     */
    private void handleHowToPlayKey(int k, GameCanvas game)
    {
        switch (k)
        {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                break;

            case -4:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM9:
                game.gameplay.pendingKey = 2;
                break;

            case -3:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM7:
                game.gameplay.pendingKey = 1;
                break;

            case -1:
            case Canvas.KEY_NUM2:
                // helpPage is the text page shown in the box and never drops below zero. Paging
                // forward is allowed only while helpEnded is false, which is the value the text
                // painter returned on the last frame.
                if(helpPage > 0)
                    helpPage--;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                if(!helpEnded)
                    helpPage++;
                break;

            case -7:
                // Only state 13 reacts. Back turns showValues on again, after the title's demo
                // entry turned it off, and returns to the title.
                switch(state)
                {
                default:
                    break;

                case 13:
                    game.gameplay.showValues = true;
                    enterState(0, game);
                    game.setFooter(game.texts.selectLabel, "");
                    break;
                }
                break;
        }
    }

    private void handleLanguageKey(int k, GameCanvas game)
    {
        switch (k)
        {
            // Language list up and down, wrapping over languageNames.
            case -1:
            case Canvas.KEY_NUM2:
                lastCursor = cursor;
                if(cursor > 0)
                    cursor--;
                else
                    cursor = game.texts.languageNames.length - 1;
                scrollDelta = -1;
                scrolling = true;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                lastCursor = cursor;
                if(cursor < game.texts.languageNames.length - 1)
                    cursor++;
                else
                    cursor = 0;
                scrollDelta = 1;
                scrolling = true;
                break;

            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Only cursor values 0 to 5 apply a language. Any value selects the footer and
                // clears the scroll state.
                switch(cursor)
                {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // loadText runs before the footer is set below, so the footer labels come from
                    // the newly loaded language.
                    game.texts.languageIndex = (byte)cursor;
                    game.texts.loadText(game.texts.languageIndex);
                    enterState(3, game);
                    break;
                }
                scrolling = false;
                scrollDelta = 0;
                // Runs for every cursor value, including ones that apply no language.
                game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                break;

            // Back keeps the current language and returns to options.
            case -7:
                enterState(3, game);
                game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                break;
        }
    }

    /**
     * The key grid is one row-major list of len cells, keyboardColumns cells per row, and the last
     * cell (len - 1) is the delete key. The painter always draws 41 cells with cell 40 as the
     * delete label, so the two layouts line up only when charset holds 40 entries.
     */
    private void handleNameEntryKey(int k, GameCanvas game)
    {
        // One extra cell past the charset is the delete key. With 40 charset entries, len is 41
        // and delete is cell 40.
        int len = game.texts.charset.length + 1;
        switch (k)
        {
            case -1:
            case Canvas.KEY_NUM2:
                // Up moves one whole row when there is a row above.
                if(cursor - game.layout.keyboardColumns >= 0)
                {
                    cursor -= game.layout.keyboardColumns;
                    break;
                }
                if(cursor == 0)
                {
                    // Going up from the first cell wraps to the start of the last row. With
                    // keyboardColumns 8 and len 41 that is 8 * (41 / 8) = 40, the delete key.
                    cursor = game.layout.keyboardColumns * (len / game.layout.keyboardColumns);
                    break;
                }
                // Going up from any other top-row cell moves to the same column in the last row,
                // clamped to the last cell when that row is short. With keyboardColumns 8, len 41
                // and cursor 3: 3 + 40 = 43, clamped to 40.
                cursor += game.layout.keyboardColumns * (len / game.layout.keyboardColumns);
                if(cursor >= len)
                    cursor = len - 1;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                // Down moves one row when that cell exists.
                if(cursor + game.layout.keyboardColumns < len)
                {
                    cursor += game.layout.keyboardColumns;
                    break;
                }
                // Going down past the end returns to the same column in the top row, for example
                // 37 with keyboardColumns 8 goes to 37 % 8 = 5.
                cursor = (cursor + game.layout.keyboardColumns) % game.layout.keyboardColumns;
                break;

            case -3:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM7:
                // Left steps through cells in reading order and wraps from cell 0 to the delete
                // key.
                if(cursor > 0)
                    cursor--;
                else
                    cursor = len - 1;
                break;

            case -4:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM9:
                // Right wraps from the delete key back to cell 0.
                if(cursor < len - 1)
                    cursor++;
                else
                    cursor = 0;
                break;

            case -5:
            case Canvas.KEY_NUM5:
                // Character cells append their glyph only while the name is shorter than
                // maxNameLength. Extra presses are ignored.
                if(cursor < len - 1)
                {
                    if(game.playerNames[slot].length() < maxNameLength)
                        game.playerNames[slot] = (new StringBuffer(String.valueOf(game.playerNames[slot]))).append(game.texts.charset[cursor]).toString();
                    break;
                }
                if(cursor == len - 1)
                {
                    // The delete cell removes the last letter. For "AB" the result is "A". For "A"
                    // (or an empty name) the test 0 > 0 fails and the name becomes empty.
                    if(game.playerNames[slot].length() - 1 > 0)
                        game.playerNames[slot] = game.playerNames[slot].substring(0, game.playerNames[slot].length() - 1);
                    else
                        game.playerNames[slot] = "";
                }
                break;

            case -6:
                // -6 moves on to the difficulty list only when at least one letter has been
                // entered. An empty name stays on this screen.
                if(game.playerNames[slot].length() > 0)
                {
                    game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                    enterState(-2, game);
                }
                break;

            case -7:
                // Back throws the name away, clears the slot's scores, counts and stars, and
                // returns to the slot list.
                game.playerNames[slot] = "";
                clearSlot(game, slot);
                game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                enterState(1, game);
                break;
        }
    }

    /**
     * Delete confirmation for the current slot. The footer is no and yes, so -6 cancels back to
     * profile options.
     */
    private void handleDeleteKey(int k, GameCanvas game)
    {
        switch (k)
        {
            case -6:
                enterState(16, game);
                game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                break;

            case -7:
                // Yes blanks the name and clears all of the slot's stored values. saveDanceSlot
                // then runs on the cleared slot before the screen returns to the slot list.
                game.playerNames[slot] = "";
                clearSlot(game, slot);
                clearSlotScores(game, slot);
                game.scene.saveDanceSlot(game, slot);
                enterState(1, game);
                game.setFooter(game.texts.selectLabel, game.texts.backLabel);
                break;
        }
    }

    private void handlePlayerCountKey(int k, GameCanvas game)
    {
        // Player count list of three entries (0 to 2), wrapping at both ends.
        switch (k)
        {
            case -1:
            case Canvas.KEY_NUM2:
                lastCursor = cursor;
                if(cursor > 0)
                    cursor--;
                else
                    cursor = 2;
                scrollDelta = -1;
                scrolling = true;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                lastCursor = cursor;
                if(cursor < 2)
                    cursor++;
                else
                    cursor = 0;
                scrollDelta = 1;
                scrolling = true;
                break;

            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Player cursor 0 to 2 maps to playerCount 2 to 4.
                switch(cursor)
                {
                case 0:
                    playerCount = 2;
                    break;

                case 1:
                    playerCount = 3;
                    break;

                case 2:
                    playerCount = 4;
                    break;
                }
                // Every select moves on to the round list.
                enterState(11, game);
                break;

            // Back from the player list goes to the title.
            case -7:
                enterState(0, game);
                game.setFooter(game.texts.selectLabel, "");
                break;
        }
    }

    private void handleRoundCountKey(int k, GameCanvas game)
    {
        // Round list of ten entries (0 to 9), wrapping at both ends.
        switch (k)
        {
            case -1:
            case Canvas.KEY_NUM2:
                lastCursor = cursor;
                if(cursor > 0)
                    cursor--;
                else
                    cursor = 9;
                scrollDelta = -1;
                scrolling = true;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                lastCursor = cursor;
                if(cursor < 9)
                    cursor++;
                else
                    cursor = 0;
                scrollDelta = 1;
                scrolling = true;
                break;

            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Round cursor 0 to 9 maps to roundLimit 1 to 10.
                roundLimit = cursor + 1;
                enterState(12, game);
                return;

            // Back walks the chain in reverse: rounds go back to players, and skill goes back to
            // rounds.
            case -7:
                enterState(10, game);
                break;
        }
    }

    private void handleSkillKey(int k, GameCanvas game)
    {
        // Skill list of seven entries (0 to 6), wrapping at both ends.
        switch (k)
        {
            case -1:
            case Canvas.KEY_NUM2:
                lastCursor = cursor;
                if(cursor > 0)
                    cursor--;
                else
                    cursor = 6;
                scrollDelta = -1;
                scrolling = true;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                lastCursor = cursor;
                if(cursor < 6)
                    cursor++;
                else
                    cursor = 0;
                scrollDelta = 1;
                scrolling = true;
                break;

            // Settings collected over the last three screens are copied into gameplay, the four
            // per-player totals are zeroed, and then the level select screen is started.
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                game.gameplay.mode = 1;
                game.gameplay.playerCount = playerCount;
                game.gameplay.roundLimit = roundLimit;
                game.gameplay.currentPlayer = 0;
                game.gameplay.roundsPlayed = 0;
                // The cursor index itself becomes the skill level, 0 to 6.
                game.gameplay.skillLevel = cursor;
                for(int i = 0; i < 4; i++)
                {
                    game.gameplay.roundScores[i] = 0;
                    game.gameplay.totalScores[i] = 0;
                }

                // Song 5 is also what the profile and difficulty paths set before opening level
                // select.
                game.gameplay.setSong(game, (byte)5);
                // Level select always starts from its first entry, and its panel is painted before
                // the slide begins.
                game.levelSelect.selectedIndex = 0;
                game.levelSelect.paintPanel(game);
                game.menu.enterState(8, game);
                break;

            // Back goes to the round list, leaving roundLimit as chosen.
            case -7:
                enterState(11, game);
                break;
        }
    }

    /**
     * Slot list of four entries. The cursor wraps 0 to 3 with no scroll animation, because
     * drawSaveSlots draws straight from cursor.
     */
    private void handleSlotSelectKey(int k, GameCanvas game)
    {
        switch (k)
        {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // slot is fixed here, before the next screen opens, so later screens work on the
                // highlighted slot.
                slot = cursor;
                // A named slot opens profile options. An empty one opens name entry with a done
                // and back footer.
                if(game.playerNames[slot].length() > 0)
                {
                    enterState(16, game);
                    break;
                }
                game.setFooter(game.texts.doneLabel, game.texts.backLabel);
                enterState(2, game);
                break;

            case -1:
            case Canvas.KEY_NUM2:
                if(cursor == 0)
                {
                    cursor = 3;
                    break;
                }
                --cursor;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                if(cursor == 3)
                {
                    cursor = 0;
                    break;
                }
                ++cursor;
                break;

            // Back from the slot list goes to the title.
            case -7:
                enterState(0, game);
                game.setFooter(game.texts.selectLabel, "");
                break;
        }
    }

    private void handleProfileOptionKey(int k, GameCanvas game)
    {
        switch (k)
        {
            // Profile options list, wrapping over profileOptions.
            case -1:
            case Canvas.KEY_NUM2:
                lastCursor = cursor;
                if(cursor > 0)
                    cursor--;
                else
                    cursor = game.texts.profileOptions.length - 1;
                scrollDelta = -1;
                scrolling = true;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                lastCursor = cursor;
                if(cursor < game.texts.profileOptions.length - 1)
                    cursor++;
                else
                    cursor = 0;
                scrollDelta = 1;
                scrolling = true;
                break;

            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch(cursor)
                {
                // Continue rebuilds the counts from the stored slot and then starts play through
                // the level select screen, the same way a new save does.
                case 0:
                    GamePanel.updateCounts(game);
                    game.gameplay.setSong(game, (byte)5);
                    game.levelSelect.paintPanel(game);
                    enterState(8, game);
                    return;

                case 1:
                    // Entry 1 opens the delete confirmation with a no and yes footer.
                    enterState(17, game);
                    game.setFooter(game.texts.noLabel, game.texts.yesLabel);
                    break;
                }
                break;

            // Back returns to the slot list with slot unchanged.
            case -7:
                enterState(1, game);
                break;
        }
    }

    /**
     * Difficulty list of three entries (0 to 2), shown after a new name is entered. Select creates
     * the save and starts play, and Back returns to name entry with the name kept.
     */
    private void handleDifficultyKey(int k, GameCanvas game)
    {
        switch (k)
        {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // The difficulty cursor (0 to 2) is stored as the slot's difficulty, which
                // drawSaveSlots later labels.
                game.difficulties[slot] = cursor;
                scrolling = false;
                scrollDelta = 0;
                // The slot is cleared before saveDanceSlot, so the saved slot holds the new name
                // and difficulty with zero scores. updateCounts then runs on that reset data.
                clearSlot(game, slot);
                game.scene.saveDanceSlot(game, slot);
                GamePanel.updateCounts(game);
                game.gameplay.setSong(game, (byte)5);
                game.levelSelect.paintPanel(game);
                enterState(8, game);
                return;

            case -1:
            case Canvas.KEY_NUM2:
                lastCursor = cursor;
                if(cursor > 0)
                    cursor--;
                else
                    cursor = 2;
                scrollDelta = -1;
                scrolling = true;
                break;

            case -2:
            case Canvas.KEY_NUM8:
                lastCursor = cursor;
                if(cursor < 2)
                    cursor++;
                else
                    cursor = 0;
                scrollDelta = 1;
                scrolling = true;
                break;

            // Back restores the name entry footer, and the name typed so far is still in
            // playerNames.
            case -7:
                game.setFooter(game.texts.doneLabel, game.texts.backLabel);
                enterState(2, game);
                break;
        }
    }

    /**
     * Resets every high score and clear count of one slot, and its stars. The name and difficulty
     * are left alone.
     */
    private static void clearSlot(GameCanvas game, int slot)
    {
        for(int i = 0; i < game.highScores[slot].length; i++)
            game.highScores[slot][i] = 0;

        for(int j = 0; j < game.clearCounts[slot].length; j++)
            game.clearCounts[slot][j] = 0;

        game.stars[slot] = 0;
    }

    /**
     * Runs one frame of the how-to-play demo. It applies pending input, copies the prerendered
     * board from the back buffer, and runs the gameplay tick with each note's draw and hit check.
     * It then draws the panels, the grid, and a framed help text box with page arrows.
     */
    private void renderHowToPlay(GameCanvas game, Graphics g)
    {
        game.gameplay.applyInput();
        frameTick++;
        // frameTick cycles from 0 to 15, so remaining steps down once every 16 frames and reloads
        // to 64 after reaching 0.
        if(frameTick > 15)
            frameTick = 0;
        // The back buffer holds the board drawn when the demo was entered, so the static board is
        // not redrawn each frame.
        g.drawImage(game.buffer, 0, 0, 0);
        game.gameplay.drawLaneKeys(game, g);
        g.setClip(0, 0, game.layout.screenWidth, game.layout.screenHeight);
        // The demo is state 13, so this block runs on every frame of it.
        if(state < 19)
        {
            game.gameplay.tick(game);
            // Each note is drawn and then given its input step in the same pass, in index order.
            for(int i = 0; i < game.gameplay.notes.length; i++)
            {
                game.gameplay.updateNote(game, g, i);
                game.gameplay.checkHit(i, game);
            }

            // The clip is set to the full screen again after the note pass, before the bars are
            // drawn.
            g.setClip(0, 0, game.layout.screenWidth, game.layout.screenHeight);
            game.gameplay.updateBars(game, g);
        }
        game.menu.painter.drawPanels(game, g);
        game.menu.painter.drawGrid(game, g, game.gameplay.paletteIndex);
        g.setClip(0, 0, game.layout.screenWidth, game.layout.screenHeight);
        // remaining counts down once per 16-frame cycle. When it reaches 0 it reloads to 64 on the
        // next cycle.
        if(frameTick == 0)
            game.gameplay.remaining = game.gameplay.remaining <= 0 ? 64 : game.gameplay.remaining - 1;
        // The pose is forced to 2 on every demo frame.
        game.gameplay.pose = 2;
        g.setColor(0);
        int textHeight = 5 * game.scene.plainText.lineHeight;
        // The text area is 128 pixels wide and centred. The frame adds 3 pixels on each side (134
        // total), and 10 pixels below the five text lines hold the arrows.
        short textX = (short)((game.layout.screenWidth >> 1) - 64);
        short textY = (short)((game.layout.screenHeight >> 1) - (textHeight >> 1));
        g.fillRect(textX - 3, textY - 3, 134, textHeight + 6 + 10);
        g.setColor(255);
        g.drawRect(textX - 3, textY - 3, 134, textHeight + 6 + 10);
        game.scene.plainText.anchor = Graphics.TOP | Graphics.LEFT;
        // The return value is kept for the next frame's down key and for the right arrow's colour
        // below.
        helpEnded = BoardPainter.showWrappedText(g, game.scene.plainText, 0xffffff, game.texts.howToPlayText, textX, textY, 128, textHeight, helpPage);
        // The up arrow is bright only when there is an earlier page to go back to.
        if(helpPage > 0)
            g.setColor(0xccccff);
        else
            g.setColor(0x6e6e8c);
        BoardPainter.drawArrow(g, (game.layout.screenWidth >> 1) - 10, textY + textHeight, (byte) 10, true);
        // The down arrow is bright only while the text painter reports that text is left beyond
        // this page.
        if(!helpEnded)
            g.setColor(0xccccff);
        else
            g.setColor(0x6e6e8c);
        BoardPainter.drawArrow(g, game.layout.screenWidth >> 1, textY + textHeight, (byte) 10, false);
        // These are zeroed after every frame, so on this screen the current player's score and
        // streak never carry over between frames.
        game.gameplay.roundScores[game.gameplay.currentPlayer] = 0;
        game.gameplay.streak = 0;
    }
}
