/*
 * Loads the localised interface strings from /Text<n>.txt, reading them line by line in a fixed
 * order that must match the file's layout. readLine reads each entry: it treats CR LF like LF,
 * swaps "#v" for the MIDlet version, and builds long lines in 50-byte chunks. Some fields are
 * built from one line, such as the numbered player and round labels, and some reuse strings read
 * earlier. The musicOn and language flags on GameCanvas decide which option and pause entries are
 * kept. Any exception stops loading and is ignored.
 */
import java.io.InputStream;

public final class TextResources {
    /**
     * Forty one-character strings: the letters A to Z, a space, then punctuation and symbols.
     */
    public String[] charset;
    public String[] introLines;
    public String[] menuLines;
    public String[] playerCountLabels;
    public String[] roundCountLabels;
    public String[] skillLabels;
    public String backLabel;
    public String doneLabel;
    public String[] optionLabels;
    /**
     * Runs parallel to optionLabels and says which of the three menu options each label stands
     * for.
     */
    public byte[] optionActions;
    public final String[] languageNames;
    public String[] difficultyLabels;
    public String[] volumeLabels;
    public String[] gameLabels;
    public String[] locationNames;
    public String[] scoreTexts;
    public String[] hitMessages;
    public String[] clearedTexts;
    public String bestLabel;
    public String totalLabel;
    public String tryAgainText;
    public String levelLabel;
    public String leaderLabel;
    public String winnerLabel;
    public String playerLabel;
    public String wellDoneText;
    public String pleaseWaitText;
    public String pauseLabel;
    public String selectLabel;
    public String cancelText;
    public String yesLabel;
    public String noLabel;
    public String pressAnyKeyText;
    public String[] profileOptions;
    public String menuLabel;
    public String continueLabel;
    public String quitLabel;
    public String[] pauseMenuLabels;
    public byte[] pauseMenuActions;
    /**
     * Stored in the settings record as this value plus one.
     */
    public byte languageIndex;
    public String howToPlayText;
    public String aboutText;
    
    public TextResources() {
        this.languageNames = new String[] { "ENGLISH", "FRAN\u00c7AIS", "ITALIANO", "DEUTSCH", "CASTELLANO", "ESPA\u00d1OL" };
        this.languageIndex = 0;
        this.charset = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", " ", ".", ":", "'", "!", "?", "$", "@", "&", "*", "{", "}", "[", "]" };
    }
    
    /**
     * Consumes bytes up to and including the terminator, or up to end of stream. Used after a '~'
     * block to drop the rest of that line.
     */
    private static void skipToLineEnd(final InputStream inputStream, final int terminator) throws Exception {
        int read;
        do {
            if ((read = inputStream.read()) == 13) {
                read = inputStream.read();
            }
            if (read == terminator) {
                return;
            }
        } while (read != -1);
    }
    
    /**
     * Returns "" when the first byte is the terminator. A CR byte is skipped by reading the next
     * byte in its place. Bytes become text through the platform's default encoding.
     */
    private static String readLine(final InputStream inputStream, final int terminator) throws Exception {
        final byte[] buffer = new byte[50];
        String text = null;
        int length = 0;
        int read;
        if ((read = inputStream.read()) == 13) {
            read = inputStream.read();
        }
        if (read == terminator) {
            return "";
        }
        buffer[length] = (byte)read;
        ++length;
        while (true) {
            int next;
            if ((next = inputStream.read()) == 13) {
                next = inputStream.read();
            }
            if (next == -1 || next == terminator) {
                return (text == null) ? new String(buffer, 0, length) : text.concat(new String(buffer, 0, length));
            }
            // "#v" is replaced by the MIDlet version
            if (next == 35) {
                text = ((text == null) ? new String(buffer, 0, length) : text.concat(new String(buffer, 0, length)));
                length = 0;
                if ((next = inputStream.read()) == 118) {
                    final String appProperty;
                    if ((appProperty = GameCanvas.getMidlet().getAppProperty("MIDlet-Version")) == null) {
                        text = text.concat("1.0.0");
                    }
                    else {
                        text = text.concat(appProperty);
                    }
                    continue;
                }
            }
            buffer[length] = (byte)next;
            ++length;
            // A full buffer is added to text and reused, so lines may run past 50 bytes.
            if (length == buffer.length) {
                text = ((text == null) ? new String(buffer, 0, length) : text.concat(new String(buffer, 0, length)));
                length = 0;
            }
        }
    }
    
    /**
     * Language 2 opens "/Text2.txt". Each read takes the next line, so adding or removing a read
     * shifts every later field.
     */
    public final void loadText(final int language) {
        final InputStream stream = ResourceLoader.openResource(this.getClass(), new StringBuffer("/Text").append(language).append(".txt").toString());
        try {
            this.introLines = new String[2];
            for (int i = 0; i < this.introLines.length; ++i) {
                this.introLines[i] = readLine(stream, 10);
            }
            this.menuLines = new String[5];
            for (int j = 0; j < this.menuLines.length; ++j) {
                this.menuLines[j] = readLine(stream, 10);
            }
            this.playerCountLabels = new String[3];
            // One line serves all three labels, prefixed 2, 3 and 4: "2 X", "3 X", "4 X".
            final String line = readLine(stream, 10);
            for (int k = 0; k < this.playerCountLabels.length; ++k) {
                this.playerCountLabels[k] = new StringBuffer(String.valueOf(k + 2)).append(" ").append(line).toString();
            }
            this.roundCountLabels = new String[10];
            // Gives "1 X", then "2 XS" and so on up to "10 XS".
            final String numberedLine = readLine(stream, 10);
            for (int i = 0; i < this.roundCountLabels.length; ++i) {
                final StringBuffer sb = new StringBuffer(String.valueOf(i + 1)).append(" ").append(numberedLine);
                // every entry after the first gets a trailing "S"
                if (i > 0) {
                    sb.append("S");
                }
                this.roundCountLabels[i] = sb.toString();
            }
            this.skillLabels = new String[7];
            for (int i = 0; i < this.skillLabels.length; ++i) {
                this.skillLabels[i] = readLine(stream, 10);
            }
            this.backLabel = readLine(stream, 10);
            // Every branch consumes exactly three option lines so the lines after them stay
            // aligned. optionActions lists which of the three options each entry stands for.
            if (GameCanvas.musicOn) {
                // Both options kept gives all three lines; musicOn with a preset language keeps
                // the first and third; no music and no preset keeps the second and third.
                if (GameCanvas.language == -1) {
                    this.optionActions = new byte[] { 0, 1, 2 };
                    this.optionLabels = new String[3];
                    for (int i = 0; i < this.optionLabels.length; ++i) {
                        this.optionLabels[i] = readLine(stream, 10);
                    }
                }
                else {
                    this.optionActions = new byte[] { 0, 2 };
                    this.optionLabels = new String[2];
                    this.optionLabels[0] = readLine(stream, 10);
                    readLine(stream, 10);
                    this.optionLabels[1] = readLine(stream, 10);
                }
            }
            else if (GameCanvas.language == -1) {
                this.optionActions = new byte[] { 1, 2 };
                this.optionLabels = new String[2];
                readLine(stream, 10);
                for (int i = 0; i < this.optionLabels.length; ++i) {
                    this.optionLabels[i] = readLine(stream, 10);
                }
            }
            else {
                // Only the third line is kept, replacing the menu line read earlier, and
                // optionLabels and optionActions are left unchanged.
                readLine(stream, 10);
                readLine(stream, 10);
                this.menuLines[3] = readLine(stream, 10);
            }
            // Reuses skillLabels in the order 2, 3, 1 and reads no new lines.
            this.difficultyLabels = new String[3];
            this.difficultyLabels[0] = this.skillLabels[2];
            this.difficultyLabels[1] = this.skillLabels[3];
            this.difficultyLabels[2] = this.skillLabels[1];
            this.volumeLabels = new String[2];
            for (int i = 0; i < this.volumeLabels.length; ++i) {
                this.volumeLabels[i] = readLine(stream, 10);
            }
            // Eight of the thirteen entries come from new lines; the rest reuse labels already
            // read.
            this.gameLabels = new String[13];
            this.gameLabels[0] = readLine(stream, 10);
            this.gameLabels[1] = readLine(stream, 10);
            this.gameLabels[2] = this.skillLabels[2];
            this.gameLabels[3] = this.skillLabels[3];
            this.gameLabels[4] = this.skillLabels[1];
            this.gameLabels[5] = readLine(stream, 10);
            this.gameLabels[6] = readLine(stream, 10);
            this.gameLabels[7] = readLine(stream, 10);
            this.gameLabels[8] = readLine(stream, 10);
            this.gameLabels[9] = this.backLabel;
            // One line sets both doneLabel and gameLabels[10].
            this.gameLabels[10] = this.doneLabel = readLine(stream, 10);
            this.gameLabels[11] = this.volumeLabels[1];
            this.gameLabels[12] = readLine(stream, 10);
            this.locationNames = new String[6];
            for (int i = 0; i < this.locationNames.length; ++i) {
                this.locationNames[i] = readLine(stream, 10);
            }
            this.scoreTexts = new String[3];
            for (int i = 0; i < this.scoreTexts.length; ++i) {
                this.scoreTexts[i] = readLine(stream, 10);
            }
            this.hitMessages = new String[9];
            for (int i = 0; i < this.hitMessages.length; ++i) {
                this.hitMessages[i] = readLine(stream, 10);
            }
            this.clearedTexts = new String[6];
            for (int i = 0; i < this.clearedTexts.length; ++i) {
                this.clearedTexts[i] = readLine(stream, 10);
            }
            this.bestLabel = readLine(stream, 10);
            this.totalLabel = readLine(stream, 10);
            this.tryAgainText = readLine(stream, 10);
            this.levelLabel = readLine(stream, 10);
            this.leaderLabel = readLine(stream, 10);
            this.winnerLabel = readLine(stream, 10);
            this.playerLabel = readLine(stream, 10);
            this.wellDoneText = readLine(stream, 10);
            // multi-line text runs up to a '~'
            this.howToPlayText = readLine(stream, 126);
            skipToLineEnd(stream, 10);
            this.pleaseWaitText = readLine(stream, 10);
            this.pauseLabel = readLine(stream, 10);
            this.selectLabel = readLine(stream, 10);
            this.cancelText = readLine(stream, 10);
            this.yesLabel = readLine(stream, 10);
            this.noLabel = readLine(stream, 10);
            this.profileOptions = new String[2];
            this.profileOptions[0] = this.gameLabels[6];
            this.profileOptions[1] = readLine(stream, 10);
            this.pressAnyKeyText = readLine(stream, 10);
            this.menuLabel = readLine(stream, 10);
            this.continueLabel = readLine(stream, 10);
            this.quitLabel = readLine(stream, 10);
            // Index 1 reuses gameLabels[11], which is volumeLabels[1].
            if (GameCanvas.musicOn) {
                // pauseMenuActions pairs with pauseMenuLabels: 0, 1 and 2 for three entries, or 0
                // and 2 when the middle option is left out.
                this.pauseMenuActions = new byte[] { 0, 1, 2 };
                this.pauseMenuLabels = new String[3];
                this.pauseMenuLabels[0] = this.continueLabel;
                this.pauseMenuLabels[1] = this.gameLabels[11];
                this.pauseMenuLabels[2] = this.quitLabel;
            }
            else {
                this.pauseMenuActions = new byte[] { 0, 2 };
                this.pauseMenuLabels = new String[2];
                this.pauseMenuLabels[0] = this.continueLabel;
                this.pauseMenuLabels[1] = this.quitLabel;
            }
            this.aboutText = readLine(stream, 126);
            skipToLineEnd(stream, 10);
            stream.close();
        }
        catch (Exception ex) {}
        // Runs whether loading succeeded or failed.
        ResourceLoader.collectGarbage();
    }
}
