/*
 * Declares an empty abstract class with no members.
 */
package cn.welrelor.plus.supports;

public abstract class JSqlParseSupports {
}
