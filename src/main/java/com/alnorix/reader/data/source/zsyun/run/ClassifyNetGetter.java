/*
 * Requests the category list for one channel type and maps each distinct response item to a
 * ClassifyItemInfo holding only its name and id.
 */
package com.alnorix.reader.data.source.zsyun.run;

import com.alnorix.reader.data.source.zsyun.protocol.RespClassifyInfo;
import com.alnorix.reader.info.ClassifyInfo;
import com.alnorix.reader.info.ClassifyItemInfo;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class ClassifyNetGetter extends BasicNetGetter<RespClassifyInfo, ClassifyInfo> {

    public ClassifyNetGetter() {
        super("api/v1/book/categories", RespClassifyInfo.class);
    }

    /**
     * The int type is sent as its decimal string under the type key.
     */
    public void setChannelType(int type) {
        addParam("type", String.valueOf(type));
    }

    @Override
    protected ClassifyInfo buildRespToInfo(RespClassifyInfo respDataInfo) {
        ClassifyInfo classifyInfo = new ClassifyInfo();
        // distinct() drops response items that equal an earlier one by their equals method,
        // keeping the first, before mapping.
        classifyInfo.items = Stream.of(respDataInfo.items).distinct().map(respClassifyItemInfo -> {
            ClassifyItemInfo itemInfo = new ClassifyItemInfo();
            itemInfo.name = respClassifyItemInfo.name;
            itemInfo.id = respClassifyItemInfo.id;
            return itemInfo;
        }).collect(Collectors.toList());
        return classifyInfo;
    }
}
