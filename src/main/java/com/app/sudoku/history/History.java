package com.app.sudoku.history;

/**
 * One finished game: a line of the history file, or a score read from the server, which then
 * also carries the player's username.
 */
public class History
{
  private String level;

  private boolean helpUsed;

  private String date;

  /**
   * Game time in milliseconds.
   */
  private long time;

  private boolean latest;

  private String username;

  public History(String level, boolean helpUsed, String date, long time)
  {
    this(level, helpUsed, date, time, false);
  }

  public History(String level, boolean helpUsed, String date, long time, boolean latest)
  {
    super();
    this.level = level;
    this.helpUsed = helpUsed;
    this.date = date;
    this.time = time;
    this.latest = latest;
  }

  public String getLevel()
  {
    return level;
  }

  public boolean isHelpUsed()
  {
    return helpUsed;
  }

  public String getDate()
  {
    return date;
  }

  public long getTime()
  {
    return time;
  }

  public boolean isLatest()
  {
    return latest;
  }

  public String getUsername()
  {
    return username;
  }

  public void setUsername(String username)
  {
    this.username = username;
  }
}
