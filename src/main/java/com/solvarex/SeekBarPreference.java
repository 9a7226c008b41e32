/*
 * A dialog preference that edits an integer with a seek bar and shows the current value above it,
 * optionally followed by a suffix. Its settings come from the android-namespace attributes of its
 * XML declaration, with max defaulting to 100 and defaultValue to 0. onCreateDialogView builds the
 * dialog in code and must run before onBindDialogView and onProgressChanged, because both use the
 * seekBar and valueView it creates. Each move of the bar is persisted and sent to change listeners
 * as soon as it happens.
 */
package com.solvarex;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements
SeekBar.OnSeekBarChangeListener {
	
    private SeekBar seekBar;
    private TextView valueView;
    
    private Context context;
    
    private String dialogMessage;
    private String suffix;
    private int defaultValue;
    private int maxValue;
    private int progress = 0;

    public SeekBarPreference(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        this.context = context;
               
        this.dialogMessage = attributeSet.getAttributeValue(
        		"http://schemas.android.com/apk/res/android","dialogMessage");
        // The android:text attribute is reused as the unit suffix; for example, value 40 with text
        // "%" displays 40%.
        this.suffix = attributeSet.getAttributeValue(
        		"http://schemas.android.com/apk/res/android","text");
        this.defaultValue = attributeSet.getAttributeIntValue(
        		"http://schemas.android.com/apk/res/android","defaultValue", 0);
        this.maxValue = attributeSet.getAttributeIntValue(
        		"http://schemas.android.com/apk/res/android","max", 100);
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        seekBar.setMax(maxValue);
        seekBar.setProgress(progress);
    }

    protected View onCreateDialogView() {

        LinearLayout.LayoutParams linearlayoutParams;

        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setPadding(6, 6, 6, 6);
    
        
        TextView messageView = new TextView(context);
        if (dialogMessage != null) {
            messageView.setText(dialogMessage);
        }
        linearlayout.addView(messageView);
        
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setTextSize(32);
        linearlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        linearlayout.addView(valueView,linearlayoutParams);
        
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        linearlayout.addView(seekBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // Reading the stored value here makes a reopened dialog start from the last saved
        // position, falling back to defaultValue.
        if (this.shouldPersist()){
        	progress = getPersistedInt(defaultValue);
        }
        seekBar.setMax(maxValue);
        seekBar.setProgress(progress);
        
        return linearlayout;
            }

    public void onProgressChanged(SeekBar seek,int value, boolean fromTouch) {
        String text = suffix == null ?
        		String.valueOf(value) : 
        		String.valueOf(value) + suffix;
        
        valueView.setText(text);
        if (shouldPersist()) persistInt(value);
        callChangeListener(new Integer(value));
    }

    public void onStartTrackingTouch(SeekBar seek) { }
    public void onStopTrackingTouch(SeekBar seek) { }

    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);

        // When restoring, the persisted value is read with the XML default as fallback, or 0 if
        // persistence is off. Otherwise the default supplied by the framework is cast to Integer.
        if (restore) progress = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
        else progress = (Integer)defaultValue;
    }

}
