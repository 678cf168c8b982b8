/*
 * List adapter that builds each row from a holder class chosen by the item's model type. For a new
 * row it calls that class's Context constructor by reflection, has the IViewHolder create the
 * view, and keeps the holder in the view tag. Recycled rows get their holder back from the tag.
 */
package github.chenupt.multiplemodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ModelHolderAdapter extends ModelListAdapter {

    public ModelHolderAdapter(Context context, ViewManager manager) {
        super(context, manager);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object holder;
        if(null == convertView){
            Class<?> clazz = viewManager.viewMap.get((((ItemEntity) getItem(position)).getModelType()));
            holder = null;
            Exception exception;
            try {
                holder = clazz.getConstructor(Context.class).newInstance(context);

                if(holder instanceof IViewHolder){
                    convertView = ((IViewHolder) holder).onCreateView(parent);

                    convertView.setTag(holder);
                }else {
                    // Any failure here is rethrown unchecked, including a model type with no
                    // mapped class or a missing Context constructor.
                    throw new RuntimeException("viewHolder have not implemented IViewHolder interface");
                }
            } catch (Exception e) {
                exception = e;
                throw new RuntimeException(exception);
            }
        } else {
            holder = convertView.getTag();
        }


        // Position is bound before data, so an item view's bindView can already read it.
        if(holder instanceof IPosition){
            ((IPosition)holder).bindViewPosition(position);
        }

        if(holder instanceof IItemView){
            ((IItemView)holder).bindView((ItemEntity) getItem(position));
        }

        return convertView;
    }
}
