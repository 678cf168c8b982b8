/*
 * Shows one editable text field, prefilled with the "data" extra, whose label, length limit, hint
 * and keyboard depend on the string resource id passed as "type". Tapping save returns the same
 * type and the entered text to the caller with RESULT_OK and closes the page.
 */
package com.evletix.fwatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evletix.fwatch.utils.ZmStringUtil;
import com.evletix.fwatch.view.TitleBar;
import com.elnolin.forwatch.R;

/**
 * 输入通用页面
 */
public class WatchSettingInputActivity extends BaseActivity{
    /**
     * A string resource id, shown as the label and matched in the switch below; 0 when the intent
     * lacks it.
     */
    int type;
    String data;
    TextView tvEditOrSave, textView;
    EditText editText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            type = intent.getIntExtra("type", 0);
            data = intent.getStringExtra("data");
        }
        initView();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_settings_input;
    }
    private void initView() {
        TitleBar mTitleBar = setTitleBar(R.string.edit_data);
        tvEditOrSave = (TextView) mTitleBar.addRightView(R.layout.layout_btn_text).findViewById(R.id.btn_text);
        tvEditOrSave.setText(R.string.save);
        textView = (TextView) findViewById(org.ar.rtc.R.id.text);
        editText = (EditText) findViewById(R.id.edittext);
        // setText with an int loads that string resource, so type must be a valid resource id.
        textView.setText(type);
        editText.setText(data);
        editText.requestFocus();
        // Skipped for null or empty data, where there is no text to place the cursor after.
        if (!ZmStringUtil.isEmpty(data))
            editText.setSelection(data.length());//将光标位置移动至该字符串最后

        tvEditOrSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result echoes type, so a caller that opens this page for several fields can
                // tell which one was edited; the text is returned exactly as typed.
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("data", editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Types not listed keep the layout's default input settings.
        switch (type) {
            case R.string.text_name:
                // Names are capped at 32 characters.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32) {
                }});
                editText.setHint(R.string.hint_input_watch_user_name);
                break;
            case R.string.text_phone_number:
                // The phone number cap comes from an integer resource, and the keyboard is limited
                // to digits.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.phone_number_limit)) {
                }});
                editText.setHint(R.string.hint_input_watch_phone_number);
                editText.setEms(10);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case R.string.qq_number:
				// QQ numbers only get a digits-only keyboard, with no length cap.
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case R.string.text_phone_number_short:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.short_number_limit)) {}});
                editText.setHint(R.string.hint_input_watch_phone_number_short);
                editText.setEms(10);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The tips view is made visible only for short numbers.
                findViewById(R.id.tips).setVisibility(View.VISIBLE);
                break;
        }
    }
}
