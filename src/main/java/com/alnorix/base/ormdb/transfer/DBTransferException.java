/*
 * A checked wrapper for errors raised while reading or writing database rows.
 */
package com.alnorix.base.ormdb.transfer;

/**
 * 描述发生在数据库存取过程中的错误
 */
public class DBTransferException extends Throwable
{
    public DBTransferException(Throwable ex)
    {
        super(ex);
    }
}
