/*
 * Reads the saved history off the UI thread: the activity's top progress bar is shown first,
 * HistoryUtils reads the file in the background, then the list goes to the activity and the bar is
 * hidden.
 */
package com.app.sudoku.history;

import android.os.AsyncTask;

import com.app.sudoku.activities.HistoryActivity;

import java.util.List;

public class HistoryLoader extends AsyncTask<Void, Void, List<History>>
{

  private HistoryActivity activity;
  
  public HistoryLoader(HistoryActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    activity.showTopProgressBar();
  }
  
  @Override
  protected List<History> doInBackground(Void... params)
  {
    return HistoryUtils.histories(activity.getApplicationContext());
  }

  @Override
  protected void onPostExecute(List<History> result)
  {
    super.onPostExecute(result);
    activity.updateHistory(result);
    activity.hideTopProgressBar();
  }

}
