/*
 * One recommended book, reused both for the recommend list and for each store section's books. It
 * reads the basic book keys and the chapter count, but no chapter ids, last chapter name or update
 * time.
 */
package com.alnorix.reader.data.source.zsyun.protocol;

import com.alnorix.base.ormjson.annotation.JSONClass;
import com.alnorix.base.ormjson.annotation.JSONField;

@JSONClass
public class RespRecommendItemInfo
{
    @JSONField(name = "bid")
    public String id;
    @JSONField(name = "category_id")
    public String categoryID;
    @JSONField(name = "book_name")
    public String name;
    @JSONField(name = "category_name")
    public String categoryName;
    @JSONField(name = "cover")
    public String coverUrl;
    @JSONField(name = "author")
    public String auther;
    @JSONField(name = "size")
    public long   wordCnt;
    @JSONField(name = "intro")
    public String description;
    @JSONField(name = "status")
    public int serialStatus;
    @JSONField(name = "chapter_count")
    public int chapterCnt;
}
