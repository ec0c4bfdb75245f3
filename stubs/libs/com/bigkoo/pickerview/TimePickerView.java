// Stand-in for Android-PickerView's TimePickerView (package com.bigkoo.pickerview), which no
// registry serves: a plain dialog with the platform DatePicker (and TimePicker when hours or
// minutes are asked for) that hands the picked moment to OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        /** @param v the button that confirmed the choice */
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private AlertDialog dialog;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        final Calendar date = Calendar.getInstance();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        // type: year, month, day, hours, minutes, seconds
        if (builder.type[0] || builder.type[1] || builder.type[2]) content.addView(datePicker);
        if (builder.type[3] || builder.type[4]) {
            timePicker.setIs24HourView(true);
            content.addView(timePicker);
        }
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setPadding(32, 32, 32, 16);
        if (builder.titleSize > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(content)
                .setPositiveButton(builder.submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        date.clear();
                        // Seconds are always set to 0 here, even when type[5] asks for them,
                        // because this stub shows no seconds picker; Android-PickerView shows a
                        // seconds wheel for that flag.
                        date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                builder.type[3] ? timePicker.getHour() : 0, builder.type[4] ? timePicker.getMinute() : 0);
                        if (builder.listener != null) {
                            builder.listener.onTimeSelect(date.getTime(), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                        }
                    }
                })
                .setNegativeButton(builder.cancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String submitText = "OK";
        private String cancelText = "Cancel";
        private String title = "";
        private int titleSize;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hours, minutes, seconds are picked. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        /** The platform pickers keep their own text size. */
        public Builder setContentSize(int sp) {
            // The size is ignored in this stub, unlike Android-PickerView, whose setContentSize
            // sets the text size of its picker wheels; the platform DatePicker and TimePicker
            // shown here keep their own size.
            return this;
        }

        public Builder setTitleSize(int sp) {
            titleSize = sp;
            return this;
        }

        public Builder setTitleText(String text) {
            title = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
