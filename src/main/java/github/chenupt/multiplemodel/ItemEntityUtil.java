/*
 * Static helpers for ItemEntity: wrap a value, decide whether a view's stored entity can be
 * reused, and read the entity a fragment received under the "data" argument.
 */
package github.chenupt.multiplemodel;

import androidx.fragment.app.Fragment;

public class ItemEntityUtil {

    public static <T> ItemEntity<T> create(T t){
        return new ItemEntity<T>(t);
    }

    public static boolean checkCache(ItemEntity origin, ItemEntity current){
        // A hit needs an earlier model, a singleton current entity and equal timestamps.
        return origin != null && current.isSingleton() && origin.getTimestamp() == current.getTimestamp();
    }

    public static ItemEntity getModelData(Fragment fragment){
        return (ItemEntity) fragment.getArguments().getSerializable("data");
    }
}
