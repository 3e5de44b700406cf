// Stand-in for CalendarView 1.x (com.kizitonwose.calendarview), which no registry serves: only the members this app calls.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;
import com.kizitonwose.calendarview.utils.Size;
import com.sollerex.business.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Months side by side, one page each, in a RecyclerView. Each page is a grid of week rows whose
 * day cells are the layout given with app:cv_dayViewResource, made into containers and filled
 * by the caller's DayBinder. The month scroll listener hears which month page is shown.
 */
public class CalendarView extends RecyclerView {
    private final int dayViewResource;
    private DayBinder<ViewContainer> dayBinder;
    private Function1<CalendarMonth, Unit> monthScrollListener;
    private Size daySize;
    private final List<CalendarMonth> months = new ArrayList<>();
    private YearMonth shownMonth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        // A missing cv_dayViewResource is read as 0 and not checked here, while CalendarView fails
        // with an IllegalStateException when the attribute is not set.
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0);
        a.recycle();
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(new MonthAdapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                tellShownMonth();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    tellShownMonth();
                }
            }
        });
    }

    /** Pages for the months from startMonth to endMonth, weeks starting on firstDayOfWeek. */
    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        months.clear();
        for (YearMonth m = startMonth; !m.isAfter(endMonth); m = m.plusMonths(1)) {
            months.add(makeMonth(m, firstDayOfWeek));
        }
        shownMonth = null;
        getAdapter().notifyDataSetChanged();
    }

    public void scrollToMonth(YearMonth month) {
        int position = indexOf(month);
        if (position >= 0) {
            scrollToPosition(position);
            post(this::tellShownMonth);
        }
    }

    public void setDaySize(Size daySize) {
        this.daySize = daySize;
        getAdapter().notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = (DayBinder<ViewContainer>) dayBinder;
        getAdapter().notifyDataSetChanged();
    }

    public void setMonthScrollListener(Function1<CalendarMonth, Unit> monthScrollListener) {
        this.monthScrollListener = monthScrollListener;
        shownMonth = null;
        tellShownMonth();
    }

    /** Binds again the pages that show this day. */
    public void notifyDayChanged(CalendarDay day) {
        YearMonth month = YearMonth.from(day.getDate());
        for (int i = 0; i < months.size(); i++) {
            YearMonth m = months.get(i).getYearMonth();
            if (!m.isBefore(month.minusMonths(1)) && !m.isAfter(month.plusMonths(1))) {
                getAdapter().notifyItemChanged(i);
            }
        }
    }

    private int indexOf(YearMonth month) {
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getYearMonth().equals(month)) {
                return i;
            }
        }
        return -1;
    }

    private void tellShownMonth() {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int position = lm.findFirstCompletelyVisibleItemPosition();
        if (position == NO_POSITION) {
            position = lm.findFirstVisibleItemPosition();
        }
        if (position == NO_POSITION || position >= months.size()) {
            return;
        }
        CalendarMonth month = months.get(position);
        if (!month.getYearMonth().equals(shownMonth)) {
            shownMonth = month.getYearMonth();
            if (monthScrollListener != null) {
                monthScrollListener.invoke(month);
            }
        }
    }

    private static CalendarMonth makeMonth(YearMonth month, DayOfWeek firstDayOfWeek) {
        LocalDate first = month.atDay(1);
        int lead = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        LocalDate day = first.minusDays(lead);
        List<List<CalendarDay>> weeks = new ArrayList<>();
        while (weeks.isEmpty() || YearMonth.from(day).equals(month)) {
            List<CalendarDay> week = new ArrayList<>();
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                YearMonth m = YearMonth.from(day);
                DayOwner owner = m.equals(month) ? DayOwner.THIS_MONTH
                        : m.isBefore(month) ? DayOwner.PREVIOUS_MONTH : DayOwner.NEXT_MONTH;
                week.add(new CalendarDay(day, owner));
            }
            weeks.add(week);
        }
        return new CalendarMonth(month, weeks);
    }

    private class MonthAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return months.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout page = new LinearLayout(parent.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LinearLayout page = (LinearLayout) holder.itemView;
            List<List<CalendarDay>> weeks = months.get(position).getWeekDays();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            while (page.getChildCount() < weeks.size()) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < 7; i++) {
                    View cell = inflater.inflate(dayViewResource, row, false);
                    row.addView(cell);
                }
                page.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            for (int w = 0; w < page.getChildCount(); w++) {
                LinearLayout row = (LinearLayout) page.getChildAt(w);
                row.setVisibility(w < weeks.size() ? VISIBLE : GONE);
                for (int d = 0; d < 7 && w < weeks.size(); d++) {
                    View cell = row.getChildAt(d);
                    // Without a day size, each cell here gets a seventh of the row width and a
                    // wrap-content height, unlike CalendarView, whose default cells are square (as
                    // tall as a seventh of the width).
                    cell.setLayoutParams(daySize != null
                            ? new LinearLayout.LayoutParams(daySize.getWidth(), daySize.getHeight())
                            : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                    if (dayBinder == null) {
                        continue;
                    }
                    ViewContainer container = (ViewContainer) cell.getTag(R.id.cv_day_container);
                    if (container == null) {
                        container = dayBinder.create(cell);
                        cell.setTag(R.id.cv_day_container, container);
                    }
                    dayBinder.bind(container, weeks.get(w).get(d));
                }
            }
        }
    }
}
