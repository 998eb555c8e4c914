/*
 * Stores finished-game records in a private app file, one line per record with five ';'-separated
 * fields: level name, help flag, date, time and a latest flag. Per level it keeps the best,
 * meaning lowest, time, plus one record marked latest for the most recent game. addHistory reads
 * every record, deletes the file, edits the list and writes it back sorted by time; histories
 * parses the file into History objects.
 */
package com.app.sudoku.history;

import android.content.Context;

import com.app.sudoku.model.Level;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HistoryUtils
{

  public static final String FILENAME_HISTORIES = "histories";
  public static final String FILENAME_LATESTS = "latests";
  public static final int LATEST_SIZE = 1;
  
  public static final String NEW_LINE = "\n";
  public static final String DATA_SEPARATOR = ";";
  
  /**
   * Two-digit day and month, then four-digit year, dash separated; shared by every addHistory
   * call.
   */
  public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MM-yyyy", Locale.FRENCH);
  
  public HistoryUtils()
  {
    super();
  }

  /**
   * Orders by time ascending, so the written file lists the fastest games first.
   */
  private static final Comparator<History> HISTORY_COMPARATOR = new Comparator<History>()
  {

    public int compare(History lhs, History rhs)
    {
      return Long.valueOf(lhs.getTime()).compareTo(Long.valueOf(rhs.getTime()));
    }
  };
  
  /**
   * Deleting the file drops best and latest records alike.
   */
  public static void clearTops(Context context)
  {
    if (context != null)
    {
      File file = context.getFileStreamPath(HistoryUtils.FILENAME_HISTORIES);
      if (file != null)
      {
        file.delete();
      }
    }
  }

  public static List<History> histories(Context context)
  {
    List<History> histories = new ArrayList<History>();
    if (context != null)
    {
      File file = context.getFileStreamPath(HistoryUtils.FILENAME_HISTORIES);
      ArrayList<String> contents = getContentFile(file);
      for (String s : contents)
      {
        // Each line must have at least five fields: a shorter line throws
        // ArrayIndexOutOfBoundsException and a non-numeric time throws NumberFormatException.
        // Boolean.parseBoolean gives false for anything but "true".
        String[] fields = s.split(DATA_SEPARATOR);
        History history = new History(fields[0], Boolean.parseBoolean(fields[1]), fields[2], Long.parseLong(fields[3]),
            Boolean.parseBoolean(fields[4]));
        histories.add(history);
      }
    }
    return histories;
  }

  public static void addHistory(Context context, Level level, boolean helpUsed, Date date, long time)
  {
    // A null context, level or date, or a negative time, makes this a no-op.
    if (context != null && level != null && date != null && time >= 0)
    {
      List<History> histories = histories(context);
      clearTops(context);
      boolean add = false;
      boolean exists = false;
      Iterator<History> it = histories.iterator();
      while (it.hasNext())
      {
        History top = it.next();
        // Every old latest record is dropped, so exactly one remains after the new one is added.
        if (top.isLatest())
        {
          it.remove();
        }
        else
        {

          // Level.valueOf throws IllegalArgumentException if a stored level name is not a Level
          // constant.
          if (level.equals(Level.valueOf(top.getLevel())))
          {
            if (top.getTime() > time)
            {
              it.remove();
              add = true;
            }
            exists = true;
          }
        }
      }
      // Example: stored EASY 300, new EASY 250: the 300 record is removed and 250 added as best. A
      // new EASY 400 only sets exists, so 300 stays and 400 appears just as the latest record; an
      // equal time is not added again.
      if (add || !exists)
      {
        histories.add(new History(level.name(), helpUsed, DATE_FORMATTER.format(date), time));
      }
      
      histories.add(new History(level.name(), helpUsed, DATE_FORMATTER.format(date), time, true));

      Collections.sort(histories, HISTORY_COMPARATOR);
      FileOutputStream fos = null;
      try
      {
        // create file
        fos = context.openFileOutput(HistoryUtils.FILENAME_HISTORIES, Context.MODE_PRIVATE);
        for (int i = 0; i < histories.size(); i++)
        {
          History top = histories.get(i);
          // Booleans are written as true or false, which parseBoolean in histories reads back.
          fos.write((top.getLevel() + DATA_SEPARATOR + top.isHelpUsed() + DATA_SEPARATOR + top.getDate() + DATA_SEPARATOR + top
              .getTime() + DATA_SEPARATOR + top.isLatest() + NEW_LINE).getBytes());
        }
      }
      catch (Exception e)
      {
        // Error
      }
      finally
      {
        if (fos != null)
        {
          try
          {
            fos.close();
          }
          catch (Exception e)
          {
            // nothing to do
          }
        }
      }
    }
  }

  private static ArrayList<String> getContentFile(File file)
  {
    ArrayList<String> content = new ArrayList<String>();
    // A missing file or a read error gives an empty list or the lines read so far; no exception
    // reaches the caller.
    if (file != null && file.exists())
    {
      FileInputStream fis = null;
      DataInputStream in = null;
      BufferedReader br = null;
      String strLine;
      try
      {
        fis = new FileInputStream(file);
        in = new DataInputStream(fis);
        br = new BufferedReader(new InputStreamReader(in));
        while ((strLine = br.readLine()) != null)
        {
          content.add(strLine);
        }
      }
      catch (Exception e)
      {
        // Nothing to do
      }
      finally
      {
        // Closing the outer DataInputStream also closes the FileInputStream beneath it.
        if (in != null)
        {
          try
          {
            in.close();
          }
          catch (Exception e)
          {
            // nothing to do
          }
        }
      }
    }
    return content;
  }

  public static boolean exists(Context context)
  {
    boolean exists = false;
    if (context != null)
    {
      File file = context.getFileStreamPath(HistoryUtils.FILENAME_HISTORIES);
      if (file != null)
      {
        exists = file.exists();
      }
    }
    return exists;
  }
}
