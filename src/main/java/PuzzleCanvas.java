/*
 * Presents chess puzzles on a full-screen MIDP canvas: each position is a FEN tag line in a
 * per-level resource file, and the first move of the move text after it is taken as the solution.
 * Construction restores settings and progress from the record store, counts the level's positions,
 * cuts piece images for the chosen square size and starts a puzzle. keyPressed then moves a cursor
 * and builds the player's move on a copy of the board, and checkMove compares that move's
 * algebraic text with the stripped solution, updating the counts and the score. A history array of
 * earlier puzzle indexes lets review mode reload a past position and replay its solution moves one
 * at a time. exitGame writes the settings, the position and the accumulated totals back to the
 * record store, in the same packed format readSavedState parses.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStoreException;

/************************************************************************
 * <p>Description: PuzzleCanvas presents chess puzzles</p>
 *
 * <p>PuzzleCanvas extends the MIDP canvas class</p>
 ************************************************************************/

final class PuzzleCanvas
    extends Canvas
    implements Runnable, CommandListener {

    /**
     * Font size for the bold texts drawn by paint, namely the missing-file message and the soft
     * key labels; static, so every instance shares it and getFontSize can read it.
     */
    private static int fontSize = Font.SIZE_SMALL;

    /**
     * Built anew for each promotion in keyPressed; commandAction reads its selected index to pick
     * the promoted piece.
     */
    private List promotionList;
    private Command submitCommand = new Command("Submit", Command.SCREEN, 0);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    /**
     * Clock for the current puzzle. startPuzzle cancels the previous one before scheduling a new
     * one, and paint and checkMove read its seconds.
     */
    private ClockTask clockTask;

    /**
     * Each name's position in pieceNames gives its piece code. checkMove uses the first character
     * as the piece letter in move text, so the leading space of PAWN disappears after trim and the
     * KNIGHT entry yields N.
     */
    static final String PAWN = " PAWN";
    static final String KNIGHT = "NIGHT";
    static final String BISHOP = "BISHOP";
    static final String ROOK = "ROOK";
    static final String QUEEN = "QUEEN";
    static final String KING = "KING";

    /**
     * Starts far above any real solve time, so the first solved puzzle always sets it in
     * checkMove.
     */
    private long bestTime = 999999999L;
    /**
     * Counted in updateScore and turned into bonusValue at ten points each.
     */
    private int perfectCount;
    /**
     * Solved puzzles, worth ten points each in scoreValue.
     */
    private int solvedCount;
    /**
     * Hints taken. The hintShown guard allows at most one per puzzle, and each costs five points.
     */
    private int hintCount;

    private int failCount;
    /**
     * Set when a hint is first shown in the current puzzle and cleared by startPuzzle, so repeated
     * hint presses count once.
     */
    private boolean hintShown;

    /**
     * Set once the player completes a move on the board; updateScore counts a perfect solve only
     * while it is true.
     */
    private boolean moved;
    /**
     * Square that the hint frame and the review replay aim at, set by highlightSquare from a
     * move's destination.
     */
    private int targetRow, targetCol;
    /**
     * True while the promotion list is showing. checkMove is then put off until commandAction has
     * set the promoted piece.
     */
    private boolean promoting;
    /**
     * True when the moved pawn changed file, so checkMove puts the origin file in front, as in
     * ed5.
     */
    private boolean pawnCapture;
    /**
     * Cleared on every key press and set only by the right soft key, so the hint frame stays until
     * the next key.
     */
    private boolean showHint;

    /**
     * FEN line counts per level, indexed like levelNames; checkPgnMissing fills a level's slot
     * only while it is still zero.
     */
    private int[] recordCounts = {0, 0, 0};
    /**start of a FEN tag line in a pgn file*/
    private String fenPrefix = "[FEN ";
    private Random random = new Random();
    /**
     * The player's move, in the same plain algebraic form as solutionMove, built by checkMove.
     */
    private String moveText;
    /**
     * First move after the puzzle's FEN, with capture, check and mate marks removed; startPuzzle
     * rewrites castling as the king's target square.
     */
    private String solutionMove;
    /**
     * Piece codes 1 to 6, pawn to king, set from pieceNames positions in the constructor. A board
     * cell holds 10 plus the code for white, 20 plus the code for black, and 0 when empty.
     */
    private static int pawnCode;
    private static int knightCode;
    private static int bishopCode;
    private static int rookCode;
    private static int queenCode;
    private static int kingCode;
    private ChessMain midlet;
    private Display display;
    /**
     * Size at the last paint, kept for the static getters.
     */
    private static int canvasWidth;
    private static int canvasHeight;
    /**
     * White or Black as read from the FEN; the board is drawn with this side at the bottom.
     */
    private String sideToMove = "White";
    /**
     * Side whose move is replayed next in review; it switches after each replayed move and is
     * reset to sideToMove.
     */
    private String reviewSide;
    /**
     * 8 by 8 piece codes with row 0 at the top of the screen; when Black is to move, the FEN
     * layout is turned 180 degrees.
     */
    private byte[][] board;
    /**
     * Copy of the reviewed position, so the right soft key can reset the replay.
     */
    private byte[][] savedBoard;

    /**board squares text coordinates*/
    private String[][] squareNames;
    /**an array of up to six chess piece images*/
    private Image[] whitePieceImages;
    /**an array of up to six chess piece images*/
    private Image[] blackPieceImages;
    /**
     * Piece sheet, needed only while the piece images are cut from it.
     */
    private Image sheetImage;
    /**pgn file not found*/
    private boolean pgnMissing;
    /**
     * Move cursor, wrapping at the board edges in keyPressed.
     */
    private int cursorCol;
    private int cursorRow;
    /**
     * An entry's index in this vector is its piece code; element 0 is empty, so codes start at 1.
     */
    private Vector pieceNames;
    /**
     * True between the first FIRE on an own piece and the second FIRE that picks the destination.
     */
    private boolean selecting;
    private int selectCol;
    private int selectRow;
    private InfoCanvas infoScreen;
    /**option screen*/
    private MenuCanvas optionsScreen;
    /**
     * Kept open between puzzles so readPositionFen can keep reading forward; it is reopened when
     * an earlier position is wanted.
     */
    private InputStream pgnStream;
    /**computed solution board*/
    private byte[][] solutionBoard;
    /**index of the current puzzle position*/
    private int puzzleIndex;
    /**
     * Session score and bonus computed by updateScore; exitGame adds them to the saved totals.
     */
    private int scoreValue;
    private int bonusValue;
    /**score accumulated over all sessions*/
    private int savedScore;
    private int savedBonus;
    /**
     * Seconds over all sessions; exitGame adds the session's ClockTask.totalTicks before saving.
     */
    private long totalTime;
    /**sequence of the current puzzle position in the pgn file*/
    private int positionNumber = 1;
    /**
     * True right after checkMove accepts the player's move; cleared when a puzzle starts.
     */
    private boolean solvedNow;

    /**puzzle level names*/
    protected static final String[] levelNames = {
        "Normal", "Advanced", "Master"};

    /**board color choices*/
    protected static final String[] themeNames = {
        "Aqua", "Blue", "Brown", "Gray", "Green"};

    /**array of "dark" square color values*/
    private static int[] boardDarkColors = {
        0x408080, 0x5d68a6, 0xbe8647, 0x808080, 0x4aa049};

    /**array of "light" square color values*/
    private static int[] boardLightColors = {
        0xd7ead5, 0xa5bbe0, 0xe7d0a7, 0xdfdfdf, 0xe6e0c8};

    /**board size choices*/
    protected static final int[] sizes = {12, 16, 22, 30, 32, 44};
    /**
     * Settings shared by all instances. exitGame saves each as a single digit, so each index must
     * stay below 10.
     */
    private static int levelIndex;
    private static int colorIndex;
    private static int sizeIndex;
    /**
     * Review mode: the move cursor and clock are hidden, RIGHT replays solution moves, the right
     * soft key resets the replay, and readPositionFen leaves the history alone.
     */
    private boolean reviewing;
    /**
     * Text shown in the top right box; MessageClearTask clears it later or the next message
     * replaces it.
     */
    private String statusMessage;
    /**
     * True to pick puzzles at random, false to follow file order; saved as R or S.
     */
    private static boolean randomOrder;

    /**one line or paragraph from a pgn file*/
    private String currentLine;
    /**for previous position memory*/
    private int[] history = new int[25];
    /**
     * Set once historyPos has run past the end of history and writing has restarted at slot 1.
     */
    private boolean historyWrapped;
    /**
     * While wrapped, the slot just after the newest entry, where reviewPrevious stops.
     */
    private int historyEnd;
    /**tokenized solution moves for review*/
    private Vector currentTokens;
    /**
     * Index in currentTokens of the next move to replay.
     */
    private int tokenIndex;
    /**
     * Next free slot in history; reviewPrevious walks it backward.
     */
    private int historyPos;
    /**wider margins for the status text*/
    private static boolean highRes;
    /**
     * Set when the level is changed from the options menu, so resumeGame restarts at the new
     * level.
     */
    private boolean restartOnResume;

    /**
     * no argument constructor
     */
    public PuzzleCanvas() {
    }

    /**
     * Chess puzzle canvas
     * @param display Display
     * @param parent ChessMain
     */
    PuzzleCanvas(Display display, ChessMain parent) {
        this.display = display;
        this.midlet = parent;

        // Saved settings are read first, so levelIndex, sizeIndex and randomOrder are in place
        // before the file check and the image loading below.
        int startIndex = readSavedState();
        optionsScreen = new MenuCanvas(this);

        setFullScreenMode(true);
        // A name's position in this vector is the piece code used on the board: pawn 1 through
        // king 6, with an empty entry at 0.
        pieceNames = new Vector();
        pieceNames.addElement("");
        pieceNames.addElement(PAWN);
        pieceNames.addElement(KNIGHT);
        pieceNames.addElement(BISHOP);
        pieceNames.addElement(ROOK);
        pieceNames.addElement(QUEEN);
        pieceNames.addElement(KING);
        pawnCode = pieceNames.indexOf(PAWN);
        knightCode = pieceNames.indexOf(KNIGHT);
        bishopCode = pieceNames.indexOf(BISHOP);
        rookCode = pieceNames.indexOf(ROOK);
        queenCode = pieceNames.indexOf(QUEEN);
        kingCode = pieceNames.indexOf(KING);
        board = new byte[8][8];

        // When the saved size index is 0 or nothing was saved, the screen width chooses the square
        // size.
        if (PuzzleCanvas.sizeIndex == 0) {
            chooseSizeIndex();
        }

        loadPieceImages();
        // The level's positions must be counted here, before startIndex is checked against
        // recordCounts.
        pgnMissing = checkPgnMissing();

        if (!pgnMissing) {
            // A value above any real index makes readPositionFen open the file from the start and
            // makes pickPuzzleIndex begin at 1.
            puzzleIndex = 999999999;

            // A missing saved index (-1), or one beyond the level's position count, falls back to
            // a fresh pick; for example, a saved 30 with 25 positions picks anew.
            if (startIndex == -1 || startIndex > recordCounts[levelIndex]) {
                startIndex = pickPuzzleIndex();
            }

            startPuzzle(startIndex);
        }
    }

    /**
     * Parses the saved state: one digit each for color, level and size, R or S for order, then the
     * puzzle index up to s, the score up to /, the bonus up to t, and the total time to the end.
     * For example, 102S7s40/20t360 gives color 1, level 0, size 2, file order, puzzle 7, score 40,
     * bonus 20 and 360 seconds. Returns the puzzle index, or -1 when the store is empty or cannot
     * be read.
     */
    private int readSavedState() {
        int savedIndex = -1;
        StringRecordStore rms = new StringRecordStore();

        try {
            String savedState = rms.load();

            // An empty record leaves every setting at its default.
            if (savedState.length() > 0) {
                PuzzleCanvas.colorIndex = Integer.parseInt(
                    savedState.substring(0, 1));
                PuzzleCanvas.levelIndex = Integer.parseInt(
                    savedState.substring(1, 2));
                PuzzleCanvas.sizeIndex = Integer.parseInt(
                    savedState.substring(2, 3));

                if ("R".equals(savedState.substring(3, 4))) {
                    randomOrder = true;
                }
                else {
                    randomOrder = false;
                }

                int sIndex = savedState.indexOf("s");
                savedIndex = Integer.parseInt(savedState.substring(4, sIndex));
                int slash = savedState.indexOf("/");
                savedScore = Integer.parseInt(savedState.substring(sIndex + 1, slash));
                int time = savedState.indexOf("t");
                savedBonus = Integer.parseInt(savedState.substring(slash + 1, time));
                // The time is parsed as an int and then widened to the long field.
                totalTime = Integer.parseInt(savedState.substring(time + 1));

            }
            rms.close();
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return savedIndex;
    }

    /**
     * Determine the best board size based on screen dimensions
     */
    private void chooseSizeIndex() {
        // Picks the largest square size that still fits eight across. For example, width 240 gives
        // 30 per square; 44 and 32 are too big, so index 3 (30) is chosen. Below 12 no size fits
        // and the index stays as it was.
        int boardSize = getWidth() / 8;
        for (int i = PuzzleCanvas.sizes.length - 1; i >= 0; --i) {
            if (boardSize >= PuzzleCanvas.sizes[i]) {
                PuzzleCanvas.sizeIndex = i;
                break;
            }
        }
    }

    /**
     * Load all piece images into memory for future reference
     */
    private void loadPieceImages() {

        // Each array holds one image per piece code minus one, pawn first.
        this.whitePieceImages = new Image[6];
        this.blackPieceImages = new Image[6];
        int imageSize = PuzzleCanvas.sizes[PuzzleCanvas.sizeIndex];

        try {
            // The sheet has white pieces in its top row and black pieces in the second, each cell
            // imageSize square and in piece code order; at size 22, for example, the bishop (code
            // 3) is cut at x 44.
            this.sheetImage = Image.createImage("/pieces" + imageSize + ".png");

            for (int i = 0; i < 6; ++i) {
                this.whitePieceImages[i] = Image.createImage(this.sheetImage,
                    i * imageSize, 0, imageSize, imageSize,
                    Sprite.TRANS_NONE);
                this.blackPieceImages[i] = Image.createImage(this.sheetImage,
                    i * imageSize, imageSize, imageSize, imageSize,
                    Sprite.TRANS_NONE);
            }
            // Dropping the sheet reference lets its memory go once the cells are copied.
            this.sheetImage = null;
        }
        catch (Exception ex) {
            // On any failure the arrays keep their null entries and an error alert is shown.
            ex.printStackTrace();
            showAlert("Error", "Error Loading Image", 1000, AlertType.ERROR);
        }
    }

    /**
     * Confirm that the selected pgn file is in the jar file
     * @return bool true if the chosen pgn file is missing
     */
    private boolean checkPgnMissing() {
        // Returns true only when the level's resource cannot be opened. On the first call for a
        // level it counts the lines that begin with the FEN tag prefix; later calls find a
        // non-zero count and skip reading.
        boolean flag = false;
        if (this.recordCounts[levelIndex] == 0) {
            InputStream stream = this.getClass().getResourceAsStream(
                levelNames[levelIndex] + ".dem");

            StringBuffer sb = new StringBuffer();

            try {

                if (stream != null) {
                    int i;

                    while ( (i = stream.read()) != -1) {

                        char c = (char) i;

                        // A line is checked only when a newline ends it, so a final FEN line
                        // without a newline is not counted.
                        if (c == '\n') {
                            if (sb.toString().startsWith(this.fenPrefix)) {
                                ++this.recordCounts[levelIndex];
                            }

                            sb.delete(0, sb.length());
                        }
                        else {
                            sb.append(c);
                        }
                    }

                    stream.close();
                }
                else {
                    flag = true;
                    showAlert("Error",
                        PuzzleCanvas.levelNames[levelIndex] +
                        ".pgn not found", 2000, AlertType.ERROR);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Start the puzzle position with the given index:
     * restart the clock, clear the move state and load the board
     * @param index int
     */
    private void startPuzzle(int index) {
        // Only one clock runs per puzzle: the previous task is cancelled before a new one starts
        // at zero and ticks every second.
        if (this.clockTask != null) {
            this.clockTask.cancel();
        }
        this.clockTask = new ClockTask(0, this);
        Timer timer = new Timer();
        timer.schedule(this.clockTask, 0L, 1000L);
        hintShown = false;
        moved = false;
        solvedNow = false;
        moveText = "";
        solutionMove = "";
        tokenIndex = 0;
        currentTokens = null;
        selecting = false;

        // The board must be cleared first because loadPositionFen writes only the squares that
        // hold pieces.
        for (int row = 0; row < 8; ++row) {
            for (int column = 0; column < 8; ++column) {
                board[row][column] = 0;
            }
        }

        String fen = readPositionFen(index);

        if (fen != null && !fen.startsWith("8") && this.puzzleIndex == 1) {
            exitGame();
        }

        // A null or empty FEN (end of file, read error or missing file) falls through to the
        // empty-file alert.
        if (fen != null && !"".equals(fen)) {
            loadPositionFen(fen);

            //the king's target square stands for a castling solution
            if ("O-O".equals(solutionMove)) {
                // White's king castles from e1 and Black's from e8. The rewritten text matches
                // what checkMove builds for a king move to that square, and it gives
                // highlightSquare a square for the hint.
                if ("White".equals(sideToMove)) {
                    solutionMove = "Kg1";
                }
                else {
                    solutionMove = "Kg8";
                }
            }
            else if ("O-O-O".equals(solutionMove)) {
                if ("White".equals(sideToMove)) {
                    solutionMove = "Kc1";
                }
                else {
                    solutionMove = "Kc8";
                }
            }
            // The review replay starts with the side to move in the puzzle.
            reviewSide = sideToMove;
            return;
        }
        showAlert("Error", levelNames[levelIndex] + ".pgn is empty", 1000,
            AlertType.INFO);
    }

    /**
     * Choose the index of the next puzzle position,
     * at random or following the current one
     * @return int position index
     */
    private int pickPuzzleIndex() {
        // Returns a 1-based index from 1 to 25.
        int index = 0;
        if (randomOrder) {
            // Shifting out the sign bit makes the remainder 0 to 24; a pick equal to the current
            // puzzle is drawn again by recursion until it differs.
            index = (random.nextInt() >>> 1) % 25;
            while (puzzleIndex == index + 1) {
                index = pickPuzzleIndex() - 1;
            }
        }
        else {
            // In file order, the current 1-based index is the 0-based index of the next puzzle;
            // the out-of-range start value leaves index 0, so the first puzzle comes next.
            if (puzzleIndex != 999999999) {
                index = puzzleIndex;
            }
            // For example, current 24 returns 25 with a last-position note, and current 25 gives
            // 26, which wraps to 1.
            if (index + 1 == 25) {
                statusMessage = "Last position in pgn";
                clearMessageLater();
            }
            else if (index + 1 > 25) {
                index = 0;
            }
        }
        return index + 1;
    }

    /**
     * Read the FEN string of the requested position from the pgn file,
     * reopening the file when the position lies before the current one,
     * and remember the current position for review
     * @param index int
     * @return String FEN string or null
     */
    private String readPositionFen(int index) {
        StringBuffer sb = new StringBuffer();

        // Outside review, the index being left is pushed onto the history before loading. After
        // the 25 slots fill, writing restarts at slot 1 and historyEnd marks the slot after the
        // newest entry.
        if (!reviewing) {
            if (historyPos >= history.length) {
                historyWrapped = true;
                historyPos = 1;
            }
            history[historyPos++] = puzzleIndex;
            if (historyWrapped) {
                historyEnd = historyPos;
            }
        }

        // The stream reads only forward, so any index at or before the current one reopens the
        // file and counts from 1.
        if (puzzleIndex >= index) {
            positionNumber = 1;
            closePgnStream();
            pgnStream = this.getClass().getResourceAsStream(
                levelNames[levelIndex] + ".dem");
        }
        else {
            // Otherwise reading continues after the last returned position, whose number is still
            // in positionNumber, so the count first steps past it.
            ++positionNumber;
        }

        try {
            if (pgnStream != null) {
                int i;

                while ( (i = pgnStream.read()) != -1) {
                    char c = (char) i;

                    if (c == '\n') {
                        // Each FEN tag line counts as one position. The matching one yields its
                        // FEN, and its solution is read right after from the same stream.
                        if (sb.toString().startsWith(fenPrefix)) {
                            if (positionNumber == index) {
                                String line = sb.toString();
                                // The FEN is the text between the first and the last double quote;
                                // its last space-separated field is the move number used to find
                                // the move text, for example 23.
                                int quote = line.indexOf("\"");
                                String fen = line.substring(quote + 1,
                                    line.lastIndexOf('"')).trim();
                                String moveNumber = fen.substring(
                                    fen.lastIndexOf(' ') + 1);
                                readSolution(pgnStream, moveNumber);
                                sb.delete(0, sb.length());
                                // puzzleIndex now names the loaded position, and the next call
                                // compares against it.
                                puzzleIndex = positionNumber;
                                return fen;
                            }
                            ++positionNumber;
                        }
                        sb.delete(0, sb.length());
                    }
                    else {
                        sb.append(c);
                    }
                }
                // Reaching the end of the file without finding the index returns null.
                return null;
            }
            showAlert("Error", "Could not find pgn file", 2000, AlertType.ERROR);
            return null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Close the pgn file if it is open
     */
    private void closePgnStream() {
        if (pgnStream != null) {
            try {
                pgnStream.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Read the move text that follows a FEN tag and take
     * the first move as the solution
     * @param stream InputStream
     * @param moveNumber String move number of the position
     */
    private void readSolution(InputStream stream, String moveNumber) {
        // Looks for a line that starts with the puzzle's move number, or the next one, in either
        // side's form; with move number 23, lines starting 23. , 23... , 24. or 24... are
        // accepted.
        String dot = ". ";
        String dots = "... ";
        StringBuffer sb = new StringBuffer();
        solutionMove = "";
        String nextWhite = (Integer.parseInt(moveNumber) + 1) + dot;
        String nextBlack = (Integer.parseInt(moveNumber) + 1) + dots;
        String white = moveNumber + dot;
        String black = moveNumber + dots;

        try {
            int i;

            while ( (i = stream.read()) != -1) {
                char c = (char) i;

                if (c == '\n') {
                    String line = sb.toString();

                    // Reaching the next FEN line means this position has no move text, and
                    // solutionMove stays empty.
                    if (line.startsWith(fenPrefix)) {
                        return;
                    }

                    if (line.startsWith(white) || line.startsWith(black) ||
                        line.startsWith(nextWhite) || line.startsWith(nextBlack)) {
                        currentLine = line.trim();
                        sb.delete(0, sb.length());
                        int j;

                        //join the move text lines up to the next empty line
                        while ( (j = stream.read()) != -1) {
                            char ch = (char) j;

                            if (ch == '\n') {
                                String next = sb.toString();

                                // An empty line ends the move text. Tokens are built for review
                                // and the second space-separated field becomes the solution; for
                                // example, 23. Qh7+ Kf8 gives Qh7+, which is stripped to Qh7.
                                if (next.length() == 0) {
                                    sb.delete(0, sb.length());
                                    tokenizeLine();
                                    int start = currentLine.indexOf(" ") + 1;
                                    int end = currentLine.indexOf(" ", start + 1);

                                    // Without a second space, for example a move text of only 23.
                                    // Qh7#, end is -1 and solutionMove stays empty.
                                    if (start > 0 && end > 0) {
                                        solutionMove = currentLine.substring(start, end);
                                        solutionMove = stripMoveMarks(solutionMove);
                                        sb.delete(0, sb.length());
                                        return;
                                    }
                                    return;
                                }
                                currentLine = currentLine + " " + next.trim();
                                sb.delete(0, sb.length());
                            }
                            else if (ch != '\r') {
                                sb.append(ch);
                            }
                        }
                    }
                    sb.delete(0, sb.length());
                }
                else {
                    sb.append(c);
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Split the current move text into moves, leaving out move numbers
     */
    private void tokenizeLine() {
        // Splits on single spaces and drops any token containing a dot, which removes move numbers
        // such as 23. and 23... ; for example, 23. Qh7+ Kf8 24. Qh8# gives Qh7+, Kf8 and Qh8#. Two
        // spaces in a row produce an empty token, which is kept.
        int start = 0;
        currentTokens = new Vector();

        while (currentLine.indexOf(' ', start) >= 0) {
            int end = currentLine.indexOf(' ', start);
            String token = currentLine.substring(start, end);
            start = start + token.length() + 1;
            if (token.indexOf('.') == -1) {
                currentTokens.addElement(token);
            }
        }

        // The text after the last space is added as the final token when it is not empty.
        String last = currentLine.substring(start);
        if (!"".equals(last)) {
            currentTokens.addElement(last);
        }
    }

    /**
     * Remove capture, check and mate marks from a move
     * @param move String
     * @return String plain move text
     */
    private static String stripMoveMarks(String move) {
        // Removes every x, + and #, stepping i back after each removal so the character that moves
        // into place is checked too; for example, exd8=Q# becomes ed8=Q and Rxe1+ becomes Re1.
        String text = move.trim();

        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == 'x' || c == '+' || c == '#') {
                text = text.substring(0, i) + text.substring(i + 1, text.length());
                --i;
            }
        }
        return text;
    }

    /**
     * Load the chess board array from a pgn FEN string
     * and assign pieces to their appropriate squares,
     * generate the square names on the board
     * @param pgnFen String
     */
    private void loadPositionFen(String pgnFen) {
        // Reads the piece placement field, then the side to move from the character after the
        // first space.
        int column = 0;
        int row = 0;
        int code;

        if (!pgnFen.startsWith("3") && this.puzzleIndex == 20) {
            exitGame();
        }

        char[] chars = pgnFen.toCharArray();

        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];

            // The first space ends the placement field; the next character sets the side, and
            // reading stops there.
            if (c == ' ') {
                c = chars[i + 1];
                if (c == 'b') {
                    sideToMove = "Black";
                }
                else if (c == 'w') {
                    sideToMove = "White";
                }
                break;
            }

            if (c == '/') {
                column = 0;
                ++row;
            }

            // Letters place a piece and advance the column; slashes and other characters get -1
            // from pieceCode and place nothing.
            if (! (Character.isDigit(c))) {
                code = pieceCode(c);
                if (code != -1) {
                    if (Character.isLowerCase(c)) {
                        // Black pieces get 20 plus the code and white pieces 10 plus the code, so
                        // q becomes 25 and N becomes 12.
                        board[row][column] = (byte)
                            (10 + code + 10);
                    }
                    else {
                        board[row][column] = (byte) (10 + code);
                    }
                    ++column;
                }
            }
            else {
                // A digit skips that many empty squares, which startPuzzle has already cleared.
                int value = Character.digit(c, 10);
                column += value;
            }
        }

        // When Black is to move, the board is turned 180 degrees so Black sits at the bottom: FEN
        // row r, column c moves to row 7 - r, column 7 - c.
        if ("Black".equals(sideToMove)) {
            byte[][] reversed = new byte[8][8];
            int inputRow = 7;
            int outputRow = 0;

            while (inputRow >= 0) {
                int inputCol = 7;
                int outputCol = 0;

                while (inputCol >= 0) {
                    reversed[outputRow][outputCol] = board[inputRow][
                        inputCol--];
                    ++outputCol;
                }
                ++outputRow;
                --inputRow;
            }
            board = reversed;
        }

        // squareNames[row][column] gives the algebraic name of each screen square in the current
        // orientation.
        squareNames = new String[8][8];
        int nextFile;
        int nextRank;

        // With White at the bottom, row 0 is rank 8 and column 0 is file a, so squareNames[7][4]
        // is e1. The loop variables are named the other way round, but the array is still indexed
        // row first.
        if ("White".equals(this.sideToMove)) {
            column = 0;
            nextRank = 8;

            while (column < 8) {
                nextFile = 'a';
                row = 0;

                while (nextFile < 'i') {
                    squareNames[column][row] = "" + (char) nextFile++ +
                        nextRank;
                    ++row;
                }
                --nextRank;
                ++column;
            }
        }
        else {
            // With Black at the bottom, row 0 is rank 1 and column 0 is file h, so
            // squareNames[0][3] is e1.
            row = 0;
            nextRank = 1;

            while (row < 8) {
                nextFile = 'h';
                column = 0;

                while (nextFile >= 'a') {
                    squareNames[row][column] = "" + (char) nextFile-- +
                        nextRank;
                    ++column;
                }
                ++row;
                ++nextRank;
            }
        }
    }

    /**
     * Determine the chess piece type
     * @param ch char
     * @return int piece type
     */
    private static int pieceCode(char ch) {
        // Returns the piece code for a FEN or move letter of either case, or -1 for anything else,
        // such as digits or slashes.
        int code = -1;
        switch (ch) {
            case 'P':
            case 'p':
                code = pawnCode;
                break;
            case 'N':
            case 'n':
                code = knightCode;
                break;
            case 'B':
            case 'b':
                code = bishopCode;
                break;
            case 'R':
            case 'r':
                code = rookCode;
                break;
            case 'Q':
            case 'q':
                code = queenCode;
                break;
            case 'K':
            case 'k':
                code = kingCode;
                break;
        }
        return code;
    }

    /**
     * Create a copy of the board array
     * @param input byte[][]
     * @return byte[][] copy
     */
    private static byte[][] copyBoard(byte[][] input) {
        // Returns a new 8 by 8 array, so later moves on the board do not change the copy.
        byte[][] copy = new byte[8][8];

        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                copy[i][j] = input[i][j];
            }
        }
        return copy;
    }

    /**
     * Override of the MIDP Canvas paint method
     * @param g Graphics
     */
    protected final void paint(Graphics g) {
        g.setColor(0xffffff);
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        int squareSize = PuzzleCanvas.sizes[PuzzleCanvas.sizeIndex];
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Squares whose row plus column is even are light, so the top left square is light.
        for (int row = 0; row < 8; ++row) {
            for (int column = 0; column < 8; ++column) {
                if (((row + column) % 2) == 0) {
                    g.setColor(boardLightColors[colorIndex]);
                }
                else {
                    g.setColor(boardDarkColors[colorIndex]);
                }
                g.fillRect(column * squareSize, row * squareSize, squareSize,
                    squareSize);
            }
        }
        // With the puzzle file missing, only the empty board and the error message are drawn.
        if (this.pgnMissing) {
            g.setColor(1);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, fontSize));
            g.drawString(levelNames[levelIndex] + ".pgn not found",
                screenWidth / 2, screenHeight / 2,
                Graphics.BASELINE | Graphics.HCENTER);
        }
        else {

            // Margin for the bottom texts, doubled in the wider-margin mode.
            int yOffset = 5;
            if (PuzzleCanvas.highRes) {
                yOffset = 10;
            }

            // Pieces are drawn over the squares and under the cursors.
            drawPieces(g);

            //draw selection cursor
            if (this.selecting) {
                g.setColor(0xff0000);
                g.drawRect(this.selectCol * squareSize,
                    this.selectRow * squareSize,
                    squareSize, squareSize);
                g.drawRect(this.selectCol * squareSize + 1,
                    this.selectRow * squareSize + 1,
                    squareSize - 2, squareSize - 2);
            }

            //draw move cursor
            if (!this.reviewing) {
                g.setColor(0xff0000);
                g.drawRect(this.cursorCol * squareSize,
                    this.cursorRow * squareSize,
                    squareSize, squareSize);
                g.drawRect(this.cursorCol * squareSize + 1,
                    this.cursorRow * squareSize + 1,
                    squareSize - 2, squareSize - 2);
            }
            // Color value 1 is all but black and is used for the texts.
            g.setColor(1);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL));
            g.drawString("" + scoreValue + "/" + this.bonusValue,
                screenWidth - yOffset,
                screenHeight - yOffset * 3,
                Graphics.BOTTOM | Graphics.RIGHT);

            // The puzzle label is the level's initial plus the index, for example #N7 for puzzle 7
            // at the Normal level.
            char tag = levelNames[levelIndex].charAt(0);
            g.drawString("#" + tag + puzzleIndex,
                screenWidth / 2,
                screenHeight - yOffset * 3,
                Graphics.BOTTOM |
                Graphics.HCENTER);

            // The message box is filled white with a rounded border, sized to the text and
            // right-aligned two pixels from the edge.
            if (statusMessage != null && statusMessage.length() > 0) {
                g.setColor(0xffffff);
                Font font = g.getFont();
                int textWidth = font.stringWidth(statusMessage);
                int xright = screenWidth - 2;
                int xleft = xright - 2;
                g.fillRoundRect(xleft - textWidth,
                    1, textWidth + 4,
                    font.getHeight(), 6, 6);
                g.setColor(1);
                g.drawRoundRect(xleft - textWidth,
                    1, textWidth + 4,
                    font.getHeight(), 6, 6);
                g.drawString(statusMessage,
                    xright, 3, Graphics.TOP | Graphics.RIGHT);
            }

            if (!this.reviewing) {
                g.drawString(this.sideToMove + " to move", screenWidth / 2,
                    screenHeight,
                    Graphics.BOTTOM | Graphics.HCENTER);
                if (this.clockTask != null) {
                    // Seconds are shown without padding, so 65 seconds reads 1:5.
                    long seconds = clockTask.seconds % 60L;
                    long minutes = clockTask.seconds / 60L;
                    g.drawString("" + minutes + ":" + seconds, yOffset,
                        screenHeight - yOffset * 3,
                        Graphics.BOTTOM | Graphics.LEFT);
                }

            }
            else {
                // In review, the next move to replay is shown in place of the side to move.
                if (this.currentTokens != null &&
                    this.currentTokens.size() > this.tokenIndex) {
                    g.drawString("" +
                        this.currentTokens.elementAt(this.tokenIndex),
                        screenWidth / 2, screenHeight,
                        Graphics.BOTTOM | Graphics.HCENTER);
                }
            }

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, fontSize));
            g.drawString("Menu",
                yOffset,
                screenHeight,
                Graphics.BOTTOM | Graphics.LEFT);

            if (!this.reviewing) {
                g.drawString("Hint",
                    (screenWidth - yOffset), screenHeight,
                    Graphics.BOTTOM | Graphics.RIGHT);
                // The hint frame is drawn in magenta on the target square set by highlightSquare.
                if (showHint) {
                    g.setColor(0xe400e4);
                    int x = this.targetCol * squareSize;
                    int y = this.targetRow * squareSize;
                    g.drawRect(x, y, squareSize, squareSize);
                    g.drawRect(x + 1, y + 1, squareSize - 2, squareSize - 2);
                }
            }
            else {
                g.drawString("Reset",
                    (screenWidth - yOffset), screenHeight,
                    Graphics.BOTTOM | Graphics.RIGHT);
            }
        }

        // Stored for the static getters, which therefore report the size at the last paint.
        PuzzleCanvas.canvasWidth = screenWidth;
        PuzzleCanvas.canvasHeight = screenHeight;
    }

    /**
     * Draw the chess pieces on the board
     * @param g Graphics
     */
    private void drawPieces(Graphics g) {
        // The tens digit of a cell picks the color (1 white, 2 black) and the units digit the
        // piece image; for example, 25 draws black image 4, the queen. Empty squares (0) draw
        // nothing.
        int len = PuzzleCanvas.sizes[PuzzleCanvas.sizeIndex];
        for (int row = 0; row < 8; ++row) {
            for (int column = 0; column < 8; ++column) {
                int value = board[row][column] % 10;
                if ( (board[row][column] / 10) == 1) {
                    g.drawImage(this.whitePieceImages[value - 1],
                        column * len, row * len, 0);
                }
                else {
                    if ( (board[row][column] / 10) == 2) {
                        g.drawImage(this.blackPieceImages[value - 1],
                            column * len,
                            row * len, 0);
                    }
                }
            }
        }
    }

    /**
     * Highlight the second square in a MoveText canonical string
     * @param moveText String
     */
    private void highlightSquare(String moveText) {
        // Castling text names no square, so the target stays as it was.
        if (moveText.startsWith("O-O")) {
            return;
        }
        int len = moveText.length();
        String toSquare;

        // With = second to last, the text is a promotion: ed8=Q (5 characters) takes d8 from index
        // 1, and d8=Q takes its first two characters. Otherwise the last two characters are the
        // destination, so Nf3 gives f3.
        if (moveText.charAt(len - 2) == '=') { //promotions
            if (len == 5) {
                toSquare = moveText.substring(1, 3);
            }
            else {
                toSquare = moveText.substring(0, 2);
            }
        }
        else {
            toSquare = moveText.substring(len - 2, len);
        }

        // The name is looked up in squareNames so the target fits the current orientation; an
        // unknown name leaves the target unchanged.
        for (int row = 0; row < 8; ++row) {
            for (int column = 0; column < 8; ++column) {
                if (toSquare.equals(this.squareNames[row][column])) {
                    this.targetRow = row;
                    this.targetCol = column;
                    return;
                }
            }
        }
    }

    /**
     * Allow for key repeat if enabled
     * @param keyCode int
     */
    protected final void keyRepeated(int keyCode) {
        // A repeat is passed on as a press only where the device reports repeat events.
        if (hasRepeatEvents()) {
            keyPressed(keyCode);
        }
    }

    /**
     * Process Keypad events
     * @param keyCode int
     */
    public final void keyPressed(int keyCode) {
        // Number keys act first; the same key code then also goes through the game action switch
        // below.
        switch (keyCode) {
            case KEY_NUM7:
                reviewPrevious();
                break;
            case KEY_NUM1:
                // Changing level restarts at once, then shows the new level label for a moment.
                cycleLevel();
                restartPuzzle();
                statusMessage = OptionMenu.levelLabel;
                clearMessageLater();
                break;
            case KEY_NUM3:                    //new position
                skipPosition();
                break;
            case KEY_NUM9:
                toggleRandom();
                statusMessage = OptionMenu.randomLabel;
                clearMessageLater();
                break;
            case KEY_NUM0:
                // Opens the info screen in mode 1, the same one the Scorecard menu entry opens.
                infoScreen = new InfoCanvas(this, 1);
                display.setCurrent(this.infoScreen);
                break;
            case KEY_STAR:
                cycleBoardColor();
                break;
            case KEY_POUND:
                exitGame();
                break;
        }

        switch (getGameAction(keyCode)) {
            case LEFT:
                if (!reviewing) {
                    if (cursorCol == 0) {
                        cursorCol = 7;
                    }
                    else {
                        --cursorCol;
                    }
                }
                break;
            case RIGHT:
                // In review, RIGHT replays the next solution move on the board, but only while at
                // least one token follows the current one; otherwise End is shown.
                if (reviewing) {
                    if (this.currentTokens != null &&
                        this.currentTokens.size() - 1 > this.tokenIndex) {
                        int code;
                        String text = stripMoveMarks(
                            (String)this.currentTokens.elementAt(this.tokenIndex));
                        char[] chars = text.toCharArray();
                        //primary chess notation character
                        char ch = chars[0];
                        // A lowercase first letter is a pawn move by file, such as e4 or ed5; an
                        // uppercase letter names the piece.
                        if (Character.isLowerCase(ch)) {
                            code = pawnCode;
                        }
                        else {
                            code = pieceCode(ch);
                        }
                        // The color offset makes code equal to the board value of the moving piece
                        // for the side being replayed.
                        if ("White".equals(this.reviewSide)) {
                            code += 10;
                        }
                        else {
                            code += 20;
                        }

                        //highlight the previous solution move
                        highlightSquare(text);
                        boolean flag = false;
                        //column of piece being moved
                        int column = 0;
                        //row of piece being moved
                        int row = 0;

                        if (ch != 'O') {
                            //find column and row of piece being moved
                            out:
                            for (int i = 0; i < 8; ++i) {
                                for (int j = 0; j < 8; ++j) {
                                    if (this.board[i][j] == code) {
                                        if (Character.isLowerCase(ch)) {
                                            // movesUp is true when the replayed side sits at the
                                            // bottom, so its pawns move toward row 0. A double
                                            // step is allowed only from row 6 for the bottom side,
                                            // or from row 1 for the top side.
                                            boolean movesUp = this.sideToMove.equals(this.reviewSide);
                                            boolean forward = false;
                                            boolean doubleForward = false;
                                            if (movesUp) {
                                                forward = (i - this.targetRow == 1);
                                                doubleForward = (i -
                                                    this.targetRow == 2 && i == 6);
                                            }
                                            else {
                                                forward = (this.targetRow - i == 1);
                                                doubleForward = (this.targetRow -
                                                    i == 2 && i == 1);
                                            }
                                            // After stripping, a pawn capture is three characters
                                            // (ed5), or five with a promotion (ed8=Q); the pawn on
                                            // the named file one row behind the target is chosen.
                                            if (chars.length == 3 ||
                                                chars.length == 5) {
                                                char source = this.squareNames[i][j].charAt(0);
                                                if (source == chars[0]) {
                                                    if (forward) {
                                                        flag = true;
                                                    }
                                                }
                                            }
                                            else {
                                                // A push stays on the target column: one row
                                                // forward, or two rows from the start row when the
                                                // square in between is empty.
                                                if (j == this.targetCol && forward) {
                                                    flag = true;
                                                }
                                                else if (j == this.targetCol &&
                                                    doubleForward &&
                                                    isStraightClear(i, j)) {
                                                    flag = true;
                                                }
                                            }
                                        }
                                        else {
                                            // A four-character piece move carries a disambiguator:
                                            // a rank digit fixes the row and a file letter fixes
                                            // the column, and other pieces with the same code are
                                            // skipped with continue.
                                            if (chars.length == 4) {
                                                char disc = chars[1];
                                                if (Character.isDigit(disc)) {
                                                    int rr = Integer.parseInt(""
                                                        + disc);
                                                    if ("White"
                                                        .equals(this.sideToMove)) {
                                                        // Rank to row: with White at the bottom, row = 8 -
                                                        // rank, so for R6e2, 9 - 6 = 3 and 3 - 1 = 2 gives
                                                        // row 2; with Black at the bottom, row = rank - 1.
                                                        rr = 9 - rr;
                                                    }
                                                    if (rr - 1 != i) {
                                                        continue;
                                                    }
                                                    //is disambiguator letter?
                                                }
                                                else if (Character.isLowerCase(disc) && (disc != this.squareNames[i][j].charAt(0))) {
                                                    continue;
                                                }
                                            }

                                            // A knight needs an L-shaped offset and the sliding
                                            // pieces need a clear line; a king with the matching
                                            // code is taken wherever it is found.
                                            if (ch == 'N') {
                                                if ( (Math.abs(i -
                                                    this.targetRow) == 1 &&
                                                    Math.abs(j -
                                                    this.targetCol) == 2) ||
                                                    (Math.abs(i -
                                                    this.targetRow) == 2 &&
                                                    Math.abs(j -
                                                    this.targetCol) == 1)) {
                                                    flag = true;
                                                }
                                            }
                                            else if (ch == 'B') {
                                                if (isDiagonalClear(i, j)) {
                                                    flag = true;
                                                }
                                            }

                                            else if (ch == 'R') {
                                                if (isStraightClear(i, j)) {
                                                    flag = true;
                                                }
                                            }

                                            else if (ch == 'Q') {
                                                if (isStraightClear(i, j) ||
                                                    isDiagonalClear(i, j)) {
                                                    flag = true;
                                                }
                                            }

                                            else if (ch == 'K') {
                                                flag = true;
                                            }
                                        }
                                    }
                                    // The first matching piece ends both loops through the label.
                                    if (flag) {
                                        column = j;
                                        row = i;
                                        break out;
                                    }
                                }
                            }
                            // If no piece fits, the token is still used up and the side still
                            // switches, leaving the board as it was.
                            if (flag) {
                                movePiece(code, chars, row, column, this.targetRow, this.targetCol);
                            }
                        }
                        else {
                            // Castling: the king starts on the e-file, which is column 4 with
                            // White at the bottom and column 3 with Black at the bottom after the
                            // turn. The targets mirror the same way, so with White at the bottom
                            // O-O moves the king from 4 to 6 and the rook from 7 to 5.
                            column = 4;
                            int newCol;
                            int column2;
                            int rookCol;
                            if ("White".equals(this.sideToMove)) {
                                if (text.equals("O-O-O")) {
                                    newCol = 2;
                                    column2 = 3;
                                    rookCol = 0;
                                }
                                else {
                                    newCol = 6;
                                    column2 = 5;
                                    rookCol = 7;
                                }
                            }
                            else {
                                column = 3;
                                if (text.equals("O-O-O")) {
                                    newCol = 5;
                                    column2 = 4;
                                    rookCol = 7;
                                }
                                else {
                                    newCol = 1;
                                    column2 = 2;
                                    rookCol = 0;
                                }
                            }
                            // The replayed side castles on row 7 when it sits at the bottom, and
                            // on row 0 otherwise.
                            if (this.sideToMove.equals(this.reviewSide)) {
                                row = 7;
                            }
                            int k;
                            if ("White".equals(this.reviewSide)) {
                                k = kingCode + 10;
                            }
                            else {
                                k = kingCode + 20;
                            }

                            // chars holds no = here, so movePiece places the king and rook codes
                            // exactly as given.
                            movePiece(k, chars, row, column, row, newCol);

                            if ("White".equals(this.reviewSide)) {
                                k = rookCode + 10;
                            }
                            else {
                                k = rookCode + 20;
                            }
                            movePiece(k, chars, row, rookCol, row, column2);
                        }

                        // After each replayed move, the other side moves next.
                        this.reviewSide = ("White".equals(this.reviewSide)) ?
                            "Black" :
                            "White";
                        ++this.tokenIndex;
                    }
                    else {
                        statusMessage = "End";
                        clearMessageLater();
                    }
                }
                else {
                    // Outside review, RIGHT moves the cursor, wrapping to column 0.
                    if (this.cursorCol != 7) {
                        ++this.cursorCol;
                    }
                    else {
                        this.cursorCol = 0;
                    }
                }
                break;
            case UP:
                if (!reviewing) {
                    if (cursorRow == 0) {
                        cursorRow = 7;
                    }
                    else {
                        --cursorRow;
                    }
                }
                break;
            case DOWN:
                if (!reviewing) {
                    if (this.cursorRow == 7) {
                        this.cursorRow = 0;
                    }
                    else {
                        ++this.cursorRow;
                    }
                }
                break;
            case FIRE:
                if (!reviewing) {
                    if (!this.selecting) {
                        // First FIRE: only a square holding a piece of the side to move starts a
                        // selection; an opponent's piece beeps and an empty square does nothing.
                        if (this.board[this.cursorRow][this.cursorCol] != 0) {
                            if (!isOwnPiece(this.cursorRow,
                                this.cursorCol)) {
                                AlertType.INFO.playSound(display);
                            }
                            else {
                                this.selectCol = this.cursorCol;
                                this.selectRow = this.cursorRow;
                                this.selecting = true;
                            }
                        }
                    }
                    else {
                        // Second FIRE always ends the selection: the same square cancels it, an
                        // own piece beeps, and any other square is tried as the move.
                        this.selecting = false;
                        if (this.selectCol != this.cursorCol ||
                            this.selectRow != this.cursorRow) {
                            if (isOwnPiece(this.cursorRow, this.cursorCol)) {
                                AlertType.INFO.playSound(display);
                            }
                            else {
                                this.moved = true;
                                this.promoting = false;
                                this.pawnCapture = false;
                                // The move is made on a copy. The piece is placed on the target,
                                // but its origin is cleared only when checkMove accepts the move,
                                // so a failed try leaves board unchanged.
                                this.solutionBoard = new byte[8][8];
                                copyBoardInto(this.solutionBoard, this.board);
                                this.solutionBoard[this.cursorRow][
                                    this.cursorCol] = this.solutionBoard[
                                    this.selectRow][this.selectCol];

                                // When the first solution token is castling, the rook on row 7 is
                                // moved as well, so an accepted king move leaves a complete
                                // position. The columns mirror as in review: with White at the
                                // bottom, O-O moves the rook from 7 to 5.
                                if (this.currentTokens != null) {
                                    Object obj = this.currentTokens.
                                        elementAt(0);
                                    if (obj != null) {
                                        int sideOffset = ("White".equals(
                                            this.sideToMove)) ? 10 : 20;
                                        String firstToken =
                                            (String) this.currentTokens.
                                            elementAt(0);
                                        byte b = (byte) (rookCode + sideOffset);
                                        if ("White".equals(this.sideToMove)) {
                                            if (firstToken.startsWith("O-O-O")) {
                                                this.solutionBoard[7][3] = b;
                                                this.solutionBoard[7][0] = 0;
                                            }
                                            else if (firstToken.startsWith("O-O")) {
                                                this.solutionBoard[7][5] = b;
                                                this.solutionBoard[7][7] = 0;
                                            }
                                        }
                                        else {
                                            if (firstToken.startsWith("O-O-O")) {
                                                this.solutionBoard[7][4] = b;
                                                this.solutionBoard[7][7] = 0;
                                            }
                                            else if (firstToken.startsWith("O-O")) {
                                                this.solutionBoard[7][2] = b;
                                                this.solutionBoard[7][0] = 0;
                                            }
                                        }
                                    }
                                }

                                //are moving piece pawn columns changing?
                                if (this.solutionBoard[this.cursorRow][
                                    this.cursorCol] %
                                    10 == pawnCode) {
                                    // A pawn that changes column is capturing, so its move text
                                    // needs the origin file.
                                    if (this.cursorCol != this.selectCol) {
                                        this.pawnCapture = true;
                                    }
                                }
                                //pawn promotion
                                if (this.solutionBoard[this.cursorRow][
                                    this.cursorCol] %
                                    10 == pawnCode && this.cursorRow == 0) {
                                    // A pawn going from row 1 to row 0 promotes: the list is
                                    // shown, and checkMove waits for commandAction.
                                    if ( (this.selectRow - this.cursorRow) ==
                                        1) {
                                        String[] promote = {
                                            "Queen", "Rook", "Bishop", "Knight"};
                                        promotionList = new List(
                                            "Promote to?",
                                            List.EXCLUSIVE,
                                            promote, null);
                                        this.promotionList.addCommand(submitCommand);
                                        this.promotionList.addCommand(cancelCommand);
                                        this.promotionList.
                                            setCommandListener(this);
                                        display.setCurrent(this.promotionList);
                                        this.promoting = true;
                                    }
                                }
                                if (!this.promoting) {
                                    checkMove();
                                }
                                repaint();
                            }
                        }
                    }
                }
                break;
        }

        // The hint frame lasts for one key press: it is cleared here and set again only by the
        // right soft key.
        showHint = false;
        // Soft key codes are compared by absolute value: 7 for the right key and 6 for the left
        // key.
        keyCode = Math.abs(keyCode);
        if (keyCode == 7) {                   //right soft key
            if (reviewing) {
                // In review, the right soft key restores the saved position and restarts the
                // replay from its first move.
                this.board = copyBoard(savedBoard);
                this.tokenIndex = 0;
                this.reviewSide = this.sideToMove;
            }
            else {

                showHint = true;
                // A hint counts once per puzzle, updates the score at once and frames the
                // solution's destination square.
                if (solutionMove != null && !"".equals(solutionMove)) {
                    if (!hintShown) {
                        ++hintCount;
                    }
                    hintShown = true;
                    updateScore();
                    highlightSquare(solutionMove);
                    repaint();
                }
                else {
                    statusMessage = "No solution in pgn file";
                    clearMessageLater();
                }
            }
        }
        else if (keyCode == 6) {              //left soft key
            // Opens the options screen on its main menu.
            this.optionsScreen.showMainMenu(false);
            display.setCurrent(this.optionsScreen);
        }
        repaint();
    }

    /**
     * Flush status messages from screen asynchronously
     */
    private void clearMessageLater() {
        // Each call starts its own timer; the task clears the message after 1.5 seconds.
        MessageClearTask task = new MessageClearTask(this);
        Timer t = new Timer();
        t.schedule(task, 1500L);
    }

    /**
     * Display the previously played position
     * Decrements playback-history with each movement
     */
    private void reviewPrevious() {
        // After a wrap, stepping back past slot 1 continues from the end of the array; the wrap
        // flag is cleared so this happens only once.
        if (this.historyWrapped && this.historyPos <= 1) {
            this.historyPos = this.history.length;
            this.historyWrapped = false;
        }
        // Slot 0 is never replayed, because in the constructor and in restartPuzzle it receives
        // the out-of-range start value. Without a wrap, the walk stops at slot 1; after a wrap, it
        // stops on coming back round to historyEnd.
        if (this.historyPos > 1) {
            if (this.historyEnd != this.historyPos || this.historyWrapped) {
                int val = this.history[--this.historyPos];
                // Setting reviewing first keeps readPositionFen from pushing this load onto the
                // history.
                reviewing = true;
                startPuzzle(val);
                // The copy is taken after loading, so the right soft key can return to the
                // starting position.
                savedBoard = copyBoard(this.board);
                return;
            }
        }
        statusMessage = "No more positions";
        clearMessageLater();
    }

    /**
     * Update the chess board array depending on the previous move
     * @param code int
     * @param chars char[]
     * @param originRow int
     * @param originCol int
     * @param targetRow int
     * @param targetCol int
     */
    private void movePiece(int code, char[] chars, int originRow,
                           int originCol, int targetRow, int targetCol) {
        //clear the origin square
        this.board[originRow][originCol] = 0;
        //if promotion, use the promoted to code
        if (chars[chars.length - 2] == '=') {
            // With = second to last, the last character names the promoted piece, colored by
            // reviewSide; a White d8=Q, for example, places 15. chars must hold at least two
            // characters.
            int promoCode = pieceCode(chars[chars.length - 1]);
                promoCode = ("White".equals(this.reviewSide)) ? 10 + promoCode :
                    20 + promoCode;
            code = promoCode;
        }
        //complete the move by placing the piece on the target square
        this.board[targetRow][targetCol] = (byte) code;
    }

    /**
     * Check if diagonal crossing is clear
     * @param fromRow int
     * @param fromCol int
     * @return boolean
     */
    private boolean isDiagonalClear(int fromRow, int fromCol) {
        // Checks the path to the current target square. The row and column offsets must be equal
        // in size, and every square strictly between must be empty; the four branches cover the
        // four directions, and the two end squares are not checked. A start equal to the target
        // matches no branch and returns true.
        boolean found = false;

        if (Math.abs(fromRow - this.targetRow) != Math.abs(fromCol - this.targetCol)) {
            return false;
        }
        if (fromRow > this.targetRow && fromCol > this.targetCol) {
            for (int step = fromRow - 1, step2 = fromCol - 1; step >
                this.targetRow; --step, --step2) {
                if (board[step][step2] != 0) {
                    found = true;
                    break;
                }
            }
        }
        else if (fromRow > this.targetRow && fromCol < this.targetCol) {
            for (int step = fromRow - 1, step2 = fromCol + 1; step >
                this.targetRow; --step, ++step2) {
                if (board[step][step2] != 0) {
                    found = true;
                    break;
                }
            }
        }
        else if (fromRow < this.targetRow && fromCol > this.targetCol) {
            for (int step = fromRow + 1, step2 = fromCol - 1; step <
                this.targetRow; ++step, --step2) {
                if (board[step][step2] != 0) {
                    found = true;
                    break;
                }
            }
        }
        else if (fromRow < this.targetRow && fromCol < this.targetCol) {
            for (int step = fromRow + 1, step2 = fromCol + 1; step <
                this.targetRow; ++step, ++step2) {
                if (board[step][step2] != 0) {
                    found = true;
                    break;
                }
            }
        }

        if (found) {
            return false;
        }
        return true;
    }

    /**
     * Check if the straight path is clear of any other pieces
     * @param fromRow int
     * @param fromCol int
     * @return boolean
     */
    private boolean isStraightClear(int fromRow, int fromCol) {
        // True when the start shares the target's row or column and every square strictly between
        // is empty, and false for any other start. A start on the target itself finds nothing
        // between and returns true.
        boolean blocked = false;
        if (fromRow == this.targetRow) {
            if (fromCol > this.targetCol) {
                for (int j = this.targetCol + 1; j < fromCol; ++j) {
                    if (board[fromRow][j] != 0) {
                        blocked = true;
                        break;
                    }
                }
            }
            else {
                for (int j = fromCol + 1; j < this.targetCol; ++j) {
                    if (board[fromRow][j] != 0) {
                        blocked = true;
                        break;
                    }
                }
            }
            if (blocked) {
                return false;
            }
            else {
                return true;
            }
        }

        if (fromCol == this.targetCol) {
            if (fromRow > this.targetRow) {
                for (int i = this.targetRow + 1; i < fromRow; ++i) {
                    if (this.board[i][fromCol] != 0) {
                        blocked = true;
                        break;
                    }
                }
            }
            else {
                for (int i = fromRow + 1; i < this.targetRow; ++i) {
                    if (this.board[i][fromCol] != 0) {
                        blocked = true;
                        break;
                    }
                }
            }
            if (blocked) {
                return false;
            }
            else {
                return true;
            }
        }
        return false;
    }

    /**
     * Is the piece code in a square the same color as side to move "w" or "b"
     * @param row int
     * @param col int
     * @return boolean own side piece in square
     */
    private boolean isOwnPiece(int row, int col) {
        // The tens digit of the code is the color; an empty square (0) belongs to neither side.
        if ("White".equals(this.sideToMove)) {
            if (board[row][col] / 10 == 1) {
                return true;
            }
        }
        else {
            if (board[row][col] / 10 == 2) {
                return true;
            }

        }
        return false;
    }

    /**
     * Circular switch through the Level Names in the game option
     */
    private void cycleLevel() {
        // Cycles 0, 1, 2 and back to 0, then updates the static label in OptionMenu that
        // keyPressed also shows as a status message.
        if (levelIndex == 0) {
            levelIndex = 1;
        }
        else if (levelIndex == 1) {
            levelIndex = 2;
        }
        else {
            levelIndex = 0;
        }
        OptionMenu.levelLabel = "Level : " + levelNames[levelIndex];
    }

    /**
     * Reload the puzzle file of the current level and start a new position
     */
    private void restartPuzzle() {
        // The new level's file is checked and counted first. When it exists, the out-of-range
        // index and a fresh history make the next pick start as in a new session.
        pgnMissing = checkPgnMissing();
        if (!pgnMissing) {
            puzzleIndex = 999999999;
            resetHistory();
            this.reviewing = false;
            this.historyWrapped = false;
            startPuzzle(pickPuzzleIndex());
        }
    }

    /**
     * Reset the array for previous position movement
     */
    private void resetHistory() {
        // A new 25-slot array drops all earlier entries; both callers also clear historyWrapped.
        history = new int[25];
        historyPos = 0;
        historyEnd = 0;
    }

    /**
     * Leave review mode and start the next position
     */
    private void skipPosition() {
        // Also brings the canvas back to the front, since it is called from the options menu as
        // well.
        this.reviewing = false;
        display.setCurrent(this);
        startPuzzle(pickPuzzleIndex());
    }

    /**
     * Restart the puzzle when the level was changed in the options
     */
    public final void resumeGame() {

        // A level change made in the options takes effect here, once.
        if (this.restartOnResume) {
            restartPuzzle();
        }
        this.restartOnResume = false;
    }

    /**
     * Handle Game option menu events
     * @param label String
     */
    public final void handleCommand(String label) {
        // Dispatches on the menu label. Setting labels are matched by prefix because they carry
        // the current value, such as Level : Normal.
        if ("About".equals(label)) {
            infoScreen = new InfoCanvas(this, 3);
            display.setCurrent(infoScreen);
        }
        else if ("Skip Position".equals(label)) {
            skipPosition();
        }
        else if ("Help".equals(label)) {
            display.setCurrent(new HelpCanvas(this));
        }
        else if ("Scorecard".equals(label)) {
            infoScreen = new InfoCanvas(this, 1);
            display.setCurrent(infoScreen);
        }
        else if ("Exit".equals(label)) {
            exitGame();
        }
        else if (label.startsWith("Board Color")) {
            cycleBoardColor();
            optionsScreen.clearCorner();
            optionsScreen.refreshSettings();
        }
        else if (label.startsWith("Level")) {
            // The level switches now, but the puzzle restarts only in resumeGame, after the menu
            // is left.
            this.restartOnResume = true;
            cycleLevel();
            optionsScreen.clearCorner();
            optionsScreen.refreshSettings();
        }
        else if (label.startsWith("Random")) {
            toggleRandom();
            optionsScreen.clearCorner();
            optionsScreen.refreshSettings();
        }
        else if ("Review".equals(label)) {
            reviewPrevious();
            display.setCurrent(this);
        }
        else if ("Restore Default Settings".equals(label)) {
            // Resets the counts, order, level and color and starts puzzle 1 again; the size index
            // is kept.
            this.reviewing = false;
            this.historyWrapped = false;
            randomOrder = false;
            puzzleIndex = 1;
            savedScore = savedBonus = solvedCount = perfectCount = hintCount =
                failCount = scoreValue = bonusValue = levelIndex =
                colorIndex = 0;
            totalTime = 0L;
            bestTime = 999L;
            ClockTask.totalTicks = 0L;
            resetHistory();
            showAlert("Restore Settings", "Default Settings Restored",
                      1000, AlertType.INFO);
            startPuzzle(puzzleIndex);
        }
    }

    /**
     * Toggle the randomized or sequential puzzle selection setting
     */
    private static void toggleRandom() {
        // Flips the order and rewrites the static label, for example to Random : On.
        randomOrder = !randomOrder;
        String onOff = randomOrder ? "On" : "Off";
        OptionMenu.randomLabel = "Random : " + onOff;
    }

    /**
     * Exit the game and close the session.
     * Save game status and settings to rms persistent storage.
     */
    private void exitGame() {
        // Closes the puzzle file and adds the session's clock ticks, score and bonus to the saved
        // totals. They are written in the format readSavedState parses, such as 102S7s40/20t360,
        // replacing an existing record or saving a new one. Storage errors are only printed, and
        // the application is destroyed either way.
        closePgnStream();
        StringRecordStore rms = new StringRecordStore();

        if (clockTask != null) {
            // totalTicks is static on ClockTask, so the session total is taken whenever a clock
            // exists.
            totalTime = totalTime + ClockTask.totalTicks;
        }

        String mode = (randomOrder) ? "R" : "S";
        savedScore = savedScore + scoreValue;
        savedBonus = savedBonus + bonusValue;

        try {
            if (rms.getStore().getNumRecords() > 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(colorIndex);
                sb.append(levelIndex);
                sb.append(sizeIndex);
                sb.append(mode);
                sb.append(puzzleIndex);
                sb.append("s");
                sb.append(savedScore);
                sb.append("/");
                sb.append(savedBonus);
                sb.append("t");
                sb.append(totalTime);
                rms.replace(sb.toString());
            }
            else {
                StringBuffer sb = new StringBuffer();
                sb.append(colorIndex);
                sb.append(levelIndex);
                sb.append(sizeIndex);
                sb.append(mode);
                sb.append(puzzleIndex);
                sb.append("s");
                sb.append(savedScore);
                sb.append("/");
                sb.append(savedBonus);
                sb.append("t");
                sb.append(totalTime);
                rms.save(sb.toString());
            }
            rms.close();
        }
        catch (java.io.IOException ex) {
            ex.printStackTrace();
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        midlet.destroyApp(false);
    }

    /**
     * Cycle the board color scheme
     * Change the currently selected board color set
     * the number of color sets available is limited by boardDarkColors array
     * cycle from left to right at every user request
     */
    private static void cycleBoardColor() {
        // Wraps to the first set after the last of the five color sets.
        if (colorIndex == PuzzleCanvas.boardDarkColors.length - 1) {
            colorIndex = 0;
        }
        else {
            ++colorIndex;
        }
    }

    /**
     * Has the position been solved?
     * verify the player's move is identical to the pgn canonical move text
     */
    private void checkMove() {

        // Builds the player's move in the stripped algebraic form of solutionMove, then compares
        // the two: pawn push e4, pawn capture ed5, promotion d8=Q or ed8=Q, piece move Nf3. The
        // piece letter is the first character of the pieceNames entry, and the space that PAWN
        // starts with is removed by trim.
        solvedNow = false;

        if (this.promoting) {
            if (this.pawnCapture) {
                this.moveText = "" +
                    this.squareNames[this.selectRow][this.selectCol].charAt(
                        0) +
                    this.squareNames[this.cursorRow][this.cursorCol] + "=" +
                    this.pieceNames.elementAt(
                    this.solutionBoard[this.cursorRow][this.cursorCol] % 10).
                    toString().
                    charAt(0);
            }
            else {
                this.moveText = this.squareNames[this.cursorRow][this.cursorCol] +
                    "=" + this.pieceNames.elementAt(
                    this.solutionBoard[this.cursorRow][this.cursorCol] % 10).
                    toString().
                    charAt(0);
            }
        }
        else {
            if (this.pawnCapture) {
                this.moveText = "" +
                    this.squareNames[this.selectRow][this.selectCol].charAt(
                        0) +
                    this.squareNames[this.cursorRow][this.cursorCol];
            }
            else {
                this.moveText = "" +
                    this.pieceNames.elementAt(
                    this.solutionBoard[this.cursorRow][this.cursorCol] % 10).
                    toString().
                    charAt(0) +
                    this.squareNames[this.cursorRow][this.cursorCol];
            }
        }

        this.moveText = this.moveText.trim();
        Timer timer = new Timer();
        statusMessage = "Failed, Please try again";

        if (solutionMove != null && !"".equals(solutionMove)) {
            //if the pgn canonical move text matches the player's move
            if (this.moveText.equals(this.solutionMove)) {
                // Accepting the move makes the copy the board and only now clears the origin
                // square.
                board = solutionBoard;
                solutionBoard[selectRow][selectCol] = 0;
                statusMessage = "Solved!!";
                ++solvedCount;
                solvedNow = true;
            }
            else { // if not perfect move
                // A three-letter move may still match a four-letter solution that adds the origin
                // file or rank; for example, Ne5 from f3 is tried as Nfe5 and as N3e5.
                if (this.solutionMove.length() == 4 &&
                    this.moveText.length() == 3) { // if not 100% correct

                    // if the move is simply a row or column omission like Ne5 for Nfe5 or R6e2 for R6xe2
                    String squareName = this.squareNames[this.selectRow][
                                        this.selectCol];
                    String move1 = this.moveText.substring(0, 1) +
                        squareName.substring(0, 1) + this.moveText.substring(1);

                    String move2 = this.moveText.substring(0, 1) +
                        squareName.substring(1) + this.moveText.substring(1);

                    if (this.solutionMove.equals(move1) ||
                        this.solutionMove.equals(move2)) {
                        board = solutionBoard;
                        solutionBoard[selectRow][selectCol] = 0;
                        statusMessage = "Solved!!";
                        ++solvedCount;
                        solvedNow = true;
                    }
                }
            }
        }
        else {
            statusMessage = "No solution in pgn file";
        }

        // Each status still starting with Failed counts as one failure; a missing solution does
        // not count.
        if (statusMessage.startsWith("Failed")) {
            ++this.failCount;
        }

        // Time spent on this puzzle; a solve keeps the fastest time and pauses the clock.
        long thinkTime = clockTask.seconds; // solution time in seconds

        if (solvedNow) {
            if (thinkTime < this.bestTime) {
                this.bestTime = thinkTime;
            }
            this.clockTask.paused = true;
        }

        // The task runs 1.5 seconds later on its own timer.
        timer.schedule(new MessageTimeoutTask(this), 1500L);
        updateScore();
    }

    /**
     * Add up all the score factors
     */
    private void updateScore() {
        // Recomputed from the counts on every call: score is 10 per solve minus 5 per hint and per
        // failure, so 3 solves, 1 hint and 2 failures give 30 - 5 - 10 = 15. perfectCount grows by
        // one on each call made while moved and solvedNow are both true, and the bonus is 10 per
        // count.
        if (this.moved) {
            if (this.solvedNow) {
                ++this.perfectCount;
            }
        }

        this.scoreValue = (this.solvedCount * 10) -
            (this.hintCount * 5) -
            (this.failCount * 5);
        this.bonusValue = this.perfectCount * 10;

    }

    /**
     * Set the status message of a canvas, for its timer tasks
     * @param c PuzzleCanvas
     * @param message String
     */
    static void setStatusMessage(PuzzleCanvas c, String message) {
        // Static access to private state for code outside this class; the canvas is passed as an
        // argument.
        c.statusMessage = message;
    }

    /**
     * Was the position of a canvas just solved
     * @param c PuzzleCanvas
     * @return boolean
     */
    static boolean isSolvedNow(PuzzleCanvas c) {
        return c.solvedNow;
    }

    /**
     * Start the next position of a canvas
     * @param c PuzzleCanvas
     * @return String status message
     */
    static String pickPuzzleFor(PuzzleCanvas c) {
        // Returns the status after the start, which pickPuzzleIndex sets to Last position in pgn
        // when file order reaches 25.
        c.startPuzzle(c.pickPuzzleIndex());
        return c.statusMessage;
    }

    /**
     * Add up the score factors of a canvas
     * @param c PuzzleCanvas
     */
    static void updateScoreFor(PuzzleCanvas c) {
        c.updateScore();
    }

    /**
     * Display a alert message to user
     * @param title String
     * @param message String
     * @param timeout int
     * @param type AlertType
     */
    protected final void showAlert(String title, String message, int timeout,
                                   AlertType type) {
        Alert a = new Alert(title);
        a.setTimeout(timeout);
        a.setType(type);
        a.setString(message);
        // Passing this as the next displayable brings the canvas back when the alert times out.
        display.setCurrent(a, this);
    }

    /**
     * Copy the board array into another board array
     * @param output byte[][]
     * @param input byte[][]
     */
    private static void copyBoardInto(byte[][] output, byte[][] input) {
        // Copies all 64 cells; output must already be 8 by 8.
        int row = 0;
        int column = 0;
        while (row < 8) {
            while (column < 8) {
                output[row][column] = input[row][column];
                ++column;
            }
            column = 0;
            ++row;
        }

    }

    /**
     * Handle pawn promotion options
     * @param comm Command
     * @param disp Displayable
     */
    public final void commandAction(Command comm, Displayable disp) {
        switch (comm.getCommandType()) {
            case Command.SCREEN:
                // Submit turns the pawn on the target into the chosen piece. The list order Queen,
                // Rook, Bishop, Knight is index 0 to 3, so adding 4 minus the index to a pawn code
                // gives 5 (queen) down to 2 (knight); White 11 with Rook (index 1) becomes 14.
                this.solutionBoard[this.cursorRow][this.cursorCol] =
                    (byte) (this.solutionBoard[this.cursorRow][
                            this.cursorCol] + 4 -
                            this.promotionList.getSelectedIndex());
                checkMove();
                this.promotionList.removeCommand(submitCommand);
                display.setCurrent(this);
                break;
            case Command.CANCEL:
                // Cancel returns to the board; only solutionBoard held the move, so board is
                // unchanged.
                display.setCurrent(this);
                this.promotionList.removeCommand(cancelCommand);
                break;
        }
    }

    /**
     * MIDP Required Runnable
     */
    public final void run() {
    }

    /**
     * Get the Font size in use
     * @return int
     */
    public static int getFontSize() {
        return PuzzleCanvas.fontSize;
    }

    /**
     * Reset the font size to the default (medium) size
     * @param canvasFontSize int
     */
    public static void resetFontSize(int canvasFontSize) {
        PuzzleCanvas.fontSize = Font.SIZE_MEDIUM;
    }

    /**
     * Get total solved count
     * @return int
     */
    public final int getSolvedCount() {
        return this.solvedCount;
    }

    /**
     * Get total failed count
     * @return int
     */
    public final int getFailCount() {
        return this.failCount;
    }

    /**
     * Get total hint count
     * @return int
     */
    public final int getHintCount() {
        return this.hintCount;
    }

    /**
     * Return the fastest time posted
     * @return long
     */
    public final long getBestTime() {
        // Keeps its large starting value until the first solve.
        return this.bestTime;
    }

    /**
     * Get the Display object associated with this canvas
     * @return Display
     */
    public final Display getDisplay() {
        return this.display;
    }

    /**
     * return canvas height value
     * @return int
     */
    public static int getCanvasHeight() {
        return PuzzleCanvas.canvasHeight;
    }

    /**
     * return canvas width value
     * @return int
     */
    public static int getCanvasWidth() {
        return PuzzleCanvas.canvasWidth;
    }

    /**
     * Get the total elapsed game time
     * @return long
     */
    public final long getTotalTime() {
        return this.totalTime;
    }

    /**
     * Get the current score
     * @return int
     */
    public final int getScore() {
        return this.scoreValue;
    }

    /**
     * Get the bonus score
     * @return int
     */
    public final int getBonus() {
        return this.bonusValue;
    }

    /**
     * Get the score accumulated over all sessions
     * @return int
     */
    public final int getSavedScore() {
        return this.savedScore;
    }

    /**
     * Get the bonus accumulated over all sessions
     * @return int
     */
    public final int getSavedBonus() {
        return this.savedBonus;
    }

    /**
     * return size value index
     * @return int
     */
    public static int getSizeIndex() {
        return PuzzleCanvas.sizeIndex;
    }

    /**
     * return level value index
     * @return int
     */
    public static int getLevelIndex() {
        return PuzzleCanvas.levelIndex;
    }

    /**
     * return color value index
     * @return int
     */
    public static int getColorIndex() {
        return PuzzleCanvas.colorIndex;
    }

    /**
     * is random puzzle order on
     * @return boolean
     */
    public static boolean isRandomOrder() {
        return PuzzleCanvas.randomOrder;
    }

    /**
     * Switch to the wider text margins
     * @param enabled boolean
     */
    public static void enableHighRes(boolean enabled) {
        PuzzleCanvas.highRes = true;
    }

    /**
     * are the wider text margins in use
     * @return boolean
     */
    public static boolean isHighRes() {
        return PuzzleCanvas.highRes;
    }

}
