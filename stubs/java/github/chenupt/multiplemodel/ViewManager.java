package github.chenupt.multiplemodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for MultipleModel's ViewManager (library not served here): which row class shows
 * each model type.
 */
public class ViewManager {

    public final Map<String, Class<?>> viewMap = new HashMap<>();
}
