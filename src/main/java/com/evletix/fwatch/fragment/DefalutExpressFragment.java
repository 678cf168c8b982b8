package com.evletix.fwatch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evletix.fwatch.activity.ChatActivity;
import com.evletix.fwatch.talk.ChatDbOperationManager;
import com.evletix.fwatch.talk.ChatDefaultExpression;
import com.evletix.fwatch.utils.ExpressUtil;
import com.evletix.fwatch.view.ExpressionGridView;
import com.elnolin.forwatch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The default expression page of ChatActivity: a grid of the default expressions. A tap hands
 * the expression to the item listener (the chat sends its text); a long press shows its preview
 * and keeps the expression pager from swiping meanwhile. The expression texts and their pictures
 * (drawables chat_face_1..n) are the ones of ChatDbOperationManager.mDefaultMap, which this class
 * fills when it is loaded.
 */
public class DefalutExpressFragment extends BaseFragment {

    /** 默认表情文字，依次对应 chat_face_1 .. chat_face_n */
    private static final String[] EXPRESSIONS = {"[微笑]", "[大笑]", "[害羞]", "[流泪]", "[生气]", "[惊讶]",
            "[再见]", "[可爱]", "[睡觉]", "[点赞]", "[爱心]", "[玫瑰]", "[礼物]", "[太阳]"};
    private static final int COLUMNS = 7;

    static {
        for (int i = 0; i < EXPRESSIONS.length; i++) {
            ChatDbOperationManager.mDefaultMap.put(EXPRESSIONS[i], "chat_face_" + (i + 1));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ChatDefaultExpression express);
    }

    private OnItemClickListener mItemListener;

    public void setItemListener(OnItemClickListener listener) {
        mItemListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<ChatDefaultExpression> expressions = new ArrayList<ChatDefaultExpression>();
        for (String character : EXPRESSIONS) {
            String name = ChatDbOperationManager.mDefaultMap.get(character);
            expressions.add(new ChatDefaultExpression(character,
                    ExpressUtil.getGifResIdByCharacter(name, character, getActivity()), null));
        }
        ExpressionGridView grid = new ExpressionGridView(getActivity(), expressions);
        grid.setShowExpressionPreview(new ExpressionGridView.OnShowExpressionPreview() {
            @Override
            public void ShowExpressionPreview() {
                setPagerLocked(true);
            }

            @Override
            public void HideExpressionPreview() {
                setPagerLocked(false);
            }
        });
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return expressions.size();
            }

            @Override
            public Object getItem(int position) {
                return expressions.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.griditem_express, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.iv_face)).setImageResource(expressions.get(position).getGifResId());
                return convertView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemListener != null) {
                    mItemListener.onItemClick(expressions.get(position));
                }
            }
        });
        return grid;
    }

    private void setPagerLocked(boolean locked) {
        if (getActivity() instanceof ChatActivity) {
            ((ChatActivity) getActivity()).setExpressWindowScrollState(locked);
        }
    }
}
