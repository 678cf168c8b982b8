/*
 * Search screen that switches between a recommendation panel and a result panel according to the
 * query field, and shows or hides the soft keyboard as focus changes. Its view fields are assigned
 * elsewhere before initView runs, so initView and everything it sets up assume they are not null.
 * The IME search action passes the trimmed text to doSearch, which starts a search on the result
 * panel and shows that panel. The delete icon clears the text and returns to the recommendation
 * panel.
 */
package com.alnorix.reader.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.alnorix.base.safe.SafeActivity;
import com.alnorix.base.util.StringUtils;
import com.alnorix.reader.utils.helper.IMEHelper;

public class SearchActivity extends SafeActivity {

    protected ImageView mTitleBack;
    protected EditText mQueryText;
    protected ImageView mQueryDelete;
    protected RecommendView_ mRecommend;
    protected ResultView_ mResult;

    /**
     * The screen starts on the recommendation panel with the keyboard shown.
     */
    protected void initView() {
        mTitleBack.setOnClickListener(view -> onBackPressed());
        initQuery();
        showRecommendView();
        IMEHelper.setImeVisibility(mQueryText, true);
    }

    @Override
    protected void onPauseSafe() {
        super.onPauseSafe();
        // The field is null until the views are bound, so a pause before that must not touch it.
        if (mQueryText!=null){
            mQueryText.clearFocus();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (mQueryText != null && !mQueryText.hasFocus()) {
                mQueryText.requestFocus();
                // post defers showing the keyboard to a later UI-thread message, after the focus
                // request has been handled.
                mQueryText.post(() -> IMEHelper.setImeVisibility(mQueryText, true));
            }
        } else {
            IMEHelper.setImeVisibility(mQueryText, false);
        }
    }

    private void initQuery() {
        mQueryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means text made only of spaces, such as "  ", also hides the delete
                // icon.
                if (StringUtils.isEmpty(s.toString().trim()))
                    mQueryDelete.setVisibility(View.GONE);
                else
                    mQueryDelete.setVisibility(View.VISIBLE);
            }
        });
        mQueryText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // For example, " cat " is searched as "cat"; returning true consumes the action.
                doSearch(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        mQueryDelete.setOnClickListener(v -> {
            // Clearing the text also fires afterTextChanged, which hides the delete icon because
            // the text is now empty.
            mQueryText.setText(null);
            showRecommendView();
            IMEHelper.setImeVisibility(mQueryText, true);
        });
    }

    private void doSearch(String key) {
        // A key that trims to empty does nothing, so the current panel and the keyboard stay as
        // they are.
        if (StringUtils.isEmpty(key)) return;
        IMEHelper.setImeVisibility(mQueryText, false);
        mResult.search(key);
        showResultView();
    }

    /**
     * Exactly one of the two panels is visible after either method runs.
     */
    private void showResultView() {
        mResult.setVisibility(View.VISIBLE);
        mRecommend.setVisibility(View.GONE);
    }

    private void showRecommendView() {
        mRecommend.setVisibility(View.VISIBLE);
        mResult.setVisibility(View.GONE);
    }
}
