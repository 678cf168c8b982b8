package github.chenupt.multiplemodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MultipleModel's ModelListAdapter (library not served here): a ListView adapter over
 * item entities; each row is a view of the class the ViewManager names for the entity's model
 * type, built with a Context and bound through IPosition and IItemView.
 */
public class ModelListAdapter extends BaseAdapter {

    protected final Context context;
    protected final ViewManager viewManager;
    protected final List<ItemEntity> list = new ArrayList<>();

    public ModelListAdapter(Context context, ViewManager manager) {
        this.context = context;
        this.viewManager = manager;
    }

    public void setList(List<? extends ItemEntity> entities) {
        list.clear();
        list.addAll(entities);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemEntity entity = list.get(position);
        Class<?> clazz = viewManager.viewMap.get(entity.getModelType());
        if (convertView == null || convertView.getClass() != clazz) {
            try {
                convertView = (View) clazz.getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no view for model type " + entity.getModelType(), e);
            }
        }
        if (convertView instanceof IPosition) {
            ((IPosition) convertView).bindViewPosition(position);
        }
        if (convertView instanceof IItemView) {
            ((IItemView) convertView).bindView(entity);
        }
        return convertView;
    }
}
