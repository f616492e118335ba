/*
 * Rewrites query results in place after a select. The result must be a List, and each object in it
 * is walked through its whole class hierarchy. Every @ColumnMask field is rewritten according to
 * its mark kind. HIDDEN blanks the value, PHONE and CARD_NUM mask the middle digits of string
 * values, and CUSTOM delegates to customHidden, which subclasses can override.
 */
package cn.welrelor.plus.interceptor;

import cn.hutool.core.annotation.AnnotationUtil;
import cn.welrelor.plus.annotations.ColumnMask;
import cn.welrelor.plus.constants.Marks;
import cn.welrelor.plus.supports.JSqlParseSupports;

import java.lang.reflect.Field;
import java.util.List;

public class ColumnMarksInnerInterceptor extends JSqlParseSupports implements InnerInterceptor {

    @Override
    public void afterSelect(Object result) {
        if (result == null) {
            return;
        }
        // A result that is not a List fails here with a ClassCastException.
        List<?> resultList = (List<?>) result;
        for (Object o : resultList) {
            for (Class<?> clazz = o.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    if (AnnotationUtil.hasAnnotation(field, ColumnMask.class)) {
                        ColumnMask columnMask = AnnotationUtil.getAnnotation(field, ColumnMask.class);
                        try {
                            field.setAccessible(true);
                            Object value = field.get(o);
                            // Null values are left untouched, and any non-null value becomes an
                            // empty string.
                            if (columnMask.marks().equals(Marks.HIDDEN) && value != null) {
                                field.set(o, "");
                            }
                            // 手机号
                            if (columnMask.marks().equals(Marks.PHONE)) {
                                int preNum = columnMask.preNumber();
                                int suffixNum = columnMask.suffixNumber();
                                // Non-positive prefix or suffix counts fall back to 4 visible
                                // digits on each side.
                                if (preNum <= 0) {
                                    preNum = 4;
                                }
                                if (suffixNum <= 0) {
                                    suffixNum = 4;
                                }
                                //正则
                                if (value instanceof String) {
                                    String phone = (String) value;
                                    // The greedy middle digits are replaced by exactly four stars
                                    // whatever their length. With the defaults, 13812345678
                                    // becomes 1381****5678. A run of fewer than prefix+suffix+1
                                    // digits does not match and stays unchanged. Non-string values
                                    // are skipped.
                                    field.set(o, phone.replaceAll("(\\d{" + preNum + "})\\d+(\\d{" + suffixNum + "})", "$1****$2"));
                                }
                            }
                            // 身份证
                            if (columnMask.marks().equals(Marks.CARD_NUM)) {
                                int preNum = columnMask.preNumber();
                                int suffixNum = columnMask.suffixNumber();
                                if (preNum <= 0) {
                                    preNum = 4;
                                }
                                if (suffixNum <= 0) {
                                    suffixNum = 4;
                                }
                                //正则
                                if (value instanceof String) {
                                    String cardNum = (String) value;
                                    // \d matches digits only, so a trailing letter survives. With
                                    // the defaults, 12345678901234567X becomes 1234****4567X.
                                    field.set(o, cardNum.replaceAll("(\\d{" + preNum + "})\\d+(\\d{" + suffixNum + "})", "$1****$2"));
                                }
                            }
                            // 自定义
                            if (columnMask.marks().equals(Marks.CUSTOM)) {
                                // Whatever the hook returns is written straight into the field.
                                // With the base hook, that is an empty string.
                                Object newValue = customHidden(clazz, field, o);
                                field.set(o, newValue);
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the class in the hierarchy that declares the field, the field itself and the row
     * object. It returns the value to store.
     */
    public Object customHidden(Class<?> clazz, Field field, Object result) {
        return "";
    }
}
