/*
 * Base list row view that skips rebinding when a cached entity comes back. bindView(entity) asks
 * ItemEntityUtil.checkCache whether the stored model matches. Only on a miss does it store the
 * entity and call the subclass's bindView(). ModelHolderAdapter sets viewPosition before binding
 * the data.
 */
package github.chenupt.multiplemodel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseItemView<T> extends FrameLayout implements IItemView<T>,IPosition {

    protected ItemEntity<T> model;
    protected int viewPosition;

    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setModel(ItemEntity<T> model){
        this.model = model;
    }

    @Override
    public void bindView(ItemEntity<T> entity) {
        if (!ItemEntityUtil.checkCache(model, entity)) {
            setModel(entity);
            bindView();
        }
    }

    @Override
    public void bindViewPosition(int position) {
        viewPosition = position;
    }


    public abstract void bindView();

}
