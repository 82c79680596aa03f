/*
 * LitePal 的替身（stand-in），为本应用而写：只含应用用到的 @Column 属性。
 * 建表时 DataSupport 读取它：nullable = false 得到 NOT NULL，unique = true 得到 UNIQUE。
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    // 列是否可为空
    boolean nullable() default true;

    // 列值是否唯一
    boolean unique() default false;
}
