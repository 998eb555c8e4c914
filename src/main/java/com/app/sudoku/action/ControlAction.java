package com.app.sudoku.action;

import com.app.sudoku.views.GridView;

/**
 * Interface which all actions must implement
 */
public interface ControlAction {

	/**
	 * Execute an action on a GridView
	 * 
	 * @param view the view
	 */
	void action( GridView view );
}
