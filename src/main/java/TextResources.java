import java.io.InputStream;

/**
 * Localized strings, replaced as a whole by loadText for one language index.
 */
public final class TextResources {
    public String[] charset;
    public String[] introLines;
    public String[] menuLines;
    public String[] scoreLabels;
    public String[] numberedLines;
    public String[] buttonLabels;
    public String titleString;
    public String footerString;
    public String[] languageOptions;
    public byte[] settingsDefaults;
    public final String[] languageNames;
    public String[] menuOptions;
    public String[] musicLabels;
    public String[] gameLabels;
    public String[] helpLines;
    public String[] scoreTexts;
    public String[] tutorialTexts;
    public String[] hintTexts;
    public String promptText;
    public String aboutText;
    public String creditsText;
    public String errorText;
    public String warningText;
    public String doneText;
    public String pauseText;
    public String resumeText;
    public String retryText;
    public String quitText;
    public String confirmText;
    public String cancelText;
    public String okText;
    public String backText;
    public String nextText;
    public String[] buttonPairs;
    public String hudText;
    public String scoreHeader;
    public String timeHeader;
    public String[] volumeOptions;
    public byte[] settingsBytes;
    public byte settingsValue;
    public String titleHint;
    public String endText;
    
    public TextResources() {
        this.languageNames = new String[] { "ENGLISH", "FRAN\u00c7AIS", "ITALIANO", "DEUTSCH", "CASTELLANO", "ESPA\u00d1OL" };
        this.settingsValue = 0;
        this.charset = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", " ", ".", ":", "'", "!", "?", "$", "@", "&", "*", "{", "}", "[", "]" };
    }
    
    /**
     * Discards bytes up to and including the terminator or end of stream. It drops the rest of the
     * line after a '~'-terminated text.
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
    
    private static String readLine(final InputStream inputStream, final int terminator) throws Exception {
        final byte[] buffer = new byte[50];
        String text = null;
        int length = 0;
        int read;
        // One CR before a byte is skipped, so CRLF endings read like LF.
        if ((read = inputStream.read()) == 13) {
            read = inputStream.read();
        }
        // A terminator as the first byte gives an empty string, not null.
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
                // A '#' is never copied. When the byte after it is not 'v', that byte is kept as
                // ordinary text.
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
            // Bytes are turned into text 50 at a time, so lines may be longer than the buffer.
            if (length == buffer.length) {
                text = ((text == null) ? new String(buffer, 0, length) : text.concat(new String(buffer, 0, length)));
                length = 0;
            }
        }
    }
    
    /**
     * Each field takes the next line of /Text<language>.txt, so the file's line order must match
     * these reads exactly. Any exception ends reading silently: fields read so far hold new text,
     * and the rest keep their previous values or null.
     */
    public final void loadText(final int language) {
        final InputStream openResource = ResourceLoader.openResource(this.getClass(), new StringBuffer("/Text").append(language).append(".txt").toString());
        try {
            this.introLines = new String[2];
            for (int i = 0; i < this.introLines.length; ++i) {
                this.introLines[i] = readLine(openResource, 10);
            }
            this.menuLines = new String[5];
            for (int j = 0; j < this.menuLines.length; ++j) {
                this.menuLines[j] = readLine(openResource, 10);
            }
            this.scoreLabels = new String[3];
            // One line becomes three labels: a line X gives "2 X", "3 X" and "4 X".
            final String line = readLine(openResource, 10);
            for (int k = 0; k < this.scoreLabels.length; ++k) {
                this.scoreLabels[k] = new StringBuffer(String.valueOf(k + 2)).append(" ").append(line).toString();
            }
            this.numberedLines = new String[10];
            final String numberedLine = readLine(openResource, 10);
            // A line X gives "1 X", then "2 XS" up to "10 XS".
            for (int i = 0; i < this.numberedLines.length; ++i) {
                final StringBuffer sb = new StringBuffer(String.valueOf(i + 1)).append(" ").append(numberedLine);
                // every entry after the first gets a trailing "S"
                if (i > 0) {
                    sb.append("S");
                }
                this.numberedLines[i] = sb.toString();
            }
            this.buttonLabels = new String[7];
            for (int i = 0; i < this.buttonLabels.length; ++i) {
                this.buttonLabels[i] = readLine(openResource, 10);
            }
            this.titleString = readLine(openResource, 10);
            // Every branch consumes exactly three option lines so the lines after them stay
            // aligned. settingsDefaults lists which of the three options each entry stands for.
            if (GameCanvas.musicOn) {
                if (GameCanvas.language == -1) {
                    this.settingsDefaults = new byte[] { 0, 1, 2 };
                    this.languageOptions = new String[3];
                    for (int i = 0; i < this.languageOptions.length; ++i) {
                        this.languageOptions[i] = readLine(openResource, 10);
                    }
                }
                else {
                    this.settingsDefaults = new byte[] { 0, 2 };
                    this.languageOptions = new String[2];
                    this.languageOptions[0] = readLine(openResource, 10);
                    // The second option line is read and discarded.
                    readLine(openResource, 10);
                    this.languageOptions[1] = readLine(openResource, 10);
                }
            }
            else if (GameCanvas.language == -1) {
                this.settingsDefaults = new byte[] { 1, 2 };
                this.languageOptions = new String[2];
                readLine(openResource, 10);
                for (int i = 0; i < this.languageOptions.length; ++i) {
                    this.languageOptions[i] = readLine(openResource, 10);
                }
            }
            else {
                // Only the third line is kept, replacing the menu line read earlier, and
                // languageOptions and settingsDefaults are left unchanged.
                readLine(openResource, 10);
                readLine(openResource, 10);
                this.menuLines[3] = readLine(openResource, 10);
            }
            this.menuOptions = new String[3];
            // These entries reuse strings loaded earlier and consume no lines.
            this.menuOptions[0] = this.buttonLabels[2];
            this.menuOptions[1] = this.buttonLabels[3];
            this.menuOptions[2] = this.buttonLabels[1];
            this.musicLabels = new String[2];
            for (int i = 0; i < this.musicLabels.length; ++i) {
                this.musicLabels[i] = readLine(openResource, 10);
            }
            this.gameLabels = new String[13];
            this.gameLabels[0] = readLine(openResource, 10);
            this.gameLabels[1] = readLine(openResource, 10);
            this.gameLabels[2] = this.buttonLabels[2];
            this.gameLabels[3] = this.buttonLabels[3];
            this.gameLabels[4] = this.buttonLabels[1];
            this.gameLabels[5] = readLine(openResource, 10);
            this.gameLabels[6] = readLine(openResource, 10);
            this.gameLabels[7] = readLine(openResource, 10);
            this.gameLabels[8] = readLine(openResource, 10);
            this.gameLabels[9] = this.titleString;
            this.gameLabels[10] = this.footerString = readLine(openResource, 10);
            this.gameLabels[11] = this.musicLabels[1];
            this.gameLabels[12] = readLine(openResource, 10);
            this.helpLines = new String[6];
            for (int i = 0; i < this.helpLines.length; ++i) {
                this.helpLines[i] = readLine(openResource, 10);
            }
            this.scoreTexts = new String[3];
            for (int i = 0; i < this.scoreTexts.length; ++i) {
                this.scoreTexts[i] = readLine(openResource, 10);
            }
            this.tutorialTexts = new String[9];
            for (int i = 0; i < this.tutorialTexts.length; ++i) {
                this.tutorialTexts[i] = readLine(openResource, 10);
            }
            this.hintTexts = new String[6];
            for (int i = 0; i < this.hintTexts.length; ++i) {
                this.hintTexts[i] = readLine(openResource, 10);
            }
            this.promptText = readLine(openResource, 10);
            this.aboutText = readLine(openResource, 10);
            this.creditsText = readLine(openResource, 10);
            this.errorText = readLine(openResource, 10);
            this.warningText = readLine(openResource, 10);
            this.doneText = readLine(openResource, 10);
            this.pauseText = readLine(openResource, 10);
            this.resumeText = readLine(openResource, 10);
            // multi-line text runs up to a '~'
            this.titleHint = readLine(openResource, 126);
            skipToLineEnd(openResource, 10);
            this.retryText = readLine(openResource, 10);
            this.quitText = readLine(openResource, 10);
            this.confirmText = readLine(openResource, 10);
            this.cancelText = readLine(openResource, 10);
            this.okText = readLine(openResource, 10);
            this.backText = readLine(openResource, 10);
            this.buttonPairs = new String[2];
            this.buttonPairs[0] = this.gameLabels[6];
            this.buttonPairs[1] = readLine(openResource, 10);
            this.nextText = readLine(openResource, 10);
            this.hudText = readLine(openResource, 10);
            this.scoreHeader = readLine(openResource, 10);
            this.timeHeader = readLine(openResource, 10);
            if (GameCanvas.musicOn) {
                // settingsBytes pairs with volumeOptions: 0, 1 and 2 for three entries, or 0 and 2
                // when the middle option is left out.
                this.settingsBytes = new byte[] { 0, 1, 2 };
                this.volumeOptions = new String[3];
                this.volumeOptions[0] = this.scoreHeader;
                this.volumeOptions[1] = this.gameLabels[11];
                this.volumeOptions[2] = this.timeHeader;
            }
            else {
                this.settingsBytes = new byte[] { 0, 2 };
                this.volumeOptions = new String[2];
                this.volumeOptions[0] = this.scoreHeader;
                this.volumeOptions[1] = this.timeHeader;
            }
            this.endText = readLine(openResource, 126);
            skipToLineEnd(openResource, 10);
            openResource.close();
        }
        catch (Exception ex) {}
        // Runs whether or not reading succeeded.
        ResourceLoader.collectGarbage();
    }
}
