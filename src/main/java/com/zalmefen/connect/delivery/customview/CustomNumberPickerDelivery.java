/*
 * A compact stepper widget that inflates a layout holding a minus button, a number display and a
 * plus button, and keeps an integer value between a minimum and a maximum. A button click first
 * reads the display text back into the value, then steps it by the unit through changeValueBy.
 * changeValueBy routes every step through setValue, so the range check and the limit callback live
 * in one place. refresh redraws the display after each accepted value and hides the minus button
 * and the display while the value is zero or less. Two optional listeners report real increases or
 * decreases and rejected out-of-range values.
 */
package com.zalmefen.connect.delivery.customview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmefen.yahalah.R;

public class CustomNumberPickerDelivery extends LinearLayout implements View.OnClickListener {

    private TextView displayTextView;
    private TextView incrementButton;
    private TextView decrementButton;

    /**
     * Used only to get the LayoutInflater in initialize.
     */
    private Context mContext;

    private int minValue;
    /**
     * Each DEFAULT_ field seeds its working field in initialize; the setters below change the
     * working fields afterwards.
     */
    private final int DEFAULT_MIN = 0;
    private int maxValue;
    private final int DEFAULT_MAX = 999999;
    private int currentValue;
    private final int DEFAULT_VALUE = 0;
    private int unit;
    private final int DEFAULT_UNIT = 1;
    private int layout;
    private final int DEFAULT_LAYOUT = R.layout.custom_number_picker_delivery;
    private boolean focusable;
    private final boolean DEFAULT_FOCUSABLE = false;

    private ValueChangedListener valueChangedListener;
    private LimitExceededListener limitExceededListener;


    public CustomNumberPickerDelivery(Context context) {
        super(context, null);
        initialize(context, null);
    }

    public CustomNumberPickerDelivery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CustomNumberPickerDelivery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    /**
     * Shared by all three constructors. The attribute set only reaches the superclass, so every
     * setting starts from the DEFAULT_ values.
     */
    private void initialize(Context context, AttributeSet attrs) {
        minValue = DEFAULT_MIN;
        maxValue = DEFAULT_MAX;
        currentValue = DEFAULT_VALUE;
        unit = DEFAULT_UNIT;
        layout = DEFAULT_LAYOUT;
        focusable = DEFAULT_FOCUSABLE;
        mContext = context;

        // fail safes, in case values make no sense
        currentValue = currentValue > maxValue ? maxValue : currentValue;
        currentValue = currentValue < minValue ? minValue : currentValue;

        // attachToRoot is true, so the layout's children are added straight to this LinearLayout,
        // and findViewById on this view can reach them next.
        LayoutInflater.from(mContext).inflate(layout, this, true);

        this.decrementButton = (TextView) findViewById(R.id.decrement);
        this.incrementButton = (TextView) findViewById(R.id.increment);
        displayTextView = (TextView) findViewById(R.id.display);

        int pickerButtonColor = getResources().getColor(R.color.color_delivery);
        // mutate gives each button its own drawable state, so tinting one background does not
        // spread to other views that share the same drawable; SRC_ATOP paints the colour only over
        // the drawable's existing pixels.
        decrementButton.getBackground().mutate().setColorFilter(pickerButtonColor, PorterDuff.Mode.SRC_ATOP);
        incrementButton.getBackground().mutate().setColorFilter(pickerButtonColor, PorterDuff.Mode.SRC_ATOP);

        incrementButton.setOnClickListener(this);
        decrementButton.setOnClickListener(this);

        setDisplayFocusable(focusable);

        // Must run after the views are found, because it writes to displayTextView and toggles the
        // minus button; with the default value 0 both start hidden.
        refresh();
    }

    /**
     * Clears focus from the display only; the LinearLayout's own clearFocus is not called.
     */
    @Override
    public void clearFocus() {
        displayTextView.clearFocus();
    }

    public void decrement() {
        changeValueBy(-unit);
    }

    /**
     * The argument is negated, so a positive amount lowers the value.
     */
    public void decrement(int decrementUnit) {
        changeValueBy(-decrementUnit);
    }

    public LimitExceededListener getLimitExceededListener() {
        return limitExceededListener;
    }

    public int getMax() {
        return maxValue;
    }

    public int getMin() {
        return minValue;
    }

    public int getUnit() {
        return unit;
    }

    public int getValue() {
        return currentValue;
    }

    public ValueChangedListener getValueChangedListener() {
        return valueChangedListener;
    }

    public void increment() {
        changeValueBy(unit);
    }

    public void increment(int incrementUnit) {
        changeValueBy(incrementUnit);
    }

    /**
     * Typed text is synced into the value before stepping. A number outside min..max ends the
     * click with nothing changed and no callback. Unparsable or empty text is overwritten with the
     * current value by refresh, and the step still happens. Example: range 0..10, unit 1, display
     * typed as 7, plus pressed: value becomes 7, then 8.
     */
    @Override
    public void onClick(View v) {
        // get content of the display
        try {
            int pickerValue = Integer.parseInt(displayTextView.getText().toString());

            // if value is ok, set it, else do nothing
            if (valueIsAllowed(pickerValue))
                setValue(pickerValue);
            else
                return;
        } catch (NumberFormatException nfe) {
            // reset text to current value
            refresh();
        }

        // then adjust value depending on which button was pressed
        if (v.getId()==R.id.increment) {
            increment();
        } else if (v.getId()==R.id.decrement) {
            decrement();
        }
    }

    /**
     * Refresh the Display.
     */
    public void refresh() {
        // Zero or less collapses the widget to the plus button alone. The text is set in both
        // branches so it is already correct when the views reappear.
        if(currentValue<=0){
            decrementButton.setVisibility(GONE);
            displayTextView.setVisibility(GONE);
        }else {
            decrementButton.setVisibility(VISIBLE);
            displayTextView.setVisibility(VISIBLE);
        }
        displayTextView.setText(String.valueOf(currentValue));
    }

    /**
     * Passing false only clears plain focusability; focusable-in-touch-mode, once set true, stays
     * as it is.
     */
    public void setDisplayFocusable(boolean focusable) {
        displayTextView.setFocusable(focusable);
        if(focusable) {
            displayTextView.setFocusableInTouchMode(true);
        }
    }

    public void setLimitExceededListener(LimitExceededListener limitExceededListener) {
        this.limitExceededListener = limitExceededListener;
    }

    /**
     * Changing a bound leaves currentValue where it is; the new bound applies from the next
     * setValue.
     */
    public void setMax(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMin(int minValue) {
        this.minValue = minValue;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Accepts only values inside min..max inclusive. A rejected value leaves currentValue and the
     * display unchanged.
     */
    public void setValue(int value) {
        // if new value is inside limit
        if(valueIsAllowed(value)) {
            currentValue = value;
            refresh();
        } else {
            if(limitExceededListener != null) {
                // A rejected value at or above minValue must lie above maxValue, so the maximum is
                // reported, otherwise the minimum. Example: range 0..10, value 12 gives
                // limitExceeded(10, 12), and value -1 gives limitExceeded(0, -1).
                int limit = value >= minValue ? maxValue : minValue;
                limitExceededListener.limitExceeded(limit, value);
            }
        }
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public boolean valueIsAllowed(int value) {
        return (value >= minValue) && (value <= maxValue);
    }

    /**
     * Compares the value before and after setValue so the change listener fires only when the
     * value really moved, and in the direction it moved. Example: at the default maximum 999999,
     * increment is rejected, limitExceeded(999999, 1000000) fires and no change callback follows.
     * From 3, decrement by 1 gives valueDecreased(2).
     */
    private void changeValueBy(int factor) {
        int previousValue = getValue();
        setValue(currentValue + factor);

        if(valueChangedListener != null) {
            // value didn't change, probably because value exceeded limit
            if(previousValue == getValue())
                return;

            // call listener if there is any
            // in/decrement() may not have changed anything if limit was exceeded
            if((previousValue != getValue()) && (previousValue < getValue()))
                valueChangedListener.valueIncreased(getValue());
            else if((previousValue != getValue()) && (previousValue > getValue()))
                valueChangedListener.valueDecreased(getValue());
        }
    }

    /* interfaces */

    public interface ValueChangedListener {
        /**
         * Receives the value after the change, and is called only when that value differs from the
         * previous one.
         */
        void valueIncreased(int newValue);
        void valueDecreased(int newValue);
    }

    public interface LimitExceededListener {
        /**
         * limit is the bound that was crossed; value is the rejected value.
         */
        void limitExceeded(int limit, int value);
    }
}
