/*
 * List adapter that turns each History record into a row showing level, date, formatted play time
 * and an optional username. setHistories replaces the list, and clear empties the list currently
 * held, which after setHistories is the caller's own list; both notify the view to redraw.
 */
package com.app.sudoku.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.sudoku.R;
import com.app.sudoku.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private List<History> histories;
  
  public HistoryAdapter(LayoutInflater inflater) {
    super();
    this.inflater = inflater;
    histories = new ArrayList<History>(); 
  }
  
  public void setHistories(List<History> histories) {
    this.histories = histories;
    notifyDataSetChanged();
  }
  
  public void clear() {
    histories.clear();
    notifyDataSetChanged();
  }
  
  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }
  
  public int getCount() {
    return histories.size();
  }

  public History getItem(int position) {
    // A position past the end yields null, and getView then leaves the row's views untouched.
    return position < histories.size() ? histories.get(position) : null;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // A recycled row is reused as is; every field below is set again, so no text from its earlier
    // record remains unless the record is null.
    if (null == convertView) {
      convertView = inflater.inflate(R.layout.row_refresh, parent, false);
    }
    
  	final History history = getItem(position);
  	if (history != null) {
      TextView level =(TextView)convertView.findViewById(R.id.level);
      String levelText = history.getLevel();
      if (history.isHelpUsed()) {
        // The star marks a game finished with the help of a hint.
        levelText += " *";
      }
      level.setText(levelText);
      TextView date =(TextView)convertView.findViewById(R.id.date);
      date.setText(history.getDate());
      TextView time =(TextView)convertView.findViewById(R.id.time);
      time.setText(Util.formatTime(history.getTime()));
      TextView username =(TextView)convertView.findViewById(R.id.username);
      // A null username hides the view; otherwise it gets a trailing space and is shown.
      if (history.getUsername() != null) {
        username.setText(history.getUsername() + " ");
        username.setVisibility(View.VISIBLE);
      } else {
        username.setVisibility(View.GONE);
      }
      
    }
    
    return convertView;
  }
}
