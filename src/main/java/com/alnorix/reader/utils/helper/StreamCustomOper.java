package com.alnorix.reader.utils.helper;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import java.util.Collections;
import java.util.List;

/**
 * Stream 自定义操作，用于 Stream.custom(...)
 */

public final class StreamCustomOper {

    /**
     * 倒序
     */
    public static class Reverse<T> implements Function<Stream<T>, Stream<T>> {
        @Override
        public Stream<T> apply(Stream<T> stream) {
            List<T> items = stream.toList();
            Collections.reverse(items);
            return Stream.of(items);
        }
    }

}
