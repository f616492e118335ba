/*
 * Lists the four mask kinds that a ColumnMask annotation can name.
 */
package cn.welrelor.plus.constants;

public enum Marks {
    HIDDEN, PHONE, CARD_NUM, CUSTOM
}
