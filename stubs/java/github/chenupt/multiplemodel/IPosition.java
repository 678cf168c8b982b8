package github.chenupt.multiplemodel;

/** Stand-in for MultipleModel's IPosition (library not served here): a row told its list position. */
public interface IPosition {
    void bindViewPosition(int position);
}
