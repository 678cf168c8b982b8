package github.chenupt.multiplemodel;

import java.io.Serializable;

/**
 * Stand-in for MultipleModel's ItemEntity (library not served here): one list entry, its content,
 * the model type that picks its row class, and the time it was made, by which a singleton entry
 * is known again.
 */
public class ItemEntity<T> implements Serializable {

    private final T content;
    private final long timestamp = System.nanoTime();
    private String modelType;
    private boolean singleton;

    public ItemEntity(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public String getModelType() {
        return modelType;
    }

    public ItemEntity<T> setModelType(String modelType) {
        this.modelType = modelType;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public ItemEntity<T> setSingleton(boolean singleton) {
        this.singleton = singleton;
        return this;
    }
}
