/*
 * Holds the Paint objects used to draw the board, numbers and controls as public static fields,
 * all null until initPainters builds them from the given sizes. Several paints are copied from
 * earlier ones with the Paint copy constructor, so the order of steps inside initPainters matters.
 * A second call replaces every paint with a new object.
 */
package com.app.sudoku.views.helpers;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class Painters {

	public static Paint BG_PAINT;
	
	public static Paint BG_SELECTED_PAINT;
	
	public static Paint LINES_PAINT;
	
	public static Paint RED_LINES_PAINT;
	
	public static Paint SQUARE_LINES_PAINT;
	
	public static Paint FLAG_LINES_PAINT;
	
	public static Paint YELLOW_LINES_PAINT;
	
	public static Paint GREY_LINES_PAINT;
	
	public static Paint BLUE_LINES_PAINT;
	
	public static Paint NEXT_CELL_PAINT;
	
	public static Paint NUMBER_PAINT;
	
	public static Paint NUMBER_PAINT_BOLD;
	
	public static Paint HINT_NUMBER_PAINT;
	
	public static Paint CTRL_NUMBER_PAINT;
	
	public static Paint CTRL_SELECTED_NUMBER_PAINT;
	
	public static Paint POSSIBILITY_PAINT;
	
	public static Paint OCCURRENCES_PAINT;
	
	public static Paint OCCURRENCES_DOUBLE_PAINT;
	
	public static Paint CTRLS_PAINT;
	
	/**
	 * Inicializa los pinceles de la aplicacion.<br>
	 * Estos pinceles son variables estáticas.
	 * 
	 * @param numberSize tamaño de los números
	 * 
	 * @param ctrlSize tamaño de los numeros de control
	 * 
	 * @param possibilitySize Tamaño de los números de valoración de las posibilidades
	 * 
	 * @param occurrencesSize tamaño de los indicadores de número de veces que se puede
	 * usar cierto número
	 * 
	 * @param linesSize Tamaño de las líneas por defecto del grid
	 * 
	 * @param squareLinesSize Tamaño de las líneas que delimitan los squares
	 * 
	 */
	public static void initPainters(float numberSize, float ctrlSize, float possibilitySize, 
			float occurrencesSize, float linesSize, float squareLinesSize) {
		BG_PAINT = new Paint();
		BG_PAINT.setColor(Color.WHITE);
		// Fill and stroke together, so a rect drawn with this paint is covered over its whole
		// area, not just outlined.
		BG_PAINT.setStyle(Paint.Style.FILL_AND_STROKE);
		BG_SELECTED_PAINT = new Paint();
		BG_SELECTED_PAINT.setColor(Color.parseColor("#DCD9F9"));
		BG_SELECTED_PAINT.setStyle(Paint.Style.FILL_AND_STROKE);
		LINES_PAINT = new Paint();
		LINES_PAINT.setAntiAlias(true);
		// linesSize and squareLinesSize come from the caller, so grid line widths follow whatever
		// the view measured; the colour-only paints below set no width and keep the Paint default.
		LINES_PAINT.setStrokeWidth(linesSize);
		LINES_PAINT.setColor(Color.BLACK);
		SQUARE_LINES_PAINT = new Paint();
		SQUARE_LINES_PAINT.setAntiAlias(true);
		SQUARE_LINES_PAINT.setStrokeWidth(squareLinesSize);
		SQUARE_LINES_PAINT.setColor(Color.parseColor("#A0A0A0"));
		RED_LINES_PAINT = new Paint();
		RED_LINES_PAINT.setAntiAlias(true);
		RED_LINES_PAINT.setColor(Color.parseColor("#FF8F87"));
		NEXT_CELL_PAINT = new Paint();
		NEXT_CELL_PAINT.setAntiAlias(true);
		NEXT_CELL_PAINT.setColor(Color.parseColor("#2196F3"));
		NEXT_CELL_PAINT.setStyle(Paint.Style.FILL_AND_STROKE);
		YELLOW_LINES_PAINT = new Paint();
		YELLOW_LINES_PAINT.setAntiAlias(true);
		// Eight hex digits are read as AARRGGBB, so the leading AA gives alpha 170 of 255, about
		// 67% opacity, and whatever was drawn underneath shows through.
		YELLOW_LINES_PAINT.setColor(Color.parseColor("#AAFDFF93"));
		GREY_LINES_PAINT = new Paint();
		GREY_LINES_PAINT.setAntiAlias(true);
		GREY_LINES_PAINT.setColor(Color.parseColor("#AAE0E0E0"));
		FLAG_LINES_PAINT = new Paint();
		FLAG_LINES_PAINT.setAntiAlias(true);
		FLAG_LINES_PAINT.setColor(Color.parseColor("#AA12FF12"));
		BLUE_LINES_PAINT = new Paint();
		BLUE_LINES_PAINT.setAntiAlias(true);
		BLUE_LINES_PAINT.setColor(Color.parseColor("#AA89AEFF"));
		
		NUMBER_PAINT = new Paint();
		NUMBER_PAINT.setAntiAlias(true);
		NUMBER_PAINT.setTextSize(numberSize);
		NUMBER_PAINT.setColor(Color.BLACK);
		// The copy takes NUMBER_PAINT's anti-aliasing, numberSize and black colour, which is why
		// NUMBER_PAINT must be fully set up before this line; only the typeface then differs.
		NUMBER_PAINT_BOLD = new Paint(NUMBER_PAINT);
		Typeface tf = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		NUMBER_PAINT_BOLD.setTypeface(tf);
		// Copied from the bold paint, so hints share its size and bold face and differ only in
		// colour.
		HINT_NUMBER_PAINT = new Paint(NUMBER_PAINT_BOLD);
		HINT_NUMBER_PAINT.setColor(Color.parseColor("#DD0000"));
		CTRL_NUMBER_PAINT = new Paint(NUMBER_PAINT);
		tf = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		CTRL_NUMBER_PAINT.setTypeface(tf);
		// Copying NUMBER_PAINT brought in numberSize, which is replaced here; the selected variant
		// below copies this result and changes only the colour.
		CTRL_NUMBER_PAINT.setTextSize(ctrlSize);
		CTRL_SELECTED_NUMBER_PAINT = new Paint(CTRL_NUMBER_PAINT);
		CTRL_SELECTED_NUMBER_PAINT.setColor(Color.BLUE);
		POSSIBILITY_PAINT = new Paint();
		POSSIBILITY_PAINT.setAntiAlias(true);
		POSSIBILITY_PAINT.setTextSize(possibilitySize);
		POSSIBILITY_PAINT.setColor(Color.BLACK);
		OCCURRENCES_PAINT = new Paint(POSSIBILITY_PAINT);
		OCCURRENCES_PAINT.setTextSize(occurrencesSize);
		OCCURRENCES_DOUBLE_PAINT = new Paint(OCCURRENCES_PAINT);
		CTRLS_PAINT = new Paint();
		CTRLS_PAINT.setAntiAlias(true);
		// A fixed width of 3 that does not follow the sizes passed in.
		CTRLS_PAINT.setStrokeWidth(3);
		CTRLS_PAINT.setStyle(Paint.Style.STROKE);
		CTRLS_PAINT.setColor(Color.BLACK);
	}
}
