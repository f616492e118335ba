// Stand-in for the outside ORM framework's method reference type, e.g. User::getPhone.
package db.sql.api;

import cn.hutool.core.lang.func.Func1;

public interface Getter<T> extends Func1<T, Object> {
}
