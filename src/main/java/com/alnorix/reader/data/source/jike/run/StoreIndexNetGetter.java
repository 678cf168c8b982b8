/*
 * Requests the bookstore home endpoint and maps its recommend groups into a StoreIndexInfo. The
 * path, response class and token cache go to BasicNetGetter, while each group's conversion is
 * delegated to InfoBuilder.
 */
package com.alnorix.reader.data.source.jike.run;

import com.alnorix.reader.data.source.jike.protocol.RespStoreIndexInfo;
import com.alnorix.reader.data.source.jike.utils.DataCacher;
import com.alnorix.reader.data.source.jike.utils.InfoBuilder;
import com.alnorix.reader.info.StoreIndexInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

/**
 * “首页”接口请求器
 */
public class StoreIndexNetGetter extends BasicNetGetter<RespStoreIndexInfo, StoreIndexInfo>{

    public StoreIndexNetGetter(DataCacher dataCacher) {
        super("v2/bookstore/index", RespStoreIndexInfo.class, dataCacher);
    }

    @Override
    protected StoreIndexInfo buildRespToInfo(RespStoreIndexInfo resp) {
        StoreIndexInfo info = new StoreIndexInfo();
        // Every group whose type is 100 is dropped; the rest keep their response order.
        info.recommends = Stream.of(resp.recommends).filter(item -> item.type != 100).map(item -> {
            return InfoBuilder.buildRecommendsInfo(item);
        }).collect(Collectors.toList());
        return info;
    }
}
