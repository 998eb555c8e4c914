/*
 * Difficulty ratings, with a mapping from the model's Level to a rating.
 */
package com.app.sudoku.sudoku;

import com.app.sudoku.model.Level;

public enum DifficultyType {
    INCOMPLETE,
    EASY,
    MEDIUM,
    HARD,
    UNFAIR,
    EXTREME;

    public static DifficultyType fromLevel(Level lvl)
    {
        // EASY is the fallback for any Level not matched below, so INCOMPLETE and UNFAIR are never
        // produced by this mapping.
        DifficultyType result = DifficultyType.EASY;

        switch (lvl)
        {
            case EASY:
                result = DifficultyType.EASY;
                break;
            case NORMAL:
                // NORMAL maps to MEDIUM, while the other matched levels map to the rating with the
                // same name.
                result = DifficultyType.MEDIUM;
                break;
            case HARD:
                result = DifficultyType.HARD;
                break;
            case EXTREME:
                result = DifficultyType.EXTREME;
                break;
            default:
                break;
        }

        return result;
    }
}
