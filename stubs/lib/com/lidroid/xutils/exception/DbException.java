// Stand-in for xUtils 2 (not served by any registry): the error DbUtils throws.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
