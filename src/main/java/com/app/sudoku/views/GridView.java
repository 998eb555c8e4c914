/*
 * Draws a sudoku board and a block of touch controls on one view, and turns taps into cell
 * selection and control actions. onMeasure makes the board a square from the shorter side and fits
 * the controls below it (portrait) or beside it (landscape). onDraw paints highlights, values or
 * candidates, then lines and controls, and records each control's hit rectangle. Touches go to a
 * cell-first or digit-first handler chosen by enterType; these update selectedCell and
 * constraintsKo and call Control.doAction with this view. A start animation feeds cells through
 * updateAnimation until onEndAnimation starts the game timer, and setGrid and setCtrls must come
 * before the first measure.
 */
package com.app.sudoku.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.sudoku.R;
import com.app.sudoku.activities.GameActivity;
import com.app.sudoku.animation.StartGridAnimation;
import com.app.sudoku.controls.Control;
import com.app.sudoku.controls.EnterControl;
import com.app.sudoku.controls.ImageControl;
import com.app.sudoku.controls.NumberControl;
import com.app.sudoku.model.Cell;
import com.app.sudoku.model.ConstraintCell;
import com.app.sudoku.model.Grid;
import com.app.sudoku.utils.Params;
import com.app.sudoku.utils.Util;
import com.app.sudoku.views.helpers.Painters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridView extends View implements Serializable{

    /** Propriété java. **/
    private static final long serialVersionUID = 8075221528161748009L;
    //dimensions
    private static float MARGIN_IMG_CTRL = 10;
    /**
     * Horizontal gap between controls; the width sums also use it as the outer side margin.
     */
    private static float X_SPACE_CTRLS = 25;
    /**
     * This field, Y_SPACE_PORTRAIT, ROUND_BORDER_CTRL and MARGIN_IMG_CTRL are static but not
     * final. initTextSizes reassigns them from resources in every constructor, so all instances
     * share them and the literals are only starting values.
     */
    private static float Y_SPACE_CTRLS_PORTRAIT = 18;
    /**
     * Copies X_SPACE_CTRLS once at class load. It is the vertical gap between control lines in
     * landscape.
     */
    private static float Y_SPACE_CTRLS_LANDSCAPE = X_SPACE_CTRLS;
    private static float Y_SPACE_PORTRAIT = 12;
    private static float ROUND_BORDER_CTRL = 20;

    //dimensions
    private static final float PADDING_GRID = 20;
    /**
     * The board's top-left corner sits this far from the view origin. Because PADDING_GRID (20) is
     * subtracted from the shorter side, the board runs from 10 to min(width, height) - 10, leaving
     * 10 px on both sides.
     */
    private static final float START_PADDING_GRID = 10;
    private static final float POSSIBILITY_MARGIN = 3;
    private static final float POSSIBILITY_TEXT_SIZE = 22;
    private static final float TEXT_SIZE = 45;
    /**
     * Divides TEXT_SIZE to give the count size passed to initPainters: 45 / 2.5 = 18.
     */
    private static final float COEFF_OCCURRENCES_TEXT_SIZE = 2.5f;
    private static final float SQUARE_LINES_SIZE = 3;
    private static final float LINES_SIZE = 5;
    /**
     * Horizontal offsets for a digit count in drawOccurrences; the larger one is used when the
     * count prints with more than one character.
     */
    private static final float MARGIN_BORDER_CTRLS = 3;
    private static final float MARGIN_DOUBLE_BORDER_CTRLS = 8;
    /**
     * Controls per line: 4 when they sit beside the board, 6 when below it.
     */
    private static final int CTRLS_LINE_LANDSCAPE = 4;
    private static final int CTRLS_LINE_PORTRAIT = 6;

    //grille de sudoku
    private Grid grid;

    //largeur des controles
    private float ctrlsWidth;
    //canv cotés
    private int height;
    private int width;

    //animation
    private boolean animationDone = true;
    /**
     * Cells the running animation has revealed so far. drawAnimatedCells draws only these while
     * animationDone is false.
     */
    private Cell[] cellsToDisplay;
    private StartGridAnimation animation;

    //largeur de la grille de sudoku
    private float gridWidth;

    /**
     * squareWidth is one N x N block (gridWidth / N) and littleSquareWidth is one cell (gridWidth
     * / N²). For example, a 1080 x 1920 view with N = 3 gives gridWidth 1060, squareWidth about
     * 353.33 and littleSquareWidth about 117.78.
     */
    private float squareWidth;
    private float littleSquareWidth;

    /**
     * Maps each control's drawn rectangle to the control for hit testing. drawCtrls rebuilds it on
     * every draw and setCtrls empties it.
     */
    private Map<RectF, Control> mapCtrls = new HashMap<RectF, Control>();
    /**
     * List order is layout order: controls fill each line left to right, then wrap.
     */
    private ArrayList<Control> ctrls;

    /**
     * A square view counts as landscape, since only width < height is portrait.
     */
    private boolean isPortrait;

    // Coordonnee de la cellule selectionnee
    private RectF selectedCell;
    /**
     * The digit control currently picked. It is drawn with the selected paints, and in digit-first
     * mode its action runs on each touched cell.
     */
    private NumberControl numberCtrlSelected;
    /**
     * Grid indices of the selection. selectedCell holds view pixels, so these indices let it be
     * rebuilt after a resize.
     */
    private Point pointSelectedCell;

    /**
     * Cells shown as conflicting. Most control and cell touches empty this list.
     */
    private List<ConstraintCell> constraintsKo = new ArrayList<>();

    /**
     * Only stored, toggled and read back through isEdit here.
     */
    private boolean editMode;
    private boolean showDigitCounts;
    private boolean boldInitial;
    private boolean highlightInitial;
    private boolean showConstraints;
    private boolean flagConflictingValues;
    private boolean showValues;
    /**
     * Must be set before drawing, because only NONE skips the pattern lookup; a null value is not
     * treated as NONE.
     */
    private Params.BoardPattern boardPattern;

    private GameActivity gameActivity;

    /**
     * Must be set before the first touch reaches onTouchEvent.
     */
    private EnterControl.EnterType enterType;

    /**
     * Sets up the shared static paints from the constants, then initTextSizes overrides their text
     * sizes from resources. Because Painters holds statics, each new view resets them for every
     * view.
     */
    public GridView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        Painters.initPainters(TEXT_SIZE, TEXT_SIZE, POSSIBILITY_TEXT_SIZE,
                TEXT_SIZE / COEFF_OCCURRENCES_TEXT_SIZE, LINES_SIZE, SQUARE_LINES_SIZE);
        initTextSizes(context);
    }

    public void setGameActivity(GameActivity gameActivity) {
        this.gameActivity = gameActivity;
    }

    /**
     * Runs only while animationDone is false, and builds a new StartGridAnimation over the current
     * grid each time.
     */
    public void startAnimation() {
        if (!animationDone) {
            animation = new StartGridAnimation(this);
            animation.execute(grid);
        }
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    public Grid getGrid() {
        return grid;
    }

    public ArrayList<Control> getCtrls() {
        return ctrls;
    }

    /**
     * Clearing mapCtrls drops the old controls' hit areas; none exist again until the next draw.
     * ctrls.size() feeds the control width, so call this before measuring.
     */
    public void setCtrls(ArrayList<Control> ctrls) { this.ctrls = ctrls; mapCtrls.clear(); }

    public void setNumberCtrlSelected(NumberControl numberCtrlSelected) {this.numberCtrlSelected = numberCtrlSelected; }

    public NumberControl getNumberCtrlSelected() { return numberCtrlSelected; }

    public boolean isShowDigitCounts() { return showDigitCounts; }

    public void setShowDigitCounts(boolean showDigitCounts) { this.showDigitCounts = showDigitCounts; }

    public boolean isBoldInitial() { return boldInitial; }

    public void setBoldInitial(boolean boldInitial) { this.boldInitial = boldInitial; }

    public Params.BoardPattern getBoardPattern() { return boardPattern; }

    public void setBoardPattern(Params.BoardPattern boardPattern) { this.boardPattern = boardPattern; }

    public boolean isShowConstraints() { return showConstraints; }

    public void setShowConstraints(boolean showConstraints) { this.showConstraints = showConstraints; }

    public boolean isHighlightInitial() { return highlightInitial; }

    public void setHighlightInitial(boolean highlightInitial) { this.highlightInitial = highlightInitial; }

    public boolean isFlagConflictingValues() { return flagConflictingValues; }

    public void setFlagConflictingValues(boolean flagConflictingValues) { this.flagConflictingValues = flagConflictingValues; }

    public boolean isShowValues() { return showValues; }

    public void setShowValues(boolean showValues) { this.showValues = showValues; }

    //récupère les dimensions depuis les ressources
    private void initTextSizes(Context context) {
        // Each number and control paint takes its size from a resource integer through
        // Util.dpiToPixels, replacing the size initPainters gave it.
        Painters.NUMBER_PAINT.setTextSize(Util.dpiToPixels(context, context.getResources()
                .getInteger(R.integer.number_paint)));
        Painters.NUMBER_PAINT_BOLD.setTextSize(Util.dpiToPixels(context, context.getResources()
                .getInteger(R.integer.number_paint)));
        Painters.HINT_NUMBER_PAINT.setTextSize(Util.dpiToPixels(context, context.getResources()
                .getInteger(R.integer.number_paint)));
        Painters.CTRL_NUMBER_PAINT.setTextSize(Util.dpiToPixels(context, context.getResources()
                .getInteger(R.integer.ctrl_number_paint)));
        Painters.CTRL_SELECTED_NUMBER_PAINT.setTextSize(Util.dpiToPixels(context, context.getResources()
                .getInteger(R.integer.ctrl_selected_number_paint)));
        Painters.OCCURRENCES_PAINT.setTextSize(Util.dpiToPixels(context, context.getResources()
                .getInteger(R.integer.occurrences_paint)));
        Painters.OCCURRENCES_DOUBLE_PAINT.setTextSize(Util.dpiToPixels(context, context.getResources()
                .getInteger(R.integer.occurrences_double_paint)));
        Painters.POSSIBILITY_PAINT.setTextSize(Util.dpiToPixels(context, context.getResources()
                .getInteger(R.integer.possibility_paint)));
        // Only the image margin goes through Util.dpiToPixels. The corner radius and both vertical
        // spacings are used as the raw resource integers.
        MARGIN_IMG_CTRL = Util.dpiToPixels(context, context.getResources().getInteger(R.integer.margin_ctrl));
        ROUND_BORDER_CTRL = context.getResources().getInteger(R.integer.round_border_ctrls);
        Y_SPACE_CTRLS_PORTRAIT = context.getResources().getInteger(R.integer.y_space_ctrls_portrait);
        Y_SPACE_PORTRAIT = context.getResources().getInteger(R.integer.y_space_portrait);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Keeps the cell last selected by a touch, whose position is read with the old sizes.
        if (selectedCell != null) pointSelectedCell = getSelectedCell();
        //récup des dimensions du canvas
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);

        //largeur de la grille après prise en compte du padding
        gridWidth = Math.min(this.width, this.height) - PADDING_GRID;

        //détermine si l'orientation de l'écran est au portrait ou au paysage
        isPortrait = this.width < this.height;

        //calcul de width utiles
        squareWidth = gridWidth / grid.getN();
        // Both widths divide by N, so the board has N² cells on a side and cell edges line up with
        // block edges. grid and ctrls must be set before the first measure.
        littleSquareWidth = squareWidth / grid.getN();
        // Must run after gridWidth and isPortrait are set, because both control-width formulas
        // read them.
        ctrlsWidth = calculateCtrlsWidth();

        // Rebuilds selectedCell at the new cell size from the indices saved above or given to
        // setSelectedCell. With no point, it stays as it was.
        calculateSelectedCell(this.pointSelectedCell);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order matters: the background square goes first, highlights and values next, and
        // lines and controls last, so later layers cover earlier fills.
        canvas.drawRect(START_PADDING_GRID, START_PADDING_GRID, gridWidth + START_PADDING_GRID,
                gridWidth + START_PADDING_GRID, Painters.BG_PAINT);

        // While animating, only the revealed cells are drawn; the selection and conflict
        // highlights wait until the animation ends.
        if (animationDone) {
            if (selectedCell != null) {
                drawConstraintCells(canvas);
                canvas.drawRect(selectedCell, Painters.BLUE_LINES_PAINT);
            }
            // Conflicts are filled before values so the digits stay readable on top of them.
            drawConstraintsKo(canvas);
            drawCellValues(canvas);
        } ///affichage de la grille en fonction des cellules de l'annimation
        else drawAnimatedCells(canvas);

        drawLines(canvas);
        drawCtrls(canvas);
    }

    private void drawCtrls(Canvas canvas) {
        if (this.ctrls != null && !this.ctrls.isEmpty()) {
            int nbCtrl = 0;
            // Portrait: the first line starts just below the board, and a line of six controls is
            // centered across the view.
            float lineY = gridWidth + PADDING_GRID + Y_SPACE_PORTRAIT;
            float nextX = (this.width - (CTRLS_LINE_PORTRAIT * ctrlsWidth + (CTRLS_LINE_PORTRAIT - 1) * X_SPACE_CTRLS)) / 2;
            float lineStartX = nextX;
            // Landscape: lines start near the top and are centered for four controls in the space
            // to the right of the board.
            if (!isPortrait) {
                lineY = Y_SPACE_PORTRAIT;
                lineStartX = gridWidth + PADDING_GRID;
                nextX = lineStartX +
                        ((this.width - gridWidth - PADDING_GRID - CTRLS_LINE_LANDSCAPE * ctrlsWidth - (CTRLS_LINE_LANDSCAPE - 1) * X_SPACE_CTRLS)
                                / 2);
                lineStartX = nextX;
            }
            final int nbCtrlByLine = (isPortrait ? CTRLS_LINE_PORTRAIT : CTRLS_LINE_LANDSCAPE);
            // Cleared so the loop below rebuilds every hit area from the current layout.
            mapCtrls.clear();
            float xCtrl;
            float yCtrl;
            float xCtrlPlus;
            float yCtrlPlus;
            for (Control c : ctrls) {
                xCtrl = nextX;
                yCtrl = lineY;
                xCtrlPlus = nextX + ctrlsWidth;
                yCtrlPlus = lineY + ctrlsWidth;
                RectF rectCtrl = new RectF(xCtrl, yCtrl,  xCtrlPlus,  yCtrlPlus);
                // Draws the fill first, then the outline with CTRLS_PAINT on the same rounded
                // rectangle.
                canvas.drawRoundRect(rectCtrl, ROUND_BORDER_CTRL, ROUND_BORDER_CTRL,
                        (c.equals(this.numberCtrlSelected) ? Painters.BG_SELECTED_PAINT : Painters.BG_PAINT));
                canvas.drawRoundRect(rectCtrl,  ROUND_BORDER_CTRL,  ROUND_BORDER_CTRL, Painters.CTRLS_PAINT);
                // Hit areas are recorded only while drawing, and anew on each draw, so they follow
                // a change of size. Touches on controls find nothing before the first draw.
                // A RectF key that equals an existing one replaces that entry.
                if (this.ctrls.size() != this.mapCtrls.size()) mapCtrls.put(rectCtrl, c);
                switch (c.getType()) {
                    case NUMBER :
                        String str = c.getValue();
                        Rect bounds = new Rect();
                        Painters.CTRL_NUMBER_PAINT.getTextBounds(str, 0, str.length(), bounds);
                        // Centers the text's bounds box on the control's center. The bounds are
                        // ints, so each half-sum is truncated toward zero.
                        canvas.drawText(str,
                                (xCtrl + xCtrlPlus) / 2 - (bounds.left + bounds.right) / 2,
                                (yCtrl + yCtrlPlus) / 2 - (bounds.top + bounds.bottom) / 2,
                                (c.equals(this.numberCtrlSelected) ? Painters.CTRL_SELECTED_NUMBER_PAINT :
                                        Painters.CTRL_NUMBER_PAINT));
                        if (isShowDigitCounts()) {
                            drawOccurrences(canvas, c, xCtrl, yCtrl, xCtrlPlus, yCtrlPlus, bounds);
                        }
                        break;
                    case EDIT:
                    case ERASER:
                        // EDIT and ERASER controls must be ImageControl instances. The bitmap is
                        // scaled into the control, inset by MARGIN_IMG_CTRL on each side.
                        ImageControl imgCtrl = (ImageControl) c;
                        Bitmap bitmap = imgCtrl.getBitmap();
                        RectF rect =
                                new RectF(xCtrl + MARGIN_IMG_CTRL, yCtrl + MARGIN_IMG_CTRL,
                                        xCtrl + ctrlsWidth - MARGIN_IMG_CTRL,
                                        yCtrl + ctrlsWidth - MARGIN_IMG_CTRL);
                        canvas.drawBitmap(bitmap, null, rect, null);
                        break;
                    default:break;
                }
                nextX += ctrlsWidth + X_SPACE_CTRLS;
                ++nbCtrl;
                // Wraps to a new line when the next control would cross the right edge or the line
                // already holds its quota. For example, eight controls in a wide enough portrait
                // view give lines of 6 and 2.
                if ((nextX + ctrlsWidth < this.width) && nbCtrl < nbCtrlByLine) continue;
                // Each line is one control width plus the current orientation's gap below the
                // previous line.
                lineY += (isPortrait ? Y_SPACE_CTRLS_PORTRAIT : Y_SPACE_CTRLS_LANDSCAPE) + ctrlsWidth;
                nextX = lineStartX;
                nbCtrl = 0;
            }
        }
    }

    private void drawOccurrences(Canvas canvas, Control c, float xCtrl, float yCtrl, float xCtrlPlus,
                                 float yCtrlPlus, Rect bounds) {
        // numberWidth is taken from the digit's bounds before getTextBounds below overwrites that
        // same Rect.
        int numberWidth = (bounds.left + bounds.right) - 5;
        int number = ((NumberControl)c).getNumber();
        int nbOccurrences = grid.getOccurencesFor(number);
        String strOccurrences = nbOccurrences + "";
        float occurWidth = MARGIN_BORDER_CTRLS;
        Paint paint = Painters.OCCURRENCES_PAINT;
        // A count printed with more than one character gets the wider margin and its own paint.
        if (strOccurrences.length() > 1) {
            occurWidth = MARGIN_DOUBLE_BORDER_CTRLS;
            paint = Painters.OCCURRENCES_DOUBLE_PAINT;
        }
        // x is the midpoint of the center and right edge, minus half the margin, plus a quarter of
        // numberWidth; y is the midpoint of center and top. For example, a control from 0 to 150
        // with margin 3 and numberWidth 40 gives (73.5 + 148.5 + 20) / 2 = 121 before the count is
        // centered on it.
        paint.getTextBounds(strOccurrences, 0, strOccurrences.length(), bounds);
        //nombre d'occurrences dessiné dans le coin haut droit du controle
        canvas.drawText(strOccurrences,
                ((((xCtrl + xCtrlPlus - occurWidth) / 2 + (xCtrlPlus - (occurWidth / 2)) + (numberWidth / 2)) / 2)
                        - (bounds.right + bounds.left) / 2),
                ((((yCtrl + yCtrlPlus) / 2 + yCtrl) / 2) - (bounds.top + bounds.bottom) / 2),
                paint);
    }

    /* Calcul de la largeur des controles quand l'orientation de l'écran est en Landscape */
    private float calculateCtrlsWidthLandscape() {
        // nbLines is the control count over four, rounded up; for example, 11 controls need 3
        // lines.
        int nbLines = (int) Math.ceil(ctrls.size() / ((float)CTRLS_LINE_LANDSCAPE));
        // Shares the width right of the board, less two outer gaps and three inner gaps, among
        // four controls.
        float width = (this.width - (gridWidth + 2 * X_SPACE_CTRLS) - PADDING_GRID
                - ((CTRLS_LINE_LANDSCAPE -1) * X_SPACE_CTRLS)) / CTRLS_LINE_LANDSCAPE;

        float height = (this.height - Y_SPACE_PORTRAIT - (Y_SPACE_CTRLS_PORTRAIT * nbLines)) / nbLines;
        // The height term splits the view height, less the top spacing and one gap per line,
        // across the lines. Taking the smaller term keeps controls square and inside both limits.
        return Math.min(width, height);
    }

    /* Calcul de la largeur des controles */
    private float calculateCtrlsWidth() {
        return (isPortrait ? calculateCtrlsWidthPortrait() : calculateCtrlsWidthLandscape());
    }

    /* Calcul de la largeur des controles quand l'orientation de l'écran est en Portrait */
    private float calculateCtrlsWidthPortrait() {
        int nbLines = (int) Math.ceil(ctrls.size() / ((float)CTRLS_LINE_PORTRAIT));
        // With a view width of 1080: (1080 - 5·25 - 2·25) / 6 ≈ 150.83.
        float width = (this.width - (CTRLS_LINE_PORTRAIT -1) * X_SPACE_CTRLS - 2 * X_SPACE_CTRLS) / CTRLS_LINE_PORTRAIT;
        // Splits the height left below the board, less one gap per line, across nbLines. The
        // smaller of the two terms wins.
        float height = (this.height - (gridWidth + PADDING_GRID + Y_SPACE_PORTRAIT)
                - (Y_SPACE_CTRLS_PORTRAIT * nbLines)) / nbLines;
        return Math.min(width, height);
    }

    /**
     * Dessin des lignes de la grille de sudoku.
     * @param canvas le canvas sur lequel on dessine la grille
     */
    private void drawLines(Canvas canvas) {
        float index;

        //dessin des lignes de tailles normales
        for (index = START_PADDING_GRID + littleSquareWidth; index < gridWidth + START_PADDING_GRID;
             index += littleSquareWidth) {
            // Thin lines go every cell width, skipped where the position is an exact multiple of
            // squareWidth. The thick pass runs afterwards, so block borders cover any thin line
            // drawn at the same place.
            if (index % squareWidth != 0) {
                canvas.drawLine(index, START_PADDING_GRID, index, gridWidth + START_PADDING_GRID,
                        Painters.SQUARE_LINES_PAINT);
                canvas.drawLine(START_PADDING_GRID, index, gridWidth + START_PADDING_GRID, index,
                        Painters.SQUARE_LINES_PAINT);
            }
        }

        //dessin des lignes plus grosses
        for (index = START_PADDING_GRID; index <= gridWidth + START_PADDING_GRID; index += squareWidth) {
            // Thick lines mark each block edge and the outer frame, in both directions.
            canvas.drawLine(index, START_PADDING_GRID, index, gridWidth + START_PADDING_GRID,
                    Painters.LINES_PAINT);
            canvas.drawLine(START_PADDING_GRID, index, gridWidth + START_PADDING_GRID, index,
                    Painters.LINES_PAINT);
        }
    }


    /**
     * Dessine les cellules de la grille à animer.
     * @param canvas le canvas sur lequel on dessine les cellules
     */
    private void drawAnimatedCells(Canvas canvas) {
        // A null or empty array draws nothing but the background. Positions come from each cell's
        // own x and y plus the padding.
        if (cellsToDisplay != null && cellsToDisplay.length > 0) {
            for (Cell c : cellsToDisplay) {

                float xMin = c.getX() * littleSquareWidth + START_PADDING_GRID;
                float yMin = c.getY() * littleSquareWidth + START_PADDING_GRID;
                // The next cell gets only the dark fill, without its value.
                if (c.isNextCell())
                    //on dessine la cellule de manière plus foncée afin de voir quelle cellule doit être animée
                    canvas.drawRect(xMin, yMin, xMin + littleSquareWidth, yMin + littleSquareWidth, Painters.NEXT_CELL_PAINT);
                else
                    drawCell(canvas, xMin, yMin, c);
            }
        }
    }

    private void drawCellValues(Canvas canvas) {
        float i;
        float j;

        //dessin des cellules avec ses nombres
        for (i = START_PADDING_GRID; i < gridWidth; i += littleSquareWidth) {

            for (j = START_PADDING_GRID; j < gridWidth; j += littleSquareWidth) {
                // i and j include the padding. Dividing by littleSquareWidth without removing it
                // still floors to the right index while cells are wider than the padding; for
                // example, w = 117.78 and i = 245.56 give 2.08, which is column 2. The same
                // condition makes the loop bound stop after N² cells.
                Cell c = grid.getCell((int) (i / littleSquareWidth), (int) (j / littleSquareWidth));
                drawCell(canvas, i, j, c);
            }
        }

    }

    private void drawPattern(Canvas canvas, float i, float j) {
        if (!Params.BoardPattern.NONE.equals(boardPattern)) {
            char[] pattern = boardPattern.getPattern().toCharArray();
            // The pattern is read row by row in rows of 9 characters, and a '1' greys the cell.
            // For example, column 2 of row 1 reads index 11.
            if (pattern[(int) (j/ littleSquareWidth) * 9 + (int) (i / littleSquareWidth)] == '1') {
                canvas.drawRect(i, j, i + littleSquareWidth, j + littleSquareWidth,
                        Painters.GREY_LINES_PAINT);
            }
        }
    }

    private void drawCell(Canvas canvas, float i, float j, Cell c) {
        drawPattern(canvas, i, j);
        if (c.isEmpty()) {
            //affichage des cellules vides en fonction des possibilités possibles
            float x;
            // Candidates sit in an n x n mini-grid inside a 3 px margin. xCell advances even for
            // absent candidates, so each digit keeps its own slot. For example, w = 117.78 and n =
            // 3 give slots 37.26 wide, and candidate 5 (k = 4) lands in the middle slot of the
            // second row.
            boolean[] possibilities = c.getPossibilities();
            int k;
            int n = grid.getN();
            float widthCell = (littleSquareWidth - POSSIBILITY_MARGIN * 2) / n;
            float widthCellRef = i + (littleSquareWidth - POSSIBILITY_MARGIN * 2);
            float xCell = i + POSSIBILITY_MARGIN;
            float yCell = j + POSSIBILITY_MARGIN;
            for (k = 0; k < possibilities.length; ++k) {
                if (possibilities[k]) {
                    String str = (k + 1) + "";
                    x = xCell + widthCell;
                    float y = yCell + widthCell;
                    Rect bounds = new Rect();
                    Painters.POSSIBILITY_PAINT.getTextBounds(str, 0, str.length(), bounds);
                    canvas.drawText(str, (xCell + x) / 2 - (bounds.left + bounds.right) / 2f,
                            (yCell + y) / 2 - (bounds.top + bounds.bottom) / 2f,
                            Painters.POSSIBILITY_PAINT);
                }
                xCell += widthCell;
                if (xCell >= widthCellRef) {
                    yCell += widthCell;
                    xCell = i + POSSIBILITY_MARGIN;
                }
            }
        } else {
            //affichage des cellules remplies de nombres
            int value = c.getValue();
            // A value of -1 leaves a non-empty cell blank.
            if (value != -1) {
                String str = value + "";
                float xMin = i;
                float xPlus = i + littleSquareWidth;
                float yMin = j;
                float yPlus = j + littleSquareWidth;

                Paint paint = Painters.NUMBER_PAINT;
                // Initial cells get the bold paint if enabled. They get the grey fill only when
                // they are not in conflict, no board pattern is shown and highlighting is on.
                if (c.isImmutable()) {
                    if (isBoldInitial()) paint = Painters.NUMBER_PAINT_BOLD;
                    if (!isInConstraintsKo(c) && Params.BoardPattern.NONE.equals(boardPattern) && isHighlightInitial()) {
                        //on surligne la cellule initiale
                        canvas.drawRect(xMin, yMin, xPlus, yPlus, Painters.GREY_LINES_PAINT);
                    }
                } else if (c.isHint()) {
                    paint = Painters.HINT_NUMBER_PAINT;
                }
                // Same-value highlighting needs showValues, and it skips a conflicting cell only
                // while conflict flagging is on.
                if ((!isInConstraintsKo(c) || !isFlagConflictingValues()) && isShowValues()) {
                    Point cellSelected = getSelectedCell();
                    if (cellSelected != null && grid != null) {
                        Cell selectedCell = grid.getCell(cellSelected.x, cellSelected.y);
                        // Only a selected cell with a positive value triggers the highlight, and
                        // the selected cell itself is excluded.
                        if (selectedCell != null && selectedCell.getValue() > 0 && !selectedCell.isSameThat(c)) {
                            if (selectedCell.getValue() == c.getValue()) {
                                canvas.drawRect(xMin, yMin, xPlus, yPlus, Painters.FLAG_LINES_PAINT);
                            }
                        }
                    }
                }
                Rect bounds = new Rect();
                paint.getTextBounds(str, 0, str.length(), bounds);
                //on dessine le nombre associé à la cellule
                canvas.drawText(str, (xMin + xPlus) / 2 - (bounds.left + bounds.right) / 2,
                        (yMin + yPlus) / 2 - (bounds.top + bounds.bottom) / 2, paint);
            }
        }
    }

    private void drawConstraintsKo(Canvas canvas) {
        if (!constraintsKo.isEmpty()) {
            for (ConstraintCell cell : constraintsKo) {
                float xMin = cell.getX() * littleSquareWidth + START_PADDING_GRID;
                float yMin = cell.getY() * littleSquareWidth + START_PADDING_GRID;
                // Each conflict cell is filled red when flagging is on and grey otherwise.
                canvas.drawRect(xMin, yMin, xMin + littleSquareWidth, yMin + littleSquareWidth,
                        (isFlagConflictingValues() ? Painters.RED_LINES_PAINT : Painters.GREY_LINES_PAINT));
            }
        }
    }

    private void drawConstraintCells(Canvas canvas) {
        if (isShowConstraints()) {
            float x, y, i, j;
            //dessin des différentes cases
            for (x = START_PADDING_GRID; x < gridWidth; x += littleSquareWidth) {
                // Each step fills one cell of the selected row and one of the selected column,
                // skipping the step whose edge compares equal to the selected cell's left or top.
                // Exact float equality holds when both edges come from the same repeated sum of
                // widths.
                if (Float.compare(selectedCell.left, x) != 0)
                    canvas.drawRect(x, selectedCell.top, x + littleSquareWidth, selectedCell.bottom,
                            Painters.YELLOW_LINES_PAINT);
                if (Float.compare(selectedCell.top, x) != 0)
                    canvas.drawRect(selectedCell.left, x, selectedCell.right,
                            x + littleSquareWidth, Painters.YELLOW_LINES_PAINT);
            }
            //recherche des bornes droite et basse du carré contenant la cellule sélectionnée
            for (i = START_PADDING_GRID + 1;
                 (i < gridWidth + START_PADDING_GRID) && (i < selectedCell.right);
                 i += squareWidth) {
            }
            // These bodiless loops only advance i and j by block widths from one past the board's
            // edge until they reach the selected cell's right and bottom edges. For example, with
            // squareWidth 353.33 and right edge 245.56, i stops at 364.33, one past the first
            // block's right edge.
            for (j = START_PADDING_GRID + 1;
                 (j < gridWidth + START_PADDING_GRID) && (j < selectedCell.bottom);
                 j += squareWidth) {
            }
            // Walks back N cells from (i, j) in each direction and fills the cell that ends at (x,
            // y). The left/top test skips cells whose edge compares equal to the selected cell's
            // edges.
            for (x = i; x > i - littleSquareWidth * grid.getN() + START_PADDING_GRID;
                 x -= littleSquareWidth) {
                for (y = j; y > j - littleSquareWidth * grid.getN() + START_PADDING_GRID;
                     y -= littleSquareWidth) {
                    if (Float.compare(selectedCell.left, x - littleSquareWidth) != 0 &&
                            Float.compare(selectedCell.top, y - littleSquareWidth) != 0)
                        canvas.drawRect(x - littleSquareWidth, y - littleSquareWidth, x, y,
                                Painters.YELLOW_LINES_PAINT);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch first ends a running animation, which also starts the timer through
        // onEndAnimation.
        if (!animationDone) stopAnimation();
        // A solved grid ignores touches and is not redrawn.
        if (!grid.isSolved()) {
            // enterType must be non-null here, because switching on a null enum throws
            // NullPointerException.
            switch (enterType) {
                case CELL_FIRST:
                    onTouchEventCellFirst(event);
                    break;
                case DIGIT_FIRST: onTouchEventDigitFirst(event);
                    break;
                default:break;
            }
            this.invalidate();
        }
        // Returning true for every event keeps the later events of a gesture coming to this view.
        return true;
    }

    private void onTouchEventDigitFirst(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Control c = getControlForCoord(event.getX(), event.getY());
            if (c != null) {
                if (c.getType().equals(Control.Type.NUMBER)) {
                    // Tapping the picked digit again unpicks it; tapping another digit picks that
                    // one instead.
                    numberCtrlSelected = (c.equals(numberCtrlSelected) ? null : (NumberControl)c);
                } else {
                    // Other controls clear the conflict marks before running their action with
                    // this view.
                    constraintsKo.clear();
                    c.doAction(this);
                }
            }
            // The same point is then tested against the board. With a digit picked, the touched
            // cell becomes the selection and the digit control's action runs with it.
            RectF touchedCell = getCellForCoord(event.getX(), event.getY());
            if (touchedCell != null && this.numberCtrlSelected != null) {
                this.constraintsKo.clear();
                selectedCell = touchedCell;
                this.numberCtrlSelected.doAction(this);
            }
        }
    }

    private void onTouchEventCellFirst(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Control c = getControlForCoord(event.getX(), event.getY());
            if (c != null) {
                // Digit controls act only once a cell is selected; every other control always
                // acts.
                if ((c.getType().equals(Control.Type.NUMBER) && selectedCell != null) || !c.getType().equals(Control.Type.NUMBER)) {
                    constraintsKo.clear();
                    c.doAction(this);
                }
            }
        }
        // Cell selection runs for every action, not just ACTION_DOWN, so dragging across the board
        // moves the selection. A point outside the board keeps the current selection.
        RectF touchedCell = getCellForCoord(event.getX(), event.getY());
        if (touchedCell != null) {
            constraintsKo.clear();
            selectedCell = touchedCell;
        }
    }

    private RectF getCellForCoord(float x, float y) {
        float i, j;

        //parcours des lignes
        for (i = START_PADDING_GRID; i + 1 < gridWidth + START_PADDING_GRID; i += littleSquareWidth) {
            //parcours des colonnes
            for (j = START_PADDING_GRID; j + 1 < gridWidth + START_PADDING_GRID; j += littleSquareWidth) {
                // Rectangles come from the same repeated sums as the drawing loops, and the +1 in
                // both bounds keeps float error from adding a thin extra row or column at the far
                // edge. RectF.contains includes left and top but not right and bottom, so a point
                // on a shared edge belongs to the later cell.
                RectF cellRect = new RectF(i, j, i + littleSquareWidth, j + littleSquareWidth);

                //si les coordonnees correspondent à la cellule actuelle
                if (cellRect.contains(x, y)) {
                    return cellRect;
                }
            }
        }
        return null;
    }

    private Control getControlForCoord(float x, float y) {
        // Empty until the first draw. The first rectangle in HashMap order that contains the point
        // wins.
        for (Map.Entry<RectF, Control> entry : mapCtrls.entrySet()) {
            if (entry.getKey().contains(x, y)) return entry.getValue();
        }
        return null;
    }

    /**
     * Obtient la position de la cellule sélectionnée dans la grille.
     * @return x et y de la cellule sélectionnée
     */
    public Point getSelectedCell() {
        // The padding is not subtracted, which still floors to the right index while a cell is
        // wider than it. For example, w = 100 and column 3 give left 310, and 3.1 floors to 3.
        return selectedCell != null ?
                new Point((int) (selectedCell.left / littleSquareWidth), (int) (selectedCell.top / littleSquareWidth)) : null;
    }

    /**
     * Keeps only the indices and drops the rectangle. Until the next onMeasure or
     * calculateSelectedCell, getSelectedCell returns null.
     */
    public void setSelectedCell(Point p) {
        this.pointSelectedCell = p;
        selectedCell = null;
    }

    public void calculateSelectedCell(Point p) {
        // A null point leaves selectedCell unchanged.
        if (p != null) {
            float xMin = p.x * littleSquareWidth + START_PADDING_GRID;
            float yMin = p.y * littleSquareWidth + START_PADDING_GRID;
            selectedCell = new RectF(xMin, yMin, xMin + littleSquareWidth, yMin + littleSquareWidth);
        }
    }

    public void setConstraintsKo(List<ConstraintCell> constraintsKo) {
        // Null or empty input is ignored; use clearConstraintsKo to empty the list. The list is
        // stored by reference, so a later clear also empties the caller's list.
        if (constraintsKo != null && !constraintsKo.isEmpty()) this.constraintsKo = constraintsKo;
    }

    /**
     * Matches by Cell.isSameThat against each conflict entry. A null cell or an empty list gives
     * false.
     */
    private boolean isInConstraintsKo(Cell c) {
        if (c == null || constraintsKo.isEmpty()) return false;
        Iterator<ConstraintCell> iterator = constraintsKo.iterator();
        while (iterator.hasNext()) {
            if (c.isSameThat(iterator.next())) return true;
        }
        return false;
    }

    public void changeEditMode() { editMode = !editMode; }

    public void changeEnterType() { enterType = EnterControl.EnterType.changeType(this.enterType); }

    public void setEnterType(EnterControl.EnterType enterType) { this.enterType = enterType; }

    public boolean isEdit() { return editMode; }

    public void setEditMode(boolean edit) { editMode = edit; }

    /**
     * gameActivity must be set before the animation can end.
     */
    public void onEndAnimation() {
        this.animationDone = true;
        this.gameActivity.startTimer();
        this.invalidate();
    }

    public void updateAnimation(Cell[] values) {
        this.cellsToDisplay = values;
        this.invalidate();
    }

    public boolean isAnimationDone() { return animationDone; }

    /**
     * Sets the flag first, then the preference decides. With the preference on, passing false
     * starts an animation. With it off, passing false reaches stopAnimation, which ends at once
     * and starts the timer. Passing true starts or stops nothing.
     */
    public void setAnimationDone(boolean animationDone) {
        this.animationDone = animationDone;
        if (Util.getPreferenceValue(Util.GRID_ANIMATION_KEY, Util.GRID_ANIMATION_DEFAULT, getContext()))
            startAnimation();
        else stopAnimation();
        this.invalidate();
    }

    public void cancelAnimation() {
        // Without an animation object nothing is cancelled and the flag stays false. This method
        // neither redraws nor starts the timer.
        if (!animationDone && animation != null) {
            this.animationDone = true;
            animation.cancel(true);
        }
    }

    public void stopAnimation() {
        // cancelAnimation may leave the flag false when no animation exists; onEndAnimation then
        // sets it, starts the timer and redraws.
        if (!animationDone) {
            cancelAnimation();
            onEndAnimation();
        }
    }

    public void clearConstraintsKo() {
        // Empties the list in place, so a list handed to setConstraintsKo is emptied too.
        if (this.constraintsKo != null) this.constraintsKo.clear();
    }

}
