/*
 * Shows one station's program schedule under a calendar. onCreate reads the station id and name
 * from the extras, sets up the date header and the program list, then creates the FmModel. Each
 * calendar selection updates the header and calls loadPrograms with that day and the next as
 * yyyy-MM-dd. A successful result replaces the adapter's list and the day is stored on the
 * adapter. The Q&A button passes the station id and that stored day to FmQaActivity.
 */
package com.prinofen.fyoung.activity.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.adapter.FmProgramAdapter;
import com.prinofen.fyoung.entities.FmResultEntity;
import com.prinofen.fyoung.entities.media.FmProgram;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.presenter.media.FmModel;
import com.prinofen.fyoung.widget.group.GroupItemDecoration;
import com.prinofen.fyoung.widget.group.GroupRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FmIndexActivity extends AppCompatActivity implements CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener, CalendarView.OnCalendarLongClickListener, View.OnClickListener {
  TextView monthDayText;
  TextView yearText;
  TextView lunarText;
  TextView currentDayText;
  CalendarView calendarView;
  RelativeLayout toolLayout;
  CalendarLayout calendarLayout;
  private View headerView;
  private View footerView;
  private TextView titleText;
  private int selectedYear;
  private FmProgramAdapter adapter;
  private GroupRecyclerView recyclerView;
  private FmModel dataRepository;
  private int fmId;
  private String fmName;
  /**
   * The same list object is handed to the adapter on every load. It is cleared and refilled in
   * place, not replaced.
   */
  private ArrayList<FmProgram> programs = new ArrayList<>();

  public static void start(Activity activity, Bundle bundle) {
    Intent intent = new Intent(activity, FmIndexActivity.class);
    intent.putExtras(bundle);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.push_left_in,
        R.anim.push_left_out);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_index);
    Bundle bundle = getIntent().getExtras();
    // getExtras must be non-null, which start provides by always putting a bundle. A missing
    // "fmid" reads as 0 and a missing "fmname" as null.
    fmId = bundle.getInt("fmid");
    fmName = bundle.getString("fmname");
    initViews();
    initRecyclerView();
    dataRepository = new FmModel();
  }

  @SuppressLint("SetTextI18n")
  protected void initViews() {
    // calendarLayout is looked up after the click listener that reads it is created. This works
    // because the listener only reads it when clicked.
    monthDayText = (TextView) findViewById(R.id.tv_month_day);
    yearText = (TextView) findViewById(R.id.tv_year);
    lunarText = (TextView) findViewById(R.id.tv_lunar);
    toolLayout = (RelativeLayout) findViewById(R.id.rl_tool);
    calendarView = (CalendarView) findViewById(R.id.calendarView);
    currentDayText = (TextView) findViewById(R.id.tv_current_day);
    monthDayText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both branches open the year picker at selectedYear. Only when the layout is expanded is
        // the header also reduced to the year.
        if (!calendarLayout.isExpand()) {
          calendarView.showYearSelectLayout(selectedYear);
        } else {
          calendarView.showYearSelectLayout(selectedYear);
          lunarText.setVisibility(View.GONE);
          yearText.setVisibility(View.GONE);
          // In this branch the month-day field shows only the year, and the lunar and year labels
          // are hidden. onCalendarSelect makes them visible again.
          monthDayText.setText(String.valueOf(selectedYear));
        }
      }
    });
    findViewById(R.id.fl_current).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        calendarView.scrollToCurrent();
      }
    });
    calendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
    calendarView.setOnCalendarSelectListener(this);
    calendarView.setOnYearChangeListener(this);
    calendarView.setOnCalendarLongClickListener(this, false);
    yearText.setText(String.valueOf(calendarView.getCurYear()));
    // selectedYear starts at the current year and is updated by onCalendarSelect. Both
    // branches of the month-day click pass it on.
    selectedYear = calendarView.getCurYear();
    // Until a date is selected the header shows today as month, "月", day, "日", with "今日" in the
    // lunar label. onCalendarSelect overwrites all three.
    monthDayText.setText(calendarView.getCurMonth() + "月" + calendarView.getCurDay() + "日");
    lunarText.setText("今日");
    currentDayText.setText(String.valueOf(calendarView.getCurDay()));
    titleText = (TextView) findViewById(R.id.top_title);
    titleText.setText(fmName);
    this.findViewById(R.id.back_btn).setOnClickListener(this);
    findViewById(R.id.aq_btn).setOnClickListener(this);
  }

  protected void initRecyclerView() {
    List<Calendar> schemes = new ArrayList<>();
    int year = calendarView.getCurYear();
    int month = calendarView.getCurMonth();
    recyclerView = (GroupRecyclerView) findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new GroupItemDecoration());
    adapter = new FmProgramAdapter(this);
    recyclerView.setAdapter(adapter);
  }

  // Loads the programs between the selected day and the following day
  public void loadPrograms(final String startDate, String endDate) {
    // startDate is final so the success callback can store it on the adapter as the date of the
    // shown list.
    dataRepository.loadFmByTime(startDate, endDate, new HttpCallback<FmResultEntity>() {
      @Override
      public void onSuccess(FmResultEntity fmResultEntity, int i, Object o) {
        // FmModel reports a failed result with code 400.
        if (i != 200) {
          // Any code other than 200 goes through onFailure with a null exception, so the list is
          // cleared and the toast shown as for a network failure.
          onFailure(null, o);
          return;
        }
        programs.clear();
        programs.addAll(fmResultEntity.getPrograms());
        adapter.setPrograms(programs);
        // adapter.date changes only on success, and the Q&A button sends it as fmProgramTime.
        // After a failed load it therefore keeps the last successfully loaded day.
        adapter.date = startDate;
        adapter.notifyDataSetChanged();
      }

      // On failure the list is emptied so the previous day's programs are not shown under the new date.
      @Override
      public void onFailure(ShuHttpException e, Object o) {
        programs.clear();
        adapter.setPrograms(programs);
        adapter.notifyDataSetChanged();
        Toast.makeText(FmIndexActivity.this, "节目加载失败", Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_btn:
        finish();
        break;
      case R.id.aq_btn:
        Bundle bundle = new Bundle();
        // fmid goes as a string because FmQaActivity reads it with getString. No fmProgramid or
        // fmProgramTitle is put, so there they read as 0 and null.
        bundle.putString("fmid", "" + fmId);
        bundle.putString("fmProgramTime", adapter.date);
        FmQaActivity.start(this, bundle);
        break;
    }
  }

  private Calendar createScheme(int year, int month, int day, int schemeColor,
      String scheme) {
    Calendar calendar = new Calendar();
    calendar.setYear(year);
    calendar.setMonth(month);
    calendar.setDay(day);
    calendar.setSchemeColor(schemeColor);
    calendar.setScheme(scheme);
    return calendar;
  }


  @SuppressLint("SetTextI18n")
  @Override
  public void onCalendarSelect(Calendar calendar, boolean isClick) {
    lunarText.setVisibility(View.VISIBLE);
    yearText.setVisibility(View.VISIBLE);
    monthDayText.setText(calendar.getMonth() + "月" + calendar.getDay() + "日");
    yearText.setText(String.valueOf(calendar.getYear()));
    lunarText.setText(calendar.getLunar());
    selectedYear = calendar.getYear();
    // Both dates go as yyyy-MM-dd: for March 7 the start reads "…-03-07" and the end "…-03-08".
    String todayString = String.format("%d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay());
    // The next day is found with java.util.Calendar so month and year rollover are handled: the
    // last day of December yields the first of January of the following year.
    Date myDate = new Date(calendar.getTimeInMillis());
    java.util.Calendar c = java.util.Calendar.getInstance();
    c.setTime(myDate);
    c.add(java.util.Calendar.DATE, 1);
    Date tomorrow = c.getTime();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String nextDayString = sdf.format(tomorrow);
    loadPrograms(todayString, nextDayString);
  }

  @Override
  public void onCalendarLongClick(Calendar calendar) {
    Log.e("onDateLongClick", "  -- " + calendar.getDay() + "  --  " + calendar.getMonth());
  }

  @Override
  public void onYearChange(int year) {
    // While the year picker is open the header shows only the year being browsed. onCalendarSelect
    // restores the month and day.
    monthDayText.setText(String.valueOf(year));
  }

  @Override
  public void onCalendarOutOfRange(Calendar calendar) {

  }

  @Override
  public void onCalendarLongClickOutOfRange(Calendar calendar) {
  }

}
