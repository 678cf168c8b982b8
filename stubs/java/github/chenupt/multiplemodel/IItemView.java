package github.chenupt.multiplemodel;

/** Stand-in for MultipleModel's IItemView (library not served here): a row that shows one entity. */
public interface IItemView<T> {
    void bindView(ItemEntity<T> entity);
}
